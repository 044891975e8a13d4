/*
 * One saved-news row for the list, filled by Gson from the server's JSON.
 */
package com.bribevia.lmt_news.ui.mine.collect

import com.google.gson.annotations.SerializedName
import com.bribevia.lmt_news.entity.BaseEntity

class CollectNewsEntity: BaseEntity() {
    var title: String? = null
    var time: String? = null
    var type: String? = null
    /**
     * Gson fills id from either collectionid or historyid.
     */
    @SerializedName(value = "collectionid", alternate = ["historyid"])
    var id: String? = null
    var newsId: String? = null
}

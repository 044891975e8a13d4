/*
 * Data holder for one news item, which also serves as the list response wrapper, and tells a
 * multi-type adapter which row layout to use.
 */
package com.bribevia.lmt_news.ui.news

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.bribevia.lmt_news.entity.CommonEntity

class NewsContentEntity : CommonEntity<List<NewsContentEntity>>(), MultiItemEntity {

    var newsId : String? = null
    var attribute = 1
    var category_id : String? = null
    var content : String? = null
    var click = 0
    var comment = 0
    var imgurl : String? = null
    var intro : String? = null
    var iscomment : String? = null
    var source : String? = null
    var time : String? = null
    var title : String? = null
    var videourl : String? = null
    /**
     * The row type is the attribute value, which defaults to 1 when the server sends none.
     */
    override fun getItemType(): Int = attribute
}

/*
 * Data holder for one news category as returned by the server; its list-typed base lets one
 * response carry a list of these categories.
 */
package com.bribevia.lmt_news.ui.news

import com.bribevia.lmt_news.entity.CommonEntity

class NewsClassifyEntity : CommonEntity<List<NewsClassifyEntity>>() {

    var id : String? = null

    /**
     * 父类id
     */
    var parent_id : String? = null

    /**
     * 分类名称
     */
    var name : String? = null

    /**
     * 是否显示
     */
    var isShow : String? = null
}

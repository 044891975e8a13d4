/*
 * Holds one news comment as nullable string fields, and extends CommonEntity parameterized by a
 * list of this same class.
 */
package com.bribevia.lmt_news.ui.news.detail

import com.bribevia.lmt_news.entity.CommonEntity

class NewsDetailCommentEntity:CommonEntity<List<NewsDetailCommentEntity>>(){
    var username:String?=null
    var headimgurl:String?=null
    var content:String?=null
    var ip:String?=null
    var time:String?=null
    var support:String?=null
    var issupport:String?=null
    var commentid:String?=null
}

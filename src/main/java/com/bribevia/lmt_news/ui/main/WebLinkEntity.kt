/*
 * Describes one web link entry; as a CommonEntity response it also carries a list of such entries.
 */
package com.bribevia.lmt_news.ui.main

import com.bribevia.lmt_news.entity.CommonEntity

class WebLinkEntity : CommonEntity<List<WebLinkEntity>>(){
    var id:String?=null
    var parent_id:String?=null
    var name:String?=null
    var link:String?=null
    var isShow:String?=null
}

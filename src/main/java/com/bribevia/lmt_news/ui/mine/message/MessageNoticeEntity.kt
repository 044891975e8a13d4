/*
 * One notice row; list responses carry these in data, and deletion sends its noticeid.
 */
package com.bribevia.lmt_news.ui.mine.message

import com.bribevia.lmt_news.entity.CommonEntity

/**
 * data: [{ "noticeid", "title", "content", "time", "headurl" (头像) }]
 */
class MessageNoticeEntity : CommonEntity<List<MessageNoticeEntity>>() {

    var noticeid: String? = null
    var title: String? = null
    var content: String? = null
    var time: String? = null
    var headurl: String? = null

}

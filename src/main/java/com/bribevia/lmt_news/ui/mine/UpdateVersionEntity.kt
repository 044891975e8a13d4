package com.bribevia.lmt_news.ui.mine

import java.io.Serializable

/**
 * Not a BaseEntity; only version_number above 1 decides whether an update is offered.
 */
class UpdateVersionEntity : Serializable {
    var desc: String? = null
    var url: String? = null
    var version_number: Int = 0
}

package com.bribevia.lmt_news.ui.mine

import java.io.Serializable

/**
 * Not a BaseEntity; only version_number above the installed versionCode offers an update.
 */
class UpdateVersionEntity : Serializable {
    var desc: String? = null
    var url: String? = null
    var version_number: Int = 0
}

/*
 * Response model that carries the avatar URL returned after a headimg upload.
 */
package com.bribevia.lmt_news.ui.mine

import com.bribevia.lmt_news.entity.BaseEntity

class AvatarEntity : BaseEntity() {
    var headimgurl: String? = null
}

/*
 * Adds a typed, nullable data payload to BaseEntity's status and msg.
 */
package com.bribevia.lmt_news.entity

open class CommonEntity<T> : BaseEntity() {
    var data: T? = null
}

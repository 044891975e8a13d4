/*
 * Carries no data; the class itself is the whole event.
 */
package com.bribevia.lmt_news.entity

class RefreshServiceWebEvent

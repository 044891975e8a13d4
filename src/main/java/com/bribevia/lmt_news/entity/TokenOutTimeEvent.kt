package com.bribevia.lmt_news.entity

/**
 *
 * 描述：用户信息过期事件,需要重新登陆
 */
class TokenOutTimeEvent

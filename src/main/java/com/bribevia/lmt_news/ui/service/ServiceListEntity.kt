/*
 * Holds a logo resource id with a title and tag for one service item.
 */
package com.bribevia.lmt_news.ui.service

class ServiceListEntity(val logo: Int, val title: String, val tag: String) {

}

/*
 * IOException subtype that BaseResultObserver answers by asking the user to turn off the network
 * proxy.
 */
package com.bribevia.lmt_news.net

import java.io.IOException

class ProxyInterceptException : IOException {
    constructor() {}

    constructor(message: String) : super(message) {}

    constructor(message: String, cause: Throwable) : super(message, cause) {}

    constructor(cause: Throwable) : super(cause) {}
}

/*
 * IOException subtype that BaseResultObserver reports as the device having no network; the
 * constructors only pass message and cause on.
 */
package com.bribevia.lmt_news.net

import java.io.IOException

/**
 * 功能描述：网络异常
 */

class NetworkException : IOException {
    constructor() {}

    constructor(message: String) : super(message) {}

    constructor(message: String, cause: Throwable) : super(message, cause) {}

    constructor(cause: Throwable) : super(cause) {}
}

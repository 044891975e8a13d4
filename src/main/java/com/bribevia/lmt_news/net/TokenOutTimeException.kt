/*
 * IOException subtype whose four constructors pass message and cause straight to IOException.
 */
package com.bribevia.lmt_news.net

import java.io.IOException

/**
 * token 过期的异常信息
 */
class TokenOutTimeException : IOException {

    constructor():super()

    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)

    constructor(cause: Throwable) : super(cause)
}

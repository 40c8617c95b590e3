/*
 * A runtime exception carrying the server's error code and message.
 */
package com.jp.account.cloudhigh.api

class YDApiException(var code: Int, override var message: String) : RuntimeException()

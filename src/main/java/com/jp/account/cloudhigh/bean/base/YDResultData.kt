/*
 * Sealed result of an operation. Success carries optional data, Error wraps an exception, and
 * ErrorMessage holds plain text.
 */
package com.jp.account.cloudhigh.bean.base

sealed class YDResultData<out T> {
    data class Success<out T>(val data: T? = null) : YDResultData<T>()
    /**
     * The Nothing type argument lets Error stand for any YDResultData<T> through the out variance.
     */
    data class Error(val exception: Exception) : YDResultData<Nothing>()
    data class ErrorMessage(val message:String) :  YDResultData<Nothing>()

    override fun toString(): String {
        /**
         * ErrorMessage prints only its message, unlike the bracketed form used for the other two
         * cases.
         */
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> "$message"
        }
    }


}

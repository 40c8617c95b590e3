package com.jp.account.cloudhigh.util

object ObjectUtils {

    /**
     * Null or an empty text.
     */
    fun isEmpty(o: Any?): Boolean = o == null || (o is CharSequence && o.isEmpty())

    fun isNotEmpty(o: Any?): Boolean = !isEmpty(o)
}

/*
 * Wraps each server reply; apiData throws YDApiException when code isn't 200 and otherwise returns
 * data, which may be null.
 */
package com.jp.account.cloudhigh.api

/**
 * ApiResult
 */

data class YDApiResult<T>(val code:Int,val message:String,var data:T) {
    fun apiData():T?{
        /**
         * code == 200时为正确响应
         */
        if(code != 200){
            throw YDApiException(code,message)
        }
        data?.let {
            return it
        }
        return null
    }
}

/*
 * Holds an integer tag and an optional integer payload that defaults to zero.
 */
package com.jp.account.cloudhigh.bean

class YDUserBeanMsg {

    var tag: Int
    var data: Int


    constructor(tag: Int, data: Int = 0) {
        this.tag = tag
        this.data = data
    }

}

/*
 * Wraps one required time string given to the constructor.
 */
package com.jp.account.cloudhigh.bean

class YDClockBean(//时间
    var time: String
)

package com.jp.account.cloudhigh.bean

/**
 * Sent as the JSON body of a feedback: the text and how to reach the user.
 */
class YDFeedbackBean {
    var content: String = ""
    var contact: String = ""
}

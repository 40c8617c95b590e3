/*
 * Translation response: source and target languages, the full source and translated text, a
 * pasted-image string and one Content per region.
 */
package com.jp.account.cloudhigh.bean

data class TranslationResponse(
    val content: List<Content>,
    val from: String,
    val pasteImg: String,
    val sumDst: String,
    val sumSrc: String,
    val to: String
)

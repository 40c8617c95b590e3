/*
 * One translated text region: source text, translated text, line count, a rect string, an image
 * string and a list of Point values; TranslationResponse holds a list of these.
 */
package com.jp.account.cloudhigh.bean

data class Content(
    val dst: String,
    val lineCount: Int,
    val pasteImg: String,
    val points: List<Point>,
    val rect: String,
    val src: String
)

/*
 * Holds one label's text; labelContent is a var, so it can be changed after creation.
 */
package com.jp.account.cloudhigh.bean

data class LabelBean(var labelContent: String)

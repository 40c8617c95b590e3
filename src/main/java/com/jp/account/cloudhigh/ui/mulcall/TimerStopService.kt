/*
 * Declares a singleton object that has no state or methods.
 */
package com.jp.account.cloudhigh.ui.mulcall

object TimerStopService

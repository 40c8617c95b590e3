package com.jp.account.cloudhigh.ui.mulcall

/**
 * Countdown state shared by the application's timer and the fake call tab. timerEnd turns true
 * once a countdown has reached 0.
 */
object Config {
    var timerState: TimerState = TimerState.Idle
    var timerEnd = false
}

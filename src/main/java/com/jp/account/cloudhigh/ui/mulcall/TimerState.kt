/*
 * The timer's possible states, as a sealed class. Each data variant carries the same five settings
 * plus either a duration or a tick count.
 */
package com.jp.account.cloudhigh.ui.mulcall

// 定义计时器的状态
sealed class TimerState {
    data class Start(val duration: Int,val people:String,val number:String,val isVoice:Boolean,val vibration:Boolean,val style:Int) : TimerState()
    data class Running(val tick: Int,val people:String,val number:String,val isVoice:Boolean,val vibration:Boolean,val style:Int) : TimerState()
    data class Pause(val duration: Int,val people:String,val number:String,val isVoice:Boolean,val vibration:Boolean,val style:Int) : TimerState()
    data class Paused(val tick: Int,val people:String,val number:String,val isVoice:Boolean,val vibration:Boolean,val style:Int) : TimerState()
    data class Finish(val duration: Int,val people:String,val number:String,val isVoice:Boolean,val vibration:Boolean,val style:Int) : TimerState()
    /**
     * Finished and Idle are single shared instances that carry no settings.
     */
    object Finished : TimerState()
    object Idle : TimerState()
}

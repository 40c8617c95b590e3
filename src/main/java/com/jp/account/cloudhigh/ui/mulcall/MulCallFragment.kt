package com.jp.account.cloudhigh.ui.mulcall

import android.content.Intent
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.ui.base.YDBaseFragment
import com.jp.account.cloudhigh.util.StatusBarUtil
import com.jp.account.cloudhigh.util.ToastUtils
import kotlinx.android.synthetic.main.fragment_mul_call.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fake incoming call tab. It sets the caller, the delay and the style, and starts or pauses the
 * countdown that the application runs; the call screen opens when it reaches 0.
 */
class MulCallFragment : YDBaseFragment() {

    private var people = ""
    private var number = ""
    // Delay in seconds, one of StartTimeActivity's options.
    private var time = 5
    // 1 to 4, as SelectStyleActivity returns them.
    private var style = 1
    private var mState: TimerState = TimerState.Idle

    override fun setLayoutResId(): Int {
        return R.layout.fragment_mul_call
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), rl_top)
        // Registered here and unregistered in onDestroyView, so the countdown shows while the
        // view exists.
        EventBus.getDefault().register(this)
        rl_people.setOnClickListener {
            PhoneInfroDialog(requireActivity(), 0).apply {
                setSureListener(object : PhoneInfroDialog.Listener {
                    override fun onSure(content: String) {
                        people = content
                        // Inside apply the dialog is the nearer receiver, so the tab's view is named through the fragment.
                        this@MulCallFragment.tv_people.text = content
                    }
                })
            }.show()
        }
        rl_number.setOnClickListener {
            PhoneInfroDialog(requireActivity(), 1).apply {
                setSureListener(object : PhoneInfroDialog.Listener {
                    override fun onSure(content: String) {
                        number = content
                        this@MulCallFragment.tv_number.text = content
                    }
                })
            }.show()
        }
        rl_time.setOnClickListener {
            startActivityForResult(Intent(requireActivity(), StartTimeActivity::class.java).putExtra("time", time), 102)
        }
        rl_style.setOnClickListener {
            startActivityForResult(Intent(requireActivity(), SelectStyleActivity::class.java).putExtra("style", style), 103)
        }
        tv_start.setOnClickListener {
            val state = mState
            // A running countdown is paused at its current second. Otherwise it starts, from the
            // paused second when there is one.
            when (state) {
                is TimerState.Running -> EventBus.getDefault().post(
                    TimerState.Pause(state.tick, state.people, state.number, state.isVoice, state.vibration, state.style)
                )
                is TimerState.Start -> EventBus.getDefault().post(
                    TimerState.Pause(state.duration, state.people, state.number, state.isVoice, state.vibration, state.style)
                )
                else -> {
                    if (people.isEmpty()) {
                        ToastUtils.showShort("请输入来电人!")
                        return@setOnClickListener
                    }
                    val duration = if (state is TimerState.Paused) state.tick else time
                    EventBus.getDefault().post(
                        TimerState.Start(duration, people, number, sw_voice.isChecked, sw_vibration.isChecked, style)
                    )
                }
            }
        }
    }

    override fun initData() {
        tv_time.text = "${time}s后"
        showStyle()
        showState(Config.timerState)
    }

    /**
     * Every TimerState the application posts (Start, Running, Paused, Finish) arrives here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState) {
        showState(state)
    }

    private fun showState(state: TimerState) {
        mState = state
        when (state) {
            is TimerState.Start -> {
                tv_countdown.text = "${state.duration}s"
                tv_start.text = "暂停"
            }
            is TimerState.Running -> {
                tv_countdown.text = "${state.tick}s"
                tv_start.text = "暂停"
            }
            is TimerState.Paused -> {
                tv_countdown.text = "${state.tick}s"
                tv_start.text = "继续"
            }
            else -> {
                tv_countdown.text = "${time}s"
                tv_start.text = "开始"
            }
        }
    }

    private fun showStyle() {
        when (style) {
            1 -> iv_style.setImageResource(R.mipmap.icon_style_1)
            2 -> iv_style.setImageResource(R.mipmap.icon_style_2)
            3 -> iv_style.setImageResource(R.mipmap.icon_style_3)
            4 -> iv_style.setImageResource(R.mipmap.icon_style_4)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 102 && data != null) {
            time = data.getIntExtra("selectTime", time)
            tv_time.text = "${time}s后"
            showState(mState)
        } else if (resultCode == 103 && data != null) {
            style = data.getIntExtra("selectStyle", style)
            showStyle()
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}

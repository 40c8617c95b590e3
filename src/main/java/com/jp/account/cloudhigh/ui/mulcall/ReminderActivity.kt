/*
 * Shows an incoming-call style reminder filled from intent extras: caller name, number, optional
 * vibration and ring tone, and one of four style images. Vibration and playback start in
 * `initView`. Both the accept and refuse buttons only finish the activity. `onDestroy` cancels the
 * vibrator and releases the player; the looping vibration is stopped nowhere else.
 */
package com.jp.account.cloudhigh.ui.mulcall

import android.app.Service
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Vibrator

import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import kotlinx.android.synthetic.main.activity_reminder.*

import java.io.IOException

class ReminderActivity : YDBaseActivity() {

    private var mMediaPlayer: MediaPlayer? = null

    override fun initView(savedInstanceState: Bundle?) {
        tv_people.text = intent.getStringExtra("people")
        tv_number.text = intent.getStringExtra("number")
        if (intent.getBooleanExtra("vibration",false)){
            playVibrate()
        }
        if (intent.getBooleanExtra("voice",false)){
            openAssetMusics()
        }
        // Style values outside 1..4, including the default 0, leave `iv_style` as set in the
        // layout.
        when(intent.getIntExtra("style",0)){
            1->{
                iv_style.setImageResource(R.mipmap.icon_style_big_1)
            }
            2->{
                iv_style.setImageResource(R.mipmap.icon_style_big_2)
            }
            3->{
                iv_style.setImageResource(R.mipmap.icon_style_big_3)
            }
            4->{
                iv_style.setImageResource(R.mipmap.icon_style_big_4)
            }
        }
        ll_call_refuse.setOnClickListener {
            finish()
        }
        ll_call_accept.setOnClickListener {
            finish()
        }
    }

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_reminder
    }

    private var mVibrator: Vibrator? = null

    private fun playVibrate() {
        if (mVibrator == null) {
            mVibrator = getSystemService(Service.VIBRATOR_SERVICE) as Vibrator
        }

        if (mVibrator!!.hasVibrator()) {
            // Waits 100 ms, vibrates 200 ms, waits 100 ms, vibrates 200 ms; a repeat index of 0
            // loops the pattern from its start until `cancel`.
            val pattern = longArrayOf(100, 200, 100, 200)
            mVibrator?.vibrate(pattern, 0);
        }
    }

    private fun openAssetMusics() {
        try {
            // `openFd` only works when ring.aac is stored uncompressed in the package assets.
            val fileDescriptor = assets.openFd("ring.aac")
            mMediaPlayer = MediaPlayer()
            mMediaPlayer?.setDataSource(
                fileDescriptor.fileDescriptor,
                fileDescriptor.startOffset,
                fileDescriptor.length
            )
            // The player no longer needs the descriptor once `setDataSource` returns, so it is
            // closed before `prepare`.
            fileDescriptor.close()
            // `prepare` blocks until the file is ready; looping is not set, so the ring plays
            // through once.
            mMediaPlayer?.prepare()
            mMediaPlayer?.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(mVibrator != null){
            mVibrator?.cancel()
            mVibrator = null
        }
        if(isPlaying()){
            pause()
        }
        mMediaPlayer?.release()
        mMediaPlayer = null
    }


    private fun isPlaying(): Boolean {
        if (mMediaPlayer != null && mMediaPlayer!!.isPlaying) {
            return true
        }
        return false
    }
    private fun pause() {
        if (!isPlaying()) {
            return
        }
        mMediaPlayer?.pause()
    }
}

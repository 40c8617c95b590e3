/*
 * Shows a progress dialog whose message string is chosen when it is shown. show stores the
 * resource id and the cancelable flag, then adds the fragment at once. onViewCreated later reads
 * that stored id into tvMessage.
 */
package com.jp.account.cloudhigh.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.jp.account.cloudhigh.R

class ProgressDialogFragment : DialogFragment() {

    private var messageResId: Int? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_progress_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
        // If no id was stored, for example when the dialog is shown without going through show,
        // the loaing string is used.
        tvMessage.text = getString(messageResId ?: R.string.loaing)
    }


    fun show(
        fragmentManager: FragmentManager,
        @StringRes messageResId: Int,
        isCancelable: Boolean = false
    ) {
        this.messageResId = messageResId
        this.isCancelable = isCancelable
        try {
            // Added at once, so a second call in the same frame sees isAdded and does not add it twice.
            showNow(fragmentManager, "progressDialogFragment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        fun newInstance() = ProgressDialogFragment()
    }
}

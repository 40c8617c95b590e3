/*
 * Base DialogFragment that takes its layout, title style, window gravity, offsets, width share and
 * dim setting from abstract methods. onCreate picks the style and onCreateView inflates the
 * layout. onViewCreated then hands the view to viewCreated. onStart sizes and places the window
 * each time the dialog starts.
 */
package com.jp.account.cloudhigh.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.jp.account.cloudhigh.R

/**
 * Dialog fragment whose layout and window (gravity, offsets, width share, dim) come from the
 * overridable values.
 */
abstract class SXBaseDialogFragment : DialogFragment() {

    abstract fun getLayoutId(): Int

    abstract fun hasTitle(): Boolean

    abstract fun animIn(): Int

    abstract fun animOut(): Int

    abstract fun dimAmountIsZero(): Boolean

    abstract fun getGravity(): Int

    abstract fun getX(): Int

    abstract fun getY(): Int

    abstract fun viewCreated(view: View, savedInstanceState: Bundle?)

    abstract fun setWidthScale(): Float

    abstract fun dismissDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is built; BaseDialogFragmentStyle
        // is used whether or not there is a title.
        setStyle(if (hasTitle()) STYLE_NORMAL else STYLE_NO_TITLE, R.style.BaseDialogFragmentStyle)
        setCancelable(isCancelable())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated(view, savedInstanceState)
    }

    /**
     * Subclasses read their views through getView() once the view is created.
     */
    override fun getView(): View {
        // Throws if called before onCreateView or after the view is destroyed.
        return super.getView()!!
    }

    override fun onStart() {
        super.onStart()
        // With no dialog window there is nothing to size, so the remaining window setup is
        // skipped.
        val window = dialog?.window ?: return
        val params = window.attributes
        // For example, 0.9f on a 720 px wide screen gives a 648 px window.
        params.width = (resources.displayMetrics.widthPixels * setWidthScale()).toInt()
        params.gravity = getGravity()
        params.x = getX()
        params.y = getY()
        // When this returns false, the dim amount from the style is left as it is.
        if (dimAmountIsZero()) {
            params.dimAmount = 0f
        }
        window.attributes = params
    }
}

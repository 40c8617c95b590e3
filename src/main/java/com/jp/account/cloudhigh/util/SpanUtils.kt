/*
 * Collects text pieces in one SpannableStringBuilder and styles them as they come: append records
 * where the newest piece starts, and each setter spans from that start to the current end. A
 * setter must therefore follow the append whose text it styles. create() puts the builder on the
 * TextView and, once any click span was set, also sets the TextView's link movement method.
 */
package com.jp.account.cloudhigh.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * Builds styled text piece by piece. Each setter styles the piece appended last; create() puts
 * the text on the TextView given to with().
 */
class SpanUtils private constructor(private val textView: TextView) {

    private val builder = SpannableStringBuilder()
    /**
     * Offset where the last appended piece begins; two setters called after one append both style
     * that same range.
     */
    private var start = 0
    /**
     * Set by any click span; create() reads it to decide on the movement method.
     */
    private var clickable = false

    fun append(text: CharSequence): SpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    fun appendImage(@DrawableRes resId: Int): SpanUtils {
        // The image is drawn over this one-character placeholder, so the span covers exactly that
        // space.
        append(" ")
        return span(ImageSpan(textView.context, resId))
    }

    fun setForegroundColor(@ColorInt color: Int): SpanUtils = span(ForegroundColorSpan(color))

    fun setClickSpan(clickSpan: ClickableSpan): SpanUtils {
        clickable = true
        return span(clickSpan)
    }

    private fun span(what: Any): SpanUtils {
        builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun create(): SpannableStringBuilder {
        // Click spans only react with LinkMovementMethod.
        if (clickable) textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = builder
        return builder
    }

    companion object {
        @JvmStatic
        fun with(textView: TextView) = SpanUtils(textView)
    }
}

// Stands in for Anko's view property helpers: backgroundDrawable, textColor, setTextColorResource.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

fun TextView.setTextColorResource(colorId: Int) = setTextColor(context.getColor(colorId))

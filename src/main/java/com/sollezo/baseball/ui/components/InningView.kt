package com.sollezo.baseball.ui.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The inning with an arrow up for its top half, down for its bottom half.
 */
class InningView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun setInning(inning: Int, isTopInning: Boolean) {
        text = String.format("%s %d", if (isTopInning) "▲" else "▼", inning)
    }
}

/*
 * A text view that shows a live game's count on one line; for example, balls 2, strikes 1 and outs
 * 0 give "B 2   S 1   O 0".
 */
package com.sollezo.baseball.ui.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.sollezo.baseball.mlb.models.MLBLinescore

/**
 * Balls, strikes and outs of a live game.
 */
class LinescoreIndicatorsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun setLinescore(linescore: MLBLinescore) {
        text = String.format("B %d   S %d   O %d", linescore.balls, linescore.strikes, linescore.outs)
    }
}

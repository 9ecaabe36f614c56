/*
 * Draws a centred row of dots, one per page. setUpWithViewPager reads the pager's page count and
 * current page, then listens for page selections to move the highlight and redraw. pageCount and
 * currentPage are readable, but they are set only by that method and its listener.
 */
package com.sollezo.core.ui.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.sollezo.core.R

/**
 * One dot per page of a ViewPager, the current page's dot filled in the accent colour.
 */
class ViewPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var pageCount = 0
        private set
    var currentPage = 0
        private set

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * This is 4dp in pixels, and neighbouring dot centres sit three radii apart.
     */
    private val radius = 4 * resources.displayMetrics.density

    fun setUpWithViewPager(viewPager: ViewPager) {
        // A pager with no adapter gets no dots; the count is read only here, not on later adapter
        // changes.
        pageCount = viewPager.adapter?.count ?: 0
        currentPage = viewPager.currentItem
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPage = position
                invalidate()
            }
        })
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val step = radius * 3
        // Centres the row: with width 300px, density 1 and 5 pages, step is 12, the first x is
        // (300 - 48) / 2 = 126 and the last is 174.
        var x = (width - step * (pageCount - 1)) / 2f
        for (page in 0 until pageCount) {
            paint.color = if (page == currentPage) ContextCompat.getColor(context, R.color.colorAccent) else Color.LTGRAY
            canvas.drawCircle(x, height / 2f, radius, paint)
            x += step
        }
    }
}

/*
 * Tests the results tab: today's game cards drawn by game state, an empty day further along the
 * day pager, and formatStatsApiDate moving a UTC time into the device's zone. Game views are read
 * from the resumed DayGamesFragment page inside the results screen.
 */
package com.sollezo.tigresqr

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.card.MaterialCardView
import com.sollezo.AppTest
import com.sollezo.baseball.extensions.formatStatsApiDate
import com.sollezo.tigresqr.ui.main.MainActivity
import com.sollezo.tigresqr.ui.results.DayGamesFragment
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

class ResultsTest : AppTest() {

    private fun dayGames(main: MainActivity): View {
        // Filters the child fragments to DayGamesFragment pages and takes the first resumed one;
        // first throws if none is resumed.
        val page = screen(main)!!.childFragmentManager.fragments.filterIsInstance<DayGamesFragment>().first { it.isResumed }
        return page.requireView()
    }

    @Test
    fun todaysLeagueGamesAreDrawnByTheirState() {
        val main = launchMain()
        tab(main, R.id.menu_results)
        val games = dayGames(main).findViewById<RecyclerView>(R.id.rvGames)
        waitFor("today's games") { games.rows().size == 3 }
        // The three rows are a finished, a live and a scheduled game, in that order.
        val (final, live, scheduled) = (0 until 3).map { games.findViewHolderForAdapterPosition(it)!!.itemView }

        assertEquals("Final", final.text(R.id.tvStatus))
        assertEquals("7   -   2", final.text(R.id.tvGameScore))

        assertEquals("5 Alta", live.text(R.id.tvStatus))
        assertEquals("B: 2, S: 1, O: 0", live.text(R.id.tvLinescoreInfo))
        // Only the live card shows the count and inning; the scheduled card hides the count line.
        assertEquals(View.VISIBLE, live.findViewById<View>(R.id.inningView).visibility)
        assertEquals("1   -   2", live.text(R.id.tvGameScore))

        // The scheduled start is today at 23:05 UTC in the device zone, so the expected time is
        // built the same way, not fixed.
        val start = ZonedDateTime.parse("${LocalDate.now()}T23:05:00Z").withZoneSameInstant(ZoneId.systemDefault())
        assertEquals(start.format(DateTimeFormatter.ofPattern("HH:mm")) + " Hrs", scheduled.text(R.id.tvStatus))
        assertEquals("vs", scheduled.text(R.id.tvGameScore))
        assertEquals(View.GONE, scheduled.findViewById<View>(R.id.tvLinescoreInfo).visibility)

        // Only the live card's stroke uses colorAccent.
        assertEquals(listOf(R.color.baseball_divider, R.color.colorAccent, R.color.baseball_divider).map { ContextCompat.getColor(main, it) },
            listOf(final, live, scheduled).map { (it as MaterialCardView).strokeColor })
    }

    @Test
    fun aDayWithNoGamesSaysSo() {
        val main = launchMain()
        tab(main, R.id.menu_results)
        // Item 10 of the day pager is a day with no games; the idle time lets that page resume
        // before it is looked up.
        screen(main)!!.requireView().findViewById<ViewPager>(R.id.vpDays).currentItem = 10
        idle(500)
        val page = dayGames(main)
        waitFor("the empty day") { page.findViewById<View>(R.id.tvNoGames).visibility == View.VISIBLE }
        // The adapter exists but holds no items.
        assertEquals(0, page.findViewById<RecyclerView>(R.id.rvGames).adapter!!.itemCount)
    }

    @Test
    fun statsApiDatesShowInTheDevicesZone() {
        val zone = TimeZone.getDefault()
        try {
            // In this zone, five hours behind UTC, 00:05 UTC becomes 19:05 on the previous day.
            TimeZone.setDefault(TimeZone.getTimeZone("America/Cancun"))
            assertEquals("2026-12-17 19:05 Hrs", formatStatsApiDate("2026-12-18T00:05:00Z", "yyyy-MM-dd HH:mm 'Hrs'"))
        } finally {
            // Restores the saved zone so later tests in the same JVM see the original default.
            TimeZone.setDefault(zone)
        }
    }
}

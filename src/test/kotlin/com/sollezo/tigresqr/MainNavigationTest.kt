/*
 * Tests MainActivity's bottom navigation and its end-side drawer. Four tabs swap the fragment
 * shown in the main container, while the more tab toggles the drawer. Each drawer row opens its
 * own screen, keeps more selected, closes the drawer and marks its own row in the accent color.
 */
package com.sollezo.tigresqr

import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sollezo.AppTest
import com.sollezo.core.ui.auth.SessionManagerFragment
import com.sollezo.core.ui.orders.SollezoOrdersFragment
import com.sollezo.tickets.ui.events.EventsFragment
import com.sollezo.tigresqr.ui.calendar.TigresCalendarFragment
import com.sollezo.tigresqr.ui.home.HomeFragment
import com.sollezo.tigresqr.ui.results.ResultsFragment
import com.sollezo.tigresqr.ui.roster.TigresRosterFragment
import com.sollezo.tigresqr.ui.standings.TigresStandingsFragment
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MainNavigationTest : AppTest() {

    @Test
    fun tabsSwapScreensAndTheDrawerPicksMarkMore() {
        val main = launchMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        val nav = main.findViewById<BottomNavigationView>(R.id.navigation)
        assertTrue(screen(main) is HomeFragment)
        waitFor("drawer logo") { main.findViewById<ImageView>(R.id.ivLogo).drawable != null }

        // Maps each tab id to the screen class it must show; home comes last, returning to the
        // first screen.
        mapOf(R.id.menu_results to ResultsFragment::class, R.id.menu_standings to TigresStandingsFragment::class,
            R.id.menu_tickets to EventsFragment::class, R.id.menu_home to HomeFragment::class).forEach { (id, screen) ->
            tab(main, id)
            assertEquals(screen, screen(main)!!::class)
        }

        // More opens the drawer and a second press closes it; any other tab closes it too.
        tab(main, R.id.menu_more)
        assertTrue(drawer.isDrawerOpen(Gravity.END))
        tab(main, R.id.menu_more)
        assertFalse(drawer.isDrawerOpen(Gravity.END))
        tab(main, R.id.menu_more)
        tab(main, R.id.menu_results)
        assertFalse("a tab closes the drawer", drawer.isDrawerOpen(Gravity.END))

        val rows = main.findViewById<RecyclerView>(R.id.rvDrawer)
        assertEquals(listOf("Roster", "Calendario", "Mis compras", "Cuenta"), rows.rows())
        listOf(TigresRosterFragment::class, TigresCalendarFragment::class, SollezoOrdersFragment::class, SessionManagerFragment::class)
            .forEachIndexed { index, screen ->
                tab(main, R.id.menu_more)
                rows.click(index)
                settle(main)
                assertEquals(screen, screen(main)!!::class)
                assertEquals(R.id.menu_more, nav.selectedItemId)
                assertFalse(drawer.isDrawerOpen(Gravity.END))
                // Only the picked row's text uses colorAccent; the other three use colorPrimary.
                val colors = (0 until 4).map { rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvItem).currentTextColor }
                assertEquals((0 until 4).map { ContextCompat.getColor(main, if (it == index) R.color.colorAccent else R.color.colorPrimary) }, colors)
            }
    }
}

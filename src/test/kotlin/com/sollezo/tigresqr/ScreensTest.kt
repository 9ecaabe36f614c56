/*
 * Drives the main activity through its screens (home, store, standings, tickets, roster and
 * calendar) and checks what each list shows against fixed expected rows. Each test launches a
 * fresh main activity and navigates by a click, a bottom tab or a drawer position. It then waits
 * until the list's rows meet a condition before asserting on them.
 */
package com.sollezo.tigresqr

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.sollezo.AppTest
import com.sollezo.store.ui.collections.StoreCollectionsFragment
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ScreensTest : AppTest() {

    /**
     * Looks the RecyclerView up inside the view of the fragment that screen() returns; the !! ends
     * the test with a NullPointerException when no screen is shown.
     */
    private fun list(main: androidx.fragment.app.FragmentActivity, id: Int = R.id.rvList) =
        screen(main)!!.requireView().findViewById<RecyclerView>(id)

    @Test
    fun homeShowsTheClubAndLeadsToTheStore() {
        val main = launchMain()
        assertEquals("Tigres Q.ROO", main.text(R.id.tvTeam))
        main.findViewById<android.view.View>(R.id.btnStore).performClick()
        idle()
        assertTrue(screen(main) is StoreCollectionsFragment)
        val collections = list(main, R.id.rvStoreCollections)
        // The whole list is compared, so the wait only ends for exactly these two collections in
        // this order.
        waitFor("collections") { collections.rows() == listOf("Jerseys", "Gorras") }
        assertNull("no back arrow in the main screen", screen(main)!!.requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon)
    }

    @Test
    fun standingsFollowTheServersFinalGames() {
        val main = launchMain()
        tab(main, R.id.menu_standings)
        val standings = list(main)
        waitFor("standings") { standings.rows().size == 4 }
        // Rows read name|wins|losses|percentage|games back; a 1-1 team is ((2-1)+(1-0))/2 = 1.0
        // games behind the 2-0 leader, and the leader shows "-".
        assertEquals(listOf(
            "Tigres de Quintana Roo|2|0|1.000|-", "Olmecas de Tabasco|1|1|.500|1.0",
            "Piratas de Campeche|1|1|.500|1.0", "Leones de Yucatán|0|2|.000|2.0"), standings.rows())
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // needs all four cards bound.
        val strokes = (0 until 4).map { (standings.findViewHolderForAdapterPosition(it)!!.itemView as MaterialCardView).strokeColor }
        val accent = ContextCompat.getColor(main, R.color.colorAccent)
        val divider = ContextCompat.getColor(main, R.color.baseball_divider)
        // Only the first card, the club's own row, has the accent stroke; the other three use the
        // divider colour.
        assertEquals(listOf(accent, divider, divider, divider), strokes)
    }

    @Test
    fun ticketsListTheTeamsEvents() {
        val main = launchMain()
        tab(main, R.id.menu_tickets)
        val events = list(main)
        waitFor("events") { events.rows().isNotEmpty() }
        assertEquals("Boletos", main.text(R.id.tvListTitle))
        // Only the event name before the first "|" is compared here; the venue is checked
        // separately and the rest of each row is not checked.
        assertEquals(listOf("Tigres vs Piratas", "Tigres vs Leones"), events.rows().map { it.substringBefore("|") })
        assertTrue(events.rows().all { it.endsWith("|Estadio Beto Ávila") })
    }

    @Test
    fun rosterListsTheTeamsPlayers() {
        val main = launchMain()
        drawerPick(main, 0)
        val roster = list(main)
        waitFor("roster") { roster.rows().isNotEmpty() }
        assertEquals(listOf("7|Juan Pérez|SS", "23|Luis Gómez|P", "12|Carlos Ruiz|C"), roster.rows())
    }

    @Test
    fun calendarListsTheTeamsGamesByDate() {
        val main = launchMain()
        drawerPick(main, 1)
        val calendar = list(main)
        waitFor("calendar") { calendar.rows().isNotEmpty() }
        val rows = calendar.rows()
        // Dates are offsets from today (-3 is three days ago), so the test holds on any day; the
        // filter also requires each date to appear once and in ascending order.
        val dates = listOf(-3, -2, 0, 1, 2).map { LocalDate.now().plusDays(it.toLong()).toString() }
        assertEquals(dates, rows.filter { it in dates })
        // Date rows and game rows share one list, so the count of 10 covers both kinds.
        assertEquals(10, rows.size)
        // Checked by prefix only: opponent, the 1-1 record also seen in the standings, the Final
        // status, then the score.
        assertTrue(rows[1].startsWith("Piratas de Campeche|1-1|Final|2   -   6"))
    }
}

/*
 * Closed set of screens, each a singleton object that carries a lambda to build its fragment. A
 * fragment is built only when fragmentFactory is invoked, not when the object is first touched. A
 * when over MainScreen can be exhaustive without an else branch.
 */
package com.sollezo.tigresqr.models

import androidx.fragment.app.Fragment

import com.sollezo.core.extensions.withArguments
import com.sollezo.core.ui.auth.SessionManagerFragment
import com.sollezo.core.ui.orders.SollezoOrdersFragment
import com.sollezo.store.ui.collections.StoreCollectionsFragment
import com.sollezo.tickets.ui.events.EventsFragment
import com.sollezo.tigresqr.ui.calendar.TigresCalendarFragment
import com.sollezo.tigresqr.ui.home.HomeFragment
import com.sollezo.tigresqr.ui.results.ResultsFragment
import com.sollezo.tigresqr.ui.roster.TigresRosterFragment
import com.sollezo.tigresqr.ui.standings.TigresStandingsFragment

/**
 * fragmentFactory is a function rather than a Fragment, so these process-wide singleton objects
 * hold no fragment instance themselves.
 */
sealed class MainScreen(val fragmentFactory: () -> Fragment) {

    object Home: MainScreen({
        HomeFragment.newInstance()
    })

    object Tickets: MainScreen({
        EventsFragment.newInstance(showTitle = true)
    })

    object Store: MainScreen({
        StoreCollectionsFragment.newInstance()
    })

    object Results: MainScreen({
        ResultsFragment()
    })

    object Roster: MainScreen({
        TigresRosterFragment.newInstance()
    })

    object Calendar: MainScreen({
        TigresCalendarFragment.newInstance()
    })

    object Standings: MainScreen({
        TigresStandingsFragment.newInstance()
    })

    object Orders: MainScreen({
        SollezoOrdersFragment.newInstance().withArguments("SHOW_TOOLBAR" to true)
    })

    object Profile: MainScreen({
        SessionManagerFragment.newInstance(false)
    })
}

/*
 * Plugs this app's game adapter into the shared day-games screen, and the companion builds
 * instances that carry a page position argument.
 */
package com.sollezo.tigresqr.ui.results

import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.ui.results.BMBaseballDayGamesFragment
import com.sollezo.baseball.ui.results.BaseBMBaseballGameAdapter
import com.sollezo.baseball.ui.results.PagePosition
import com.sollezo.core.extensions.withArguments

class DayGamesFragment : BMBaseballDayGamesFragment() {

    override val opensGameDay: Boolean = false
    /**
     * The factory ignores the click callback it receives, so each page gets a fresh GameAdapter
     * with no click handling.
     */
    override val gameAdapterFactory: ((MLBGame) -> Unit) -> BaseBMBaseballGameAdapter = { GameAdapter() }

    companion object {

        @JvmStatic
        fun newInstance(position: PagePosition): DayGamesFragment {
            return DayGamesFragment().withArguments(BMBaseballDayGamesFragment.ARG_PAGE_POSITION to position)
        }
    }
}

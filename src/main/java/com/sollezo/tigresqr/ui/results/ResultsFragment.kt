/*
 * Supplies this app's DayGamesFragment, built from each page position, as the day page of the
 * shared league results screen.
 */
package com.sollezo.tigresqr.ui.results

import com.sollezo.baseball.ui.results.BMBaseballDayGamesFragment
import com.sollezo.baseball.ui.results.BMBaseballLeagueGamesFragment
import com.sollezo.baseball.ui.results.PagePosition

class ResultsFragment : BMBaseballLeagueGamesFragment() {

    override val dayGamesFactory: (PagePosition) -> BMBaseballDayGamesFragment = { DayGamesFragment.newInstance(it) }
}

package com.sollezo.baseball.repositories

/**
 * A league as the stats API names it: its sport and league ids.
 */
data class BMBaseballLeague(val sportId: Int, val leagueId: Int) {
    companion object {
        val LMB_LEAGUE = BMBaseballLeague(sportId = 23, leagueId = 125)
    }
}

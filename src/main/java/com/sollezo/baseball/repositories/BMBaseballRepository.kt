/*
 * Fetches games and standings for every configured league on the IO dispatcher and concatenates
 * the results in league order. Schedules are flattened from dates to games, and standings from
 * records to team records. An exception from any request ends the whole call, and launchCall turns
 * it into an error message.
 */
package com.sollezo.baseball.repositories

import com.sollezo.baseball.datasources.StatsDataSource
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.mlb.models.MLBTeamRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The games and standings of the leagues the app follows.
 */
class BMBaseballRepository(
    private val statsDataSource: StatsDataSource,
    private val leagues: List<BMBaseballLeague>
) {
    suspend fun getGames(day: String): List<MLBGame> = withContext(Dispatchers.IO) {
        // Requests run one after another, and an empty league list returns an empty list without
        // any request.
        leagues.flatMap { league ->
            statsDataSource.getSchedule(league.sportId, league.leagueId, day).dates.flatMap { it.games }
        }
    }

    suspend fun getStandings(): List<MLBTeamRecord> = withContext(Dispatchers.IO) {
        leagues.flatMap { league -> statsDataSource.getStandings(league.leagueId).records.flatMap { it.teamRecords } }
    }
}

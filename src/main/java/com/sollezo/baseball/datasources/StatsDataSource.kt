/*
 * Declares the stats API's schedule and standings calls as Retrofit suspend functions; the
 * repository calls them once per league, and Gson maps the JSON onto the MLB model classes.
 */
package com.sollezo.baseball.datasources

import com.sollezo.baseball.mlb.models.MLBScheduleResponse
import com.sollezo.baseball.mlb.models.MLBStandingsResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface StatsDataSource {

    /**
     * The fixed hydrate value names linescore and venue, the two optional fields of MLBGame; date
     * takes the yyyy-MM-dd form that toStatsApiDay produces.
     */
    @GET("api/v1/schedule?hydrate=linescore,venue")
    suspend fun getSchedule(
        @Query("sportId") sportId: Int,
        @Query("leagueId") leagueId: Int,
        @Query("date") date: String
    ): MLBScheduleResponse

    @GET("api/v1/standings")
    suspend fun getStandings(@Query("leagueId") leagueId: Int): MLBStandingsResponse
}

/*
 * Retrofit interface to the stats API for a team's roster and for its schedule between two dates.
 */
package com.sollezo.teams.datasources

import com.sollezo.baseball.mlb.models.MLBScheduleResponse
import com.sollezo.teams.models.MLBRosterResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TeamDataSource {

    @GET("api/v1/teams/{teamId}/roster")
    suspend fun getRoster(@Path("teamId") teamId: Int): MLBRosterResponse

    /**
     * Venue data is always requested through the fixed hydrate query.
     */
    @GET("api/v1/schedule?hydrate=venue")
    suspend fun getSchedule(
        @Query("teamId") teamId: Int,
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String
    ): MLBScheduleResponse
}

/*
 * Retrofit interface that fetches the ticketed events for a team name.
 */
package com.sollezo.tickets.datasources

import com.sollezo.tickets.models.BMEvent
import retrofit2.http.GET
import retrofit2.http.Query

interface EventsDataSource {

    @GET("tickets/events")
    suspend fun getEvents(@Query("team") team: String): List<BMEvent>
}

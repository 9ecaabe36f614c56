/*
 * Runs TeamDataSource calls through launchCall. It unwraps each response to just the roster list
 * or the schedule dates before the caller's callback receives it.
 */
package com.sollezo.teams.viewmodels

import androidx.lifecycle.ViewModel
import com.sollezo.baseball.extensions.toStatsApiDay
import com.sollezo.baseball.mlb.models.MLBScheduleDate
import com.sollezo.core.extensions.launchCall
import com.sollezo.core.models.ResponseHandler
import com.sollezo.teams.datasources.TeamDataSource
import com.sollezo.teams.models.MLBRosterEntry
import java.util.Calendar

class TeamViewModel(private val teamDataSource: TeamDataSource) : ViewModel() {

    fun getRoster(teamId: Int, onResponse: (ResponseHandler<List<MLBRosterEntry>>) -> Unit) =
        launchCall(onResponse) { teamDataSource.getRoster(teamId).roster }

    /**
     * The team's games by date, from a month ago to two months ahead.
     */
    fun getSchedule(teamId: Int, onResponse: (ResponseHandler<List<MLBScheduleDate>>) -> Unit) = launchCall(onResponse) {
        // Each call builds a fresh Calendar, so both ends are relative to the moment of the
        // request. day(-30) and day(60) span 90 days around today.
        fun day(offset: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }.time.toStatsApiDay()
        teamDataSource.getSchedule(teamId, day(-30), day(60)).dates
    }
}

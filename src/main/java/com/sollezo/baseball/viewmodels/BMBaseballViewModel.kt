/*
 * Exposes the repository's games and standings to screens through callbacks. Each call runs in the
 * view model's scope through launchCall and delivers a ResponseHandler holding either the list or
 * the exception's message.
 */
package com.sollezo.baseball.viewmodels

import androidx.lifecycle.ViewModel
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.mlb.models.MLBTeamRecord
import com.sollezo.baseball.repositories.BMBaseballRepository
import com.sollezo.core.extensions.launchCall
import com.sollezo.core.models.ResponseHandler

class BMBaseballViewModel(private val repository: BMBaseballRepository) : ViewModel() {

    fun getGames(day: String, onResponse: (ResponseHandler<List<MLBGame>>) -> Unit) = launchCall(onResponse) { repository.getGames(day) }

    fun getStandings(onResponse: (ResponseHandler<List<MLBTeamRecord>>) -> Unit) = launchCall(onResponse) { repository.getStandings() }
}

/*
 * Builds the Koin module for team data: one TeamDataSource created against the stats API URL, and
 * a TeamViewModel built with it.
 */
package com.sollezo.teams.di

import com.sollezo.baseball.di.STATS_API_URL
import com.sollezo.core.di.createApi
import com.sollezo.core.models.BMModule
import com.sollezo.teams.datasources.TeamDataSource
import com.sollezo.teams.viewmodels.TeamViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

fun getSollezoTeamModule() = BMModule(module {
    single<TeamDataSource> { createApi(STATS_API_URL) }
    viewModel { TeamViewModel(get()) }
})

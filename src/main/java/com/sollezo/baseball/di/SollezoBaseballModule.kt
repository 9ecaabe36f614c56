/*
 * Builds the baseball library's Koin module: a stats API client at STATS_API_URL, a repository
 * over that client and the given leagues, and a view model over the repository. These are packaged
 * in a BMModule with the league id and notification settings as Koin properties. startSollezo
 * merges those properties into Koin's and loads this module after core's, whose OkHttpClient
 * createApi resolves.
 */
package com.sollezo.baseball.di

import com.sollezo.baseball.datasources.StatsDataSource
import com.sollezo.baseball.models.BMBaseballLeagueNotificationSettings
import com.sollezo.baseball.repositories.BMBaseballLeague
import com.sollezo.baseball.repositories.BMBaseballRepository
import com.sollezo.baseball.viewmodels.BMBaseballViewModel
import com.sollezo.core.di.createApi
import com.sollezo.core.models.BMModule
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

const val STATS_API_URL = "https://statsapi.mlb.com/"

/**
 * Koin property keys of the module.
 */
const val BASEBALL_LEAGUE_ID = "BASEBALL_LEAGUE_ID"
const val BASEBALL_NOTIFICATION_SETTINGS = "BASEBALL_NOTIFICATION_SETTINGS"

fun getSollezoBaseballModule(
    leagueId: Int,
    leagues: List<BMBaseballLeague>,
    eventLeagueNotificationSettings: BMBaseballLeagueNotificationSettings
) = BMModule(
    module {
        single<StatsDataSource> { createApi(STATS_API_URL) }
        single { BMBaseballRepository(get(), leagues) }
        viewModel { BMBaseballViewModel(get()) }
    },
    mapOf(BASEBALL_LEAGUE_ID to leagueId, BASEBALL_NOTIFICATION_SETTINGS to eventLeagueNotificationSettings)
)

/*
 * Application subclass that installs MultiDex once its base context is attached, then in onCreate
 * starts the shared Sollezo setup. That setup gets this team's event id and name, the library DI
 * modules (team, store, tickets and a baseball module set to the LMB league) and the app's own
 * Koin feature module.
 */
package com.sollezo.tigresqr

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.sollezo.baseball.di.getSollezoBaseballModule
import com.sollezo.baseball.models.BMBaseballLeagueNotificationSettings
import com.sollezo.baseball.repositories.BMBaseballLeague
import com.sollezo.core.lifecycle.startSollezo
import com.sollezo.store.di.getSollezoStoreModule
import com.sollezo.teams.di.getSollezoTeamModule
import com.sollezo.tickets.di.getSollezoTicketsModule
import com.sollezo.tigresqr.di.tigresQrModule

class TigresQRApplication: Application() {

    override fun attachBaseContext(base: Context) {
        // The superclass call comes first, so the base context is attached before MultiDex.install
        // reads it through this application.
        super.attachBaseContext(base)
        // MultiDex is installed before anything else of the app runs, so classes from the
        // library modules listed below can load from secondary dex files.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        // Library modules go in modules and the app's own Koin module goes in featureModules. The
        // team name string is passed both here and to the tickets module.
        startSollezo(
            eventId = 36,
            teamName = "Tigres Q.ROO",
            modules = listOf(
                getSollezoTeamModule(),
                getSollezoStoreModule("STORE_ACCESS_KEY_PLACEHOLDER"),
                getSollezoTicketsModule("Tigres Q.ROO"),
                getSollezoBaseballModule(
                    leagueId = 569,
                    leagues = listOf(BMBaseballLeague.LMB_LEAGUE),
                    eventLeagueNotificationSettings = BMBaseballLeagueNotificationSettings.LMB,
                )
            ),
            featureModules = listOf(
                tigresQrModule
            )
        )
    }
}

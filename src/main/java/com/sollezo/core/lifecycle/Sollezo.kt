package com.sollezo.core.lifecycle

import android.app.Application
import com.sollezo.core.di.sollezoCoreModule
import com.sollezo.core.models.BMModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module

/**
 * Koin property keys that startSollezo sets for the modules that read them.
 */
const val EVENT_ID = "EVENT_ID"
const val TEAM_NAME = "TEAM_NAME"

/**
 * Starts Koin with core's own definitions, each library module with its properties, and the app's
 * feature modules.
 */
fun Application.startSollezo(eventId: Int, teamName: String, modules: List<BMModule>, featureModules: List<Module>) {
    startKoin {
        androidContext(this@startSollezo)
        properties(mapOf(EVENT_ID to eventId, TEAM_NAME to teamName) + modules.flatMap { it.properties.toList() })
        modules(listOf(sollezoCoreModule) + modules.map { it.module } + featureModules)
    }
}

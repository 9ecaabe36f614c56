/*
 * Builds the Koin module for ticket events: an EventsDataSource against TICKETS_API_URL, and an
 * EventsViewModel whose team comes from the TICKETS_TEAM property. getSollezoTicketsModule pairs
 * this module with that property set to teamName.
 */
package com.sollezo.tickets.di

import com.sollezo.core.di.createApi
import com.sollezo.core.models.BMModule
import com.sollezo.tickets.datasources.EventsDataSource
import com.sollezo.tickets.viewmodels.EventsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

const val TICKETS_API_URL = "https://tickets.sollezo.example/"

/**
 * Koin property: the team whose events are listed.
 */
const val TICKETS_TEAM = "TICKETS_TEAM"

val sollezoTicketsModule = module {
    single<EventsDataSource> { createApi(TICKETS_API_URL) }
    viewModel { EventsViewModel(getProperty(TICKETS_TEAM), get()) }
}

fun getSollezoTicketsModule(teamName: String) = BMModule(sollezoTicketsModule, mapOf(TICKETS_TEAM to teamName))

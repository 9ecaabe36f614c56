/*
 * Fetches, through launchCall, the events for the team the view model was built with, and passes
 * the resulting ResponseHandler to the caller.
 */
package com.sollezo.tickets.viewmodels

import androidx.lifecycle.ViewModel
import com.sollezo.core.extensions.launchCall
import com.sollezo.core.models.ResponseHandler
import com.sollezo.tickets.datasources.EventsDataSource
import com.sollezo.tickets.models.BMEvent

class EventsViewModel(private val team: String, private val eventsDataSource: EventsDataSource) : ViewModel() {

    fun getEvents(onResponse: (ResponseHandler<List<BMEvent>>) -> Unit) = launchCall(onResponse) { eventsDataSource.getEvents(team) }
}

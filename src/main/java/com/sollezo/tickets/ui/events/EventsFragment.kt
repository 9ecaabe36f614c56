/*
 * Lists the ticketed events for the team set on the Koin module, reusing the shared list layout.
 * On each view creation it sets the title to the tickets string and shows the title only when
 * SHOW_TITLE is true. It then asks EventsViewModel for the events, and a successful response
 * replaces the adapter's items. Each row loads the event image with Glide and reformats the API
 * date.
 */
package com.sollezo.tickets.ui.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.sollezo.baseball.extensions.formatStatsApiDate
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.ui.components.BMListAdapter
import com.sollezo.tickets.R
import com.sollezo.tickets.models.BMEvent
import com.sollezo.tickets.viewmodels.EventsViewModel
import kotlinx.android.synthetic.main.fragment_list.view.*
import kotlinx.android.synthetic.main.item_event.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The events with tickets for the module's team.
 */
class EventsFragment : Fragment() {

    private val eventsViewModel: EventsViewModel by viewModel()

    private val showTitle: Boolean by argument(ARG_SHOW_TITLE)

    private val eventsAdapter = BMListAdapter<BMEvent>(R.layout.item_event) { event ->
        Glide.with(this).load(event.image).into(ivEvent)
        tvEvent.text = event.name
        // 'Hrs' is literal text after a 24-hour time, so a row reads day, short month name and
        // year, then a time such as 19:05 Hrs.
        tvDate.text = formatStatsApiDate(event.date, "dd MMM yyyy, HH:mm 'Hrs'")
        tvVenue.text = event.venue
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.tvListTitle.setText(R.string.tickets)
        view.tvListTitle.visibility = if (showTitle) View.VISIBLE else View.GONE
        view.rvList.adapter = eventsAdapter
        // A failed call leaves the list empty. The call runs again each time the view is created.
        eventsViewModel.getEvents { it.response?.let { events -> eventsAdapter.items = events } }
    }

    companion object {
        private const val ARG_SHOW_TITLE = "SHOW_TITLE"

        @JvmStatic
        fun newInstance(showTitle: Boolean = false) = EventsFragment().withArguments(ARG_SHOW_TITLE to showTitle)
    }
}

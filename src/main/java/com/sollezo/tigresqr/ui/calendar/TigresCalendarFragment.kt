/*
 * Shows the club's schedule as a single list. For each date returned by TeamViewModel.getSchedule,
 * it builds a one-row header adapter with the date text, followed by a GameAdapter for that date's
 * games, and joins them in a ConcatAdapter. The list gets an adapter only when a successful
 * response arrives.
 */
package com.sollezo.tigresqr.ui.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import com.sollezo.core.ui.components.BMListAdapter
import com.sollezo.teams.viewmodels.TeamViewModel
import com.sollezo.tigresqr.R
import com.sollezo.tigresqr.ui.results.GameAdapter
import com.sollezo.tigresqr.ui.roster.TigresRosterFragment.Companion.TIGRES_TEAM_ID
import kotlinx.android.synthetic.main.fragment_list.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The club's games, under a header for each date.
 */
class TigresCalendarFragment : Fragment() {

    private val teamViewModel: TeamViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.tvListTitle.setText(R.string.calendar)
        teamViewModel.getSchedule(TIGRES_TEAM_ID) {
            // Two dates with one and three games give four adapters in order: header, 1 game,
            // header, 3 games.
            it.response?.let { dates ->
                view.rvList.adapter = ConcatAdapter(dates.flatMap { date ->
                    listOf(
                        BMListAdapter<String>(R.layout.item_date_header) { (this as TextView).text = it }.apply { items = listOf(date.date) },
                        GameAdapter().apply { games = date.games }
                    )
                })
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = TigresCalendarFragment()
    }
}

/*
 * Lists the club's roster, one row per player with jersey number, full name and position
 * abbreviation. It titles the shared list layout and attaches the adapter. It then asks
 * TeamViewModel for the roster of TIGRES_TEAM_ID, and only a successful response fills the rows.
 */
package com.sollezo.tigresqr.ui.roster

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sollezo.core.ui.components.BMListAdapter
import com.sollezo.teams.models.MLBRosterEntry
import com.sollezo.teams.viewmodels.TeamViewModel
import com.sollezo.tigresqr.R
import kotlinx.android.synthetic.main.fragment_list.view.*
import kotlinx.android.synthetic.main.item_player.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class TigresRosterFragment : Fragment() {

    private val teamViewModel: TeamViewModel by viewModel()

    private val rosterAdapter = BMListAdapter<MLBRosterEntry>(R.layout.item_player) { player ->
        tvNumber.text = player.jerseyNumber
        tvPlayer.text = player.person.fullName
        tvPosition.text = player.position.abbreviation
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.tvListTitle.setText(R.string.roster)
        view.rvList.adapter = rosterAdapter
        teamViewModel.getRoster(TIGRES_TEAM_ID) { it.response?.let { roster -> rosterAdapter.items = roster } }
    }

    /**
     * TIGRES_TEAM_ID is shared: the calendar fetches its schedule with it, and the standings use
     * it to pick the club's row.
     */
    companion object {
        /**
         * The club's id in the stats API.
         */
        const val TIGRES_TEAM_ID = 569

        @JvmStatic
        fun newInstance() = TigresRosterFragment()
    }
}

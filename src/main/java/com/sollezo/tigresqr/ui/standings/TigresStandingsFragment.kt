/*
 * Shows league standings from BMBaseballViewModel.getStandings, one row per team record with name,
 * wins, losses, winning percentage and games back. Every row gets the divider stroke, except the
 * row whose team id equals TIGRES_TEAM_ID, which gets the accent stroke.
 */
package com.sollezo.tigresqr.ui.standings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.sollezo.baseball.mlb.models.MLBTeamRecord
import com.sollezo.baseball.viewmodels.BMBaseballViewModel
import com.sollezo.core.ui.components.BMListAdapter
import com.sollezo.tigresqr.R
import com.sollezo.tigresqr.ui.roster.TigresRosterFragment.Companion.TIGRES_TEAM_ID
import kotlinx.android.synthetic.main.fragment_list.view.*
import kotlinx.android.synthetic.main.item_standing.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The league's standings; the club's row has the accent stroke, as its games do.
 */
class TigresStandingsFragment : Fragment() {

    private val baseballViewModel: BMBaseballViewModel by viewModel()

    private val standingsAdapter = BMListAdapter<MLBTeamRecord>(R.layout.item_standing) { record ->
        standingContainer.strokeColor = ContextCompat.getColor(context,
            if (record.team.id == TIGRES_TEAM_ID) R.color.colorAccent else R.color.baseball_divider)
        tvTeam.text = record.team.name
        tvWins.text = record.wins.toString()
        tvLosses.text = record.losses.toString()
        // Percentage and games back are shown as the record gives them, with no formatting.
        tvPct.text = record.winningPercentage
        tvGamesBack.text = record.gamesBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.tvListTitle.setText(R.string.standings)
        view.rvList.adapter = standingsAdapter
        // A failed call leaves the list empty.
        baseballViewModel.getStandings { it.response?.let { records -> standingsAdapter.items = records } }
    }

    companion object {
        @JvmStatic
        fun newInstance() = TigresStandingsFragment()
    }
}

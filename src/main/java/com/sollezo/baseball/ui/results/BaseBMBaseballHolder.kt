/*
 * Fills one game row from an MLBGame. Each team gets its name, a logo loaded by Glide, its record
 * and its score, and then the venue and status are set. The live section shows only when the game
 * has a linescore. Subclasses supply the views from their own layouts, and nullable ones are
 * skipped where absent. The inning and count views are written only when a linescore exists, so a
 * recycled row keeps their earlier text when it has none.
 */
package com.sollezo.baseball.ui.results

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.mlb.models.MLBGameTeam
import com.sollezo.baseball.ui.components.InningView
import com.sollezo.baseball.ui.components.LinescoreIndicatorsView

/**
 * The views of a game row; the nullable ones are filled only where a layout has them.
 */
abstract class BaseBMBaseballHolder(v: View) : RecyclerView.ViewHolder(v) {
    abstract val inningView: InningView
    abstract val ivAway: ImageView
    abstract val ivHome: ImageView
    abstract val linescoreIndicators: LinescoreIndicatorsView?
    abstract val liveLayout: ConstraintLayout?
    abstract val tvAwayInfo: TextView
    abstract val tvAwayScore: TextView?
    abstract val tvAwayTeam: TextView
    abstract val tvHomeInfo: TextView
    abstract val tvHomeScore: TextView?
    abstract val tvHomeTeam: TextView
    abstract val tvStatus: TextView
    abstract val tvTickets: TextView
    abstract val tvVenue: TextView

    open fun bind(game: MLBGame) {
        bindTeam(game.teams.away, tvAwayTeam, ivAway, tvAwayInfo, tvAwayScore)
        bindTeam(game.teams.home, tvHomeTeam, ivHome, tvHomeInfo, tvHomeScore)
        tvVenue.text = game.venue?.name
        tvStatus.text = game.status.detailedState
        tvStatus.visibility = View.VISIBLE
        // A game without a linescore hides the live section; layouts with no liveLayout skip this
        // step.
        liveLayout?.visibility = if (game.linescore != null) View.VISIBLE else View.GONE
        game.linescore?.let {
            inningView.setInning(it.currentInning, it.isTopInning)
            linescoreIndicators?.setLinescore(it)
        }
    }

    private fun bindTeam(team: MLBGameTeam, tvTeam: TextView, ivTeam: ImageView, tvInfo: TextView, tvScore: TextView?) {
        tvTeam.text = team.team.name
        // Glide.with(itemView) ties the load to the row's view, and a new load into the same
        // ImageView replaces the one a recycled row started.
        Glide.with(itemView).load(team.team.logo).into(ivTeam)
        // The team's record, e.g. "10-4".
        tvInfo.text = team.leagueRecord?.let { "${it.wins}-${it.losses}" }
        // The score is written whatever the game's status, as the number the response holds.
        tvScore?.text = team.score.toString()
    }
}

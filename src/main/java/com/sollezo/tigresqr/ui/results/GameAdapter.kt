/*
 * Binds each game of a day's list into an item_game_preview row. GameHolder hands the base holder
 * the row's views and lets super.bind fill them. It then overrides the stroke color, score line,
 * status and count text, and finally switches visibility by the game's status code.
 * onCreateViewHolder inflates that row, so every holder is a GameHolder.
 */
package com.sollezo.tigresqr.ui.results

import android.text.SpannableString
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.sollezo.baseball.extensions.formatStatsApiDate
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.ui.components.InningView
import com.sollezo.baseball.ui.components.LinescoreIndicatorsView
import com.sollezo.baseball.ui.results.BaseBMBaseballGameAdapter
import com.sollezo.baseball.ui.results.BaseBMBaseballHolder
import com.sollezo.core.extensions.span
import com.sollezo.tigresqr.R
import com.sollezo.tigresqr.ui.roster.TigresRosterFragment.Companion.TIGRES_TEAM_ID
import kotlinx.android.synthetic.main.item_game_preview.view.*

class GameAdapter : BaseBMBaseballGameAdapter() {

    // Base-holder properties set to null have no view in this row; the score shows in tvGameScore
    // instead, which bind fills.
    inner class GameHolder(v: View): BaseBMBaseballHolder(v) {
        override val inningView: InningView = itemView.inningView
        override val ivAway: ImageView = itemView.ivAway
        override val ivHome: ImageView = itemView.ivHome
        override val linescoreIndicators: LinescoreIndicatorsView? = null
        override val liveLayout: ConstraintLayout? = null
        override val tvAwayInfo: TextView = itemView.tvAwayInfo
        override val tvAwayScore: TextView? = null
        override val tvAwayTeam: TextView = itemView.tvAwayTeam
        override val tvHomeInfo: TextView = itemView.tvHomeInfo
        override val tvHomeScore: TextView? = null
        override val tvHomeTeam: TextView = itemView.tvHomeTeam
        override val tvStatus: TextView = itemView.tvStatus
        override val tvTickets: TextView = itemView.tvTickets
        override val tvVenue: TextView = itemView.tvVenue

        override fun bind(game: MLBGame) {
            super.bind(game)

            // Games involving team 569 are highlighted with the accent stroke
            val isTigresGame = TIGRES_TEAM_ID == game.teams.away.team.id || TIGRES_TEAM_ID == game.teams.home.team.id

            // The stroke is set on every bind, not only when highlighting, so a rebound holder
            // never keeps an earlier game's accent.
            itemView.gameContainer.strokeColor = ContextCompat.getColor(itemView.context, if(isTigresGame) R.color.colorAccent else R.color.baseball_divider)
            if(isTigresGame)
                itemView.gameContainer.strokeColor = ContextCompat.getColor(itemView.context, R.color.colorAccent)

            // The away score comes first, so away 3 and home 5 give "3   -   5". The font and 20sp
            // size are set here because the scheduled branch below changes both.
            itemView.tvGameScore.text = String.format("%d   -   %d", game.teams.away.score, game.teams.home.score)
            itemView.tvGameScore.typeface = ResourcesCompat.getFont(itemView.context, R.font.kelson_sans_bold)
            itemView.tvGameScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)

            // Without a linescore, tvStatus and tvLinescoreInfo keep whatever text super.bind or
            // an earlier bind left in them.
            game.linescore?.let { linescore ->
                itemView.tvStatus.text = String.format("%s %s", linescore.currentInning.toString(), itemView.context.getString(if(linescore.isTopInning) R.string.top else R.string.bottom))
                itemView.tvStatus.typeface = ResourcesCompat.getFont(itemView.context, R.font.kelson_sans_regular)

                val boldFont = ResourcesCompat.getFont(itemView.context, R.font.kelson_sans_bold)
                val primaryTextColor = ContextCompat.getColor(itemView.context, R.color.primaryText)
                // Balls 2, strikes 1 and outs 0 give "B: 2, S: 1, O: 0", and each label is passed
                // to span with the primary text color and the bold font.
                val linescoreInfo = SpannableString(String.format("B: %d, S: %d, O: %d", linescore.balls, linescore.strikes, linescore.outs))
                        .span("B:", color = primaryTextColor, typeface = boldFont)
                        .span("S:", color = primaryTextColor, typeface = boldFont)
                        .span("O:", color = primaryTextColor, typeface = boldFont)
                itemView.tvLinescoreInfo.text = linescoreInfo
            }

            // These defaults are reset before the status switch, so each branch only changes what
            // differs: the inning view and tickets are hidden and the count line is shown.
            itemView.inningView.visibility = View.GONE
            itemView.tvTickets.visibility = View.GONE
            itemView.tvLinescoreInfo.visibility = View.VISIBLE

            when (game.status.statusCode) {
                "F", "O", "DG", "DI", "DR", "FR" -> {
                    itemView.tvTickets.visibility = View.GONE
                    itemView.tvStatus.text = game.status.detailedState
                    itemView.tvStatus.typeface = ResourcesCompat.getFont(itemView.context, R.font.kelson_sans_bold)
                }
                "I" -> {
                    itemView.tvTickets.visibility = View.GONE
                    itemView.inningView.visibility = View.VISIBLE
                }
                "S", "PR", "PW", "P" -> {
                    itemView.tvLinescoreInfo.visibility = View.GONE
                    // With this pattern, a start at 19:05 reads "19:05 Hrs".
                    itemView.tvStatus.text = formatStatsApiDate(game.gameDate, "HH:mm 'Hrs'")
                    itemView.tvStatus.typeface = ResourcesCompat.getFont(itemView.context, R.font.kelson_sans_bold)

                    itemView.tvGameScore.text = itemView.context.getString(R.string.vs)
                    itemView.tvGameScore.typeface = ResourcesCompat.getFont(itemView.context, R.font.kelson_sans_regular)
                    // Shows the vs string at 25sp in place of a score at 20sp.
                    itemView.tvGameScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f)
                }
                else -> {
                    itemView.tvTickets.visibility = View.GONE
                    itemView.tvStatus.visibility = View.GONE

                    itemView.tvAwayInfo.text = ""
                    itemView.tvHomeInfo.text = ""
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBMBaseballHolder {
        // attachToRoot is false because the list attaches the row itself, and viewType is ignored
        // because there is only one row layout.
        return GameHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_game_preview, parent, false))
    }
}

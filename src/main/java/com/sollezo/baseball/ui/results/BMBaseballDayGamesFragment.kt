/*
 * One page of the day pager. It reads its PagePosition argument lazily and asks its view model for
 * that day's games in the stats API's day format. It then feeds them to an adapter built by the
 * subclass's factory. Subclasses supply that factory and opensGameDay, and the layout's rvGames
 * and tvNoGames show either the list or the empty message.
 */
package com.sollezo.baseball.ui.results

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sollezo.baseball.R
import com.sollezo.baseball.extensions.toStatsApiDay
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.viewmodels.BMBaseballViewModel
import com.sollezo.core.extensions.argument
import kotlinx.android.synthetic.main.fragment_baseball_day_games.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The games of the leagues on the day of its PAGE_POSITION argument.
 */
abstract class BMBaseballDayGamesFragment : Fragment() {

    abstract val opensGameDay: Boolean

    abstract val gameAdapterFactory: ((MLBGame) -> Unit) -> BaseBMBaseballGameAdapter

    /**
     * The fragment must be created with ARG_PAGE_POSITION holding a PagePosition; with no
     * arguments bundle, requireArguments throws on the first read in onViewCreated.
     */
    private val pagePosition: PagePosition by argument(ARG_PAGE_POSITION)

    private val baseballViewModel: BMBaseballViewModel by viewModel()

    /**
     * No game-day screen is in the project, so a click opens nothing.
     */
    private val gameAdapter by lazy { gameAdapterFactory {} }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_baseball_day_games, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.rvGames.adapter = gameAdapter
        // The callback acts only on a response, so an error leaves the list and the empty message
        // as they were.
        baseballViewModel.getGames(pagePosition.date.toStatsApiDay()) {
            it.response?.let { games ->
                gameAdapter.games = games
                // An empty day shows tvNoGames over the empty list; any games hide it again.
                view.tvNoGames.visibility = if (games.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    companion object {
        const val ARG_PAGE_POSITION = "PAGE_POSITION"
    }
}

/*
 * Builds a fixed list of 15 PagePositions, from DAYS_AROUND_TODAY days before today to as many
 * after. It shows them in a ViewPager whose tabs are titled with each day's date. Each page's
 * fragment comes from the subclass's dayGamesFactory, and the pager opens on the middle page,
 * which is today.
 */
package com.sollezo.baseball.ui.results

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.sollezo.baseball.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_baseball_league_games.view.*

/**
 * A pager of the days around today, each titled by its date, opening on today.
 */
abstract class BMBaseballLeagueGamesFragment : Fragment() {

    abstract val dayGamesFactory: (PagePosition) -> BMBaseballDayGamesFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_baseball_league_games, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Positions 0..14 map to offsets -7..+7; for example, position 9 is two days after today.
        // Each Calendar starts from the current time, so every date also carries the current time
        // of day.
        val pages = (0..2 * DAYS_AROUND_TODAY).map { position ->
            PagePosition(position, Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, position - DAYS_AROUND_TODAY) }.time)
        }
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the shown page is resumed, and the
        // pages beside it stay started.
        view.vpDays.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int) = dayGamesFactory(pages[position])

            override fun getCount() = pages.size

            override fun getPageTitle(position: Int): CharSequence =
                SimpleDateFormat("EEE dd MMM", Locale.getDefault()).format(pages[position].date)
        }
        view.tlDays.setupWithViewPager(view.vpDays)
        // This is set after setupWithViewPager, so the tab layout is already listening and selects
        // today's tab as well.
        view.vpDays.currentItem = DAYS_AROUND_TODAY
    }

    companion object {
        const val DAYS_AROUND_TODAY = 7
    }
}

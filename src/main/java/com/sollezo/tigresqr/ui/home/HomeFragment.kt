/*
 * Shows the team name from the Koin TEAM_NAME property and a button that leads to the store.
 */
package com.sollezo.tigresqr.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sollezo.core.lifecycle.TEAM_NAME
import com.sollezo.tigresqr.R
import com.sollezo.tigresqr.models.MainScreen
import com.sollezo.tigresqr.ui.main.MainActivity
import kotlinx.android.synthetic.main.fragment_home.view.*
import org.koin.android.ext.android.getKoin

/**
 * The club's logo and name, and the way to the store.
 */
class HomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.tvTeam.text = getKoin().getProperty<String>(TEAM_NAME)
        // The button sets the Store screen on MainActivity's mainViewModel, so the cast throws if
        // another activity hosts this fragment.
        view.btnStore.setOnClickListener { (requireActivity() as MainActivity).mainViewModel.setScreen(MainScreen.Store) }
    }

    companion object {
        @JvmStatic
        fun newInstance() = HomeFragment()
    }
}

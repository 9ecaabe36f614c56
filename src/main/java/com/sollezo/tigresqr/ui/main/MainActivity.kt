/*
 * Runs the main screen, where a bottom navigation bar and a right-edge drawer both set
 * MainViewModel's screen. Taps only call setScreen. The screen observer in onCreate then
 * highlights the matching drawer row and swaps the fragment in mainContainer, so every path to a
 * new screen goes through that observer. The "more" tab opens and closes the drawer. A drawer
 * entry marks "more" as the selected tab so the bar shows where the user came from.
 */
package com.sollezo.tigresqr.ui.main

import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.widget.ImageView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.base.SollezoActivity
import com.sollezo.tigresqr.R
import com.sollezo.tigresqr.models.DrawerItem
import com.sollezo.tigresqr.models.MainScreen
import com.sollezo.tigresqr.viewmodels.MainViewModel
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : SollezoActivity(), BottomNavigationView.OnNavigationItemSelectedListener {

    internal val mainViewModel: MainViewModel by viewModel()

    /**
     * Lazy, so getString runs only on first use in onCreate, when resources are available.
     */
    private val drawerItemAdapter by lazy {
        // The listener is detached while selectedItemId is set because the menu_more branch would
        // otherwise toggle the drawer. It is reattached before the screen changes and the drawer
        // closes.
        DrawerItemAdapter(
            listOf(
                DrawerItem(R.drawable.ic_roster, getString(R.string.roster), MainScreen.Roster),
                DrawerItem(R.drawable.ic_calendar_results, getString(R.string.calendar), MainScreen.Calendar),
                DrawerItem(R.drawable.ic_orders, getString(R.string.orders), MainScreen.Orders),
                DrawerItem(R.drawable.ic_profile, getString(R.string.account), MainScreen.Profile)
            ),
            onDrawerItemClick = {
                // Select the "more" tab without triggering the navigation listener
                findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(null)
                findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.menu_more
                findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(this@MainActivity)
                mainViewModel.setScreen(it)
                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.END, true)
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(this)
        findViewById<RecyclerView>(R.id.rvDrawer).adapter = drawerItemAdapter
        Glide.with(this).load(R.drawable.logo_tigres).into(findViewById<ImageView>(R.id.ivLogo))
        // For each non-null screen, the drawer highlight is updated first, and then a new fragment
        // from fragmentFactory replaces whatever the container held.
        mainViewModel.screen.nonNullObserve(this) {
            drawerItemAdapter.notifyScreenChange(it)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.mainContainer, it.fragmentFactory())
                    .commit()
        }
    }

    /**
     * Returns true for tabs that should show as selected. "More" returns false, so the bar keeps
     * its previous tab highlighted while only the drawer toggles.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val returnBoolean = when (item.itemId) {
            R.id.menu_home -> {
                mainViewModel.setScreen(MainScreen.Home)
                true
            }
            R.id.menu_more -> {
                if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.END)) {
                    findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.END, true)
                } else {
                    findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.END, true)
                }
                false
            }
            R.id.menu_results -> {
                mainViewModel.setScreen(MainScreen.Results)
                true
            }
            R.id.menu_standings -> {
                mainViewModel.setScreen(MainScreen.Standings)
                true
            }
            R.id.menu_tickets -> {
                mainViewModel.setScreen(MainScreen.Tickets)
                true
            }
            else -> false
        }
        // After a tab is chosen, an open drawer is closed so the newly chosen screen is not hidden
        // behind it.
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.END, true)
        }
        return returnBoolean
    }

}

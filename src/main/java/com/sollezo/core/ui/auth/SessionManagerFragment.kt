/*
 * Shows the account state by observing the account view model's user, toggling between a sign-in
 * button and the signed-in name and email. Sign-in opens SollezoLoginActivity, and sign-out is
 * handed to the view model. Create it through newInstance, because showToolbar is read from an
 * argument that must be present.
 */
package com.sollezo.core.ui.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.sollezo.core.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.viewmodels.AccountViewModel
import kotlinx.android.synthetic.main.fragment_session_manager.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Signed out: a sign-in button. Signed in: the user's name and email and a sign-out button.
 */
class SessionManagerFragment : Fragment() {

    private val accountViewModel: AccountViewModel by viewModel()

    /**
     * Read lazily in onViewCreated; a fragment built without newInstance has no arguments, so
     * requireArguments throws there.
     */
    private val showToolbar: Boolean by argument(ARG_SHOW_TOOLBAR)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_session_manager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.toolbar.visibility = if (showToolbar) View.VISIBLE else View.GONE
        view.btnSignIn.setOnClickListener { SollezoLoginActivity.start(requireActivity()) }
        view.btnSignOut.setOnClickListener { accountViewModel.signOut() }

        // Observing with viewLifecycleOwner stops updates when the view is destroyed, and a
        // recreated view observes afresh and gets the current user at once.
        accountViewModel.user.observe(viewLifecycleOwner, Observer { user ->
            view.tvName.text = user?.name
            view.tvEmail.text = user?.email
            // signedInGroup and btnSignIn always get opposite visibilities, so exactly one of the
            // two states shows.
            view.signedInGroup.visibility = if (user != null) View.VISIBLE else View.GONE
            view.btnSignIn.visibility = if (user == null) View.VISIBLE else View.GONE
        })
    }

    companion object {
        private const val ARG_SHOW_TOOLBAR = "SHOW_TOOLBAR"

        @JvmStatic
        fun newInstance(showToolbar: Boolean) = SessionManagerFragment().withArguments(ARG_SHOW_TOOLBAR to showToolbar)
    }
}

/*
 * Signs a user in with email and password. It checks both fields, then shows a loading dialog
 * through the inherited bmDialogViewModel and calls the account view model's signIn. A failure is
 * passed to that dialog model's onError, and a success runs the callback that closes the screen.
 */
package com.sollezo.core.ui.auth

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.sollezo.core.R
import com.sollezo.core.ui.base.SollezoActivity
import com.sollezo.core.viewmodels.AccountViewModel
import kotlinx.android.synthetic.main.activity_sollezo_login.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class SollezoLoginActivity : SollezoActivity() {

    private val accountViewModel: AccountViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sollezo_login)
        // The navigation icon closes the screen without signing in.
        toolbar.setNavigationOnClickListener { finish() }

        btnSignIn.setOnClickListener {
            // An empty field is marked and nothing is sent.
            val empty = listOf(etEmail, etPassword).filter { it.text.isEmpty() }
            empty.forEach { it.error = getString(R.string.required_field) }
            // Every empty field is marked before returning, not just the first one.
            if (empty.isNotEmpty()) return@setOnClickListener

            bmDialogViewModel.show(getString(R.string.signing_in), false, true)
            // The dialog model's onSuccess runs before finish, so the loading state is replaced
            // while the activity is still alive.
            accountViewModel.signIn(etEmail.text.toString(), etPassword.text.toString(), bmDialogViewModel::onError) {
                bmDialogViewModel.onSuccess()
                finish()
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(callingActivity: FragmentActivity) {
            callingActivity.startActivity(Intent(callingActivity, SollezoLoginActivity::class.java))
        }
    }
}

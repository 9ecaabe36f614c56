/*
 * A base activity that turns the states of its dialog view model into at most one AlertDialog at a
 * time. A loading state gives a non-cancelable dialog with an optional spinner, an error gives a
 * dialog with an OK button, and any other state gives none. Subclasses drive it by calling
 * bmDialogViewModel.
 */
package com.sollezo.core.ui.base

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.sollezo.core.viewmodels.DialogState
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows the loading and error dialog of bmDialogViewModel, the instance its fragments share.
 */
abstract class SollezoActivity : AppCompatActivity() {

    val bmDialogViewModel: SollezoDialogViewModel by viewModel()

    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each new state first dismisses the previous dialog, so dialogs never stack; observing
        // with the activity as owner stops at destroy.
        bmDialogViewModel.state.observe(this, Observer { state ->
            dialog?.dismiss()
            dialog = when (state) {
                is DialogState.Loading -> AlertDialog.Builder(this)
                    .setMessage(state.text)
                    .setView(ProgressBar(this).apply { visibility = if (state.progress) View.VISIBLE else View.GONE })
                    .setCancelable(false)
                    .show()
                is DialogState.Error -> AlertDialog.Builder(this)
                    .setMessage(state.error)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
                else -> null
            }
        })
    }

    override fun onDestroy() {
        // Dismissed here so that a showing dialog does not outlive the activity's window.
        dialog?.dismiss()
        super.onDestroy()
    }
}

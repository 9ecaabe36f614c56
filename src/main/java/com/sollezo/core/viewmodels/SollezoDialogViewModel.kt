/*
 * Holds the state of a loading dialog as LiveData that moves between Hidden, Loading and Error. It
 * also opens BMGenericDialogFragment alerts on request. onSuccess hides the dialog only from a
 * Loading state whose success flag is set. onError turns a null message into empty text.
 */
package com.sollezo.core.viewmodels

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sollezo.core.ui.dialogs.BMGenericDialogFragment
import com.sollezo.core.ui.dialogs.DialogSettings

/**
 * What SollezoActivity's loading dialog shows.
 */
sealed class DialogState {
    object Hidden : DialogState()
    /**
     * progress shows a progress bar with the text; success lets onSuccess close the dialog.
     */
    data class Loading(val text: String, val progress: Boolean, val success: Boolean) : DialogState()
    data class Error(val error: String) : DialogState()
}

class SollezoDialogViewModel : ViewModel() {

    private val _state = MutableLiveData<DialogState>(DialogState.Hidden)
    val state: LiveData<DialogState>
        get() = _state

    fun show(text: String, progress: Boolean, success: Boolean) {
        _state.value = DialogState.Loading(text, progress, success)
    }

    fun onSuccess() {
        // After show(text, true, false), onSuccess leaves the dialog shown. After show(text, true,
        // true), it switches to Hidden.
        if ((_state.value as? DialogState.Loading)?.success == true) _state.value = DialogState.Hidden
    }

    fun onError(error: String?) {
        _state.value = DialogState.Error(error ?: "")
    }

    fun showAlert(context: Context, dialogSettings: DialogSettings) {
        // The context must be a FragmentActivity, or the cast throws a ClassCastException.
        BMGenericDialogFragment.newInstance(dialogSettings)
            .show((context as FragmentActivity).supportFragmentManager, BMGenericDialogFragment.TAG)
    }
}

/*
 * Builds an AlertDialog from the DialogSettings given to newInstance. It has a title, a message, a
 * text field for input dialogs, a positive button and an optional negative button; with no
 * positive button set, an accept button with no action is used. The typed text reaches the input
 * manager's onInput before the positive action runs.
 */
package com.sollezo.core.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.sollezo.core.R

class BMGenericDialogFragment : AppCompatDialogFragment() {

    /**
     * Held in memory only: a dialog restored by the system shows an empty alert.
     */
    private var settings = DialogSettings(DialogType.ALERT, "")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Cancelable is set on the fragment, which applies it to the dialog it shows, covering
        // back presses and outside taps.
        isCancelable = settings.cancelable
        // The field appears only when the settings carry an input manager and the type is INPUT.
        val input = settings.inputManager?.takeIf { settings.dialogType == DialogType.INPUT }
        val etInput = input?.let {
            EditText(requireContext()).apply {
                // The fixed id lets the EditText's typed text be saved and restored with the
                // dialog's view state.
                id = R.id.etDialogInput
                setText(it.input)
                hint = it.inputHint
            }
        }
        val positive = settings.positiveButton ?: DialogButton(getString(R.string.accept)) {}
        return AlertDialog.Builder(requireContext())
            .setTitle(settings.title)
            .setMessage(settings.message)
            .setView(etInput)
            .setPositiveButton(positive.text) { _, _ ->
                etInput?.let { input.onInput(it.text.toString()) }
                positive.onClick()
            }
            .apply { settings.negativeButton?.let { negative -> setNegativeButton(negative.text) { _, _ -> negative.onClick() } } }
            .create()
    }

    companion object {
        val TAG: String = BMGenericDialogFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(settings: DialogSettings) = BMGenericDialogFragment().apply { this.settings = settings }
    }
}

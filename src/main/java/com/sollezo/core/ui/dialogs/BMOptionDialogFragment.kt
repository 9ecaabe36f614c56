/*
 * Shows a single-choice list built from an OptionsManager: each option appears as its label, and
 * tapping a row hands that option to onSelected, then closes the dialog. newInstance stores the
 * manager in the fragment's field, cast to OptionsManager<Any?>.
 */
package com.sollezo.core.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment

class BMOptionDialogFragment : AppCompatDialogFragment() {

    private var optionsManager = OptionsManager<Any?>(emptyList(), null, { "" }, {})

    /**
     * indexOf gives -1 when selected is null or not among the options, so no row starts checked.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = with(optionsManager) {
        AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(options.map(label).toTypedArray(), options.indexOf(selected)) { _, which ->
                onSelected(options[which])
                dismiss()
            }
            .create()
    }

    companion object {
        val TAG: String = BMOptionDialogFragment::class.java.simpleName

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T> newInstance(optionsManager: OptionsManager<T>) =
            BMOptionDialogFragment().apply { this.optionsManager = optionsManager as OptionsManager<Any?> }
    }
}

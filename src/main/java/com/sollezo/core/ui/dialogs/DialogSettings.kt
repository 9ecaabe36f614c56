package com.sollezo.core.ui.dialogs

enum class DialogType { ALERT, INPUT }

data class DialogButton(val text: String, val onClick: () -> Unit)

/**
 * The text an INPUT dialog starts with, its hint, and what receives the confirmed text.
 */
data class InputManager(val input: String, val inputHint: String, val onInput: (String) -> Unit)

data class DialogSettings(
    val dialogType: DialogType,
    val message: String,
    val title: String? = null,
    val cancelable: Boolean = true,
    val positiveButton: DialogButton? = null,
    val negativeButton: DialogButton? = null,
    val inputManager: InputManager? = null
)

/**
 * The options of a BMOptionDialogFragment, each shown through label.
 */
data class OptionsManager<T>(
    val options: List<T>,
    val selected: T?,
    val label: (T) -> String,
    val onSelected: (T) -> Unit
)

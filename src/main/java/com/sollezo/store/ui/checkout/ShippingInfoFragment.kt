package com.sollezo.store.ui.checkout

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun EditText.setOnTextChanged(onTextChange: () -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        private val DELAY = 1000L
        private val timer = Handler()
        private val runnable = Runnable {
            onTextChange()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            timer.removeCallbacks(runnable)
            if (s.length >= 3) {
                timer.postDelayed(runnable, DELAY)
            }
        }
    })
}

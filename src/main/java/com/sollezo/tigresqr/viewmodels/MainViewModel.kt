/*
 * Holds the current main screen, starting at Home; setScreen changes it and observers watch the
 * read-only screen LiveData.
 */
package com.sollezo.tigresqr.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sollezo.tigresqr.models.MainScreen

class MainViewModel : ViewModel() {

    private val _screen = MutableLiveData<MainScreen>()
    val screen: LiveData<MainScreen>
        get() = _screen

    init {
        setScreen(MainScreen.Home)
    }

    fun setScreen(screen: MainScreen) {
        // LiveData.setValue must be called on the main thread.
        _screen.value = screen
    }

}

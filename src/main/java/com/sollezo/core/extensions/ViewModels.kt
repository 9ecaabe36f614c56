package com.sollezo.core.extensions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.core.models.ResponseHandler
import kotlinx.coroutines.launch

/**
 * Runs call in the view model's scope and hands its result, or its error message, to onResponse.
 */
fun <T> ViewModel.launchCall(onResponse: (ResponseHandler<T>) -> Unit, call: suspend () -> T) {
    viewModelScope.launch {
        try {
            onResponse(ResponseHandler(call()))
        } catch (e: Exception) {
            onResponse(ResponseHandler(null, e.localizedMessage))
        }
    }
}

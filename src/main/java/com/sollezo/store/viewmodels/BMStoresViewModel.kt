/*
 * Fetches the store list from StoreDataSource inside viewModelScope and hands the caller a
 * ResponseHandler holding either the list or an error message.
 */
package com.sollezo.store.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.core.models.ResponseHandler
import com.sollezo.store.datasources.StoreDataSource
import com.sollezo.store.models.BMStore
import kotlinx.coroutines.launch

class BMStoresViewModel(private val storeDataSource: StoreDataSource) : ViewModel() {

    fun getStores(onResponse: (ResponseHandler<List<BMStore>>) -> Unit) {
        viewModelScope.launch {
            try {
                val stores = storeDataSource.getStores()
                onResponse(ResponseHandler(stores, null))
            } catch (e: Exception) {
                // Any exception becomes a ResponseHandler with no data and the exception's
                // localized message.
                onResponse(ResponseHandler(null, e.localizedMessage))
            }
        }
    }
}

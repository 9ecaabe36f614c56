/*
 * Keeps the signed-in user as a row in the Room database and calls AccountDataSource for sign-in,
 * e-mail updates and orders. user is the DAO's LiveData, so observers follow every change that
 * saveUser or signOut makes to the stored row. signIn and updateUser both go through saveUser,
 * which stores the returned user before reporting it. updateUser and getOrders send the stored
 * user's publicKey as a bearer token.
 */
package com.sollezo.core.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.withTransaction
import com.sollezo.core.datasources.AccountDataSource
import com.sollezo.core.datasources.LoginRequest
import com.sollezo.core.datasources.UpdateUserRequest
import com.sollezo.core.db.SollezoCoreDatabase
import com.sollezo.core.db.entity.BMUser
import com.sollezo.core.extensions.launchCall
import com.sollezo.core.models.ResponseHandler
import com.sollezo.core.models.StoreOrder
import kotlinx.coroutines.launch

class AccountViewModel(
    private val database: SollezoCoreDatabase,
    private val accountDataSource: AccountDataSource
) : ViewModel() {

    /**
     * The signed-in user, null when signed out.
     */
    val user: LiveData<BMUser?> = database.userDao().getUser()

    fun signIn(email: String, password: String, onError: (String) -> Unit, onResponse: (BMUser) -> Unit) =
        saveUser(onError, onResponse) { accountDataSource.login(LoginRequest(email, password)) }

    fun signOut() {
        viewModelScope.launch { database.userDao().clear() }
    }

    /**
     * The token is read from user.value when this is called, so a user must already be loaded by
     * then.
     */
    fun updateUser(email: String, onError: (String) -> Unit, onResponse: (BMUser) -> Unit) =
        saveUser(onError, onResponse) { accountDataSource.updateUser("Bearer ${user.value?.publicKey}", UpdateUserRequest(email)) }

    fun getOrders(onResponse: (ResponseHandler<List<StoreOrder>>) -> Unit) =
        launchCall(onResponse) { accountDataSource.getOrders("Bearer ${user.value?.publicKey}") }

    private fun saveUser(onError: (String) -> Unit, onResponse: (BMUser) -> Unit, call: suspend () -> BMUser) {
        viewModelScope.launch {
            try {
                val user = call()
                // Clearing and inserting in one transaction keeps at most one stored user, and the
                // table is replaced in a single step.
                database.withTransaction {
                    database.userDao().clear()
                    database.userDao().insert(user)
                }
                // onResponse runs only after the row is saved.
                onResponse(user)
            } catch (e: Exception) {
                // Any exception from the call or the database ends here. When the exception has no
                // localized message, its toString is used.
                onError(e.localizedMessage ?: e.toString())
            }
        }
    }
}

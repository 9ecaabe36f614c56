/*
 * Retrofit calls of the account API: login posts an email and password and returns the user. The
 * user and order calls take the Authorization header value that the caller builds. Gson serializes
 * the two request classes as bodies.
 */
package com.sollezo.core.datasources

import com.sollezo.core.db.entity.BMUser
import com.sollezo.core.models.StoreOrder
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT

data class LoginRequest(val email: String, val password: String)

data class UpdateUserRequest(val email: String)

/**
 * The account API; calls for a user send "Bearer <publicKey>".
 */
interface AccountDataSource {

    @POST("account/login")
    suspend fun login(@Body request: LoginRequest): BMUser

    @PUT("account/user")
    suspend fun updateUser(@Header("Authorization") publicKey: String, @Body request: UpdateUserRequest): BMUser

    @GET("account/orders")
    suspend fun getOrders(@Header("Authorization") publicKey: String): List<StoreOrder>
}

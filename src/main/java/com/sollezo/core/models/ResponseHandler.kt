package com.sollezo.core.models

/**
 * The result of a call: the response, or null with the error message.
 */
data class ResponseHandler<T>(
    val response: T?,
    val error: String? = null
)

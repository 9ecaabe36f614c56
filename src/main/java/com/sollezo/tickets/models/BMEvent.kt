package com.sollezo.tickets.models

/**
 * An event with tickets on sale; date is a UTC time as the stats API writes it.
 */
data class BMEvent(
    val id: String,
    val name: String,
    val date: String,
    val venue: String,
    val image: String
)

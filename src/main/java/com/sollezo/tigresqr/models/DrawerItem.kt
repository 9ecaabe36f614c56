/*
 * Pairs a drawable resource and a name with a MainScreen value.
 */
package com.sollezo.tigresqr.models

import androidx.annotation.DrawableRes

data class DrawerItem(
    @DrawableRes val imageResource: Int,
    val name: String,
    val screen: MainScreen
)

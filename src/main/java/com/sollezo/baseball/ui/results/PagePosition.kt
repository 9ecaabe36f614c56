package com.sollezo.baseball.ui.results

import java.io.Serializable
import java.util.Date

/**
 * A page of the league's day pager and the day it shows.
 */
data class PagePosition(val position: Int, val date: Date) : Serializable

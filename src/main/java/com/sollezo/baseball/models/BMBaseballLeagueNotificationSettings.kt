package com.sollezo.baseball.models

/**
 * The league whose events the app is notified of.
 */
enum class BMBaseballLeagueNotificationSettings {
    LMB
}

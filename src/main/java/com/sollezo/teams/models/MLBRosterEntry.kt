package com.sollezo.teams.models

/**
 * A player of a team's roster, in the stats API's shape.
 */
data class MLBRosterEntry(val person: MLBPerson, val jerseyNumber: String, val position: MLBPosition)

data class MLBPerson(val id: Int, val fullName: String)

data class MLBPosition(val abbreviation: String)

data class MLBRosterResponse(val roster: List<MLBRosterEntry>)

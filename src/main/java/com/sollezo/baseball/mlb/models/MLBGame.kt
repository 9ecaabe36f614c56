/*
 * Gson targets for the stats API's JSON. A schedule response holds dates, each holding games, and
 * a standings response holds records, each holding team records; the repository flattens both
 * nested lists. The nullable fields are the ones the code checks before use: a game's linescore
 * switches its row's live section, and venue and leagueRecord fill text only when present.
 */
package com.sollezo.baseball.mlb.models

/**
 * The stats API's shapes, with the fields this app reads.
 */
data class MLBGame(
    val gamePk: Int,
    val gameDate: String,
    val status: MLBGameStatus,
    val teams: MLBGameTeams,
    val linescore: MLBLinescore? = null,
    val venue: MLBVenue? = null
)

data class MLBGameStatus(val statusCode: String, val detailedState: String)

data class MLBGameTeams(val away: MLBGameTeam, val home: MLBGameTeam)

data class MLBGameTeam(val team: MLBTeam, val score: Int, val leagueRecord: MLBLeagueRecord? = null)

data class MLBTeam(val id: Int, val name: String, val logo: String? = null)

data class MLBLeagueRecord(val wins: Int, val losses: Int)

/**
 * isTopInning picks InningView's arrow, and balls, strikes and outs fill LinescoreIndicatorsView's
 * single line.
 */
data class MLBLinescore(val currentInning: Int, val isTopInning: Boolean, val balls: Int, val strikes: Int, val outs: Int)

data class MLBVenue(val name: String)

data class MLBScheduleDate(val date: String, val games: List<MLBGame>)

data class MLBScheduleResponse(val dates: List<MLBScheduleDate>)

/**
 * winningPercentage and gamesBack are kept as the strings the response carries rather than
 * numbers.
 */
data class MLBTeamRecord(
    val team: MLBTeam,
    val wins: Int,
    val losses: Int,
    val winningPercentage: String,
    val gamesBack: String
)

data class MLBStandingsRecord(val teamRecords: List<MLBTeamRecord>)

data class MLBStandingsResponse(val records: List<MLBStandingsRecord>)

/*
 * Command-line walk-through of the library: it picks a platform's loader by name and loads every
 * game in one hand history file. For each game it prints the pot at the end and each player's
 * summary. It then prints VPIP for all players, the named player's accumulated statistics and a
 * preflop profile. The games are collected into a list first because they are walked three times:
 * for the per-game output, by GameStatistics.vpip and by analysePreFlopStrategy.
 */
package gg.fennelix.example

import com.ionspin.kotlin.bignum.decimal.BigDecimal
import com.ionspin.kotlin.bignum.decimal.RoundingMode
import gg.fennelix.core.GameStatistics
import gg.fennelix.core.PlayerStatistics
import gg.fennelix.core.PokerPlatform
import gg.fennelix.core.calculatePotAtEnd
import gg.fennelix.core.playerSummaries
import gg.fennelix.core.positionOf
import gg.fennelix.core.summaryOfOrNull
import gg.fennelix.core.platforms.ggpoker.GGPokerIntegration
import gg.fennelix.core.platforms.pokerstar.PokerStarIntegration
import gg.fennelix.stats.analysePreFlopStrategy
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem

/**
 * Loads a hand history file and prints what the library computes for it.
 *
 * Arguments: platform (pokerstars or ggpoker), hand history file, player name.
 */
fun main(args: Array<String>) = runBlocking {
    require(args.size == 3) { "Usage: <pokerstars|ggpoker> <hand history file> <player>" }
    val (platformName, file, player) = args
    val platform: PokerPlatform = when (platformName) {
        "pokerstars" -> PokerStarIntegration
        "ggpoker" -> GGPokerIntegration
        else -> error("Unknown platform $platformName, expected pokerstars or ggpoker")
    }
    // getOrThrow rethrows a failed load, which ends the program. toList drains the whole flow so
    // the games can be iterated more than once below.
    val games = platform.dataLoaderFactory.create().load(SystemFileSystem.source(Path(file))).getOrThrow().toList()

    // Starts empty and grows by one summary per game the player sat in.
    val statistics = PlayerStatistics(player)
    for (game in games) {
        println("Game ${game.meta.id}: pot at end ${game.calculatePotAtEnd()}")
        for ((name, summary) in game.playerSummaries()) {
            println(
                "  ${name.padEnd(10)} ${game.positionOf(name).label.padEnd(5)} won ${summary.won.toString().padEnd(5)} " +
                    "collected ${summary.totalCollected}, bets ${summary.totalBetMinusBlinds}, " +
                    "revenue ${summary.totalRevenue} (${summary.totalRevenueInBigBlinds.short()} BB)",
            )
        }
        // Games without the player give null and are skipped, so totalGamesPlayed counts only the
        // player's own games.
        game.summaryOfOrNull(player)?.let { statistics += it }
    }

    println("\nVPIP")
    // VPIP is computed over every player in the loaded games, not only the named one.
    GameStatistics.vpip(games).forEach { println(it) }

    println("\n$player over ${statistics.totalGamesPlayed} games: ${statistics.totalGamesWon} won (${statistics.winPercentage.short()}%), " +
        "revenue ${statistics.totalRevenue}, ${statistics.bigBlindsWonPer100.short()} BB/100, " +
        "${statistics.milliBigBlindsPerGame.short()} mBB/game")

    // Receives the same list as a sequence, so the analysis sees exactly the games printed above.
    val profile = analysePreFlopStrategy(player, games.asSequence())
    println("Preflop: VPIP ${profile.vpip}, PFR ${profile.pfr}, raise first ${profile.raiseFirst}, " +
        "most common positions: VPIP ${profile.mostCommonVpipPosition()?.label}, PFR ${profile.mostCommonPrfPosition()?.label}, " +
        "raise first ${profile.mostCommonRaiseFirstPosition()?.label}")
    println("Profile: ${profile.interpret().description}")
}

/**
 * Two decimal places, halves rounded away from zero, printed without an exponent: 814.2857… prints
 * as 814.29.
 */
private fun BigDecimal.short(): String =
    roundToDigitPositionAfterDecimalPoint(2, RoundingMode.ROUND_HALF_AWAY_FROM_ZERO).toStringExpanded()

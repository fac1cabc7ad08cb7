/*
 * Test helpers that load the made-up hand histories and parse them with each platform's loader.
 * The text goes into an in-memory Buffer, so tests can feed edited or truncated hand histories as
 * well as the bundled ones. runBlocking collects each loader's flow into a list, and getOrThrow
 * makes a failed load fail the test.
 */
package gg.fennelix

import gg.fennelix.core.platforms.ggpoker.GGPokerGame
import gg.fennelix.core.platforms.ggpoker.GGPokerIntegration
import gg.fennelix.core.platforms.pokerstar.PokerStarGame
import gg.fennelix.core.platforms.pokerstar.PokerStarIntegration
import gg.fennelix.money.Money
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.io.Buffer
import kotlinx.io.RawSource
import kotlinx.io.writeString

/** Text of a made-up hand history in the test resources. */
fun sampleText(name: String): String =
    object {}.javaClass.getResourceAsStream("/$name")!!.readBytes().decodeToString()

/**
 * The whole text is written up front; the loader then reads it as a raw source.
 */
fun sourceOf(text: String): RawSource = Buffer().apply { writeString(text) }

/**
 * Defaults to the bundled resource; pass altered text to test cut or changed hands.
 */
fun ggPokerSamples(text: String = sampleText("ggpoker.txt")): List<GGPokerGame> = runBlocking {
    GGPokerIntegration.dataLoaderFactory.create().load(sourceOf(text)).getOrThrow().toList()
}

fun pokerStarSamples(text: String = sampleText("pokerstars.txt")): List<PokerStarGame> = runBlocking {
    PokerStarIntegration.dataLoaderFactory.create().load(sourceOf(text)).getOrThrow().toList()
}

/**
 * Shorthand for Money.parse, so expected values read as "$0.25".
 */
fun money(text: String): Money = Money.parse(text)

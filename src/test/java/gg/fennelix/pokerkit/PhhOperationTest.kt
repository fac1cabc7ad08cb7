/*
 * Checks that PHH action text and PhhOperation values convert both ways, and that a whole hand
 * record decodes from JSON and encodes back to the same text with kotlinx.serialization.
 */
package gg.fennelix.pokerkit

import gg.fennelix.core.Card
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class PhhOperationTest {

    @Test
    fun `each operation parses and prints back`() {
        val operations = mapOf(
            "d db Kd7c2s" to PhhOperation.BoardDealing(listOf(Card.of("Kd"), Card.of("7c"), Card.of("2s"))),
            "d dh p1 AhKh" to PhhOperation.HoleDealing(1, Card.of("Ah"), Card.of("Kh")),
            "p2 f" to PhhOperation.Folding(2),
            "p1 cc" to PhhOperation.CheckingOrCalling(1),
            "p12 cbr 600" to PhhOperation.CompletionBettingOrRaisingTo(12, 600),
        )

        // Each pair is checked in both directions, so parse and toString must agree exactly on
        // spacing, card order and player number.
        for ((text, operation) in operations) {
            assertEquals(operation, PhhOperation.parse(text))
            assertEquals(text, operation.toString())
        }
        // An unknown action code, board dealing with no cards, three hole cards and a bet with no
        // amount must all throw IllegalStateException.
        for (bad in listOf("p1 x", "d db", "d dh p1 AhKhQh", "p1 cbr")) {
            assertFailsWith<IllegalStateException>(bad) { PhhOperation.parse(bad) }
        }
    }

    @Test
    fun `hand data decodes from JSON and encodes back`() {
        val json = """{"variant":"NT","ante_trimming_status":true,"antes":[0,0],"blinds_or_straddles":[1,2],""" +
            """"min_bet":2,"starting_stacks":[200,200],"actions":["d dh p1 AhKh","d dh p2 7c2d","p1 cbr 6","p2 f"],""" +
            """"hand":1,"players":["Hero","Ann"],"finishing_stacks":[202,198]}"""

        val data = Json.decodeFromString(PhhData.serializer(), json)
        assertEquals(PhhOperation.CompletionBettingOrRaisingTo(1, 6), data.actions[2])
        assertEquals(Variant.NoLimitTexasHoldem, data.variant)
        assertEquals(json, Json.encodeToString(PhhData.serializer(), data))
    }
}

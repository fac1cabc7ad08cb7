/*
 * Checks equity and EV estimates, which sample the unknown cards, and HandRanker's ordering of
 * hands. With a full board nothing is left to sample, so those results are exact. Preflop the
 * estimates vary from run to run and are checked within a tolerance.
 */
package gg.fennelix.core

import gg.fennelix.core.HandRanker.Category
import gg.fennelix.ggPokerSamples
import gg.fennelix.money
import kotlinx.coroutines.runBlocking
import kotlin.math.abs
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class AnalysisTest {
    /**
     * Cards are written as space-separated codes of rank then suit, such as "As".
     */
    private val cards = { text: String -> text.split(" ").map { Card.of(it) } }
    /**
     * Each player gets a list of possible hole-card pairs; here each list holds a single pair.
     */
    private val aces = listOf(cards("As Ah"))
    private val kings = listOf(cards("Ks Kh"))

    @Test
    fun `equities with known hands and a full board are exact`() = runBlocking {
        // On 2-7-9-J-3 the aces always win. On 2-3-4-5-6 both players play the board's straight
        // and split.
        assertEquals(listOf(1f, 0f), calculateEquities(listOf(aces, kings), cards("2c 7d 9h Jc 3d"), sampleCount = 20))
        assertEquals(listOf(0.5f, 0.5f), calculateEquities(listOf(aces, kings), cards("2c 3d 4h 5s 6c"), sampleCount = 20))
        // The results fit equity × pot − (1 − equity) × cost: 1×10 − 0 = 10 for the aces, and 0×10
        // − 1×2 = −2 for the kings.
        assertEquals(listOf(10f, -2f), calculateEV(listOf(aces, kings), cards("2c 7d 9h Jc 3d"), potSize = 10f, costOfAction = 2f, sampleCount = 20))
    }

    @Test
    fun `aces against kings preflop over the deck`() = runBlocking {
        val (acesEquity, kingsEquity) = calculateEquities(listOf(aces, kings), sampleCount = 4000)

        // The sampled equity is checked to be within 0.04 of 82%; the two equities must still sum
        // to 1.
        assertTrue(abs(acesEquity - 0.82f) < 0.04f, "$acesEquity")
        assertEquals(1f, acesEquity + kingsEquity, 0.001f)
    }

    @Test
    fun `EV of an action in a parsed hand whose cards are known`() = runBlocking {
        val game = ggPokerSamples()[0]

        // A-K against K-Q for a pot of 0.69 at a cost of 0.20
        val ev = game.calculateEv(1, PlayerAction.Call("Hero", money("$0.20")), sampleCount = 4000)
        // A sampled value, so the test accepts a range.
        assertTrue(ev in 0.35f..0.52f, "$ev")
        // Cid's cards are never shown in this hand, and the test expects −1 for an action by such
        // a player.
        assertEquals(-1f, game.calculateEv(4, PlayerAction.Check("Cid")))
    }

    @Test
    fun `hands rank by category, then by the ranks that make them and the kickers`() {
        val rank = { hole: String, board: String -> HandRanker.rank(cards(hole), cards(board)) }

        // The ace plays low in A-2-3-4-5, so the hand ranks as a straight to the five.
        val wheel = rank("Ah 2d", "3c 4s 5h Kd Kc")
        assertEquals(HandRanker.Hand(Category.STRAIGHT, listOf(Rank.FIVE)), wheel)
        // A six-high straight beats the wheel, and the wheel beats three kings.
        assertTrue(wheel < rank("6h 2d", "3c 4s 5h Kd Kc"))
        assertTrue(wheel > rank("Kh 2d", "3c 4s 5h Kd Kc"))
        // The ace-high heart flush beats the K-Q-J-T-9 straight the other hand makes.
        assertTrue(rank("Ah 2h", "3h 9h Jh Tc Qd") > rank("8c Kd", "3h 9h Jh Tc Qd"))
        // Both hands have a pair of aces; the king kicker beats the queen.
        assertTrue(rank("As Kd", "Ac 8h 5s 3d 2c") > rank("Ah Qd", "Ac 8h 5s 3d 2c"))
        // Neither the 4 nor the 3 plays, so both best hands are A-K-Q-J-9 and tie.
        assertEquals(0, rank("As 4d", "Ac Kh Qs Jd 9c").compareTo(rank("Ah 3d", "Ac Kh Qs Jd 9c")))
        // On Kh Kc 8s 7s 6s these holes make, in order: one pair, two pair, trips, straight,
        // flush, full house, quads and straight flush. That covers every category above HIGH_CARD.
        assertEquals(
            Category.entries.drop(1),
            listOf("2d 3c", "2d 2c", "Kd 2c", "9d 5c", "As 2s", "Kd 8d", "Ks Kd", "Ts 9s").map { rank(it, "Kh Kc 8s 7s 6s").category },
        )
    }
}

package gg.fennelix.stats

import gg.fennelix.core.PlayerReference
import gg.fennelix.core.SeatType
import gg.fennelix.util.Counter
import kotlin.math.abs

data class PreflopStrategyAnalysis(
    override val name: String,
    private val gameCountByPosition: Counter<SeatType>,
    private val gamesCanRaiseCountByPosition: Counter<SeatType>,
    private val vpipByPosition: Counter<SeatType>,
    private val prfByPosition: Counter<SeatType>,
    private val raiseFirstCountByPosition: Counter<SeatType>
) : PlayerReference {
    /**
     * Computed once on first access, and used as the denominator of both vpip and pfr.
     */
    val totalGameCount by lazy { gameCountByPosition.total() }

    /**
     * Voluntarily put in pot (VPIP).
     *
     * Not counting forced actions like big and small blind,
     * how often did the player take an action that put
     * chips in the pot?
     */
    val vpip by lazy {
        // With no counted games this is 0.0 / 0 in Double arithmetic, which gives NaN rather than
        // throwing.
        vpipByPosition.total().toDouble() / totalGameCount
    }

    /**
     * Pre-Flop Raise (PRF).
     *
     * How often does this player raise before the flop?
     */
    val pfr by lazy {
        prfByPosition.total().toDouble() / totalGameCount
    }

    /**
     * How often do they raise first if everyone else checks to them?
     */
    val raiseFirst by lazy {
        // The denominator counts only games where raising first was possible, so this is not a
        // share of all games as vpip and pfr are.
        raiseFirstCountByPosition.total().toDouble() / gamesCanRaiseCountByPosition.total()
    }

    fun gameCountFor(position: SeatType) = gameCountByPosition.count(position)

    fun vpipFor(position: SeatType): Double {
        return vpipByPosition.count(position).toDouble() / gameCountFor(position)
    }

    fun pfrFor(position: SeatType): Double {
        return prfByPosition.count(position).toDouble() / gameCountFor(position)
    }

    fun raiseFirstFor(position: SeatType): Double {
        return raiseFirstCountByPosition.count(position).toDouble() / gamesCanRaiseCountByPosition.count(position)
    }

    fun mostCommonRaiseFirstPosition(): SeatType? {
        return raiseFirstCountByPosition.mostCommon(1).keys.firstOrNull()
    }

    fun mostCommonVpipPosition(): SeatType? {
        return vpipByPosition.mostCommon(1).keys.firstOrNull()
    }

    fun mostCommonPrfPosition(): SeatType? {
        return prfByPosition.mostCommon(1).keys.firstOrNull()
    }

    /**
     * Ties go to the earlier entry in all, since minBy keeps the first minimum it finds.
     */
    fun interpret(): PreFlopStrategyInterpretation {
        val vpip = this.vpip
        val pfr = this.pfr
        val raiseFirst = this.raiseFirst

        // Pick the interpretation whose closest threshold is exceeded the least
        return PreFlopStrategyInterpretation.all.minBy { interpretation ->
            interpretation.thresholdValues.minOf { (vpipThreshold, pfrThreshold) ->
                val vpipDiff = (vpip - vpipThreshold).coerceAtLeast(0.0)
                // Being under a threshold costs nothing; only the excess counts. With vpip 0.30,
                // pfr 0.20 and thresholds (0.25, 0.25), the cost is 0.05 + 0 = 0.05.
                val pfrDiff = (pfr - pfrThreshold).coerceAtLeast(0.0)
                abs(vpipDiff + pfrDiff)
            }
        }
    }
}

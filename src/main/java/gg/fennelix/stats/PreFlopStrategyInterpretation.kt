package gg.fennelix.stats

/**
 * The usual preflop profiles, from the tightest to the loosest, passive before aggressive. Each
 * threshold is an upper bound of (VPIP, PFR), so the first profile a player fits is his.
 */
enum class PreFlopStrategyInterpretation(
    val description: String,
    val thresholdValues: List<Pair<Double, Double>>,
) {
    NIT("Nit: plays very few hands", listOf(0.12 to 0.10)),
    TIGHT_PASSIVE("Tight-passive: plays few hands and seldom raises", listOf(0.22 to 0.08)),
    TIGHT_AGGRESSIVE("Tight-aggressive: plays few hands and raises with them", listOf(0.22 to 0.20)),
    LOOSE_PASSIVE("Loose-passive: plays many hands and seldom raises", listOf(0.45 to 0.12)),
    LOOSE_AGGRESSIVE("Loose-aggressive: plays many hands and raises often", listOf(0.45 to 0.35)),
    MANIAC("Maniac: plays and raises almost every hand", listOf(1.0 to 1.0));

    companion object {
        val all = entries
    }
}

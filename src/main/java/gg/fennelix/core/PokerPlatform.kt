package gg.fennelix.core

/**
 * A poker platform whose hand histories this library reads.
 */
interface PokerPlatform {
    val dataLoaderFactory: GameLoader.Factory
}

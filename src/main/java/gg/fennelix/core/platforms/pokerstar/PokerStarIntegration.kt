/*
 * Singleton PokerPlatform that exposes PokerStarGameLoader.Factory as its data loader factory.
 */
package gg.fennelix.core.platforms.pokerstar

import gg.fennelix.core.PokerPlatform

object PokerStarIntegration : PokerPlatform {
    override val dataLoaderFactory: PokerStarGameLoader.Factory = PokerStarGameLoader.Factory
}

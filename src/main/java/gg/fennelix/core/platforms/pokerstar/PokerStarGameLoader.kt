/*
 * Loads PokerStars games from a raw source by running a new PokerStarGameParser and exposing its
 * sequence of games as a Flow; the companion Factory makes new loaders.
 */
package gg.fennelix.core.platforms.pokerstar

import gg.fennelix.core.GameLoader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.io.RawSource

class PokerStarGameLoader : GameLoader {

    override fun load(source: RawSource): Result<Flow<PokerStarGame>> {
        // Only exceptions thrown while the flow is being built end up in this Result; anything
        // thrown later, while the flow is collected, reaches the collector.
        return runCatching {
            PokerStarGameParser()
                .parseAsSequence(source)
                .asFlow()
        }
    }

    companion object Factory: GameLoader.Factory {

        override fun create(): PokerStarGameLoader {
            return PokerStarGameLoader()
        }
    }
}

package gg.fennelix.core.platforms.ggpoker

import gg.fennelix.core.GameLoader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.io.RawSource

/**
 * A GameLoader for the GGPoker platform.
 *
 * This loader will parse a GGPoker Hand History source and return a flow of [GGPokerGame] objects.
 */
class GGPokerGameLoader : GameLoader {
	override fun load(source: RawSource): Result<Flow<GGPokerGame>> {
		// Parsing finishes before the flow is built, so every parse error, even a non-Exception
		// Throwable, becomes a failed Result rather than surfacing during collection.
		return try {
			val games = GGPokerGameParser().parse(source)
			Result.success(games.asFlow())
		} catch (e: Throwable) {
			Result.failure(e)
		}
	}

	companion object Factory : GameLoader.Factory {
		override fun create(): GGPokerGameLoader = GGPokerGameLoader()
	}
}

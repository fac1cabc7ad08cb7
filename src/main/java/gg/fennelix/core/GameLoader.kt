/*
 * Loads games from a raw source as a Flow wrapped in Result; Factory supplies new loaders.
 */
package gg.fennelix.core

import kotlinx.coroutines.flow.Flow
import kotlinx.io.RawSource

public interface GameLoader {
  public fun load(source: RawSource): Result<Flow<Game>>

  public interface Factory {
    public fun create(): GameLoader
  }
}

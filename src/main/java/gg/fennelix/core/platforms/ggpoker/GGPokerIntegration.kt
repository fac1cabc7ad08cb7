/*
 * Presents GGPoker as a PokerPlatform, using GGPokerGameLoader itself as the loader factory value.
 */
package gg.fennelix.core.platforms.ggpoker

import gg.fennelix.core.PokerPlatform

object GGPokerIntegration : PokerPlatform {

    override val dataLoaderFactory: GGPokerGameLoader.Factory = GGPokerGameLoader
}

package gg.fennelix.core.platforms.pokerstar

import kotlinx.io.RawSource
import kotlinx.io.buffered

/**
 * Parses the body of a hand history data source containing one or several
 * PokerStar games and emits the parsed games through the sequence scope.
 */
internal suspend fun SequenceScope<PokerStarGame>.parseAsSequenceBody(
    data: RawSource,
    parser: PokerStarGameParser
) {
    val source = data.buffered()
    // The line sequence reads from the buffer lazily, so parsing must finish before the source is
    // closed.
    try {
        with(parser) { parseGame(source.readLines()) }
    } finally {
        source.close()
    }
}

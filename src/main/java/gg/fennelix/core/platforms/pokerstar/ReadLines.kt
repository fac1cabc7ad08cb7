package gg.fennelix.core.platforms.pokerstar

import kotlinx.io.Source

/**
 * Reads trimmed lines from the given buffer source and filters out lines that match the
 * skip regex, yielding them one at a time until the end of the source is reached.
 */
internal fun Source.readLines(): Sequence<String> =
    sequence {
        while (!exhausted()) {
            val nextLine = PokerStarGameParser.readLineOrThrow(this@readLines).trim()
            // Lines are trimmed before the skip check, so surrounding whitespace never stops a
            // skip line from matching; skipped lines never reach the parser.
            if (nextLine.matches(PokerStarGameParser.skipRegex)) {
                continue
            }
            yield(nextLine)
        }
    }

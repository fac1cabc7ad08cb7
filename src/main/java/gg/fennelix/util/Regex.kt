package gg.fennelix.util

/**
 * Finds this regex in the text and maps its destructured groups, or returns null where it isn't
 * found.
 */
fun <T> Regex.findDestructured(text: String, block: (MatchResult.Destructured) -> T): T? =
    find(text)?.destructured?.let(block)

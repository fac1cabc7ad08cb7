package gg.fennelix.util

/**
 * Counts how often each key was added.
 */
class Counter<T> {
    private val counts = mutableMapOf<T, Int>()

    operator fun plusAssign(key: T) {
        counts[key] = count(key) + 1
    }

    fun count(key: T): Int = counts[key] ?: 0

    fun total(): Int = counts.values.sum()

    /**
     * The n most counted keys with their counts, most counted first.
     */
    fun mostCommon(n: Int): Map<T, Int> =
        counts.entries.sortedByDescending { it.value }.take(n).associate { it.key to it.value }
}

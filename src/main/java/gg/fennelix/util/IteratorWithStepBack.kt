package gg.fennelix.util

/**
 * An iterator that can go back by one element: after [stepBack], [next] returns the last element
 * again.
 */
class IteratorWithStepBack<T>(private val iterator: Iterator<T>) : Iterator<T> {
    /**
     * Position of the last element returned, counting from 0.
     */
    var index: Int = -1
        private set

    /**
     * The last element returned, null before the first.
     */
    var current: T? = null
        private set

    private var steppedBack = false

    override fun hasNext(): Boolean = steppedBack || iterator.hasNext()

    override fun next(): T {
        if (steppedBack) steppedBack = false else current = iterator.next()
        index++
        @Suppress("UNCHECKED_CAST")
        return current as T
    }

    fun stepBack() {
        steppedBack = true
        index--
    }
}

package gg.fennelix.util

/**
 * Every way to pick one element of each list, in order, each as a list.
 */
fun <T> List<List<T>>.product(): List<List<T>> =
    fold(listOf(listOf())) { combinations, choices ->
        combinations.flatMap { combination -> choices.map { combination + it } }
    }

/**
 * n distinct elements of this list, drawn at random.
 */
fun <T> List<T>.sample(n: Int): List<T> = shuffled().take(n)

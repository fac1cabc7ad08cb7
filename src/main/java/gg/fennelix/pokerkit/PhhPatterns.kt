@file:JvmName("PhhDataKt")

package gg.fennelix.pokerkit

// A single card: rank followed by suit, e.g. "Ah" or "Tc".
private const val cardRegex = "([2-9TJQKA][cdhs])"
// A seat reference such as "p1", capturing the seat number.
private const val seatRegex = "p(\\d+)"

package gg.fennelix.core

/**
 * Type of the seat on a poker table.
 */
enum class SeatType(val label: String) {
	THE_BUTTON("BTN"),
	SMALL_BLIND("SB"),
	BIG_BLIND("BB"),
	UNDER_THE_GUN("UTG"),
	UNDER_THE_GUN_PLUS_1("UTG+1"),
	UNDER_THE_GUN_PLUS_2("UTG+2"),
	MIDDLE_POSITION("MP"),
	LOWJACK("LJ"),
	HIGHJACK("HJ"),
	CUTOFF("CO")
	;

	/**
	 * Offset of this seat type from the dealer seat for the given table size. Throws if the seat type
	 * does not exist at a table of that size.
	 */
	fun offsetToDealer(tableMax: TableMax): Int {
		return when(tableMax) {
			// Heads-up, the button posts the small blind and the other seat the big blind.
			TableMax.MAX_2 -> {
				return when(this) {
					THE_BUTTON, SMALL_BLIND -> 0
					BIG_BLIND -> 1
					else -> {
						throw IllegalStateException("Invalid seat type for table max 2")
					}
				}
			}
			// MIDDLE_POSITION is mapped only at 6-max; 9-max uses UTG+1, UTG+2, LJ and HJ instead.
			TableMax.MAX_6 -> {
				return when(this) {
					THE_BUTTON -> 0
					SMALL_BLIND -> 1
					BIG_BLIND -> 2
					UNDER_THE_GUN -> 3
					MIDDLE_POSITION -> 4
					CUTOFF -> 5
					else -> {
						throw IllegalStateException("Invalid seat type for table max 6")
					}
				}
			}
			TableMax.MAX_9 -> {
				return when(this) {
					THE_BUTTON -> 0
					SMALL_BLIND -> 1
					BIG_BLIND -> 2
					UNDER_THE_GUN -> 3
					// CUTOFF takes the last offset at 9-max, the seat just before the button at
					// offset 0.
					CUTOFF -> 8
					UNDER_THE_GUN_PLUS_1 -> 4
					UNDER_THE_GUN_PLUS_2 -> 5
					LOWJACK -> 6
					HIGHJACK -> 7
					else -> {
						throw IllegalStateException("Invalid seat type for table max 9")
					}
				}
			}
		}
	}
}

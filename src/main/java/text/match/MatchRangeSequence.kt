/*
 * Splits the input into the ranges that lie between successive matches, and the last range always
 * runs to the end of the input. The matcher returns the index and length of the next match at or
 * after a position, or null when there are none. The iterator computes one range ahead, where
 * state -1 means not computed, 1 means ready and 0 means finished.
 */
package text.match

class MatchRangeSequence internal constructor(
	private val input: CharSequence,
	private val startIndex: Int,
	private val limit: Int,
	private val matcher: (CharSequence, Int) -> Pair<Int, Int>?,
) : Sequence<IntRange> {
	override fun iterator() = object : Iterator<IntRange> {
		var nextRange: IntRange? = null
		var matchCount = 0
		var state = -1
		var lastEnd = startIndex.coerceIn(0, input.length)

		var nextSearchIndex = lastEnd

		fun advance() {
			if (nextSearchIndex < 0) {
				state = 0 // no more elements
				nextRange = null
				return
			}

			// Once limit is positive and this call's range reaches it, the remainder is returned
			// as one final range. With limit 2, the first call searches and the second returns the
			// rest.
			if (limit > 0 && ++matchCount >= limit || nextSearchIndex > input.length) {
				nextRange = IntRange(lastEnd, input.lastIndex)
				nextSearchIndex = -1
			} else {
				val (index, length) = matcher(input, nextSearchIndex) ?: run {
					nextRange = IntRange(lastEnd, input.lastIndex)
					nextSearchIndex = -1
					state = 1 // found next

					return
				}

				// For example, "a,b" with a match at 1 of length 1 yields 0..0 and sets lastEnd to
				// 2. The next null match then yields 2..2.
				nextRange = if (index > Integer.MIN_VALUE) {
					IntRange(lastEnd, index - 1)
				} else {
					IntRange.EMPTY
				}

				lastEnd = index + length
				// A zero-length match moves the search forward by one so that it cannot match the
				// same position again.
				nextSearchIndex = lastEnd + if (length == 0) 1 else 0
			}

			state = 1 // found next
		}

		override fun next(): IntRange {
			if (state == -1) {
				advance()
			}

			if (state == 0) {
				throw NoSuchElementException()
			}

			val result = nextRange as IntRange
			nextRange = null
			// Resetting state makes the next hasNext or next call compute a fresh range.
			state = -1 // next element not computed yet
			
			return result
		}

		override fun hasNext(): Boolean {
			if (state == -1) {
				advance()
			}
			
			return state == 1
		}
	}
}

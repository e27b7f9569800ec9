/*
 * Checks that FilteringSequence keeps accepted elements in order: the evens of 1..5 give 2 and 4.
 */
package app.sequences

import org.junit.Assert.assertEquals
import org.junit.Test

class FilteringSequenceTest {
    @Test
    fun anElementThatFailsThePredicateIsSkippedAndTheRestStillCome() {
        assertEquals(listOf(2, 4), FilteringSequence(sequenceOf(1, 2, 3, 4, 5)) { it % 2 == 0 }.toList())
    }
}

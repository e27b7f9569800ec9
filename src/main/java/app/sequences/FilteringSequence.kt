/*
 * Lazily passes on only the upstream elements that satisfy the predicate, pulling one element at a
 * time. Each iterator keeps a state of -1 (no lookahead yet), 1 (a match is buffered in nextItem)
 * or 0 (upstream exhausted).
 */
package app.sequences

class FilteringSequence<T>(
    private val upstream: Sequence<T>,
    private val predicate: (T) -> Boolean
) : Sequence<T> {

    override fun iterator(): Iterator<T> {
        return object : Iterator<T> {
            private val iterator = upstream.iterator()
            private var state = -1
            private var nextItem: T? = null

            // Elements that fail the predicate are skipped; the sequence ends with upstream.
            private fun advance() {
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (predicate(item)) {
                        nextItem = item
                        state = 1
                        return
                    }
                }
                state = 0
            }

            override fun hasNext(): Boolean {
                // Repeated hasNext calls reuse the buffered match, so the predicate runs once per
                // element.
                if (state == -1) advance()
                return state == 1
            }

            override fun next(): T {
                if (state == -1) advance()
                if (state == 0) throw NoSuchElementException()
                val result = nextItem
                nextItem = null
                // Back to -1 so the following call looks ahead afresh.
                state = -1
                return result as T
            }
        }
    }
}

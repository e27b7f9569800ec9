package app.sequences

/**
 * The items of each iterator that iterator() gives for a transformed element, in order.
 */
class FlatteningSequence<T, R, E>(
    private val source: Sequence<T>,
    private val transform: (T) -> R,
    private val iterator: (R) -> Iterator<E>
) : Sequence<E> {
    override fun iterator(): Iterator<E> = object : Iterator<E> {
        val sourceIterator = source.iterator()
        var itemIterator: Iterator<E>? = null

        override fun hasNext(): Boolean {
            while (itemIterator?.hasNext() != true) {
                if (!sourceIterator.hasNext()) return false
                itemIterator = iterator(transform(sourceIterator.next()))
            }
            return true
        }

        override fun next(): E {
            if (!hasNext()) throw NoSuchElementException()
            return itemIterator!!.next()
        }
    }
}

/*
 * Lazily maps each source element through transform on every next call, while hasNext and
 * exhaustion come straight from the source iterator.
 */
package app.sequences

class TransformingSequence<T, R>(private val source: Sequence<T>, private val transform: (T) -> R) :
    Sequence<R> {
    override fun iterator(): Iterator<R> {
        return object : Iterator<R> {
            val iterator = source.iterator()
            override fun next(): R {
                return transform(iterator.next())
            }

            override fun hasNext(): Boolean {
                return iterator.hasNext()
            }
        }
    }

    fun <E> flatMap(iterator: (R) -> Iterator<E>): Sequence<E> {
        // Hands over the raw source together with transform, not this sequence.
        return FlatteningSequence<T, R, E>(source, transform, iterator)
    }

}

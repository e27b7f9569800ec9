package app.reflect

import rc.c_2
import rc.l_2
import uc.n_2
import uc.o_2

// Non-static member properties of the class, leaving out extension properties.
@Suppress("UNCHECKED_CAST")
fun <T : Any> c_2<T>.getMemberProperties(): Collection<l_2<T, *>> =
    (this as o_2<T>).F().invoke().h().filter { it.isNotExtension() && it is l_2<*, *> } as Collection<l_2<T, *>>

/**
 * A property counts as an extension when m().t0() is non-null.
 */
private fun n_2<*>.isExtension() =
    m().t0() != null

private fun n_2<*>.isNotExtension() =
    !isExtension()

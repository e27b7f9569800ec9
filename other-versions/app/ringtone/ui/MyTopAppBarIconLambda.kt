/*
 * Shared function object that hands the image from i0.g_2.a(g0.a_2.b_2.a) to material3 k0_2.b, or
 * only calls composer.B() when the flag test skips the body.
 */
package app.ringtone.ui

import l0.m_2

internal object MyTopAppBarIconLambda : (m_2, Int) -> Unit {
    override fun invoke(composer: m_2, changed: Int) {
        // Skipped only if (changed and 0x000b) is 0x0002 and composer.s() is true; changed = 0x3
        // masks to 0x3, so the body runs.
        if ((changed and 0x000b) != 0x0002 || !composer.s()) {
            if (l0.o_2.F()) {
                l0.o_2.R(
                    563010073,
                    changed,
                    -1,
                    "com.example.ringtoneapps.composable.ui.ComposableSingletons${'$'}MyTopAppBarKt.lambda-1.<anonymous> (MyTopAppBar.kt:94)"
                )
            }
            androidx.compose.material3.k0_2.b(
                i0.g_2.a(g0.a_2.b_2.a),
                null,
                null,
                0L,
                composer,
                48,
                12
            )
            if (l0.o_2.F()) {
                l0.o_2.Q()
            }
        } else {
            composer.B()
        }
    }
}

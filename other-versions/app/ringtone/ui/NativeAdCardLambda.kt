/*
 * Shared function object that builds one row node through a fixed sequence of composer calls and
 * puts the view from NativeAdViewFactory inside it, passed with a k_2.h modifier of 0f; when the
 * flag test skips the body only composer.B() runs.
 */
package app.ringtone.ui

import l0.m_2
import l0.t2_2
import l0.y3_2
import w.h_2

internal object NativeAdCardLambda : (h_2, m_2, Int) -> Unit {
    override fun invoke(
        cardScope: h_2,
        composer: m_2,
        changed: Int
    ) {
        // Skipped only when (changed and 0x0051) equals 0x0010 and composer.s() is true; changed =
        // 0x10 masks to 0x10, while 0x11 masks to 0x11 and runs the body.
        if (changed and 0x0051 != 0x0010 || !composer.s()) {
            if (l0.o_2.F()) {
                l0.o_2.R(
                    -1128632640,
                    changed,
                    -1,
                    "com.example.ringtoneapps.composable.ui.ComposableSingletons${'$'}NativeAdItemKt.lambda-1.<anonymous> (NativeAdItem.kt:29)"
                )
            }
            val modifierCompanion = androidx.compose.ui.e_2.a_5
            val rowModifier = androidx.compose.foundation.layout.n_2.f(modifierCompanion, 0.0f, 1, null)
            val verticalAlignment = y0.b_2.a.g()
            composer.e(693286680)
            val rowPolicy = w.d0_2.a(w.b_2.a.g(), verticalAlignment, composer, 48)
            // Emits the row node and applies its policy, locals and composite key.
            composer.e(-1323940314)
            val compositeKey = l0.j_2.a(composer, 0)
            val locals = composer.F()
            val nodeFactory = s1.g_2.j1
            val constructor = nodeFactory.a()
            val rowContent = q1.x_2.c(rowModifier)
            if (composer.v() !is l0.f_2) {
                l0.j_2.c()
            }
            composer.r()
            if (composer.m()) {
                composer.L(constructor)
            } else {
                composer.H()
            }
            val updater = y3_2.a(composer)
            y3_2.c(updater, rowPolicy, nodeFactory.e())
            y3_2.c(updater, locals, nodeFactory.g())
            val setCompositeKey = nodeFactory.b()
            // The key is written through K and C only when updater.m() is true or updater.f()
            // differs from compositeKey, so an equal stored key is left alone.
            if (updater.m() || updater.f() != compositeKey) {
                updater.K(compositeKey)
                updater.C(compositeKey, setCompositeKey)
            }
            rowContent(t2_2.a(t2_2.b(composer)), composer, 0)
            composer.e(2058660585)
            val rowScope = w.g0_2.a
            androidx.compose.ui.viewinterop.e_2.b(
                NativeAdViewFactory,
                androidx.compose.foundation.layout.k_2.h(modifierCompanion, k2.i_2.p(0f)),
                null,
                composer,
                54,
                4
            )
            // These four calls mirror, in reverse, e(2058660585), r(), e(-1323940314) and
            // e(693286680) above; keep both sides paired when adding or removing steps.
            composer.Q()
            composer.R()
            composer.Q()
            composer.Q()
            if (l0.o_2.F()) {
                l0.o_2.Q()
            }
        } else {
            composer.B()
        }
    }
}

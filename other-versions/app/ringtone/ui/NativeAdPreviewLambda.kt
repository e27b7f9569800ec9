/*
 * Shared function object that calls NativeAdItem(composer, 0) between the o_2.F()-gated R and Q
 * calls, or only composer.B() when (changed and 0x000b) is 0x0002 and composer.s() is true.
 */
package app.ringtone.ui

import l0.m_2

internal object NativeAdPreviewLambda : (m_2, Int) -> Unit {
    override fun invoke(composer: m_2, changed: Int) {
        if ((changed and 0x000b) != 0x0002 || !composer.s()) {
            if (l0.o_2.F()) {
                l0.o_2.R(
                    -1943481452,
                    changed,
                    -1,
                    "com.example.ringtoneapps.composable.ui.ComposableSingletons${'$'}NativeAdItemKt.lambda-2.<anonymous> (NativeAdItem.kt:45)"
                )
            }
            NativeAdItem(
                composer,
                0
            )
            if (l0.o_2.F()) {
                l0.o_2.Q()
            }
        } else {
            composer.B()
        }
    }
}

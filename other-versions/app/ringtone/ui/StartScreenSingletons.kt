/*
 * Holds three lambdas, each built once by t0.c_2.c with its own integer key. They use the same
 * guard as the other singletons: skip through composer.B() only when the masked bits match and
 * composer.s() returns true. The first emits nothing beyond its l0.o_2.R and Q pair. The second
 * reads R.string.continue_to and upper-cases it with Locale.ROOT, so the result does not depend on
 * the device locale. It then passes the text to f0.l_2.a with the l() colour. The third calls
 * adsLoadingContinueScreen with nulls for its first two arguments and an empty callback.
 */
package app.ringtone.ui

import com.zenlenor.mp3ringtonesfreedownload.R
import w.f0_2

import java.util.Locale

internal object StartScreenSingletons {
    val `lambda-1`: Function2<l0.m_2, Int, Unit> = t0.c_2.c(563553808, false) { composer: l0.m_2, i: Int ->
        if (i and 0xb != 2 || !composer.s()) {
            if (l0.o_2.F()) {
                l0.o_2.R(563553808, i, -1, "com.example.ringtoneapps.composable.ui.ComposableSingletons\$StartScreenComposablesKt.lambda-1.<anonymous> (StartScreenComposables.kt:84)")
            }
            if (l0.o_2.F()) {
                l0.o_2.Q()
            }
        } else {
            composer.B()
        }
    } as Function2<l0.m_2, Int, Unit>

    val `lambda-2`: Function3<f0_2, l0.m_2, Int, Unit> = t0.c_2.c(-1861874289, false) { _: f0_2, composer: l0.m_2, i: Int ->
        if (i and 0x51 != 0x10 || !composer.s()) {
            if (l0.o_2.F()) {
                l0.o_2.R(-1861874289, i, -1, "com.example.ringtoneapps.composable.ui.ComposableSingletons\$StartScreenComposablesKt.lambda-2.<anonymous> (StartScreenComposables.kt:145)")
            }
            val upperCase = v1.f_2.a(R.string.continue_to, composer, 6).uppercase(Locale.ROOT)
            f0.l_2.a(upperCase, null, androidx.compose.material3.n0_2.a.a(composer, androidx.compose.material3.n0_2.b).l(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066)
            if (l0.o_2.F()) {
                l0.o_2.Q()
            }
        } else {
            composer.B()
        }
    } as Function3<f0_2, l0.m_2, Int, Unit>

    val `lambda-3`: Function2<l0.m_2, Int, Unit> = t0.c_2.c(-192826732, false) { composer: l0.m_2, i: Int ->
        if (i and 0xb != 2 || !composer.s()) {
            if (l0.o_2.F()) {
                l0.o_2.R(-192826732, i, -1, "com.example.ringtoneapps.composable.ui.ComposableSingletons\$StartScreenComposablesKt.lambda-3.<anonymous> (StartScreenComposables.kt:159)")
            }
            adsLoadingContinueScreen(null, null, {

            }, composer, 384, 3)
            if (l0.o_2.F()) {
                l0.o_2.Q()
            }
        } else {
            composer.B()
        }
    } as Function2<l0.m_2, Int, Unit>
}

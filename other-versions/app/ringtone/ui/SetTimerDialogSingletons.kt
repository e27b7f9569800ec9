/*
 * Holds three lambdas, each built once by t0.c_2.c with its own fixed integer key and kept in a
 * field. The first two ignore their f0_2 argument and pass text from R.string.cancel or
 * R.string.set to f0.l_2.a, with the colour from n0_2.a.a(...).v(). The third calls setTimerDialog
 * with null and two empty callbacks. Every lambda uses the same guard: the body runs unless the
 * masked flag bits match and composer.s() returns true, and then composer.B() is called instead.
 * The l0.o_2.R and Q calls around the body run only while l0.o_2.F() returns true.
 */
package app.ringtone.ui

import com.zenlenor.mp3ringtonesfreedownload.R
import w.f0_2

internal object SetTimerDialogSingletons {
    val `lambda-1`: Function3<f0_2, l0.m_2, Int, Unit> = t0.c_2.c(1910893787, false) { _: f0_2, composer: l0.m_2, i: Int ->
        if (i and 0x51 != 0x10 || !composer.s()) {
            if (l0.o_2.F()) {
                l0.o_2.R(1910893787, i, -1, "com.example.ringtoneapps.composable.ui.ComposableSingletons\$SetTimerDialogKt.lambda-1.<anonymous> (SetTimerDialog.kt:115)")
            }
            f0.l_2.a(v1.f_2.a(R.string.cancel, composer, 6), null, androidx.compose.material3.n0_2.a.a(composer, androidx.compose.material3.n0_2.b).v(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066)
            if (l0.o_2.F()) {
                l0.o_2.Q()
            }
        } else {
            composer.B()
        }
    } as Function3<f0_2, l0.m_2, Int, Unit>

    val `lambda-2`: Function3<f0_2, l0.m_2, Int, Unit> = t0.c_2.c(966722628, false) { _: f0_2, composer: l0.m_2, i: Int ->
        if (i and 0x51 != 0x10 || !composer.s()) {
            if (l0.o_2.F()) {
                l0.o_2.R(966722628, i, -1, "com.example.ringtoneapps.composable.ui.ComposableSingletons\$SetTimerDialogKt.lambda-2.<anonymous> (SetTimerDialog.kt:125)")
            }
            f0.l_2.a(v1.f_2.a(R.string.set, composer, 6), null, androidx.compose.material3.n0_2.a.a(composer, androidx.compose.material3.n0_2.b).v(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066)
            if (l0.o_2.F()) {
                l0.o_2.Q()
            }
        } else {
            composer.B()
        }
    } as Function3<f0_2, l0.m_2, Int, Unit>

    val `lambda-3`: Function2<l0.m_2, Int, Unit> = t0.c_2.c(-1791823048, false) { composer: l0.m_2, i: Int ->
        if (i and 0xb != 2 || !composer.s()) {
            if (l0.o_2.F()) {
                l0.o_2.R(-1791823048, i, -1, "com.example.ringtoneapps.composable.ui.ComposableSingletons\$SetTimerDialogKt.lambda-3.<anonymous> (SetTimerDialog.kt:140)")
            }
            setTimerDialog(null, {

            }, {

            }, composer, 432, 1)
            if (l0.o_2.F()) {
                l0.o_2.Q()
            }
        } else {
            composer.B()
        }
    } as Function2<l0.m_2, Int, Unit>
}

/*
 * Stores one composable lambda that calls RingtonesList(m, 0). It falls back to m.B() only when i
 * and 0x51 equals 0x10 and m.s() is true, so i = 0x11 always makes the call.
 */
package app.ringtone.ui

import l0.m_2
import l0.o_2
import x.c_2

object RingtonesListSingletons {
    val itemLambda: (c_2, m_2, Int) -> Unit =
        t0.c_2.c(2045654415, false, { itemScope: c_2, m: m_2, i: Int ->
            if (((i and 0x51) != 0x10 || !m.s())) {
                if (o_2.F()) {
                    o_2.R(
                        2045654415, i, -1,
                        "com.example.ringtoneapps.composable.ui.ComposableSingletons${'$'}RingtonesListKt.lambda-1.<anonymous> (RingtonesList.kt:56)"
                    )
                }
                RingtonesList(m, 0)
                if (o_2.F()) {
                    o_2.Q()
                }
            } else {
                m.B()
            }
        }) as (c_2, m_2, Int) -> Unit
}

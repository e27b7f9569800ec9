/*
 * Holds two stored composable lambdas, each created by t0.c_2.c under a fixed key. The first draws
 * an icon sized 32f and tinted with the theme's v() colour. The second renders RingtoneListItem
 * with a sample Ringtone and empty click callbacks. Both use the same guard: the body runs unless
 * the masked y equals 0x2 and m.s() is true, and in that case m.B() is called instead.
 */
package app.ringtone.ui

import androidx.compose.foundation.layout.n_2
import app.ringtone.Ringtone
import l0.m_2
import l0.o_2

object RingtoneListItemSingletons {
    val iconLambda: ((m: m_2, y: Int) -> Unit) = t0.c_2.c(1002464919, false, { m: m_2, y: Int ->
        if ((y and 0xb) != 0x2 || !m.s()) {
            if (o_2.F()) {
                o_2.R(
                    1002464919, y,
                    -1, "com.example.ringtoneapps.composable.ui.ComposableSingletons${'$'}RingtoneListItemKt.lambda-1.<anonymous> (RingtoneListItem.kt:145)"
                )
            }
            val icon = h0.d_2.a(g0.a_2.a.a())
            val color = androidx.compose.material3.n0_2.a.a(m, androidx.compose.material3.n0_2.b).v()
            androidx.compose.material3.k0_2.b(
                icon, null, n_2.m(
                    androidx.compose.ui.e_2.a_5, k2.i_2.p(
                        32f
                    )
                ), color, m, 432, 0
            )
            if (o_2.F()) {
                o_2.Q()
            }
        } else {
            m.B()
        }
    }) as (m_2, Int) -> Unit
    val previewLambda: ((m: m_2, y: Int) -> Unit) = t0.c_2.c(945896200, false, { m: m_2, y: Int ->
        if ((y and 0xb) != 0x2 || !m.s()) {
            if (o_2.F()) {
                o_2.R(
                    945896200, y,
                    -1, "com.example.ringtoneapps.composable.ui.ComposableSingletons${'$'}RingtoneListItemKt.lambda-2.<anonymous> (RingtoneListItem.kt:162)"
                )
            }
            RingtoneListItem(
                ringtone = Ringtone(0, "Test ringtone", "Test category"),
                onRingtoneClicked = {  },
                onSettingsButtonClicked = {  },
                m = m,
                y = 440
            )
            if (o_2.F()) {
                o_2.Q()
            }
        } else {
            m.B()
        }
    }) as (m_2, Int) -> Unit
}

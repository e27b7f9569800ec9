/*
 * Builds a dialog card from the theme colours and string resources. Inside it, one column holds a
 * title row, the guide text formatted with the app name, and a button row that calls
 * onDismissRequest. As in the other composables here, the flags in y1 and the parameter checks are
 * folded into mutableY, and the body is skipped through m1.B() when that guard allows. Every
 * layout block inside follows the same fixed order: three e calls, r(), node creation or reuse,
 * updater writes, children, and then a closing Q, R, Q, Q run. A restart lambda is registered at
 * the end.
 */
package app.ringtone.ui

import android.content.Context
import androidx.compose.foundation.layout.n_2
import androidx.compose.ui.platform.a1_2
import app.ui.theme.getShapes
import com.zenlenor.mp3ringtonesfreedownload.R
import d1.j1_2
import d1.u1_2
import l0.i2_2
import l0.m_2
import l0.o_2
import l0.t2_2
import l0.y3_2

fun WidgetDialog(
    modifier: androidx.compose.ui.e_2?,
    onDismissRequest: () -> Unit,
    m: m_2,
    y: Int,
    y1: Int
) {
    var mutableY = y
    val m1 = m.p(208260819)
    val defaultModifier = y1 and 1
    var modifier1 = modifier
    // If bit 1 of y1 is set, 0x6 is forced and modifier1 becomes e_2.a_5. If bit 2 is set, 0x30 is
    // forced for onDismissRequest, so l is not queried.
    if (defaultModifier != 0) {
        mutableY = mutableY or 0b110
    } else if ((y and 0xe) == 0) {
        mutableY = mutableY or if (m1.T(modifier)) 0x4 else 0x2
    }
    if ((y1 and 0b10) != 0) {
        mutableY = mutableY or 0x30
    } else if ((y and 0x70) == 0) {
        mutableY = mutableY or if (m1.l(onDismissRequest)) 0x20 else 0x10
    }
    // Example: no flags, T false and l false give 0x2 or 0x10 = 0x12, which equals 0x12 after the
    // 0x5b mask. The body is then skipped only if m1.s() is true.
    if ((mutableY and 0x5b) != 0x12 || !m1.s()) {
        if (defaultModifier != 0) {
            modifier1 = androidx.compose.ui.e_2.a_5
        }
        // o_2.R runs only when o_2.F() is true, and the closing o_2.Q at the end of this branch is
        // guarded the same way, so keep the two together.
        if (o_2.F()) {
            o_2.R(
                208260819, mutableY,
                -1, "com.example.ringtoneapps.composable.ui.WidgetDialog (WidgetDialog.kt:42)"
            )
        }
        val context: Context = m1.x(a1_2.g())
        val v = androidx.compose.material3.n0_2.a.a(m1, androidx.compose.material3.n0_2.b).c()
        // modifier1, possibly already replaced by the default, is combined with getShapes() before
        // it is handed to f0.k_2.a.
        val clippedModifier = a1.e_2.a(modifier1, getShapes())
        // Keeps the final flags so the inner lambda can pass onDismissRequest's slot bits on to
        // the button call.
        val dirty = mutableY
        f0.k_2.a(
            clippedModifier,
            null,
            v, 0L,
            null, 0f,
            t0.c_2.b(
                m1,
                994715407,
                true,
                { composer: m_2, i: Int ->
                    if ((i and 0xb) != 0x2 || !composer.s()) {
                        if (o_2.F()) {
                            o_2.R(
                                994715407, i, -1,
                                "com.example.ringtoneapps.composable.ui.WidgetDialog.<anonymous> (WidgetDialog.kt:51)"
                            )
                        }
                        val alignment = y0.b_2.a
                        val expression = alignment.e()
                        val modifier3 = androidx.compose.ui.e_2.a_5
                        val dialogArrangement = w.b_2.a
                        // column holding the title row, the guide text and the button row
                        composer.e(-483455358)
                        val measurePolicy = w.f_2.a(
                            dialogArrangement.h(), expression, composer, 0x30
                        )
                        // Reads the hash from l0.j_2.a and the locals from F() before r().
                        // L(factory) is called when m() is true; otherwise H() is called.
                        composer.e(-1323940314)
                        val columnHash = l0.j_2.a(composer, 0)
                        val columnLocals = composer.F()
                        val nodeCompanion = s1.g_2.j1
                        val columnFactory = nodeCompanion.a()
                        val columnContent = q1.x_2.c(modifier3)
                        // If v() is not an l0.f_2, l0.j_2.c() is called before any node work
                        // begins.
                        if (composer.v() !is l0.f_2) {
                            l0.j_2.c()
                        }
                        composer.r()
                        if (composer.m()) {
                            composer.L(columnFactory)
                        } else {
                            composer.H()
                        }
                        // The measure policy and the locals are always written through the e() and
                        // g() setters. The hash is written with K and C only when m() is true or
                        // the stored f() differs.
                        val columnUpdater = y3_2.a(composer)
                        y3_2.c(columnUpdater, measurePolicy, nodeCompanion.e())
                        y3_2.c(columnUpdater, columnLocals, nodeCompanion.g())
                        val setColumnHash = nodeCompanion.b()
                        if (columnUpdater.m() || columnUpdater.f() != columnHash) {
                            columnUpdater.K(columnHash)
                            columnUpdater.C(columnHash, setColumnHash)
                        }
                        // Children are emitted only after the node is set up. The e(0x7aaaa629)
                        // that follows is the last scope the closing run unwinds.
                        columnContent.r(t2_2.a(t2_2.b(composer)), composer, 0)
                        composer.e(0x7aaaa629)
                        val columnScope = w.i_2.a
                        // n_2.h spans the base, n_2.i adds 48f, and foundation.c_2.b adds the
                        // theme's A() colour.
                        val titleRowBase = n_2.i(n_2.h(modifier3, 0f, 1, null), k2.i_2.p(48f))
                        val theme = androidx.compose.material3.n0_2.a
                        val themeStable = androidx.compose.material3.n0_2.b
                        val titleRowModifier = androidx.compose.foundation.c_2.b(
                            titleRowBase,
                            theme.a(composer, themeStable).A(),
                            null,
                            2,
                            null
                        )
                        val expression2 = alignment.g()
                        val expression4 = dialogArrangement.b()
                        // title row
                        composer.e(693286680)
                        // The title row takes dialogArrangement.b() and alignment.g() with flags
                        // 0x36. The button row later takes g() and j() with flags 0.
                        val measurePolicy3 = w.d0_2.a(
                            expression4, expression2, composer, 0x36
                        )
                        composer.e(-1323940314)
                        val titleRowHash = l0.j_2.a(composer, 0)
                        val titleRowLocals = composer.F()
                        val titleRowFactory = nodeCompanion.a()
                        val titleRowContent = q1.x_2.c(titleRowModifier)
                        if (composer.v() !is l0.f_2) {
                            l0.j_2.c()
                        }
                        composer.r()
                        if (composer.m()) {
                            composer.L(titleRowFactory)
                        } else {
                            composer.H()
                        }
                        val titleRowUpdater = y3_2.a(composer)
                        y3_2.c(titleRowUpdater, measurePolicy3, nodeCompanion.e())
                        y3_2.c(titleRowUpdater, titleRowLocals, nodeCompanion.g())
                        val setTitleRowHash = nodeCompanion.b()
                        if (titleRowUpdater.m() || titleRowUpdater.f() != titleRowHash) {
                            titleRowUpdater.K(titleRowHash)
                            titleRowUpdater.C(titleRowHash, setTitleRowHash)
                        }
                        titleRowContent.r(t2_2.a(t2_2.b(composer)), composer, 0)
                        composer.e(0x7aaaa629)
                        val rowScope = w.g0_2.a
                        val title = v1.f_2.a(R.string.widget_title_guide, composer, 0b110)
                        val titleAlign = j2.i_2.b.a()
                        f0.l_2.a(
                            title,
                            null,
                            theme.a(composer, themeStable).v(),
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            j2.i_2.g(titleAlign),
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            composer,
                            0,
                            0,
                            130554
                        )
                        // Closes the title row: three Q calls for its three e calls and one R
                        // after its r(), in reverse order of opening.
                        composer.Q()
                        composer.R()
                        composer.Q()
                        composer.Q()
                        // w.i0_2.a with an 18f size sits between the title row and the guide text.
                        w.i0_2.a(
                            n_2.i(
                                modifier3,
                                k2.i_2.p(18f)
                            ), composer,
                            0b110
                        )
                        // The guide string has one format argument, the app_name string, which is
                        // resolved first.
                        val stringResource3 = v1.f_2.b(
                            R.string.widget_text_guide,
                            arrayOf<Any>(v1.f_2.a(R.string.app_name, composer, 0b110)),
                            composer,
                            0x46
                        )
                        val v7 = theme.a(composer, themeStable).v()
                        val h2 = n_2.h(modifier3, 0f, 1, null)
                        val padding = 16f
                        // The guide text uses the theme's v() colour and 16f padding on a
                        // full-width base. 8388611 is passed as given.
                        TextWithHtmlSupport(
                            androidx.compose.foundation.layout.k_2.h(h2, k2.i_2.p(padding)),
                            stringResource3,
                            v7,
                            0L,
                            8388611,
                            composer,
                            24582, 8
                        )
                        val h4 = n_2.h(modifier3, 0f, 1, null)
                        // button row
                        composer.e(693286680)
                        // Inside this row, w.i0_2.a pieces of padding size sit on both sides of
                        // the button.
                        val measurePolicy5 = w.d0_2.a(
                            dialogArrangement.g(), alignment.j(), composer, 0
                        )
                        composer.e(-1323940314)
                        val buttonRowHash = l0.j_2.a(composer, 0)
                        val buttonRowLocals = composer.F()
                        val buttonRowFactory = nodeCompanion.a()
                        val buttonRowContent = q1.x_2.c(h4)
                        if (composer.v() !is l0.f_2) {
                            l0.j_2.c()
                        }
                        composer.r()
                        if (composer.m()) {
                            composer.L(buttonRowFactory)
                        } else {
                            composer.H()
                        }
                        val buttonRowUpdater = y3_2.a(composer)
                        y3_2.c(buttonRowUpdater, measurePolicy5, nodeCompanion.e())
                        y3_2.c(buttonRowUpdater, buttonRowLocals, nodeCompanion.g())
                        val setButtonRowHash = nodeCompanion.b()
                        if (buttonRowUpdater.m() || buttonRowUpdater.f() != buttonRowHash) {
                            buttonRowUpdater.K(buttonRowHash)
                            buttonRowUpdater.C(buttonRowHash, setButtonRowHash)
                        }
                        buttonRowContent.r(t2_2.a(t2_2.b(composer)), composer, 0)
                        composer.e(0x7aaaa629)
                        w.i0_2.a(
                            n_2.o(
                                modifier3,
                                k2.i_2.p(padding)
                            ), composer,
                            0b110
                        )
                        // rowScope, read inside the title row block, is reused here to apply 1f to
                        // the button's modifier.
                        val modifier5 = w.e0_2.a(rowScope, modifier3, 1f, false, 2, null)
                        val buttonDefaults = androidx.compose.material3.c_2.a
                        val containerColor = theme.a(composer, themeStable).A()
                        val buttonDefaultsStable = androidx.compose.material3.c_2.o
                        // buttonDefaultsStable shl 0xc moves that flag up 12 bits; for example, 1
                        // becomes 4096.
                        val defaultButtonColors =
                            buttonDefaults.k(containerColor, 0L, 0L, 0L, composer, buttonDefaultsStable shl 0xc, 14)
                        val defaultBorder = buttonDefaults.f(composer, buttonDefaultsStable)
                        val brushCompanion = j1_2.b
                        // Both entries hold the same v() colour. yb.r_2.m turns them into the list
                        // for j1_2.a_2.b, and t.g_2.b applies the result to defaultBorder.
                        val borderColors = arrayOfNulls<u1_2>(2)
                        borderColors[0] = u1_2.g(theme.a(composer, themeStable).v())
                        borderColors[1] = u1_2.g(theme.a(composer, themeStable).v())
                        // Flags: dirty shr 3 and 0xe moves onDismissRequest's bits down from 0x70
                        // to 0xe, and then 0x30000000 is OR-ed in. For dirty = 0x26: 0x26 shr 3 =
                        // 0x4, and the result is 0x30000004.
                        androidx.compose.material3.e_2.b(
                            onDismissRequest,
                            modifier5,
                            false,
                            null,
                            defaultButtonColors,
                            null,
                            t.g_2.b(
                                defaultBorder, 0f,
                                j1_2.a_2.b(
                                    brushCompanion,
                                    yb.r_2.m(borderColors),
                                    0L, 0L, 0, 14, null
                                ), 1, null
                            ),
                            null,
                            null,
                            DialogComposables.getOutlinedButtonContent(),
                            composer, dirty shr 3 and 0xe or 0x30000000,
                            428
                        )
                        w.i0_2.a(
                            n_2.o(
                                modifier3,
                                k2.i_2.p(padding)
                            ), composer,
                            0b110
                        )
                        // Closes the button row in the same Q, R, Q, Q order.
                        composer.Q()
                        composer.R()
                        composer.Q()
                        composer.Q()
                        // The 8f gap is the column's last child, placed after the button row
                        // closes.
                        w.i0_2.a(
                            n_2.i(
                                modifier3,
                                k2.i_2.p(8f)
                            ), composer,
                            0b110
                        )
                        // Closes the column opened at the top of the lambda, so it must stay after
                        // the last child.
                        composer.Q()
                        composer.R()
                        composer.Q()
                        composer.Q()
                        if (o_2.F()) {
                            o_2.Q()
                        }
                    } else {
                        composer.B()
                    }
                }) as (m_2, Int) -> Unit,
            m1, 0x180000, 0x3a
        )
        if (o_2.F()) {
            o_2.Q()
        }
    } else {
        m1.B()
    }
    // lets the composable restart itself with the same arguments
    val endScope = m1.z()
    if (endScope != null) {
        val finalModifier = modifier1
        // Re-invokes WidgetDialog with y plus bit 0 through i2_2.a and with y1 unchanged, so the
        // default flags apply again.
        endScope.a({ composer: m_2, _: Int ->
            WidgetDialog(
                finalModifier,
                onDismissRequest,
                composer,
                i2_2.a(y or 1),
                y1
            )
        })
    }
}

/*
 * Builds the timer dialog through explicit composer calls: a surface whose content lambda lays out
 * a column with a title row, a NumberPicker inflated from R.layout.number_picker listing the
 * fifteen timerOptions labels, and a row of two buttons. Before building anything, setTimerDialog
 * folds changed and default into dirty and may skip the whole body through composer.B(). A
 * remembered o1_2<Int> holds the picker's row index: the picker listener writes it, the set
 * button's handler reads it at click time and passes timerOptions[index].second to
 * onSetTimerOkButtonClicked, and the cancel button calls onDismissRequest directly. Each layout
 * node is built by the same fixed call sequence and closed later in reverse order, and a restart
 * lambda is registered when composer.z() returns a scope.
 */
package app.ringtone.ui

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.NumberPicker

import androidx.compose.ui.platform.a1_2

import app.ringtone.ui.theme.DialogShape

import com.zenlenor.mp3ringtonesfreedownload.R

import d1.j1_2
import d1.u1_2

import l0.i2_2
import l0.j3_2
import l0.o1_2
import l0.r2_2
import l0.t2_2
import l0.y3_2

// Reads and writes the picker index held in the remembered state.
private var o1_2<Int>.selectedValue: Int
    get() = getValue_2()
    set(value) {
        // The picker listener writes through this setter, while the picker factory and the set
        // click handler read through the getter, so all three share one stored index.
        setValue(value)
    }

/**
 * Bit 0x1 of default makes the body swap modifier for e_2.a_5; bits 0x2 and 0x4 make the dirty
 * computation use fixed bits for the two callbacks instead of asking composer.l.
 */
fun setTimerDialog(
    modifier: androidx.compose.ui.e_2?,
    onSetTimerOkButtonClicked: (Int) -> Unit,
    onDismissRequest: () -> Unit,
    composer: l0.m_2,
    changed: Int,
    default: Int
) {
    var dirty = changed
    var modifier = modifier
    // From here on the composer returned by p(-1130551422) is used; the same id goes to o_2.R
    // below, and the restart lambda at the end receives its own composer.
    val composer = composer.p(-1130551422)
    val defaultsInvalid = default and 0x1 != 0
    // With default = 0x1, dirty becomes changed or 0x6, so composer.T(modifier) is never asked.
    if (defaultsInvalid) {
        dirty = changed or 0x6
    } else if (changed and 0x000e == 0) {
        // Reached only when changed has no bits in 0xe: T(modifier) true gives 0x4, false gives
        // 0x2.
        dirty =
            (if (composer.T(modifier)) 0x4 else 0x2) or changed
    }
    if (default and 0x2 != 0) {
        dirty = dirty or 0x30
    } else if (changed and 0x0070 == 0) {
        // The first callback's bits sit in 0x70: 0x20 when composer.l returns true, 0x10 when
        // false, or a fixed 0x30 when default bit 0x2 is set.
        dirty = dirty or if (composer.l(onSetTimerOkButtonClicked)) 0x20 else 0x10
    }
    if (default and 0x4 != 0) {
        dirty = dirty or 0x180
    } else if (changed and 0x0380 == 0) {
        // Same pattern three bits higher for onDismissRequest: 0x100, 0x80, or a fixed 0x180 for
        // default bit 0x4.
        dirty = dirty or if (composer.l(onDismissRequest)) 0x100 else 0x80
    }
    // With changed = 0, default = 0 and T and both l calls false, dirty is 0x2 or 0x10 or 0x80 =
    // 0x92, which masks to 0x92, so if composer.s() is true only composer.B() runs; with all three
    // true, dirty is 0x124, which masks to 0, so the body runs.
    if (dirty and 0x02db == 0x92 && composer.s()) {
        composer.B()
    } else {
        if (defaultsInvalid) {
            // The same e_2.a_5 value serves as modifierCompanion inside the content lambda.
            modifier = androidx.compose.ui.e_2.a_5
        }
        if (l0.o_2.F()) {
            l0.o_2.R(
                -1130551422,
                dirty,
                -1,
                "com.example.ringtoneapps.composable.ui.setTimerDialog (SetTimerDialog.kt:50)"
            )
        }
        // Fifteen label-to-seconds pairs; picker rows 0 to 14 follow this order, and the set
        // handler turns a row index back into seconds through .second.
        val timerOptions = arrayOf(
            "5 sec" to 5,
            "10 sec" to 10,
            "15 sec" to 15,
            "20 sec" to 20,
            "25 sec" to 25,
            "30 sec" to 30,
            "45 sec" to 45,
            "1 min" to 60,
            "2 min" to 120,
            "5 min" to 300,
            "10 min" to 600,
            "20 min" to 1200,
            "30 min" to 1800,
            "45 min" to 2700,
            "1 h" to 3600
        )
        val context = composer.x(a1_2.g())
        // Remembered state holding the selected row's index.
        composer.e(-492369756)
        // The slot is compared by identity with l0.m_2.a.a(); only on that match is a new object
        // built by j3_2.j and stored with K, so later passes reuse the same state and keep the
        // chosen index.
        var selectedValue = composer.f()
        if (selectedValue === l0.m_2.a.a()) {
            selectedValue = j3_2.j(2, null, 2, null)
            composer.K(selectedValue)
        }
        composer.Q()
        val selectedValueState = selectedValue as o1_2<Int>
        val surfaceColor = androidx.compose.material3.n0_2.a.a(composer, androidx.compose.material3.n0_2.b).c()
        // The caller's modifier, or e_2.a_5 when bit 0x1 applied, is combined with DialogShape
        // through a1.e_2.a before it reaches f0.k_2.a.
        val surfaceModifier = a1.e_2.a(modifier, DialogShape)
        // Copied into a val so the content lambda captures dirty as it stood after the checks
        // above.
        val dirtyForContent = dirty
        // The dialog body is the lambda wrapped by t0.c_2.b with id -546281794 and passed to
        // f0.k_2.a with surfaceModifier and surfaceColor; everything inside it uses
        // contentComposer, not the outer composer.
        f0.k_2.a(
            surfaceModifier,
            null,
            surfaceColor,
            0L,
            null,
            0.0f,
            t0.c_2.b(composer, -546281794, true, { contentComposer: l0.m_2, contentChanged: Int ->
                if (contentChanged and 0x000b != 0x0002 || !contentComposer.s()) {
                    // Reached unless (contentChanged and 0x000b) equals 0x0002 while
                    // contentComposer.s() is true; that case falls to contentComposer.B() at the
                    // end.
                    if (l0.o_2.F()) {
                        l0.o_2.R(
                            -546281794,
                            contentChanged,
                            -1,
                            "com.example.ringtoneapps.composable.ui.setTimerDialog.<anonymous> (SetTimerDialog.kt:66)"
                        )
                    }
                    val alignment = y0.b_2.a
                    val columnHorizontalAlignment = alignment.e()
                    // Starts the column sequence that the lambda's last four composer calls mirror
                    // in reverse; the title row, picker and button row all sit between them.
                    contentComposer.e(-483455358)
                    val modifierCompanion = androidx.compose.ui.e_2.a_5
                    val arrangement = w.b_2.a
                    val columnPolicy = w.f_2.a(arrangement.h(), columnHorizontalAlignment, contentComposer, 48)
                    // Emits the column node and applies its policy, locals and composite key.
                    contentComposer.e(-1323940314)
                    val columnCompositeKey = l0.j_2.a(contentComposer, 0)
                    val columnLocals = contentComposer.F()
                    val nodeFactory = s1.g_2.j1
                    val columnConstructor = nodeFactory.a()
                    val columnContent = q1.x_2.c(modifierCompanion)
                    // j_2.c() is called only when contentComposer.v() is not an l0.f_2; the same
                    // check comes before each of the three node sequences here.
                    if (contentComposer.v() !is l0.f_2) {
                        l0.j_2.c()
                    }
                    contentComposer.r()
                    // contentComposer.m() picks between L with the column's constructor and H; the
                    // title and button rows repeat this choice with their own constructors.
                    if (contentComposer.m()) {
                        contentComposer.L(columnConstructor)
                    } else {
                        contentComposer.H()
                    }
                    val columnUpdater = y3_2.a(contentComposer)
                    y3_2.c(columnUpdater, columnPolicy, nodeFactory.e())
                    y3_2.c(columnUpdater, columnLocals, nodeFactory.g())
                    val columnSetCompositeKey = nodeFactory.b()
                    // The composite key goes through K and C only when columnUpdater.m() is true
                    // or the stored f() differs, so an equal key is not written again.
                    if (columnUpdater.m() || columnUpdater.f() != columnCompositeKey) {
                        columnUpdater.K(columnCompositeKey)
                        columnUpdater.C(columnCompositeKey, columnSetCompositeKey)
                    }
                    columnContent(t2_2.a(t2_2.b(contentComposer)), contentComposer, 0)
                    contentComposer.e(2058660585)
                    val columnScope = w.i_2.a
                    val titleRowBaseModifier = androidx.compose.foundation.layout.n_2.i(
                        androidx.compose.foundation.layout.n_2.h(modifierCompanion, 0.0f, 1, null),
                        k2.i_2.p(48f)
                    )
                    val materialTheme = androidx.compose.material3.n0_2.a
                    val materialThemeFlags = androidx.compose.material3.n0_2.b
                    // Title row modifier: n_2.h, then n_2.i with 48f, then c_2.b with the theme's
                    // A() color, the same A() later given as both buttons' container color.
                    val titleRowModifier = androidx.compose.foundation.c_2.b(
                        titleRowBaseModifier,
                        materialTheme.a(contentComposer, materialThemeFlags).A(),
                        null,
                        2,
                        null
                    )
                    val titleVerticalAlignment = alignment.g()
                    val titleArrangement = arrangement.b()
                    contentComposer.e(693286680)
                    val titleRowPolicy = w.d0_2.a(titleArrangement, titleVerticalAlignment, contentComposer, 54)
                    // Emits the title row node and applies its policy, locals and composite key.
                    contentComposer.e(-1323940314)
                    val titleCompositeKey = l0.j_2.a(contentComposer, 0)
                    val titleLocals = contentComposer.F()
                    val titleConstructor = nodeFactory.a()
                    val titleContent = q1.x_2.c(titleRowModifier)
                    if (contentComposer.v() !is l0.f_2) {
                        l0.j_2.c()
                    }
                    contentComposer.r()
                    if (contentComposer.m()) {
                        contentComposer.L(titleConstructor)
                    } else {
                        contentComposer.H()
                    }
                    val titleUpdater = y3_2.a(contentComposer)
                    y3_2.c(titleUpdater, titleRowPolicy, nodeFactory.e())
                    y3_2.c(titleUpdater, titleLocals, nodeFactory.g())
                    val titleSetCompositeKey = nodeFactory.b()
                    if (titleUpdater.m() || titleUpdater.f() != titleCompositeKey) {
                        titleUpdater.K(titleCompositeKey)
                        titleUpdater.C(titleCompositeKey, titleSetCompositeKey)
                    }
                    titleContent(t2_2.a(t2_2.b(contentComposer)), contentComposer, 0)
                    contentComposer.e(2058660585)
                    val rowScope = w.g0_2.a
                    // The title string is R.string.set_timer, drawn with the theme's v() color,
                    // the same v() used for both stops of each button border brush.
                    val title = v1.f_2.a(R.string.set_timer, contentComposer, 6)
                    val titleTextAlign = j2.i_2.b.a()
                    f0.l_2.a(
                        title,
                        null,
                        materialTheme.a(contentComposer, materialThemeFlags).v(),
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        j2.i_2.g(titleTextAlign),
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        contentComposer,
                        0,
                        0,
                        130554
                    )
                    // Mirror of the title row's e(2058660585), r(), e(-1323940314) and
                    // e(693286680) in reverse order.
                    contentComposer.Q()
                    contentComposer.R()
                    contentComposer.Q()
                    contentComposer.Q()
                    w.i0_2.a(
                        androidx.compose.foundation.layout.n_2.i(modifierCompanion, k2.i_2.p(18f)),
                        contentComposer,
                        6
                    )
                    val pickerModifier = androidx.compose.foundation.layout.n_2.h(modifierCompanion, 0.0f, 1, null)
                    androidx.compose.ui.viewinterop.e_2.b(
                        { pickerContext: Context ->
                            val view = LayoutInflater.from(pickerContext)
                                .inflate(R.layout.number_picker, null, false)
                            // The root of R.layout.number_picker must be a NumberPicker, or this
                            // as cast throws ClassCastException.
                            val picker = view as NumberPicker
                            picker.setMinValue(0)
                            // Range 0 to timerOptions.size - 1, here 0 to 14, matching the fifteen
                            // labels set next so each row shows its own label.
                            picker.setMaxValue(timerOptions.size - 1)
                            val displayedValues = timerOptions.map { it.first }.toTypedArray()
                            picker.setDisplayedValues(displayedValues)
                            // The picker starts at the index already held in selectedValueState,
                            // so a rebuilt view shows the last choice.
                            picker.setValue(selectedValueState.selectedValue)
                            // Each scroll stores newValue in the state and logs it; no callback is
                            // called until the set button is clicked.
                            picker.setOnValueChangedListener { _, _, newValue ->
                                selectedValueState.selectedValue = newValue
                                Log.d(
                                    "appdebug",
                                    "setTimerDialog: selected value is " + selectedValueState.selectedValue
                                )
                            }
                            picker
                        },
                        pickerModifier,
                        null,
                        contentComposer,
                        48,
                        4
                    )
                    val buttonRowModifier = androidx.compose.foundation.layout.n_2.h(modifierCompanion, 0.0f, 1, null)
                    contentComposer.e(693286680)
                    val buttonRowPolicy = w.d0_2.a(arrangement.g(), alignment.j(), contentComposer, 0)
                    // Emits the button row node and applies its policy, locals and composite key.
                    contentComposer.e(-1323940314)
                    val buttonCompositeKey = l0.j_2.a(contentComposer, 0)
                    val buttonLocals = contentComposer.F()
                    val buttonConstructor = nodeFactory.a()
                    val buttonContent = q1.x_2.c(buttonRowModifier)
                    if (contentComposer.v() !is l0.f_2) {
                        l0.j_2.c()
                    }
                    contentComposer.r()
                    if (contentComposer.m()) {
                        contentComposer.L(buttonConstructor)
                    } else {
                        contentComposer.H()
                    }
                    val buttonUpdater = y3_2.a(contentComposer)
                    y3_2.c(buttonUpdater, buttonRowPolicy, nodeFactory.e())
                    y3_2.c(buttonUpdater, buttonLocals, nodeFactory.g())
                    val buttonSetCompositeKey = nodeFactory.b()
                    if (buttonUpdater.m() || buttonUpdater.f() != buttonCompositeKey) {
                        buttonUpdater.K(buttonCompositeKey)
                        buttonUpdater.C(buttonCompositeKey, buttonSetCompositeKey)
                    }
                    buttonContent(t2_2.a(t2_2.b(contentComposer)), contentComposer, 0)
                    contentComposer.e(2058660585)
                    // All three w.i0_2.a items in this row, before, between and after the buttons,
                    // take this value through n_2.o.
                    val buttonSpacing = 16f
                    w.i0_2.a(
                        androidx.compose.foundation.layout.n_2.o(modifierCompanion, k2.i_2.p(buttonSpacing)),
                        contentComposer,
                        6
                    )
                    // Both button modifiers come from w.e0_2.a with rowScope and 1.0f, so the two
                    // buttons get matching size arguments.
                    val cancelModifier = w.e0_2.a(rowScope, modifierCompanion, 1.0f, false, 2, null)
                    val buttonDefaults = androidx.compose.material3.c_2.a
                    val cancelContainerColor = materialTheme.a(contentComposer, materialThemeFlags).A()
                    val buttonDefaultsFlags = androidx.compose.material3.c_2.o
                    val cancelColors = buttonDefaults.k(
                        cancelContainerColor,
                        0L,
                        0L,
                        0L,
                        contentComposer,
                        buttonDefaultsFlags shl 12,
                        14
                    )
                    val cancelBorder = buttonDefaults.f(contentComposer, buttonDefaultsFlags)
                    val brush = j1_2.b
                    // Border from buttonDefaults.f with a brush over two identical v() colors;
                    // setBorderStroke below is built the same way from separate calls.
                    val cancelBorderStroke = t.g_2.b(
                        cancelBorder,
                        0.0f,
                        j1_2.a_2.b(
                            brush,
                            listOf(
                                u1_2.g(materialTheme.a(contentComposer, materialThemeFlags).v()),
                                u1_2.g(materialTheme.a(contentComposer, materialThemeFlags).v())
                            ),
                            0L,
                            0L,
                            0,
                            14,
                            null
                        ),
                        1,
                        null
                    )
                    val singletons = SetTimerDialogSingletons
                    // onDismissRequest goes straight in as the click handler; the flags move
                    // dirty's 0x380 bits right by 6 into 0xe, so 0x100 gives 0x4, 0x80 gives 0x2
                    // and 0x180 gives 0x6, then add 0x30000000.
                    androidx.compose.material3.e_2.b(
                        onDismissRequest,
                        cancelModifier,
                        false,
                        null,
                        cancelColors,
                        null,
                        cancelBorderStroke,
                        null,
                        null,
                        singletons.`lambda-1`,
                        contentComposer,
                        ((dirtyForContent shr 6) and 0xe) or 0x30000000,
                        428
                    )
                    w.i0_2.a(
                        androidx.compose.foundation.layout.n_2.o(modifierCompanion, k2.i_2.p(buttonSpacing)),
                        contentComposer,
                        6
                    )
                    val setModifier = w.e0_2.a(rowScope, modifierCompanion, 1.0f, false, 2, null)
                    val setColors = buttonDefaults.k(
                        materialTheme.a(contentComposer, materialThemeFlags).A(),
                        0L,
                        0L,
                        0L,
                        contentComposer,
                        buttonDefaultsFlags shl 12,
                        14
                    )
                    val setBorder = buttonDefaults.f(contentComposer, buttonDefaultsFlags)
                    val setBorderStroke = t.g_2.b(
                        setBorder,
                        0.0f,
                        j1_2.a_2.b(
                            brush,
                            listOf(
                                u1_2.g(materialTheme.a(contentComposer, materialThemeFlags).v()),
                                u1_2.g(materialTheme.a(contentComposer, materialThemeFlags).v())
                            ),
                            0L,
                            0L,
                            0,
                            14,
                            null
                        ),
                        1,
                        null
                    )
                    // Remembered click handler, recreated when the callback or the state changes.
                    contentComposer.e(511388516)
                    // Boolean or, not ||, so both T calls run on every pass even when the first
                    // returns true.
                    val callbackChanged =
                        contentComposer.T(onSetTimerOkButtonClicked) or contentComposer.T(selectedValueState)
                    var onSetClick = contentComposer.f()
                    // Also rebuilt when the slot holds the l0.m_2.a.a() value; when neither holds,
                    // the lambda stored earlier with K is reused as is.
                    if (callbackChanged || onSetClick === l0.m_2.a.a()) {
                        // The index is read at click time: index 2 sends 15, index 7 sends 60 and
                        // index 14 sends 3600.
                        onSetClick = { onSetTimerOkButtonClicked(timerOptions[selectedValueState.selectedValue].second) }
                        contentComposer.K(onSetClick)
                    }
                    contentComposer.Q()
                    // 805306368 equals 0x30000000, the same constant the cancel button combines
                    // with its shifted dirty bits.
                    androidx.compose.material3.e_2.b(
                        onSetClick as () -> Unit,
                        setModifier,
                        false,
                        null,
                        setColors,
                        null,
                        setBorderStroke,
                        null,
                        null,
                        singletons.`lambda-2`,
                        contentComposer,
                        805306368,
                        428
                    )
                    w.i0_2.a(
                        androidx.compose.foundation.layout.n_2.o(modifierCompanion, k2.i_2.p(buttonSpacing)),
                        contentComposer,
                        6
                    )
                    contentComposer.Q()
                    contentComposer.R()
                    contentComposer.Q()
                    contentComposer.Q()
                    w.i0_2.a(
                        androidx.compose.foundation.layout.n_2.i(modifierCompanion, k2.i_2.p(8f)),
                        contentComposer,
                        6
                    )
                    // Mirror of the column's opening calls, ending with the Q that matches
                    // e(-483455358).
                    contentComposer.Q()
                    contentComposer.R()
                    contentComposer.Q()
                    contentComposer.Q()
                    if (l0.o_2.F()) {
                        l0.o_2.Q()
                    }
                } else {
                    contentComposer.B()
                }
            }) as (l0.m_2, Int) -> Unit,
            composer,
            1572864,
            58
        )
        if (l0.o_2.F()) {
            l0.o_2.Q()
        }
    }
    // composer.z() may return null, and then nothing is registered; otherwise restartScope.a
    // receives a lambda that calls setTimerDialog again with the captured arguments, its own
    // composer, changed or 0x1 through i2_2.a, and the same default.
    val restartScope: r2_2? = composer.z()
    if (restartScope != null) {
        restartScope.a { restartComposer: l0.m_2, _: Int ->
            setTimerDialog(
                modifier,
                onSetTimerOkButtonClicked,
                onDismissRequest,
                restartComposer,
                i2_2.a(changed or 0x1),
                default
            )
        }
    }
}

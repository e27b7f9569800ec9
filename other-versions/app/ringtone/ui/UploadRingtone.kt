/*
 * Places the upload image inside a constraint-based layout and connects its click to
 * onUploadButtonClicked. First the default flags in y1 are folded into a working copy of y. Then
 * the layout is either built or skipped through m1.B(). To build it, three objects are cached
 * through the f()/K() pattern and passed to n2.j_2.f, which returns a measure policy and a change
 * callback. q1.x_2.a receives the policy together with the content lambda. Last, a restart lambda
 * is registered on the scope returned by z().
 */
package app.ringtone.ui

import androidx.compose.foundation.layout.n_2
import com.zenlenor.mp3ringtonesfreedownload.R
import l0.i2_2
import l0.j3_2
import l0.m_2
import l0.o1_2
import l0.o_2

fun UploadRingtone(
    modifier: androidx.compose.ui.e_2?,
    onUploadButtonClicked: () -> Unit,
    m: m_2,
    y: Int,
    y1: Int
) {
    var mutableY = y
    val m1 = m.p(-695650715)
    // If bit 1 of y1 is set, slot bits 0x6 are forced and modifier1 later becomes e_2.a_5. Bit 2
    // forces 0x30 for the callback in the same way, so no T or l query is made.
    val defaultModifier = y1 and 1
    var modifier1 = modifier
    if (defaultModifier != 0) {
        mutableY = mutableY or 0b110
    } else if ((y and 0xe) == 0) {
        mutableY = mutableY or if (m1.T(modifier)) 0x4 else 0x2
    }
    if ((y1 and 0b10) != 0) {
        mutableY = mutableY or 0x30
    } else if ((y and 0x70) == 0) {
        mutableY = mutableY or if (m1.l(onUploadButtonClicked)) 0x20 else 0x10
    }
    // Worked example: with y = 0, y1 = 0 and both T and l false, mutableY is 0x2 or 0x10 = 0x12.
    // Then 0x12 and 0x5b = 0x12, so the body is skipped only if m1.s() is also true.
    if ((mutableY and 0x5b) != 0x12 || !m1.s()) {
        if (defaultModifier != 0) {
            modifier1 = androidx.compose.ui.e_2.a_5
        }
        if (o_2.F()) {
            o_2.R(
                -695650715, mutableY,
                -1, "com.example.ringtoneapps.composable.ui.UploadRingtone (UploadRingtone.kt:16)"
            )
        }
        val modifier2 = n_2.f(modifier1, 0f, 1, null)
        // Each e(...) is closed by a later Q(). Each e(-3687241) closes right after its cache, but
        // this e(-270267587) closes only at the Q() after q1.x_2.a. Add or remove these calls in
        // matching pairs.
        m1.e(-270267587)
        m1.e(-3687241)
        var remembered = m1.f()
        val composerCompanion = m_2.a
        // A new n2.x_2 is built and stored with K only when f() returns the m_2.a.a() marker. Any
        // other value is reused through the cast.
        if (remembered == composerCompanion.a()) {
            remembered = n2.x_2()
            m1.K(remembered)
        }
        m1.Q()
        val measurer = remembered as n2.x_2
        m1.e(-3687241)
        var remembered2 = m1.f()
        if (remembered2 == composerCompanion.a()) {
            remembered2 = n2.l_2()
            m1.K(remembered2)
        }
        m1.Q()
        val constraintLayoutScope = remembered2 as n2.l_2
        m1.e(-3687241)
        var remembered3 = m1.f()
        if (remembered3 == composerCompanion.a()) {
            remembered3 = j3_2.j(false, null, 2, null)
            m1.K(remembered3)
        }
        m1.Q()
        val pair = n2.j_2.f(
            0x101,
            constraintLayoutScope,
            remembered3 as o1_2<Boolean>,
            measurer,
            m1,
            0x11c0
        )
        // pair.a() goes to q1.x_2.a as the measure policy. pair.b() is invoked inside the content
        // lambda when constraintLayoutScope.b() changes.
        val measurePolicy = pair.a()
        val onHelpersChanged = pair.b()
        val semanticsModifier = w1.o_2.d(modifier2, false, { semantics: w1.x_2 ->
            n2.z_2.a(
                semantics,
                measurer
            )
        }, 1, null)
        val content = t0.c_2.b(m1, -819894182, true, { composer: m_2, i: Int ->
            if ((i and 0xb) != 0x2 || !composer.s()) {
                // This value is read before c() and before the image is placed, then compared at
                // the end. A difference triggers a single onHelpersChanged call.
                val helpersHash = constraintLayoutScope.b()
                constraintLayoutScope.c()
                val scope2 = constraintLayoutScope
                val buttonRef = scope2.e()
                val icUploadRingtoneButton = v1.c_2.d(
                    R.drawable.ic_upload_ringtone_button,
                    composer,
                    0b110
                )
                val constrained = scope2.d(
                    n_2.m(androidx.compose.ui.e_2.a_5, k2.i_2.p(100f)),
                    buttonRef,
                    { constrainAs: n2.e_2 ->
                        n2.e_2.j(
                            constrainAs,
                            constrainAs.e().e(),
                            constrainAs.e().a(),
                            0f,
                            0f,
                            0f,
                            0f,
                            0.6f,
                            0x3c,
                            null
                        )
                        n2.e_2.k(
                            constrainAs,
                            constrainAs.e().d(),
                            constrainAs.e().b(),
                            0f,
                            0f,
                            0f,
                            0f,
                            0f,
                            0x7c,
                            null
                        )
                    }
                )
                // remembered click handler, recreated when the callback changes
                composer.e(1157296644)
                val callbackChanged = composer.T(onUploadButtonClicked)
                var onClick = composer.f()
                // The handler is rebuilt when T reports a change or when f() returns the marker.
                // Otherwise the lambda already stored is reused.
                if (callbackChanged || onClick == m_2.a.a()) {
                    onClick = { onUploadButtonClicked() }
                    composer.K(onClick)
                }
                composer.Q()
                t.w_2.a(
                    icUploadRingtoneButton,
                    "",
                    androidx.compose.foundation.f_2.e(
                        constrained,
                        false,
                        null,
                        null,
                        onClick as () -> Unit,
                        7,
                        null
                    ),
                    null,
                    null,
                    0f,
                    null,
                    composer,
                    0x38,
                    120
                )
                if (constraintLayoutScope.b() != helpersHash) {
                    onHelpersChanged.invoke()
                }
            } else {
                composer.B()
            }
        }) as (m_2, Int) -> Unit
        q1.x_2.a(semanticsModifier, content, measurePolicy, m1, 0x30, 0)
        m1.Q()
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
        // Passes the original y with bit 0 set through i2_2.a, and y1 unchanged, so the default
        // modifier flag is applied again on restart.
        endScope.a({ composer: m_2, _: Int ->
            UploadRingtone(
                finalModifier,
                onUploadButtonClicked,
                composer,
                i2_2.a(y or 1),
                y1
            )
        })
    }
}

/*
 * Provides the composable function zoomInOut. It first builds change flags for its three
 * parameters. It then either emits its content or calls restartComposer.B(), and finally registers
 * a restart lambda. The content caches a measurer, a scope object and a state object across runs.
 * From these it gets a measure policy and a helpers-changed callback from n2.j_2.f. It passes
 * them, with a content lambda, to q1.x_2.a. That lambda places three children by refs: a clickable
 * item calling onZoomOut, a middle divider, and a clickable item calling onZoomIn. The click
 * lambdas and the two icon constraint lambdas are cached and rebuilt only when their key changes.
 */
package app.ringtone.ui

import d1.u1_2

import l0.i2_2
import l0.j3_2
import l0.o1_2
import l0.r2_2

internal object ZoomInOutControl {
    @JvmStatic
    fun zoomInOut(modifier: androidx.compose.ui.e_2?, onZoomIn: () -> Unit, onZoomOut: () -> Unit, composer: l0.m_2, changed: Int, default: Int) {
        var modifier: androidx.compose.ui.e_2? = modifier
        val restartComposer = composer.p(-1212559781)
        val modifierDefault = default and 1
        // change flags for modifier, onZoomIn and onZoomOut
        var dirtyFlags = changed
        // A defaulted parameter gets both bits of its slot (6, 0x30 or 0x180). Otherwise, when the
        // caller sent no bits for that slot, the slot gets 4 if restartComposer.T(modifier)
        // returns true and 2 if not. The callbacks get 32/16 and 256/128 in the same way.
        if (modifierDefault != 0) {
            dirtyFlags = dirtyFlags or 6
        } else if (changed and 0xe == 0) {
            dirtyFlags = dirtyFlags or (if (restartComposer.T(modifier)) 4 else 2)
        }
        if (default and 2 != 0) {
            dirtyFlags = dirtyFlags or 0x30
        } else if (changed and 0x70 == 0) {
            dirtyFlags = dirtyFlags or (if (restartComposer.l(onZoomIn)) 32 else 16)
        }
        if (default and 4 != 0) {
            dirtyFlags = dirtyFlags or 0x180
        } else if (changed and 0x380 == 0) {
            dirtyFlags = dirtyFlags or (if (restartComposer.l(onZoomOut)) 256 else 128)
        }
        val dirty = dirtyFlags
        // 0x2db keeps bits 0, 1, 3, 4, 6, 7 and 9, and 146 is 2+16+128. With changed = 0, default
        // = 0 and all three checks false, dirty is 146, so the body is skipped only if s() returns
        // true. If T(modifier) returns true, dirty is 148, which masks to 144, so the body runs. A
        // defaulted modifier adds 6, which masks back to 2 and keeps 146.
        if (dirty and 0x2db != 146 || !restartComposer.s()) {
            // The default is substituted here. The restart lambda further down captures this
            // substituted value.
            if (modifierDefault != 0) {
                modifier = androidx.compose.ui.e_2.a_5
            }
            if (l0.o_2.F()) {
                l0.o_2.R(-1212559781, dirty, -1, "com.example.ringtoneapps.composable.ui.ZoomInOut (ZoomInOut.kt:48)")
            }
            val modifier2 = t.e_2.e(androidx.compose.foundation.layout.n_2.c(androidx.compose.foundation.c_2.b(modifier, u1_2.b.d(), null, 2, null), 0.5f), t.h_2.a(k2.i_2.p(1f), u1_2.b.f()), b0.g_2.a(50))
            // Closed by the restartComposer.Q() after q1.x_2.a returns. The three e(-3687241)/Q()
            // pairs below nest inside it.
            restartComposer.e(-270267587)
            // remembered layout measurer, layout scope and helper state
            restartComposer.e(-3687241)
            // Each of the three slots is created only when f() returns l0.m_2.a.a(). In that case
            // the new object is stored with K. Otherwise the object returned by f() is used as is,
            // and the casts below expect it.
            var measurerValue: Any? = restartComposer.f()
            val composerCompanion = l0.m_2.a
            if (measurerValue == composerCompanion.a()) {
                val value = n2.x_2()
                restartComposer.K(value)
                measurerValue = value
            }
            restartComposer.Q()
            val measurer = measurerValue as n2.x_2
            restartComposer.e(-3687241)
            var scopeValue: Any? = restartComposer.f()
            if (scopeValue == composerCompanion.a()) {
                val value = n2.l_2()
                restartComposer.K(value)
                scopeValue = value
            }
            restartComposer.Q()
            val layoutScope = scopeValue as n2.l_2
            restartComposer.e(-3687241)
            var stateValue: Any? = restartComposer.f()
            if (stateValue == composerCompanion.a()) {
                val value = j3_2.j(false, null, 2, null)
                restartComposer.K(value)
                stateValue = value
            }
            restartComposer.Q()
            // Returns a pair. The first part is the measure policy handed to q1.x_2.a. The second
            // is a callback that the content lambda invokes when layoutScope.b() differs before
            // and after its children are placed.
            val policyPair = n2.j_2.f(257, layoutScope, stateValue as o1_2<Boolean>, measurer, restartComposer, 4544)
            val measurePolicy = policyPair.component1()
            val onHelpersChanged = policyPair.component2()
            q1.x_2.a(w1.o_2.d(modifier2, false, { semanticsReceiver: w1.x_2 ->
                n2.z_2.a(semanticsReceiver, measurer)
            }, 1, null), t0.c_2.b(restartComposer, -819894182, true) { contentComposer: l0.m_2, contentChanged: Int ->
                if (contentChanged and 0xb xor 2 == 0 && contentComposer.s()) {
                    contentComposer.B()
                } else {
                    // This value is read before c() and compared with container.b() after the
                    // third child. onHelpersChanged runs only when the two differ.
                    val previousHelpersHashCode = layoutScope.b()
                    layoutScope.c()
                    val container = layoutScope
                    // refs.a(), b() and c() go, in that order, to the zoom-out item, the divider
                    // and the zoom-in item. Both icon constraint lambdas refer to the divider's
                    // ref.
                    val refs = container.f()
                    val zoomOutRef = refs.a()
                    val dividerRef = refs.b()
                    val zoomInRef = refs.c()
                    val modifierCompanion = androidx.compose.ui.e_2.a_5
                    // The click lambda is rebuilt when T(onZoomOut) returns true or the slot is
                    // still empty. Otherwise the cached lambda is reused, and it invokes the
                    // captured onZoomOut.
                    contentComposer.e(1157296644)
                    val zoomOutChanged = contentComposer.T(onZoomOut)
                    var zoomOutClick: Any? = contentComposer.f()
                    if (zoomOutChanged || zoomOutClick == l0.m_2.a.a()) {
                        val value = { onZoomOut() }
                        contentComposer.K(value)
                        zoomOutClick = value
                    }
                    contentComposer.Q()
                    val zoomOutModifier = androidx.compose.foundation.f_2.e(modifierCompanion, false, null, null, zoomOutClick as () -> Unit, 7, null)
                    contentComposer.e(1157296644)
                    // The key is dividerRef, which is the only value from outside that the
                    // constraint lambda below captures.
                    val zoomOutRefChanged = contentComposer.T(dividerRef)
                    var zoomOutConstraints: Any? = contentComposer.f()
                    if (zoomOutRefChanged || zoomOutConstraints == l0.m_2.a.a()) {
                        // Links start to the parent's d() and c() to dividerRef.d(), each with
                        // margin k2.i_2.p(12f). Links top and b() to the parent with k2.i_2.p(4f).
                        // It then sets l() to dimension a() and m() to the "1:1" dimension.
                        val constraints = { constrainAs: n2.e_2 ->
                            val start = constrainAs.f()
                            val parentStart = constrainAs.e().d()
                            val horizontalMargin = 12f
                            n2.a0_2.a_2.a(start, parentStart, k2.i_2.p(horizontalMargin), 0.0f, 4, null)
                            n2.a0_2.a_2.a(constrainAs.c(), dividerRef.d(), k2.i_2.p(horizontalMargin), 0.0f, 4, null)
                            val top = constrainAs.g()
                            val parentTop = constrainAs.e().e()
                            val verticalMargin = 4f
                            n2.v_2.a_2.a(top, parentTop, k2.i_2.p(verticalMargin), 0.0f, 4, null)
                            n2.v_2.a_2.a(constrainAs.b(), constrainAs.e().a(), k2.i_2.p(verticalMargin), 0.0f, 4, null)
                            val dimension = n2.t_2.a_5
                            constrainAs.l(dimension.a())
                            constrainAs.m(dimension.d("1:1"))
                        }
                        contentComposer.K(constraints)
                        zoomOutConstraints = constraints
                    }
                    contentComposer.Q()
                    val zoomOutIconModifier = container.d(zoomOutModifier, zoomOutRef, zoomOutConstraints as (n2.e_2) -> Unit)
                    f0.i_2.b(h0.q_2.a(g0.a_2.a.a()), "", zoomOutIconModifier, androidx.compose.material3.n0_2.a.a(contentComposer, androidx.compose.material3.n0_2.b).p(), contentComposer, 48, 0)
                    val dividerColor = androidx.compose.material3.n0_2.a.a(contentComposer, androidx.compose.material3.n0_2.b).p()
                    // This lambda is not cached, so a new instance is passed on every run; it
                    // captures only its parameter. Its horizontal links pass 0.0f margins, and m()
                    // gets e(k2.i_2.p(1f)).
                    val dividerModifier = container.d(modifierCompanion, dividerRef, { constrainAs: n2.e_2 ->
                        n2.a0_2.a_2.a(constrainAs.f(), constrainAs.e().d(), 0.0f, 0.0f, 6, null)
                        n2.a0_2.a_2.a(constrainAs.c(), constrainAs.e().b(), 0.0f, 0.0f, 6, null)
                        val top = constrainAs.g()
                        val parentTop = constrainAs.e().e()
                        val verticalMargin = 4f
                        n2.v_2.a_2.a(top, parentTop, k2.i_2.p(verticalMargin), 0.0f, 4, null)
                        n2.v_2.a_2.a(constrainAs.b(), constrainAs.e().a(), k2.i_2.p(verticalMargin), 0.0f, 4, null)
                        val dimension = n2.t_2.a_5
                        constrainAs.l(dimension.a())
                        constrainAs.m(dimension.e(k2.i_2.p(1f)))
                    })
                    androidx.compose.material3.x_2.a(dividerModifier, 0.0f, dividerColor, contentComposer, 0, 2)
                    contentComposer.e(1157296644)
                    val zoomInChanged = contentComposer.T(onZoomIn)
                    var zoomInClick: Any? = contentComposer.f()
                    if (zoomInChanged || zoomInClick == l0.m_2.a.a()) {
                        val value = { onZoomIn() }
                        contentComposer.K(value)
                        zoomInClick = value
                    }
                    contentComposer.Q()
                    val zoomInModifier = androidx.compose.foundation.f_2.e(modifierCompanion, false, null, null, zoomInClick as () -> Unit, 7, null)
                    // Also keyed on dividerRef. The lambda mirrors the zoom-out one: end goes to
                    // the parent's b(), and f() goes to dividerRef.b(), both with margin 12f.
                    contentComposer.e(1157296644)
                    val zoomInRefChanged = contentComposer.T(dividerRef)
                    var zoomInConstraints: Any? = contentComposer.f()
                    if (zoomInRefChanged || zoomInConstraints == l0.m_2.a.a()) {
                        val constraints = { constrainAs: n2.e_2 ->
                            val end = constrainAs.c()
                            val parentEnd = constrainAs.e().b()
                            val horizontalMargin = 12f
                            n2.a0_2.a_2.a(end, parentEnd, k2.i_2.p(horizontalMargin), 0.0f, 4, null)
                            n2.a0_2.a_2.a(constrainAs.f(), dividerRef.b(), k2.i_2.p(horizontalMargin), 0.0f, 4, null)
                            val top = constrainAs.g()
                            val parentTop = constrainAs.e().e()
                            val verticalMargin = 4f
                            n2.v_2.a_2.a(top, parentTop, k2.i_2.p(verticalMargin), 0.0f, 4, null)
                            n2.v_2.a_2.a(constrainAs.b(), constrainAs.e().a(), k2.i_2.p(verticalMargin), 0.0f, 4, null)
                            val dimension = n2.t_2.a_5
                            constrainAs.l(dimension.a())
                            constrainAs.m(dimension.d("1:1"))
                        }
                        contentComposer.K(constraints)
                        zoomInConstraints = constraints
                    }
                    contentComposer.Q()
                    val zoomInIconModifier = container.d(zoomInModifier, zoomInRef, zoomInConstraints as (n2.e_2) -> Unit)
                    f0.i_2.b(h0.p_2.a(g0.a_2.a.a()), "", zoomInIconModifier, androidx.compose.material3.n0_2.a.a(contentComposer, androidx.compose.material3.n0_2.b).p(), contentComposer, 48, 0)
                    if (container.b() != previousHelpersHashCode) {
                        onHelpersChanged()
                    }
                }
            } as (l0.m_2, Int) -> Unit, measurePolicy, restartComposer, 48, 0)
            restartComposer.Q()
            if (l0.o_2.F()) {
                l0.o_2.Q()
            }
        } else {
            restartComposer.B()
        }
        // z() may return null, and then no restart is registered. Otherwise the lambda calls
        // zoomInOut again with the resolved modifier, the same callbacks and default, and with
        // changed passed through i2_2.a after bit 0 is set.
        val updateScope: r2_2? = restartComposer.z()
        if (updateScope != null) {
            val restartModifier = modifier
            updateScope.a { recomposeComposer: l0.m_2, _: Int ->
                zoomInOut(restartModifier, onZoomIn, onZoomOut, recomposeComposer, i2_2.a(changed or 1), default)
            }
        }
    }
}

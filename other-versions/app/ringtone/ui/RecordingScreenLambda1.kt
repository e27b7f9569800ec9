/*
 * Draws a single call to k0_2.b as a stateless composable block, shared through Instance, that
 * takes a composer and a change mask. invoke forwards straight to Content, which either skips the
 * whole group or makes the call, wrapped in trace events when tracing is on.
 */
package app.ringtone.ui

import androidx.compose.material3.k0_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import g0.a_2
import h0.c_2
import kotlin.jvm.internal.Lambda

internal class RecordingScreenLambda1 : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    companion object {
        val Instance: RecordingScreenLambda1 = RecordingScreenLambda1()
    }

    override fun invoke(p1: Composer, p2: Int) {
        Content(p1, p2)
    }

    @Suppress("FunctionName")
    fun Content(composer: Composer, changed: Int) {
        // Skip when nothing changed and the composer allows skipping
        if ((changed and 0x0000000b) == 0x00000002 && composer.skipping) {
            // Worked example: changed = 2 gives 2 and 11 = 2, so a skipping composer jumps past
            // the group. With changed = 3 or 0 the test fails and the body runs.
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    /* key = */ -308302485,
                    /* dirty1 = */ changed,
                    /* dirty2 = */ -1,
                    /* info = */ "com.example.app.composable.ui.ComposableSingletons\$RecordingScreenKt.lambda-1.<anonymous> (RecordingScreen.kt:112)"
                )
            }
            k0_2.b(
                c_2.a(a_2.a()),
                null,
                null,
                0L,
                composer,
                48,
                12
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

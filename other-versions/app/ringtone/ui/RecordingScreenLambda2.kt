/*
 * Composes RecordingScreen with its leading arguments left as null or 0L and a d1_2 instance that
 * lasts across recompositions. Content skips when the mask and composer allow it. Otherwise it
 * looks up or creates the remembered value and then calls RecordingScreen, wrapped in trace events
 * when tracing is on.
 */
package app.ringtone.ui

import androidx.compose.material3.d1_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

internal class RecordingScreenLambda2 : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    companion object {
        val Instance: RecordingScreenLambda2 = RecordingScreenLambda2()
    }

    override  fun invoke(p1: Composer, p2: Int) {
        Content(p1, p2)
    }

    @Suppress("FunctionName")
    fun Content(p1: Composer, changed: Int) {
        if ((changed and 0x0000000B) == 0x00000002 && p1.skipping) {
            p1.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    key = -1845994718,
                    dirty1 = changed,
                    dirty2 = -1,
                    info = "com.example.app.composable.ui.ComposableSingletons\$RecordingScreenKt.lambda-2.<anonymous> (RecordingScreen.kt:198)"
                )
            }
            // remembered state holder, created once
            p1.startReplaceableGroup(-492369756)
            var state = p1.rememberedValue()
            // rememberedValue returns Composer.Empty only while this slot has never been filled.
            // So the constructor runs on first composition, and later passes reuse the stored
            // object.
            if (state === Composer.Empty) {
                state = d1_2()
                p1.updateRememberedValue(state)
            }
            // This closes the group opened before the lookup, and the start and end calls must
            // stay paired.
            p1.endReplaceableGroup()
            RecordingScreen(
                null,
                null,
                null,
                0L,
                null,
                null,
                state as d1_2,
                p1,
                1572864,
                63
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

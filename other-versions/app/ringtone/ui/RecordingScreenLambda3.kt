/*
 * Composes the same RecordingScreen call as RecordingScreenLambda2, but under its own group key
 * 2061085465 and trace label, so it has its own remembered d1_2 slot and its own trace entries.
 * Content skips when the change mask and composer allow it. Otherwise it fetches or creates the
 * remembered value and passes it to RecordingScreen as the seventh argument.
 */
package app.ringtone.ui

import androidx.compose.material3.d1_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

internal class RecordingScreenLambda3 : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    companion object {
        val Instance: RecordingScreenLambda3 = RecordingScreenLambda3()
    }

    override fun invoke(composer: Composer, changed: Int) {
        Content(composer, changed)
    }

    @Suppress("FunctionName")
    fun Content(composer: Composer, changed: Int) {
        if ((changed and 0x0000000B) == 0x00000002 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    key = 2061085465,
                    dirty1 = changed,
                    dirty2 = -1,
                    info = "com.example.app.composable.ui.ComposableSingletons\$RecordingScreenKt.lambda-3.<anonymous> (RecordingScreen.kt:206)"
                )
            }
            // remembered state holder, created once
            composer.startReplaceableGroup(-492369756)
            var state = composer.rememberedValue()
            // The value is Empty only before the first store in this slot. After that, every
            // recomposition returns the same d1_2, so RecordingScreen keeps receiving one object.
            if (state === Composer.Empty) {
                state = d1_2()
                composer.updateRememberedValue(state)
            }
            composer.endReplaceableGroup()
            // The cast holds because this group's slot only ever receives the d1_2 written above.
            RecordingScreen(
                null,
                null,
                null,
                0L,
                null,
                null,
                state as d1_2,
                composer,
                1572864,
                63
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

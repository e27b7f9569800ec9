package app.ringtone.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.n0_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.zenlenor.mp3ringtonesfreedownload.R
import f0.l_2

/**
 * Composable lambdas of the widget dialog, kept as single cached instances.
 */
object DialogComposables {
    /** Content of the dialog's outlined button: the "OK" label. */
    object OutlinedButtonContent : Function3<RowScope, Composer, Int, Unit> {
        fun drawOutlinedButton(
            scope: RowScope,
            content: Composer,
            changed: Int
        ) {
            // The body is skipped only when the change bits match this pattern and the composer
            // reports skipping. Otherwise the label is composed again.
            if (changed and 0x51 == 0x10 && content.skipping) {
                content.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    // This key matches the one given to composableLambdaInstance for
                    // outlinedButtonContent. Keep the two equal if either changes.
                    traceEventStart(
                        619312108,
                        changed,
                        -1,
                        "com.zenlenor.ringtoneapps.composable.ui.ComposableSingletons\$WidgetDialogKt.lambda-1.<anonymous> (WidgetDialog.kt:88)"
                    )
                }
                l_2.a(
                    stringResource(
                        R.string.dialog_ok,
                        content,
                        6
                    ),
                    null,
                    n0_2.a.a(content, n0_2.b).v(),
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    content,
                    0,
                    0,
                    0x1FFFA
                )
                // Closes the trace section opened above. Both checks read isTraceInProgress, so
                // each start gets its end.
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        }

        override fun invoke(p1: RowScope, p2: Composer, p3: Int) {
            drawOutlinedButton(p1, p2, p3)
        }
    }

    /** Shows the widget dialog with a dismiss action that does nothing. */
    object DialogContent : Function2<Composer, Int, Unit> {
        fun drawDialogContent(composer: Composer, changed: Int) {
            if (changed and 0xB == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        1680748950,
                        changed,
                        -1,
                        "com.zenlenor.ringtoneapps.composable.ui.ComposableSingletons\$WidgetDialogKt.lambda-2.<anonymous> (WidgetDialog.kt:102)"
                    )
                }
                // Passes the shared EmptyAction object rather than a new lambda, so every
                // composition hands over the same action instance.
                WidgetDialog(null, EmptyAction, composer, 48, 1)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        }

        object EmptyAction : Function0<Unit> {
            fun doNothing() {}

            override fun invoke() {
                doNothing()
            }
        }

        override fun invoke(p1: Composer, p2: Int) {
            drawDialogContent(p1, p2)
        }
    }

    /**
     * This key must equal the one passed to traceEventStart in drawDialogContent.
     */
    @Suppress("UNCHECKED_CAST")
    var dialogContent: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1680748950, false, DialogContent) as Function2<Composer, Int, Unit>

    /**
     * The cached instance wraps the OutlinedButtonContent singleton, so callers reuse one lambda
     * object instead of building one per composition.
     */
    @Suppress("UNCHECKED_CAST")
    var outlinedButtonContent: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(619312108, false, OutlinedButtonContent) as Function3<RowScope, Composer, Int, Unit>
}

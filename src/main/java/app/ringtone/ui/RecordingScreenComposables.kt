package app.ringtone.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each key here equals the key its block passes to traceEventStart, so change both together.
 */
object RecordingScreenComposables {

    /**
     * The cast relies on the returned lambda also being a (Composer, Int) function.
     */
    @Suppress("UNCHECKED_CAST")
    var lambda1: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -308302485,
        tracked = false,
        block = RecordingScreenLambda1.Instance
    ) as (Composer, Int) -> Unit

    @Suppress("UNCHECKED_CAST")
    var lambda2: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -1845994718,
        tracked = false,
        block = RecordingScreenLambda2.Instance
    ) as (Composer, Int) -> Unit

    @Suppress("UNCHECKED_CAST")
    var lambda3: (Composer, Int) -> Unit = composableLambdaInstance(
        key = 2061085465,
        tracked = false,
        block = RecordingScreenLambda3.Instance
    ) as (Composer, Int) -> Unit
}

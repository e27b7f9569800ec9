/*
 * Holds three composable blocks. Each is wrapped by composableLambdaInstance with a fixed key and
 * tracked = false, and each is exposed as a plain (Composer, Int) -> Unit that callers invoke with
 * a composer and a change mask.
 */
package app.ringtone.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each key here is the group key its block is composed under.
 */
object RecordingScreenComposables {

    /**
     * Declared as var, so any caller may swap in another block.
     */
    @Suppress("UNCHECKED_CAST")
    var doneIcon: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -308302485,
        tracked = false,
        block = RecordingScreenDoneIcon
    ) as (Composer, Int) -> Unit

    @Suppress("UNCHECKED_CAST")
    var recordingScreenPreview: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -1845994718,
        tracked = false,
        block = RecordingScreenPreview
    ) as (Composer, Int) -> Unit

    @Suppress("UNCHECKED_CAST")
    var recordingScreenSecondPreview: (Composer, Int) -> Unit = composableLambdaInstance(
        key = 2061085465,
        tracked = false,
        block = RecordingScreenSecondPreview
    ) as (Composer, Int) -> Unit
}

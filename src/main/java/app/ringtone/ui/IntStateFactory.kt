/*
 * Creates a new mutable Compose state starting at 0 on every invocation.
 */
package app.ringtone.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

@Suppress("ktlint")
internal object IntStateFactory : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> = mutableStateOf(0)
}

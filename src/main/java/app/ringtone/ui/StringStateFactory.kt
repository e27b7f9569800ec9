/*
 * Creates a new mutable Compose state starting empty on every invocation.
 */
package app.ringtone.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

@Suppress("ktlint")
internal object StringStateFactory : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}

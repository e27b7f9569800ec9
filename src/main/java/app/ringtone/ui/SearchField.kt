/*
 * Renders a single-line search input whose text lives in saveable local state and is passed to the
 * caller on each edit. Optional icons frame the text, with a faded placeholder while it is empty.
 * Back clears the query, Done hides the keyboard, and focus is requested once on entry.
 */
package app.ringtone.ui

import android.util.Log

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction

@Composable
internal fun SearchField(
    modifier: Modifier = Modifier,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    placeholder: String = "Placeholder",
    textStyle: TextStyle = MaterialTheme.typography.bodySmall,
    onQueryChanged: (String) -> Unit = {},
    onBack: () -> Unit = {},
) {
    // Kept across configuration changes; the caller sees it only through onQueryChanged, which is
    // not called when back clears it.
    var query by rememberSaveable { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Enabled unconditionally, so while the field is composed it takes back presses first, and the
    // query is reset before onBack runs.
    BackHandler(enabled = true) {
        Log.d("appdebug", "TopAppBar: OnBack pressed")
        query = ""
        onBack()
    }

    BasicTextField(
        value = query,
        onValueChange = {
            query = it
            onQueryChanged(it)
        },
        modifier = modifier.fillMaxWidth()
            .focusRequester(focusRequester),
        textStyle = textStyle.copy(color = MaterialTheme.colorScheme.onBackground),
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            imeAction = ImeAction.Done,
        ),
        keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
        cursorBrush = SolidColor(MaterialTheme.colorScheme.onBackground),
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically
            ) {
                leadingIcon?.invoke()
                // Weight 1f gives the text area all width left after the icons, pushing the
                // trailing icon to the end.
                Box(
                    Modifier
                        .weight(1f)
                ) {
                    // Placeholder is drawn under the field while the query is empty
                    if (query.isEmpty()) Text(
                        placeholder,
                        style = textStyle.copy(
                            color = MaterialTheme.colorScheme.onBackground.copy(
                                alpha = 0.3f
                            )
                        )
                    )
                    // Drawn after the placeholder so typed text and cursor sit on top of it.
                    innerTextField()
                }
                trailingIcon?.invoke()
            }
        }
    )

    // Keyed on Unit, so focus is requested once on entering composition; the dispose block has
    // nothing to undo.
    DisposableEffect(Unit) {
        focusRequester.requestFocus()
        onDispose { }
    }
}

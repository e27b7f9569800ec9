/*
 * Shows a timer dialog: a clipped surface holding a title, a NumberPicker listing fifteen
 * durations, and two outlined buttons. The picker's listener writes the chosen row index into a
 * remembered state, and the set button's handler reads that index at click time, maps it through
 * timerOptions and passes the seconds to onSetTimerOkButtonClicked. The cancel button hands
 * control straight to onDismissRequest. Moving the picker alone only updates the state and logs
 * it, so no callback runs until a button is clicked.
 */
package app.ringtone.ui

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.NumberPicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import app.ui.theme.getShapes

import com.zenlenor.mp3ringtonesfreedownload.R

@Composable
fun SetTimerDialog(
    modifier: Modifier = Modifier,
    onSetTimerOkButtonClicked: (Int) -> Unit,
    onDismissRequest: () -> Unit
) {
    // Positions 0 to 14 are the picker's indices, so the order here fixes which label maps to
    // which seconds value, and appending an entry widens the picker range.
    val timerOptions = arrayOf(
        "5 sec" to 5,
        "10 sec" to 10,
        "15 sec" to 15,
        "20 sec" to 20,
        "25 sec" to 25,
        "30 sec" to 30,
        "45 sec" to 45,
        "1 min" to 60,
        "2 min" to 120,
        "5 min" to 300,
        "10 min" to 600,
        "20 min" to 1200,
        "30 min" to 1800,
        "45 min" to 2700,
        "1 h" to 3600
    )
    // Remembered state holding the selected row's index.
    // The slot is filled only while empty, so the selection survives recomposition.
    val selectedValueState = remember { mutableStateOf(2) }
    // The caller's modifier is clipped to getShapes() before the surface paints its background
    // color.
    Surface(
        modifier = modifier.clip(getShapes()),
        color = MaterialTheme.colorScheme.background
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .background(MaterialTheme.colorScheme.surface),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.set_timer),
                    color = MaterialTheme.colorScheme.primary,
                    textAlign = TextAlign.Center
                )
            }
            Spacer(modifier = Modifier.height(18.dp))
            // The factory runs when the view is created, so the picker starts at the remembered
            // index; with no update argument, later recompositions do not push the state back into
            // the picker.
            AndroidView(
                factory = { pickerContext: Context ->
                    val picker = LayoutInflater.from(pickerContext)
                        .inflate(R.layout.number_picker, null, false) as NumberPicker
                    picker.setMinValue(0)
                    picker.setMaxValue(timerOptions.size - 1)
                    val displayedValues = timerOptions.map { it.first }.toTypedArray()
                    picker.setDisplayedValues(displayedValues)
                    picker.setValue(selectedValueState.value)
                    picker.setOnValueChangedListener { _, _, newValue ->
                        selectedValueState.value = newValue
                        Log.d(
                            "appdebug",
                            "setTimerDialog: selected value is " + selectedValueState.value
                        )
                    }
                    picker
                },
                modifier = Modifier.fillMaxWidth()
            )
            Row(modifier = Modifier.fillMaxWidth()) {
                val buttonSpacing = 16.dp
                Spacer(modifier = Modifier.width(buttonSpacing))
                // One stroke serves both buttons; a linear gradient whose two stops are the same
                // primary color paints that color uniformly.
                val borderStroke = ButtonDefaults.outlinedButtonBorder.copy(
                    brush = Brush.linearGradient(
                        listOf(
                            MaterialTheme.colorScheme.primary,
                            MaterialTheme.colorScheme.primary
                        )
                    )
                )
                // Both buttons take weight(1f), so after the three 16.dp gaps they split the
                // remaining width equally.
                OutlinedButton(
                    onClick = onDismissRequest,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.surface),
                    border = borderStroke,
                    content = SetTimerDialogSingletons.cancelButton
                )
                Spacer(modifier = Modifier.width(buttonSpacing))
                // The index is read when clicked: with the starting index 2 the callback gets 15
                // from "15 sec", and after scrolling to index 7 it gets 60 from "1 min".
                OutlinedButton(
                    onClick = { onSetTimerOkButtonClicked(timerOptions[selectedValueState.value].second) },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.surface),
                    border = borderStroke,
                    content = SetTimerDialogSingletons.setButton
                )
                Spacer(modifier = Modifier.width(buttonSpacing))
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

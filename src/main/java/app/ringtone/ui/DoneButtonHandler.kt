package app.ringtone.ui

import app.ringtone.download.RecorderViewModel

/**
 * Zero-argument click callback that forwards to saveRecording.
 */
internal class DoneButtonHandler(private val viewModel: RecorderViewModel) : Function0<Unit> {

    override fun invoke() {
        handleDone()
    }

    fun handleDone() {
        viewModel.saveRecording()
    }
}

package app.ringtone.ui

import app.ringtone.download.RecorderViewModel

/**
 * Zero-argument click callback that forwards to discard.
 */
internal class DeleteButtonHandler(private val viewModel: RecorderViewModel) : Function0<Unit> {

    override fun invoke() {
        handleDelete()
    }

    fun handleDelete() {
        viewModel.discard()
    }
}

package app.ringtone.ui

import app.ringtone.download.PlaybackCommand
import app.ringtone.download.RecorderViewModel

/**
 * Adapts onCommand to a (PlaybackCommand) -> Unit callback and forwards every action
 * unchanged.
 */
internal class RecordButtonActionHandler(private val viewModel: RecorderViewModel) :
    Function1<PlaybackCommand, Unit> {

    override fun invoke(command: PlaybackCommand) {
        handleRecordAction(command)
    }

    fun handleRecordAction(command: PlaybackCommand) {
        viewModel.onCommand(command)
    }
}

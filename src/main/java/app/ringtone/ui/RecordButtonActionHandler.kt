package app.ringtone.ui

import app.ringtone.download.RecordButtonAction
import app.ringtone.download.RecorderViewModel

/**
 * Adapts onRecordButtonAction to a (RecordButtonAction) -> Unit callback and forwards every action
 * unchanged.
 */
internal class RecordButtonActionHandler(private val viewModel: RecorderViewModel) :
    Function1<RecordButtonAction, Unit> {

    override fun invoke(p1: RecordButtonAction) {
        handleRecordAction(p1)
    }

    fun handleRecordAction(command: RecordButtonAction) {
        viewModel.onRecordButtonAction(command)
    }
}

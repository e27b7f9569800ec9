package app.ringtone.download

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import ringtone.ui.RingtoneViewModel

/**
 * State of the options screen: the latest download state of the ringtone it shows. DetailsScreen
 * covers itself with a progress overlay while that state is LOADING.
 */
class DetailsViewModel(
    sharedViewModel: RingtoneViewModel,
    downloadViewModel: DownloadViewModel,
) : ViewModel(), DownloadListener {
    var downloadState by mutableStateOf(LoadState.IDLE)
        private set

    init {
        // DownloadViewModel keys its listeners by ringtone id, so this hears the shown ringtone's
        // download only.
        sharedViewModel.ringtone.value?.let { downloadViewModel.addListener(it.id, this) }
    }

    override fun onStatusChanged(downloadId: Long, state: LoadState) {
        downloadState = state
    }
}

/*
 * Builds DownloadViewModel for a ViewModelProvider from the context and shared RingtoneViewModel
 * it was given; a request for any other class throws IllegalArgumentException.
 */
package app.ringtone.download

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ringtone.ui.RingtoneViewModel

class DownloadViewModelFactory(
    private val context: Context
    , private val sharedViewModel: RingtoneViewModel
): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DownloadViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DownloadViewModel(context,sharedViewModel) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}

/*
 * Single-method callback, usable as a lambda, that receives a download's id and its new LoadState.
 */
package app.ringtone.download

fun interface DownloadListener {
    fun onStatusChanged(downloadId: Long, state: LoadState)
}

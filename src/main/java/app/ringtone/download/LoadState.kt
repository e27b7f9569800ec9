/*
 * Download progress states that DownloadListener callbacks report and DetailsViewModel holds as
 * downloadState.
 */
package app.ringtone.download

enum class LoadState {
    IDLE, LOADING, SUCCESS
}

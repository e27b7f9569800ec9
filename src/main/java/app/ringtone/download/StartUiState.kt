/*
 * Defines the fixed set of start-screen states that StartViewModel publishes as consent and ad
 * loading progress.
 */
package app.ringtone.download

sealed class StartUiState(){
    object Idle : StartUiState()
    object ConsentRequesting : StartUiState()
    object AdsLoading : StartUiState()
    object AdsLoaded : StartUiState()
    object ContinueClicked : StartUiState()
    object ConsentObtained : StartUiState()
}

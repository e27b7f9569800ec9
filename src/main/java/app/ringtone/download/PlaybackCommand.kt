/*
 * Lists the start and stop commands for recording and playing.
 */
package app.ringtone.download

enum class PlaybackCommand {
    START_RECORDING,STOP_RECORDING
    ,START_PLAYING,STOP_PLAYING
}

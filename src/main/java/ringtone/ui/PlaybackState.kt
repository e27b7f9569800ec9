package ringtone.ui

/**
 * Describes the playback state.
 */
enum class PlaybackState {
    /**
     * Declaration order sets each ordinal, so reordering changes any value derived from it.
     */
    STOPPED, LOADING, PLAYING
}

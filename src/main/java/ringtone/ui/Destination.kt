package ringtone.ui

/**
 * The routes reached by name. The first four are the tabs, in tab order: a tab's index is its
 * constant's ordinal, and RINGTONES_LIST (ordinal 0) is the start destination.
 */
enum class Destination {
    RINGTONES_LIST, RINGTONES_FAVORITES, UPLOAD_RINGTONE, RECORD_RINGTONE, ABOUT
}

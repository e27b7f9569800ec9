package ringtone.ui

/**
 * Describes the target of the ringtone.
 */
enum class RingtoneTarget {
    /**
     * NONE is the default value of RingtoneViewModel.target.
     */
    RINGTONE, CONTACT_RINGTONE, NOTIFICATION, ALARM, TIMER, WIDGET, EDIT_RINGTONE, FAVORITE, NONE
}

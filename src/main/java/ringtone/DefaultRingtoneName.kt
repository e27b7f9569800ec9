package ringtone

/**
 * The name given to a ringtone that has no file name.
 */
fun defaultRingtoneName() = "MP3 Ringtones"

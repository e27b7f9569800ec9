package app.ringtone

import d6.a_2
import g6.g_2

/**
 * Every stored original location swaps http: for https:. REPLACE hits each occurrence, and rows
 * already on https: are left unchanged.
 */
class RingtoneMigration1To2 : a_2(1, 2) {
    override fun a(db: g_2) =
        db.B("UPDATE ringtones SET locationOriginal = REPLACE(locationOriginal, 'http:', 'https:')")
}

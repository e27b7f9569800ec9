package app.utils

import app.ringtone.Ringtone
import com.zenlenor.ringtoneapps.resetAppState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppPreferencesTest {
    @Before
    fun setUp() = resetAppState()

    @Test
    fun theSelectedRingtoneComesBackWithEveryField() {
        // Before any is saved there is none.
        assertNull(AppPreferences.getSelectedRingtone())
        // The editor reads back what MainActivity.openEditor stored.
        val ringtone = Ringtone(
            id = 7, fileName = "Extasy", categoryName = "Romantic Ringtones",
            locationOriginal = "https://archive.org/download/sound251/sound251.mp3",
            locationFileSystemRingtone = "content://media/external/audio/media/3",
            locationFileSystem = "/data/cache/Extasy.mp3", isFavorite = true, downloadId = 12L
        )
        AppPreferences.setSelectedRingtone(ringtone)
        assertEquals(ringtone, AppPreferences.getSelectedRingtone())
    }

    @Test
    fun rateFlagsAreKeptApartAndTheShownFlagResets() {
        // MainActivity offers the rate dialog only while neither flag is set.
        assertFalse(AppPreferences.isAppRated() || AppPreferences.isRateShowed())
        AppPreferences.setRateShowed()
        assertTrue(AppPreferences.isRateShowed())
        assertFalse(AppPreferences.isAppRated())
        // StartActivity clears the shown flag on each start; a rating stays.
        AppPreferences.setAppRated()
        AppPreferences.resetRateShowed()
        assertFalse(AppPreferences.isRateShowed())
        assertTrue(AppPreferences.isAppRated())
    }
}

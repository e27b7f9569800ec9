package ringtone.ui

import android.media.MediaMetadataRetriever
import android.net.Uri
import app.ringtone.Ringtone
import com.zenlenor.ringtoneapps.MainActivity

/**
 * The title and artist of a ringtone's file, read from its metadata. A file without a title tag
 * takes the ringtone's name; the artist stays null when the file has none.
 */
class RingtoneInfo(activity: MainActivity, ringtone: Ringtone) {

    val title: String?
    val artist: String?

    init {
        var tagTitle: String? = null
        var tagArtist: String? = null
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(activity, Uri.parse(ringtone.locationFileSystem))
            tagTitle = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
            tagArtist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
        } catch (e: RuntimeException) {
            // Unreadable metadata leaves both tags unset.
        } finally {
            retriever.release()
        }
        title = if (tagTitle.isNullOrBlank()) ringtone.fileName else tagTitle
        artist = tagArtist
    }
}

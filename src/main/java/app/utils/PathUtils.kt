package app.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

/**
 * Resolves a uri to a path that ends in the file's name, so the caller can read its extension.
 */
object PathUtils {

    /**
     * A file uri gives its path. A content uri gives the name the provider shows for it, or the
     * uri's last segment when the provider has none.
     */
    fun getPath(context: Context, uri: Uri): String {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val name = cursor.getString(0)
                        if (!name.isNullOrEmpty()) return name
                    }
                }
            return uri.lastPathSegment ?: ""
        }
        return uri.path ?: uri.toString()
    }
}

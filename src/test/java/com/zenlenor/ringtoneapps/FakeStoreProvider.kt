package com.zenlenor.ringtoneapps

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

/**
 * Stands for a system provider the set-as jobs talk to (media store, contacts). Rows live in
 * memory and a query answers only an exact row uri. An inserted row's file content is kept in
 * [files] and served through the content resolver's registered streams.
 */
class FakeStoreProvider : ContentProvider() {
    val rows = linkedMapOf<Uri, ContentValues>()
    val files = mutableMapOf<Uri, ByteArrayOutputStream>()
    private var nextId = 1L

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentUris.withAppendedId(uri, nextId++)
        rows[row] = ContentValues(values)
        shadowOf(context!!.contentResolver).apply {
            registerOutputStreamSupplier(row) { ByteArrayOutputStream().also { files[row] = it } }
            registerInputStreamSupplier(row) { files[row]?.toByteArray()?.inputStream() }
        }
        return row
    }

    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? =
        rows[uri]?.let { row ->
            val keys = row.keySet().toTypedArray()
            MatrixCursor(keys).apply { addRow(keys.map { row.get(it) }) }
        }

    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?): Int =
        rows[uri]?.let { it.putAll(values); 1 } ?: 0

    override fun delete(uri: Uri, s: String?, a: Array<String>?): Int = if (rows.remove(uri) != null) 1 else 0

    override fun getType(uri: Uri) = "audio/mpeg"
}

/*
 * Describes one ringtone as a Room row in the ringtones table and lets it be passed between
 * components as a Parcelable. writeToParcel and the CREATOR companion work as a pair that must
 * write and read the same fields in the same order. Playback status travels in parcels but is
 * marked @Ignore, so it is not a database column.
 */
package app.ringtone

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import ringtone.ui.PlaybackState

@Entity(tableName = "ringtones")
data class Ringtone(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var fileName: String = "",
    var categoryName: String = "",
    var locationOriginal: String = "",
    var locationFileSystemRingtone: String = "",
    var locationFileSystemNotification: String = "",
    var locationFileSystemAlarm: String = "",
    var locationFileSystem: String = "",
    var isRewarded: Boolean = false,
    var isFavorite: Boolean = false,
    var downloadId: Long = -1,
    @Ignore
    var status: PlaybackState = PlaybackState.STOPPED
) : Parcelable {

    /**
     * The write order here defines the parcel layout. createFromParcel reads values back in
     * exactly this sequence, so a field that is added or moved must change in both places.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(fileName)
        out.writeString(categoryName)
        out.writeString(locationOriginal)
        out.writeString(locationFileSystemRingtone)
        out.writeString(locationFileSystemNotification)
        out.writeString(locationFileSystemAlarm)
        out.writeString(locationFileSystem)
        // Booleans travel as 1 or 0, and the reader treats any nonzero value as true.
        out.writeInt(if (isRewarded) 1 else 0)
        out.writeInt(if (isFavorite) 1 else 0)
        out.writeLong(downloadId)
        // Status is written by its constant name, and enumValueOf throws if that name matches no
        // PlaybackState constant.
        out.writeString(status.name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Ringtone> {
        override fun createFromParcel(parcel: Parcel): Ringtone = Ringtone(
            id = parcel.readInt(),
            fileName = parcel.readString()!!,
            categoryName = parcel.readString()!!,
            locationOriginal = parcel.readString()!!,
            locationFileSystemRingtone = parcel.readString()!!,
            locationFileSystemNotification = parcel.readString()!!,
            locationFileSystemAlarm = parcel.readString()!!,
            locationFileSystem = parcel.readString()!!,
            isRewarded = parcel.readInt() != 0,
            isFavorite = parcel.readInt() != 0,
            downloadId = parcel.readLong(),
            status = enumValueOf(parcel.readString()!!)
        )
        override fun newArray(size: Int): Array<Ringtone?> = arrayOfNulls(size)
    }
}

package app.ringtone.download

import android.content.Context
import android.media.AudioFormat
import android.media.AudioTrack
import android.net.Uri
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileNotFoundException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit

/**
 * Writes a mono 16-bit PCM WAV at 8 kHz whose every sample is [sample], so the sound that reaches
 * the audio output tells which file plays. Returns its file Uri. Ten minutes long: the player runs
 * through a file faster on a busy machine, and it must not end while a test still waits on it.
 */
fun writeWav(file: File, sample: Int, seconds: Int = 600): Uri {
    val size = 8000 * 2 * seconds
    val wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN)
    wav.put("RIFF".toByteArray()).putInt(36 + size).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(size)
    repeat(size / 2) { wav.putShort(sample.toShort()) }
    file.writeBytes(wav.array())
    return Uri.fromFile(file)
}

/** The last sample written to the audio output, or null when nothing was written since it was cleared. */
object AudioOut : ShadowAudioTrack.OnAudioDataWrittenListener {
    @Volatile
    var last: Int? = null

    override fun onAudioDataWritten(track: AudioTrack, data: ByteArray, format: AudioFormat) {
        if (data.size >= 2) last = (data[data.size - 2].toInt() and 0xff) or ((data[data.size - 1].toInt() and 0xff) shl 8)
    }

    fun listen(context: Context) {
        last = null
        ShadowAudioTrack.addAudioDataListener(this)
        // As on a device, an empty location opens nothing; Robolectric's resolver would hand out a
        // stream for any Uri without a scheme.
        shadowOf(context.contentResolver).registerInputStreamSupplier(Uri.parse("")) {
            throw FileNotFoundException("No content provider")
        }
    }
}

/**
 * Gives the player's threads time, and the clock 1 ms a step, until [done] holds. Robolectric's
 * audio track takes what it is given at once, so a minute of a file lasts about 2 s of the clock.
 */
fun playUntil(done: () -> Boolean) {
    repeat(2000) {
        if (done()) return
        Thread.sleep(5)
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
    }
    throw AssertionError("The player did not get there")
}

/** Lets the player run for a while, to show that nothing more is written. */
fun playFor(steps: Int = 100) = repeat(steps) {
    Thread.sleep(5)
    ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
}

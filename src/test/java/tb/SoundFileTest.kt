/*
 * Checks SoundFile's decoding and WAV export under Robolectric with no real codec. load registers
 * 16-bit PCM with ShadowMediaExtractor as a raw audio track and opens its path through
 * SoundFile.create. One test checks format fields, frame gains and the decoded samples; the other
 * exports part of a steady signal and reads back the WAV header and fades.
 */
package tb

import android.media.MediaFormat
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/** SoundFile's rules, on PCM fed through the shadow extractor and its pass-through decoder. */
@RunWith(RobolectricTestRunner::class)
class SoundFileTest {
    private val dir = ApplicationProvider.getApplicationContext<Context>().filesDir

    private fun load(rate: Int, channels: Int, samples: ShortArray): SoundFile {
        val bytes = ByteBuffer.allocate(samples.size * 2).order(ByteOrder.LITTLE_ENDIAN)
        bytes.asShortBuffer().put(samples)
        val file = File(dir, "in.wav").apply { writeBytes(bytes.array()) }
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels)
        // The raw-audio format gives the rate and channels, and the extractor serves these
        // little-endian bytes for this path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.absolutePath), format, bytes.array())
        return SoundFile.create(file.absolutePath) { true }!!
    }

    @Test
    fun stereoDecodesToOneGainPerFrameFromItsLoudestSample() {
        // 2500 sample frames: the last waveform frame is partial. Frame peaks 400, 900 and 2500.
        val samples = ShortArray(2500 * 2) { i ->
            when (i / 2 / 1024) {
                0 -> if (i % 2 == 0) 100 else -400
                1 -> if (i % 2 == 0) 900 else 0
                else -> if (i % 2 == 0) -2500 else 7
            }.toShort()
        }
        val sound = load(8000, 2, samples)

        // 2500 / 1024 rounds up to 3 waveform frames, the last holding 452 sample frames.
        assertEquals(listOf(8000, 2, 2500, 3), listOf(sound.getSampleRate(), sound.getChannels(), sound.getNumSamples(), sound.getNumFrames()))
        // The expected gains are the square roots of the frame peaks 400, 900 and |−2500|.
        assertArrayEquals(intArrayOf(20, 30, 50), sound.getFrameGains())
        val decoded = ShortArray(samples.size).also { sound.getSamples().get(it) }
        assertArrayEquals(samples, decoded)
    }

    @Test
    fun wavFileHoldsTheChosenFramesWithTheirFades() {
        // 8 s of a steady level at 8192 Hz: 8 frames a second.
        val sound = load(8192, 1, ShortArray(8 * 8192) { 1000 })
        val out = File(dir, "out.wav")

        // Frame 8 starts at 8 × 1024 = 8192 samples, 1 s in; 48 frames make 49152 samples, 6 s.
        sound.writeWavFile(out, startFrame = 8, numFrames = 48, fadeIn = true, fadeOut = true)

        val wav = ByteBuffer.wrap(out.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFF", String(out.readBytes(), 0, 4))
        // In the 44-byte header, the channel count is at byte 22, the sample rate at 24 and the
        // data length at 40.
        assertEquals(listOf(1, 8192, 48 * 1024 * 2), listOf(wav.getShort(22).toInt(), wav.getInt(24), wav.getInt(40)))
        assertEquals(44 + 48 * 1024 * 2, out.length().toInt())
        // 6 s written from 1 s on; each fade lasts 2 s.
        val pcm = wav.position(44).slice().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        // Sample 8192 is halfway through the 2 s fade-in, so 500; the fade-out mirrors it toward
        // the last sample, 49151.
        assertEquals(listOf<Short>(0, 500, 1000, 500, 0), listOf(0, 8192, 24576, 49151 - 8192, 49151).map { pcm.get(it) })
    }
}

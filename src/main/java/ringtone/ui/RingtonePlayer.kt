package ringtone.ui

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.min
import tb.SoundFile

/**
 * Plays the decoded samples of a [SoundFile] through an [AudioTrack], from a position set with
 * [seekTo] to the end of the file. A worker thread feeds the track; the completion callback runs
 * on the main thread. Every other call is made on the main thread.
 */
class RingtonePlayer(mSoundFile: SoundFile) {

    private val samples = mSoundFile.getSamples()
    private val sampleRate = mSoundFile.getSampleRate()
    private val channels = mSoundFile.getChannels()
    private val numSamples = mSoundFile.getNumSamples()

    private val bufferSize: Int
    private val audioTrack: AudioTrack
    private val mainHandler = Handler(Looper.getMainLooper())

    private var completionListener: (() -> Unit)? = null
    private var feedThread: Thread? = null

    @Volatile
    private var keepFeeding = false

    // Sample (per channel) where the current or next playback begins.
    private var playbackStart = 0

    // The track's head position when the current playback began.
    private var headBase = 0

    private var playing = false
    private var paused = false

    init {
        val channelMask =
            if (channels == 1) AudioFormat.CHANNEL_OUT_MONO else AudioFormat.CHANNEL_OUT_STEREO
        bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT)
        audioTrack = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setSampleRate(sampleRate)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setChannelMask(channelMask)
                    .build()
            )
            .setBufferSizeInBytes(bufferSize)
            .setTransferMode(AudioTrack.MODE_STREAM)
            .build()
    }

    fun onCompletion(listener: () -> Unit) {
        completionListener = listener
    }

    fun isPlaying(): Boolean = playing

    fun isPaused(): Boolean = paused

    /** The playback position in milliseconds. */
    fun getCurrentPosition(): Int = (currentSample().toLong() * 1000 / sampleRate).toInt()

    fun seekTo(msec: Int) {
        val sample = (msec.toLong() * sampleRate / 1000).toInt().coerceIn(0, numSamples)
        if (playing) {
            stopFeeding()
            audioTrack.flush()
            playbackStart = sample
            startFeeding()
        } else {
            playbackStart = sample
        }
    }

    fun play() {
        if (playing) {
            return
        }
        startFeeding()
    }

    fun pause() {
        if (!playing) {
            return
        }
        val position = currentSample()
        stopFeeding()
        audioTrack.flush()
        playbackStart = position
        playing = false
        paused = true
    }

    fun stop() {
        if (playing || paused) {
            stopFeeding()
            audioTrack.stop()
            audioTrack.flush()
        }
        playbackStart = 0
        playing = false
        paused = false
    }

    fun release() {
        stop()
        mainHandler.removeCallbacksAndMessages(null)
        audioTrack.release()
    }

    private fun currentSample(): Int {
        if (!playing) {
            return playbackStart
        }
        return min(playbackStart + (audioTrack.playbackHeadPosition - headBase), numSamples)
    }

    private fun startFeeding() {
        headBase = audioTrack.playbackHeadPosition
        audioTrack.play()
        playing = true
        paused = false
        keepFeeding = true
        val start = playbackStart
        val thread = Thread { feed(start) }
        feedThread = thread
        thread.start()
    }

    /** Pausing the track wakes a blocked write, so the feeding thread can end. */
    private fun stopFeeding() {
        keepFeeding = false
        audioTrack.pause()
        feedThread?.join()
        feedThread = null
    }

    /** Runs on the feeding thread: writes the samples from start to the end of the file. */
    private fun feed(start: Int) {
        val framesPerChunk = maxOf(1, bufferSize / (2 * channels))
        val chunk = ByteBuffer.allocate(framesPerChunk * 2 * channels).order(ByteOrder.LITTLE_ENDIAN)
        val source = samples.duplicate()
        var sample = start
        while (keepFeeding && sample < numSamples) {
            val count = min(framesPerChunk, numSamples - sample)
            source.limit((sample + count) * channels)
            source.position(sample * channels)
            chunk.clear()
            chunk.asShortBuffer().put(source)
            chunk.limit(count * 2 * channels)
            if (!write(chunk)) return
            sample += count
        }

        // Silence keeps the track running until the last samples have been played.
        val silence = ByteBuffer.allocate(chunk.capacity())
        while (keepFeeding && audioTrack.playbackHeadPosition - headBase < sample - start) {
            silence.clear()
            if (!write(silence)) return
        }

        if (keepFeeding) {
            val thread = Thread.currentThread()
            mainHandler.post { finishPlayback(thread, sample) }
        }
    }

    private fun write(buffer: ByteBuffer): Boolean {
        while (keepFeeding && buffer.hasRemaining()) {
            if (audioTrack.write(buffer, buffer.remaining(), AudioTrack.WRITE_BLOCKING) < 0) {
                return false
            }
        }
        return true
    }

    /** On the main thread: playback reached the end of the file. */
    private fun finishPlayback(thread: Thread, endSample: Int) {
        if (feedThread !== thread) {
            return
        }
        stopFeeding()
        audioTrack.flush()
        playbackStart = endSample
        playing = false
        paused = true
        completionListener?.invoke()
    }
}

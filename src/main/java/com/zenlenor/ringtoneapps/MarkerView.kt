package com.zenlenor.ringtoneapps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * A start or end marker on the waveform. It is dragged by touch, or moved with the D-pad once it
 * has focus; the listener does the moving.
 */
class MarkerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    interface Listener {
        fun markerTouchStart(marker: MarkerView?, x: Float)
        fun markerTouchMove(marker: MarkerView, x: Float)
        fun markerTouchEnd(marker: MarkerView)
        fun markerFocus(marker: MarkerView)
        fun markerLeft(marker: MarkerView, dx: Int)
        fun markerRight(marker: MarkerView, dx: Int)
        fun markerEnter(marker: MarkerView?)
        fun markerKeyUp()
        fun markerDraw()
    }

    private var listener: Listener? = null

    init {
        isFocusable = true
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Screen coordinates, because the marker itself moves under the finger.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                requestFocus()
                listener?.markerTouchStart(this, event.rawX)
            }
            MotionEvent.ACTION_MOVE -> listener?.markerTouchMove(this, event.rawX)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.markerTouchEnd(this)
        }
        return true
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        if (gainFocus) {
            listener?.markerFocus(this)
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A held key moves further with each repeat.
        val step = 1 + event.repeatCount
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> listener?.markerLeft(this, step)
            KeyEvent.KEYCODE_DPAD_RIGHT -> listener?.markerRight(this, step)
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> listener?.markerEnter(this)
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        listener?.markerKeyUp()
        return super.onKeyUp(keyCode, event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        listener?.markerDraw()
    }
}

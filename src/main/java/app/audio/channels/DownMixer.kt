/*
 * Stereo to mono: each left and right pair of samples becomes their average.
 */
package app.audio.channels

import java.nio.ShortBuffer

internal class DownMixer : ChannelMixer {

    override fun process(inputBuffer: ShortBuffer, outputBuffer: ShortBuffer) {
        while (inputBuffer.remaining() >= 2 && outputBuffer.hasRemaining()) {
            val left = inputBuffer.get().toInt()
            val right = inputBuffer.get().toInt()
            outputBuffer.put(((left + right) / 2).toShort())
        }
    }

    override fun outputSizeFor(inputSize: Int): Int = inputSize / 2
}

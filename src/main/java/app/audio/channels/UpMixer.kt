/*
 * Mono to stereo: each input sample is written twice, once for the left and once for the right
 * channel.
 */
package app.audio.channels

import java.nio.ShortBuffer

internal class UpMixer : ChannelMixer {

    override fun process(inputBuffer: ShortBuffer, outputBuffer: ShortBuffer) {
        while (inputBuffer.hasRemaining() && outputBuffer.remaining() >= 2) {
            val sample = inputBuffer.get()
            outputBuffer.put(sample)
            outputBuffer.put(sample)
        }
    }

    override fun outputSizeFor(inputSize: Int): Int = inputSize * 2
}

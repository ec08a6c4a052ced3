/*
 * Equal channel counts: the samples are copied unchanged.
 */
package app.audio.channels

import java.nio.ShortBuffer

internal class PassThroughMixer : ChannelMixer {

    override fun process(inputBuffer: ShortBuffer, outputBuffer: ShortBuffer) {
        // Copies until either buffer is exhausted; samples that do not fit stay in inputBuffer,
        // its position just after the last one copied.
        while (inputBuffer.hasRemaining() && outputBuffer.hasRemaining()) {
            outputBuffer.put(inputBuffer.get())
        }
    }

    override fun outputSizeFor(inputSize: Int): Int = inputSize
}

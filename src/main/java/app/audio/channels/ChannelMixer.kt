/*
 * Declares a mixer that fills an output ShortBuffer from an input ShortBuffer and reports the
 * output size for an input size, plus a factory that picks the implementation from the channel
 * counts.
 */
package app.audio.channels

import java.nio.ShortBuffer

interface ChannelMixer {

    fun process(inputBuffer: ShortBuffer, outputBuffer: ShortBuffer)

    fun outputSizeFor(inputSize: Int): Int

    companion object ChannelMixerFactory {

        fun create(inputChannels: Int, outputChannels: Int): ChannelMixer {
            // Only mono (1) and stereo (2) are supported
            check(inputChannels in listOf(1, 2)) {
                "Input channel count not supported: $inputChannels"
            }
            check(outputChannels in listOf(1, 2)) {
                "Output channel count not supported: $outputChannels"
            }

            // For example, create(1, 2) returns UpMixer, create(2, 1) returns DownMixer, and equal
            // counts such as (2, 2) return PassThroughMixer.
            return when {
                inputChannels < outputChannels -> UpMixer()
                inputChannels > outputChannels -> DownMixer()
                else -> PassThroughMixer()
            }
        }
    }
}

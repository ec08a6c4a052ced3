/*
 * Checks the factory-built ChannelMixer between mono and stereo: mono is duplicated to both
 * channels, a stereo pair is averaged into one sample, and equal channel counts pass samples
 * through; any other input count is refused with an IllegalStateException.
 */
package app.audio.channels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.ShortBuffer;

import org.junit.Test;

public class ChannelMixerTest {

    /**
     * The output is sized by the mixer's own outputSizeFor and must come back exactly full.
     */
    private static short[] mix(int inputChannels, int outputChannels, short... input) {
        ChannelMixer mixer = ChannelMixer.ChannelMixerFactory.create(inputChannels, outputChannels);
        ShortBuffer output = ShortBuffer.allocate(mixer.outputSizeFor(input.length));
        mixer.process(ShortBuffer.wrap(input), output);
        assertEquals("output filled", 0, output.remaining());
        return output.array();
    }

    @Test
    public void mixesBetweenMonoAndStereo() {
        assertArrayEquals(new short[]{1, 1, -2, -2, 300, 300}, mix(1, 2, (short) 1, (short) -2, (short) 300));
        // Pairs are averaged: (10+20)/2 = 15 and (-5-7)/2 = -6; the full-scale pairs staying at
        // 32767 and -32768 show that the sum does not wrap in 16 bits.
        assertArrayEquals(new short[]{15, -6}, mix(2, 1, (short) 10, (short) 20, (short) -5, (short) -7));
        assertArrayEquals(new short[]{32767, -32768}, mix(2, 1, (short) 32767, (short) 32767, (short) -32768, (short) -32768));
        assertArrayEquals(new short[]{4, 5, 6}, mix(2, 2, (short) 4, (short) 5, (short) 6));
    }

    @Test
    public void refusesOtherChannelCounts() {
        try {
            ChannelMixer.ChannelMixerFactory.create(6, 2);
            fail("six channels accepted");
        } catch (IllegalStateException expected) {
            assertEquals("Input channel count not supported: 6", expected.getMessage());
        }
    }
}

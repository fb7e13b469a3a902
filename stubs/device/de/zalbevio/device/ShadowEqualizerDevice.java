/*
 * Stand-in for the device's equalizer effect: a Robolectric shadow of
 * android.media.audiofx.Equalizer (registered for every run in robolectric.properties). Robolectric's
 * own shadow answers a 0..0 level range, no presets and no centre frequencies; this one answers a
 * five-band equalizer with a -1500..1500 mB range and three named presets whose use sets the band
 * levels, and which tells the audio session it was made for. Band levels and the on/off state are
 * kept by Robolectric's ShadowAudioEffect.
 */
package de.zalbevio.device;

import android.media.audiofx.Equalizer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class ShadowEqualizerDevice extends ShadowEqualizer {
    /** Centre frequencies in millihertz, as the platform reports them. */
    private static final int[] CENTER_FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};
    private static final String[] PRESET_NAMES = {"Flat", "Bass", "Treble"};
    private static final short[][] PRESET_LEVELS = {
            {0, 0, 0, 0, 0},
            {600, 300, 0, 0, 0},
            {0, 0, 0, 300, 600},
    };

    @RealObject
    private Equalizer equalizer;
    private short currentPreset;
    private int audioSession;

    @Implementation
    protected void __constructor__(int priority, int audioSession) {
        this.audioSession = audioSession;
        Shadow.invokeConstructor(Equalizer.class, equalizer,
                ClassParameter.from(int.class, priority), ClassParameter.from(int.class, audioSession));
    }

    /** The audio session this equalizer was created for. */
    @Override
    public int getAudioSession() {
        return audioSession;
    }

    @Implementation
    protected void usePreset(short preset) {
        if (preset < 0 || preset >= PRESET_NAMES.length) {
            throw new IllegalArgumentException("bad preset " + preset);
        }
        for (short band = 0; band < CENTER_FREQUENCIES.length; band++) {
            equalizer.setBandLevel(band, PRESET_LEVELS[preset][band]);
        }
        currentPreset = preset;
    }

    @Implementation
    protected short getCurrentPreset() {
        return currentPreset;
    }

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        int param = key.getInt(0);
        int index = key.remaining() >= 8 ? key.getInt(4) : -1;
        switch (param) {
            case Equalizer.PARAM_NUM_BANDS:
                return Optional.of(buffer(2).putShort(0, (short) CENTER_FREQUENCIES.length));
            case Equalizer.PARAM_LEVEL_RANGE:
                return Optional.of(buffer(4).putShort(0, (short) -1500).putShort(2, (short) 1500));
            case Equalizer.PARAM_BAND_LEVEL:
                return Optional.of(buffer(2));
            case Equalizer.PARAM_CENTER_FREQ:
                return Optional.of(buffer(4).putInt(0, CENTER_FREQUENCIES[index]));
            case Equalizer.PARAM_BAND_FREQ_RANGE:
                int low = index == 0 ? 0 : (CENTER_FREQUENCIES[index - 1] + CENTER_FREQUENCIES[index]) / 2;
                int high = index == CENTER_FREQUENCIES.length - 1 ? 20000000
                        : (CENTER_FREQUENCIES[index] + CENTER_FREQUENCIES[index + 1]) / 2;
                return Optional.of(buffer(8).putInt(0, low).putInt(4, high));
            case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                return Optional.of(buffer(2).putShort(0, (short) PRESET_NAMES.length));
            case Equalizer.PARAM_GET_PRESET_NAME:
                byte[] name = PRESET_NAMES[index].getBytes(StandardCharsets.ISO_8859_1);
                return Optional.of(buffer(name.length + 1).put(name).rewind());
            default:
                return super.getDefaultParameter(parameter);
        }
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
    }
}

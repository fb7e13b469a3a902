package de.zalbevio.audiocore;

import android.content.Context;

import java.text.DecimalFormat;

/**
 * String helpers shared by the screens and the service.
 */
public final class AudioFormatUtils
{
    private AudioFormatUtils()
    {
    }

    public static String getString(Context context, int resId)
    {
        return context.getString(resId);
    }

    public static String getFormattedString(Context context, int resId, Object... args)
    {
        return context.getString(resId, args);
    }

    /**
     * Band label for a frequency in Hz: below 1000 as is, else in thousands with a "k", e.g. 60
     * gives "60", 3600 gives "3.6k" and 14000 gives "14k".
     */
    public static String formatFrequency(int hz)
    {
        if (hz < 1000)
        {
            return Integer.toString(hz);
        }
        return new DecimalFormat("#.#").format(hz / 1000f) + "k";
    }
}

/*
 * Writes info messages to the Android log under one fixed tag.
 */
package de.zalbevio.audiocore;

import android.util.Log;

public class AudioLogger
{
    public static final void log(String msg)
    {
        Log.i("de.example.audiocore", msg);
    }

    public static final void logError(Throwable exc)
    {
    }
}

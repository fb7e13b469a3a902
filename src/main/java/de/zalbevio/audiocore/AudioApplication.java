package de.zalbevio.audiocore;

import android.app.Application;

/**
 * abstract class that has to be implemented by below project
 */
public abstract class AudioApplication extends Application
{
    /**
     * Target of the foreground notification's tap intent.
     */
    public abstract Class<?> getActivityClass();

    /**
     * Small icon of the foreground notification.
     */
    public abstract int getIconResId();
}

/*
 * Runs an Android bound service that owns one platform Equalizer and exposes it to clients through
 * the binder returned by onBind. setEffectEnabled turns the effect on or off and moves the service
 * into or out of the foreground with a notification. setAudioSession rebuilds the equalizer for
 * another audio session and carries over its band levels and enabled state. The equalizer, its
 * band level bounds, the status code and the last error message are service fields shared by every
 * binder call. A failed construction leaves the equalizer null and sets the status to 2.
 */
package de.zalbevio.audiocore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

public class AudioFXService extends Service
{
    /**
     * Set after startForeground so the notification is posted once, and cleared only when
     * stopForegroundNotification finds the equalizer off.
     */
    private boolean isForeground;

    private Equalizer equalizer;
    private String lastError;

    private final IAudioFxService.Stub binder = new EqualizerStub();
    /**
     * Default bounds in millibels (±1500 is ±15 dB). createEqualizer replaces them with the device
     * range, and clampLevel keeps every level that is set inside them.
     */
    private short minLevel = -1500;
    private short maxLevel = 1500;
    /**
     * Reported by getStatus. It starts at 1 and becomes 2 when equalizer creation fails, and no
     * code in this class sets it back.
     */
    private int state = 1;
    private int audioSessionId = 0;

    /**
     * Makes sure the channel is registered at most once per service instance.
     */
    private boolean channelCreated = false;

    private void createNotificationChannel()
    {
        if (!channelCreated)
        {
            String name = getString(UiResources.string.app_name) + " Service";
            // createNotificationBuilder uses the same literal id, so the two must change together.
            String channelId = "fx_ervice";

            NotificationChannel chan = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // A null sound makes the channel silent, so moving into the foreground plays no tone.
            chan.setSound(null, null);

            getNotificationManager().createNotificationChannel(chan);

            channelCreated = true;
        }
    }

    private NotificationManager getNotificationManager()
    {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void enableEqualizer(int sessionId)
    {
        // Goes to the foreground before creating the effect, so the notification appears even if
        // creation then fails and equalizer stays null.
        showForegroundNotification();

        if (equalizer == null)
        {
            equalizer = createEqualizer(sessionId);
        }

        // Null when creation failed; getStatus then reports the error.
        if (equalizer != null)
            equalizer.setEnabled(true);
    }

    private void showForegroundNotification()
    {
        if (isForeground)
            return;

        Context context = getApplicationContext();
        AudioApplication application = (AudioApplication) getApplication();

        NotificationCompat.Builder notificationBuilder = createNotificationBuilder();
        notificationBuilder.setSmallIcon(application.getIconResId());
        notificationBuilder.setContentTitle(getString(UiResources.string.app_name));
        notificationBuilder.setContentText(AudioFormatUtils.getString(context, UiResources.string.service_started));
        // Tapping the notification opens the class the application supplies through
        // getActivityClass.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, application.getActivityClass()), 0);
        notificationBuilder.setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();
        // The string resource id doubles as the notification id, which only has to be a stable
        // nonzero int.
        startForeground(UiResources.string.service_started, notification);
        isForeground = true;
    }

    private NotificationCompat.Builder createNotificationBuilder()
    {
        // Notification channels exist only from API 26. Older versions build the notification
        // without registering one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createNotificationChannel();
        return new NotificationCompat.Builder(this, "fx_ervice");
    }

    private void stopForegroundNotification()
    {
        // Keeps the notification while the effect is still enabled, so the service stays in the
        // foreground for as long as the equalizer is on.
        if (!isEqualizerEnabled())
        {
            stopForeground(true);
            isForeground = false;
        }
    }

    /**
     * Returns null on failure, after setting state to 2 and storing the message for getLastError.
     * Callers must check for null.
     */
    private Equalizer createEqualizer(int sessionId)
    {
        try
        {
            // Priority 0 is the normal priority for an effect client.
            Equalizer equalizer = new Equalizer(0, sessionId);
            short[] levelRange = equalizer.getBandLevelRange();
            // Only a two-element {min, max} array replaces the defaults. For example, {-1200,
            // 1200} narrows clampLevel to ±12 dB.
            if (levelRange != null && levelRange.length == 2)
            {
                minLevel = levelRange[0];
                maxLevel = levelRange[1];
            }
            return equalizer;
        }
        catch (Exception exc)
        {
            AudioLogger.logError(exc);
            state = 2;
            lastError = exc.getLocalizedMessage();
            return null;
        }
    }

    private void disableEqualizer()
    {
        if (equalizer != null)
            equalizer.setEnabled(false);
        // Re-checks the flag after disabling, because a failed disable leaves the notification in
        // place.
        if (!isEqualizerEnabled())
            stopForegroundNotification();
    }

    private boolean isEqualizerEnabled()
    {
        try
        {
            // A released or broken equalizer throws IllegalStateException here. The message is
            // kept for getLastError, and the call reports disabled.
            return equalizer != null && equalizer.getEnabled();
        }
        catch (IllegalStateException exc)
        {
            lastError = exc.getLocalizedMessage();
            AudioLogger.logError(exc);
        }
        return false;
    }

    private void recreateEqualizer(int sessionId)
    {
        if (equalizer == null)
        {
            equalizer = createEqualizer(sessionId);
        }
        else
        {
            // The old enabled flag and band levels are read before release, because a released
            // effect can no longer be queried.
            boolean isEnabled = equalizer.getEnabled();
            short numBands = equalizer.getNumberOfBands();
            short[] levels = new short[numBands];
            for (short k = 0; k < numBands; k++)
                levels[k] = equalizer.getBandLevel(k);
            equalizer.release();
            equalizer = createEqualizer(sessionId);
            // Nothing to restore when creation failed for the new session.
            if (equalizer != null)
            {
                // Levels are restored by index using the old band count.
                for (short k = 0; k < numBands; k++)
                    equalizer.setBandLevel(k, levels[k]);
                equalizer.setEnabled(isEnabled);
            }
        }
    }

    class EqualizerStub extends IAudioFxService.Stub
    {
        /**
         * For example, with bounds {-1500, 1500}, 2000 becomes 1500 and -1800 becomes -1500.
         * Callers narrow ints to short before calling, so values outside the short range wrap
         * before they are clamped.
         */
        private short clampLevel(short level)
        {
            if (level > maxLevel)
                return maxLevel;
            else if (level < minLevel)
                return minLevel;
            else
                return level;
        }

        @Override
        public int getPresetCount()
        {
            try
            {
                // Returns 0 both without an equalizer and when the driver rejects the query.
                return equalizer != null ? equalizer.getNumberOfPresets() : 0;
            }
            catch (UnsupportedOperationException exc)
            {
                AudioLogger.logError(exc);
            }
            return 0;
        }

        @Override
        public void setBandGain(int band, int level)
        {
            try
            {
                if (equalizer != null)
                    equalizer.setBandLevel((short) band, clampLevel((short) level));
            }
            catch (UnsupportedOperationException exc)
            {
                AudioLogger.logError(exc);
            }
        }

        @Override
        public int getStatus()
        {
            return state;
        }

        @Override
        public int getBandCount()
        {
            return equalizer.getNumberOfBands();
        }

        @Override
        public int getBandGain(int band)
        {
            try
            {
                return equalizer.getBandLevel((short) band);
            }
            catch (UnsupportedOperationException exc)
            {
                AudioLogger.logError(exc);
            }
            return 0;
        }

        @Override
        public int getCurrentPreset()
        {
            try
            {
                // Returns the current preset index, or -1 on failure or without an equalizer.
                return equalizer != null ? equalizer.getCurrentPreset() : -1;
            }
            catch (UnsupportedOperationException | IllegalStateException | IllegalArgumentException exc) {
                AudioLogger.logError(exc);
            }
            return -1;
        }

        @Override
        public boolean usePreset(int preset)
        {
            try
            {
                // true means the driver accepted the preset.
                equalizer.usePreset((short) preset);
                return true;
            }
            catch (UnsupportedOperationException exc)
            {
                AudioLogger.logError(exc);
            }
            return false;
        }

        /**
         * Returns the band's {min, max} range in milliHertz. Without an equalizer or on failure it
         * returns null, and on failure it also keeps the message for getLastError.
         */
        @Override
        public int[] getBandFrequencies(int band)
        {
            if (equalizer != null)
            {
                try
                {
                    return equalizer.getBandFreqRange((short) band);
                }
                catch (UnsupportedOperationException exc)
                {
                    lastError = exc.getLocalizedMessage();
                    AudioLogger.logError(exc);
                }
            }
            return null;
        }

        @Override
        public String getLastError()
        {
            return lastError;
        }

        @Override
        public int getCenterFreq(int band)
        {
            try
            {
                // Returns the band's center in milliHertz, or -1 on failure.
                return equalizer.getCenterFreq((short) band);
            }
            catch (UnsupportedOperationException exc)
            {
                lastError = exc.getLocalizedMessage();
                AudioLogger.logError(exc);
            }
            return -1;
        }

        @Override
        public void setEffectParameter(int parameter, int val)
        {

        }

        @Override
        public int[] getBandLevels()
        {
            // Each band level is widened to int and stored at its band index in a new array.
            short numBands = equalizer.getNumberOfBands();
            int[] levels = new int[numBands];
            for (short k = 0; k < numBands; k++)
                levels[k] = equalizer.getBandLevel(k);

            return levels;
        }

        @Override
        public void setEffectEnabled(int type, int sessionId, boolean enabled)
        {
            // Only type 1, the equalizer, is handled. Any other type is ignored without error.
            switch (type)
            {
                case 1:
                    if (enabled)
                        enableEqualizer(sessionId);
                    else
                        disableEqualizer();
                    break;
            }
        }

        @Override
        public void setAudioSession(int type, int sessionId) throws RemoteException
        {
            switch (type)
            {
                case 1:
                    recreateEqualizer(sessionId);
                    break;

                // Any type other than 1 reaches the client as a RemoteException.
                default:
                    throw new RemoteException();
            }
        }

        @Override
        public boolean isEnabled()
        {
            return isEqualizerEnabled();
        }

        @Override
        public int getBandLevel(int type)
        {
            return -1;
        }

        @Override
        public boolean isEffectActive(int type)
        {
            // Reports the equalizer's enabled flag for type 1 and false for every other type.
            switch (type)
            {
                case 1: return equalizer != null && equalizer.getEnabled();
            }
            return false;
        }

        @Override
        public void setBandLevels(int[] levels)
        {
            int len = levels.length;
            // Array index k is the band number, and each value is clamped the same way as in
            // setBandGain.
            for (int k = 0; k < len; k++)
            {
                equalizer.setBandLevel((short) k, clampLevel((short) levels[k]));
            }
        }

        @Override
        public String getPresetName(int preset)
        {
            return equalizer.getPresetName((short) preset);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        if (intent != null && intent.hasExtra(AudioEffect.EXTRA_AUDIO_SESSION))
            audioSessionId = intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0);

        // Every client gets this same binder, so all clients share one equalizer.
        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The equalizer starts disabled and is switched on only through setEffectEnabled. If
        // creation fails it stays null and getStatus returns 2.
        equalizer = createEqualizer(audioSessionId);
        if (equalizer != null)
            equalizer.setEnabled(false);
    }

    @Override
    public void onDestroy()
    {
        // Disables the effect before releasing it, and catches any exception so super.onDestroy
        // always runs.
        try
        {
            if (equalizer != null)
            {
                equalizer.setEnabled(false);
                equalizer.release();
            }
        }
        catch (Exception exc)
        {
            AudioLogger.logError(exc);
        }

        super.onDestroy();
    }
}

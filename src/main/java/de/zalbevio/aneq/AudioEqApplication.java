package de.zalbevio.aneq;

import de.ebbert.audioeq.free.R;
import de.zalbevio.LogFile;
import de.zalbevio.audiocore.AudioApplication;

/**
 * Supplies the activity class and notification icon that AudioApplication asks for.
 */
public final class AudioEqApplication extends AudioApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		LogFile.instance.setAppContext(this);
	}

	@Override
	public Class<?> getActivityClass() {
		return AudioEqActivity.class;
	}

	@Override
	public int getIconResId() {
		return R.drawable.ic_stat_notify;
	}
}

package de.zalbevio.aneq;

import de.ebbert.audioeq.free.R;
import de.zalbevio.audiocore.AudioCoreApplication;

/**
 * Supplies the activity class and notification icon that AudioCoreApplication asks for.
 */
public final class AudioEqApplication extends AudioCoreApplication {

	@Override
	public Class<?> getServiceClass() {
		return AudioEqActivity.class;
	}

	@Override
	public int getIconResId() {
		return R.drawable.ic_stat_notify;
	}
}

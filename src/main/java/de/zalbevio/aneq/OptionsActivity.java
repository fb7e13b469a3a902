/*
 * Shows the preference screen from R.xml.preferences and routes both the back key and the action
 * bar home button through exitWithAd. That method tries to show the interstitial loaded in
 * onCreate, finishes the activity and applies fade animations. The interstitial appears only if
 * its load completed and no interstitial was shown earlier in the process.
 */
package de.zalbevio.aneq;

import kotlin.jvm.internal.Intrinsics;

import android.app.ActionBar;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

import de.ebbert.audioeq.free.R;

public final class OptionsActivity extends PreferenceActivity {
	private AdHelper adHelper;

	private void exitWithAd() {
		if (this.adHelper != null) {
			this.adHelper.showInterstitial(this);
		}

		this.finish();
		// Called right after finish so the fade pair replaces the default exit transition.
		this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		this.addPreferencesFromResource(R.xml.preferences);
		this.adHelper = new AdHelper();
		if (this.adHelper != null) {
			this.adHelper.loadInterstitial(this);
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intrinsics.checkParameterIsNotNull(event, "event");
		switch (keyCode) {
		// Returning true consumes the back key, so the default back handling is skipped and
		// exitWithAd alone closes the screen.
		case KeyEvent.KEYCODE_BACK:
			this.exitWithAd();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Intrinsics.checkParameterIsNotNull(item, "item");
		switch (item.getItemId()) {
		case android.R.id.home:
			this.exitWithAd();
			return true;
		}
		return false;
	}
}

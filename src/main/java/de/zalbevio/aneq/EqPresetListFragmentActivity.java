/*
 * Hosts the preset list as a fragment screen with an up button and may show the interstitial when
 * leaving. onCreate starts an interstitial load through an AdHelper with no banner. Pressing home
 * tries to show the interstitial, then finishes the activity. The interstitial appears only if its
 * load finished and none was shown earlier in this process.
 */
package de.zalbevio.aneq;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public final class EqPresetListFragmentActivity extends AppCompatActivity {
	private AdHelper adHelper;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a duplicate.
		if(savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PresetListFragment()).commit();
		}

		ActionBar actionBar = this.getSupportActionBar();
		if(actionBar != null) {
			// Clears only the use-logo display flag and leaves the other display options as they
			// are.
			actionBar.setDisplayOptions(0, ActionBar.DISPLAY_USE_LOGO);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		this.adHelper = new AdHelper();
		if(this.adHelper != null) {
			this.adHelper.loadInterstitial(this);
		}

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Intrinsics.checkParameterIsNotNull(item, "item");
		switch (item.getItemId()) {
		case android.R.id.home:
			if (adHelper != null) {
				adHelper.showInterstitial(this);
			}

			this.finish();
			return true;
		default:
			;
		}
		return false;
	}
}

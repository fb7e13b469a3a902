/*
 * Shows the privacy policy page by placing a WebViewFragment, given the asset name
 * "privacy_policy.html", in the activity's content area.
 */
package de.zalbevio.ui;

import android.os.Bundle;

public final class PrivacyPolicyFragmentActivity extends BaseActivity {
	
	public PrivacyPolicyFragmentActivity() {
		super(0, 1, null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// After recreation the fragment manager restores the fragment itself; adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			WebViewFragment fragment = new WebViewFragment();
			
			Bundle args = new Bundle();
			args.putString("asset.html", "privacy_policy.html");
			fragment.setArguments(args);
			
			getSupportFragmentManager()
					.beginTransaction()
					.replace(android.R.id.content, fragment)
					.commit();
		}
	}
}

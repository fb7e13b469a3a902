/*
 * Shows a banner ad in a given layout and manages interstitial ads for the app's screens. The
 * two-argument constructor inflates and loads the banner with this object as its listener. If the
 * banner fails to load, it is replaced by a clickable promo image that opens a market page.
 * Screens built with the no-argument constructor only use the interstitial pair: loadInterstitial
 * starts a load, its listener marks it ready, and showInterstitial shows it once ready. A static
 * counter limits interstitials to one per process across every instance.
 */
package de.zalbevio.aneq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import de.ebbert.audioeq.free.R;

class AdHelper extends AdListener {
	/**
	 * Shared by all instances, so once any screen shows an interstitial, every later load and show
	 * is skipped until the process restarts.
	 */
	private static int shownCount;

	private AdView adView;
	/**
	 * Set only by the interstitial listener's onAdLoaded and reset at each loadInterstitial call,
	 * so showInterstitial never shows a load still in progress.
	 */
	private boolean interstitialLoaded;
	private InterstitialAd interstitial;
	private Activity activity;
	private Context context;

	AdHelper() {
	}

	AdHelper(Activity activity, LinearLayout layout) {
		this.activity = activity;
		context = activity.getApplicationContext();
		MobileAds.initialize(context, context.getString(R.string.admob_app_id));
		// Inflated with attachToRoot false so the banner can be added below with explicit centered
		// layout params.
		adView = (AdView)activity.getLayoutInflater().inflate(R.layout.adview, layout, false); 
		adView.setAdListener(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(adView, layoutParams); 
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	private void showPromoImage() {
		if (adView == null) return;

		// The image takes the banner's place in the same parent, the LinearLayout the constructor
		// added the banner to.
		LinearLayout adViewParentLayout = (LinearLayout) adView.getParent();
		adViewParentLayout.removeView(adView);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.aneq_gopro);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Launch failures, such as no app handling market links, go to
				// MarketLinks.reportError instead of escaping the click handler.
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, MarketLinks.afxMarketUri));
				} catch (Exception e) {
					MarketLinks.reportError(e);
				}
			}
		});
		adViewParentLayout.addView(imageView, layoutParams);
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// A failed banner load is the only path to the promo image.
		showPromoImage();
	}

	@Override
	public void onAdLeftApplication() {
	}

	@Override
	public void onAdOpened() {
	}

	@Override
	public void onAdLoaded() {
	}

	void destroyAdView() {
		adView.destroy();
	}

	void loadInterstitial(Activity activity) {
		// Cleared first so a show after this call waits for the new load to finish.
		interstitialLoaded = false;
		// at most one interstitial per session
		if (shownCount >= 1) {
			return;
		}

		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				AdHelper.this.interstitialLoaded = true;
			}

			@Override
			public void onAdFailedToLoad(int i) {
			}

			@Override
			public void onAdClosed() {
			}
		});
		interstitial.loadAd(adRequest);
	}

	void showInterstitial(Activity activity) {
		if (shownCount >= 1) return;
		if (this.interstitialLoaded && interstitial != null) {
			interstitial.show();
			shownCount++;
			// This reload clears the ready flag and then stops at the counter check, since
			// shownCount is now 1.
			loadInterstitial(activity);
		}
	}
}

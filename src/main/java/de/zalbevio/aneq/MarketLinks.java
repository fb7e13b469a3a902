/*
 * Holds the market URIs the app opens, plus the hook that AdHelper passes launch errors to.
 */
package de.zalbevio.aneq;

import android.net.Uri;

class MarketLinks {
	static final Uri audioEqMarketUri = Uri.parse("market://details?id=com.example.audioeq");
	static final Uri afxMarketUri = Uri.parse("market://details?id=com.example.afx");

	static final void reportError(Throwable e) {
	}

}

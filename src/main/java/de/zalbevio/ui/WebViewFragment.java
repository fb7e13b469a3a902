package de.zalbevio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows the asset page named by the "asset.html" argument.
 */
public final class WebViewFragment extends Fragment
{
	public static final Companion Companion = new Companion();
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		var v = inflater.inflate(ResourceIds.LayoutIds.webview, container, false);
		
		webView = (WebView) v.findViewById(ResourceIds.ViewIds.webview);
		
		var args = getArguments();
		// With no arguments or no such key the view is returned without loading anything, so the
		// WebView stays blank.
		if (args != null && args.containsKey("asset.html"))
		{
			var assetName = args.getString("asset.html");
			webView.loadUrl("file:///android_asset/" + assetName);
		}

		return v;
	}

	public static final class Companion
	{
		private Companion()
		{
		}
	}
}

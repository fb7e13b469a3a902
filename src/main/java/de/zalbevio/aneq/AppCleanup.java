package de.zalbevio.aneq;

/**
 * Releases what the app holds across screens when the main screen goes away.
 */
final class AppCleanup {

	private AppCleanup() {
	}

	/**
	 * Recycles and drops the cached preset thumbnails.
	 */
	static void release() {
		BitmapCache.companion.clear();
	}
}

/*
 * Formats epoch milliseconds or a Date as a locale date-time string, with a medium date and a
 * short time, using one shared formatter that is created lazily.
 */
package de.zalbevio.audiocore.date;

import java.text.DateFormat;
import java.util.Date;

public class DateFormatter {

	private static java.text.DateFormat formatter;

	public static String format(long date) {
		return format(new Date(date));
	}

	public static String format(Date date) {
		// The formatter is created on the first call and reused by every later call.
		if (formatter == null) {
			formatter = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM,
					java.text.DateFormat.SHORT);
		}

		return formatter.format(date);
	}
}

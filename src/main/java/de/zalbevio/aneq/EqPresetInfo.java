/*
 * Holds one equalizer preset: a name, a map from band index to level, a builtIn flag, a storage id
 * and a timestamp. It travels between components as a Parcelable and is stored as JSON through
 * toJson and Companion.fromJson, which share the static key names. The parcel form carries the id,
 * timestamp, name and levels but not the builtIn flag. The JSON form carries the name, builtIn and
 * levels but not the id or timestamp. Both forms write levels for bands 0 to count-1, so band
 * indices are expected to run from 0 without gaps.
 */
package de.zalbevio.aneq;

import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains bandlevels of equalizer. Can be used as parcelable.
 */
public final class EqPresetInfo implements Parcelable {
	/**
	 * Keyed by band index. A band with no entry reads as level 0 in getBandLevel and
	 * writeToParcel, and getBandCount counts entries rather than the highest index.
	 */
	private final HashMap<Integer, Integer> bandLevels;
	private final boolean builtIn;
	private static String NAME_KEY;
	private static String BUILTIN_KEY;
	private static String BAND_LEVELS_KEY;
	private String name;
	/**
	 * -1 means no id has been assigned; equals then compares by name and levels instead.
	 */
	private long presetId = -1;
	private long timestamp;

	public static final Companion companion;
	public static final Parcelable.Creator<EqPresetInfo> CREATOR;

	static {
		companion = new Companion();
		NAME_KEY = "name";
		BUILTIN_KEY = "isBuiltin";
		BAND_LEVELS_KEY = "bandlevels";
		CREATOR = new Parcelable.Creator<EqPresetInfo>() {
			@Override
			public EqPresetInfo createFromParcel(Parcel in) {
				Intrinsics.checkParameterIsNotNull(in, "in");
				return new EqPresetInfo(in);
			}

			@Override
			public EqPresetInfo[] newArray(int size) {
				return new EqPresetInfo[size];
			}
		};
	}

	public EqPresetInfo(String name) {
		this(name, false);
		Intrinsics.checkParameterIsNotNull(name, "name");
	}

	public EqPresetInfo(String name, boolean builtIn) {
		Intrinsics.checkParameterIsNotNull(name, "name");

		this.bandLevels = new HashMap<Integer, Integer>();
		this.setName(name);
		this.builtIn = builtIn;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one order without the
	 * other misreads every later field. builtIn is not parceled, so it always comes back false.
	 */
	private EqPresetInfo(Parcel p) {
		this.bandLevels = new HashMap<Integer, Integer>();
		this.builtIn = false;
		this.presetId = p.readLong();
		this.setTimestamp(p.readLong());
		String name = p.readString();
		Intrinsics.checkExpressionValueIsNotNull(name, "p.readString()");
		this.name = name;
		// The count is read first so the array has the length readIntArray expects.
		int count = p.readInt();
		int[] levels = new int[count];

		p.readIntArray(levels);
		for (int i = 0; i < count; ++i) {
			this.bandLevels.put(i, levels[i]);
		}
	}

	public final int getBandLevel(int band) {
		Integer level = this.bandLevels.get(band);
		return level != null ? level.intValue() : 0;
	}

	public final long getPresetId() {
		return this.presetId;
	}

	public final void setBandLevel(int band, int level) {
		this.bandLevels.put(band, level);
	}

	public final void setPresetId(long presetId) {
		this.presetId = presetId;
	}

	public final void setName(String name) {
		Intrinsics.checkParameterIsNotNull(name, "<set-?>");
		this.name = name;
	}

	public final long getTimestamp() {
		return this.timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final String getName() {
		return this.name;
	}

	public final int getBandCount() {
		return this.bandLevels.size();
	}

	/**
	 * Returns Preset-Info as json String.
	 *
	 * @return  The Preset-Info as json
	 * @see     fromJson
	 */
	public final String toJson() throws JSONException {
		JSONObject json = new JSONObject();

		json.put(NAME_KEY, this.name);
		json.put(BUILTIN_KEY, this.builtIn);
		JSONArray bandArray = new JSONArray();
		Iterator<Map.Entry<Integer, Integer>> entries = this.bandLevels.entrySet().iterator();

		while (entries.hasNext()) {
			Map.Entry<Integer, Integer> entry = entries.next();
			int band = entry.getKey();
			int level = entry.getValue();
			// JSONArray.put(index, value) places each level at its band index, so map iteration
			// order does not matter; for example {1: 5, 0: -3} becomes [-3, 5].
			bandArray.put(band, level);
		}
		json.put(BAND_LEVELS_KEY, bandArray);
		String result = json.toString();
		Intrinsics.checkExpressionValueIsNotNull(result, "json.toString()");
		return result;
	}

	/**
	 * Compares another EqPresetInfo instance to the current.
	 *
	 * @return      True if the 'other' instance is the same as the current
	 */
	public boolean equals(Object other) {
		if (!(other instanceof EqPresetInfo)) {
			return false;
		}

		EqPresetInfo o2 = (EqPresetInfo) other;

		// Two presets with the same assigned id are equal even if their names or levels differ;
		// builtIn and timestamp are never compared.
		if (presetId != -1 && presetId == o2.getPresetId()) {
			// compare by id instead of values
			return true;
		}
		if (!Intrinsics.areEqual(this.name, o2.getName()) || this.bandLevels.size() != o2.getBandCount()) {
			return false;
		}
		// Walks bands 0 to size-1. A band missing here fails the match, while one missing in other
		// reads as 0. Example: two presets named "Rock" with {0: 3, 1: -2} are equal, but the same
		// levels under "Rock" and "Pop" are not.
		for (int i = 0; i < this.bandLevels.size(); i++) {
			Integer level = this.bandLevels.get(i);
			int otherLevel = o2.getBandLevel(i);
			if (level == null || level.intValue() != otherLevel) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Levels only, so that equal presets hash alike: presets equal by id hold the same levels, since
	 * a stored preset's levels never change (only its name does).
	 */
	public int hashCode() {
		return this.bandLevels.hashCode();
	}

	/**
	 * Returns description.
	 *
	 * @return          The description of the Preset-Info
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append(this.getClass().getName());
		sb.append("\n ");
		sb.append("name: ");
		sb.append(this.getName());
		sb.append("\n ");
		sb.append("builtIn: ");
		sb.append(this.builtIn);
		Iterator<Map.Entry<Integer, Integer>> entries = this.bandLevels.entrySet().iterator();

		while (entries.hasNext()) {
			Map.Entry<Integer, Integer> entry = entries.next();
			int band = entry.getKey();
			int level = entry.getValue();
			sb.append("\n ");
			sb.append("band: ");
			sb.append(band);
			sb.append(", level: ");
			sb.append(level);
		}

		String result = sb.toString();
		Intrinsics.checkExpressionValueIsNotNull(result, "sb.toString()");
		return result;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel p, int flags) {
		Intrinsics.checkParameterIsNotNull(p, "dest");

		p.writeLong(this.presetId);
		p.writeLong(this.timestamp);
		p.writeString(this.name);
		int count = this.bandLevels.size();
		int[] levels = new int[count];
		int i = 0;

		// Only indices below the entry count are written, and absent ones as 0: {0: 4, 2: 1} has
		// count 2 and is parceled as [4, 0].
		while (i < count) {
			Integer level = bandLevels.get(i);
			levels[i] = level == null ? 0 : level.intValue();
			i++;
		}

		p.writeInt(count);
		p.writeIntArray(levels);
	}

	/**
	 * Its getters expose the JSON key names so other code reads and writes the same fields as
	 * toJson and fromJson.
	 */
	public static final class Companion {
		private Companion() {
		}

		public String getNAME_KEY() {
			return NAME_KEY;
		}

		public String getBUILTIN_KEY() {
			return BUILTIN_KEY;
		}

		public String getBAND_LEVELS_KEY() {
			return BAND_LEVELS_KEY;
		}

		/**
		 * Builds EqPresetInfo from json String.
		 *
		 * @param json  The Preset-Info as json.
		 * @return      The Preset-Info as EqPresetInfo.
		 * @see         toJson
		 */
		public EqPresetInfo fromJson(String json) throws JSONException {
			Intrinsics.checkParameterIsNotNull(json, "json");
			JSONObject obj = new JSONObject(json);
			String name = obj.getString(getNAME_KEY());
			boolean builtIn = obj.getBoolean(getBUILTIN_KEY());
			Intrinsics.checkExpressionValueIsNotNull(name, "name");
			EqPresetInfo presetInfo = new EqPresetInfo(name, builtIn);
			JSONArray bandLevels = obj.getJSONArray(getBAND_LEVELS_KEY());
			int count = bandLevels.length();
			int i = 0;

			// Assigns array position i to band i, the inverse of toJson's placement; a non-number
			// at any position makes getInt throw JSONException.
			while (i < count) {
				presetInfo.setBandLevel(i, bandLevels.getInt(i));
				i++;
			}
			return presetInfo;
		}
	}
}

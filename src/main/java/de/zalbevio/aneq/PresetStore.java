/*
 * Stores equalizer presets as JSON text rows in an SQLite table named fx, each row tagged type 1
 * and stamped with the current time in milliseconds. Instances come from the companion, an
 * ArgSingleton given PresetStoreConstructor, whose constructor opens a writable database through
 * DbHelper. insert writes the new row id onto the preset. load and loadAll rebuild presets from
 * JSON and copy the id and time from each row. update and delete find rows by that id.
 */
package de.zalbevio.aneq;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.zalbevio.audiocore.AudioLogger;
import de.zalbevio.ui.ArgSingleton;

import java.util.ArrayList;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONException;

public final class PresetStore {
  public static final PresetStoreCompanion companion = new PresetStoreCompanion(null);
  private final SQLiteDatabase database;

  private PresetStore(Context context) {
    this.database = new DbHelper(context).getWritableDatabase();
  }

  public PresetStore(Context context, DefaultConstructorMarker marker) {
    this(context);
  }

  /**
   * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails, and writes
   * that id onto the preset. If toJson throws, the method logs, returns -1 and leaves the preset's
   * id untouched.
   */
  public final long insert(EqPresetInfo eqInfo) {
    try {
      ContentValues c = new ContentValues();
      c.put("type", 1);
      c.put("time", System.currentTimeMillis());
      c.put("settingsJSON", eqInfo.toJson());
      // "type" is passed as the null-column hack, so a row can still be inserted if the values end
      // up empty.
      long id = database.insert("fx", "type", c);
      eqInfo.setPresetId(id);
      return id;
    } catch (JSONException e) {
      AudioLogger.logError(e);
      return -1L;
    }
  }

  /**
   * Matches both type 1 and the id, so rows of any other type are never returned. It returns null
   * for a null cursor, no matching row, or JSON that fails to parse. closeFinally closes the
   * cursor on every path and attaches a close failure to any exception already thrown.
   */
  public final EqPresetInfo load(long id) {
    Cursor cursor = database.query("fx", new String[]{"_id", "type", "time", "settingsJSON"}, "type=? AND _id=?", new String[]{String.valueOf(1), String.valueOf(id)}, null, null, null);
    if (cursor == null) {
      return null;
    }
    Throwable cause = null;
    try {
      if (!cursor.moveToFirst()) {
        return null;
      }
      long presetId = cursor.getLong(cursor.getColumnIndex("_id"));
      long time = cursor.getLong(cursor.getColumnIndex("time"));
      String json = cursor.getString(cursor.getColumnIndex("settingsJSON"));
      try {
        EqPresetInfo eqPresetInfo = EqPresetInfo.companion.fromJson(json);
        eqPresetInfo.setPresetId(presetId);
        eqPresetInfo.setTimestamp(time);
        return eqPresetInfo;
      } catch (JSONException e) {
        AudioLogger.logError(e);
        return null;
      }
    } catch (Throwable th) {
      cause = th;
      throw th;
    } finally {
      CloseableKt.closeFinally(cursor, cause);
    }
  }

  /**
   * Returns type-1 presets newest id first. A row whose JSON fails to parse is logged and skipped,
   * so the list can be shorter than the row count; no rows gives an empty list.
   */
  public final ArrayList<EqPresetInfo> loadAll() {
    String[] projection = {"_id", "type", "time", "settingsJSON"};
    ArrayList<EqPresetInfo> presets = new ArrayList<>();
    Cursor cursor = database.query("fx", projection, "type=?", new String[]{Integer.toString(1)}, null, null, "_id DESC");
    if (cursor != null && cursor.moveToFirst()) {
      try {
        do {
          long id = cursor.getLong(cursor.getColumnIndex("_id"));
          long time = cursor.getLong(cursor.getColumnIndex("time"));
          String json = cursor.getString(cursor.getColumnIndex("settingsJSON"));
          try {
            EqPresetInfo eqPresetInfo = EqPresetInfo.companion.fromJson(json);
            eqPresetInfo.setPresetId(id);
            eqPresetInfo.setTimestamp(time);
            presets.add(eqPresetInfo);
          } catch (JSONException e) {
            AudioLogger.logError(e);
          }
        } while (cursor.moveToNext());
      } finally {
        cursor.close();
      }
    } else if (cursor != null) {
      // A cursor with no rows still has to be closed, which this branch does.
      cursor.close();
    }
    return presets;
  }

  /**
   * Runs one delete per id; an id with no row deletes nothing, and an empty array touches nothing.
   */
  public final void deleteByIds(long[] presetIds) {
    for (long id : presetIds) {
      database.delete("fx", "_id=?", new String[]{String.valueOf(id)});
    }
  }

  public final void delete(ArrayList<EqPresetInfo> eqPresets) {
    long[] ids = new long[eqPresets.size()];
    int n = eqPresets.size();
    for (int i = 0; i < n; i++) {
      ids[i] = eqPresets.get(i).getPresetId();
    }
    deleteByIds(ids);
  }

  /**
   * Rejects null and the -1 id before writing. It refreshes time to now and replaces the JSON but
   * keeps the type. If toJson throws, it logs and leaves the row unchanged.
   */
  public final void update(EqPresetInfo eqPresetInfo) {
    if (eqPresetInfo == null) {
      throw new IllegalArgumentException("The given object must not be null.");
    }
    if (eqPresetInfo.getPresetId() == -1) {
      throw new IllegalStateException("The given object has no database _id.");
    }
    try {
      ContentValues c = new ContentValues();
      c.put("time", System.currentTimeMillis());
      c.put("settingsJSON", eqPresetInfo.toJson());
      database.update("fx", c, "_id=?", new String[]{String.valueOf(eqPresetInfo.getPresetId())});
    } catch (JSONException e) {
      AudioLogger.logError(e);
    }
  }

  private static final class DbHelper extends SQLiteOpenHelper {
    public static final DbHelperCompanion Companion = new DbHelperCompanion(null);
    private static String databaseName = "fxsettings.db";
    private static int databaseVersion = 2;
    /**
     * IF NOT EXISTS lets this statement run against a file where the fx table already exists
     * without failing.
     */
    private static String createSql = "CREATE TABLE IF NOT EXISTS fx (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, type INTEGER, time INTEGER, settingsJSON TEXT);";

    public static final class DbHelperCompanion {
      private DbHelperCompanion() {
      }

      public DbHelperCompanion(DefaultConstructorMarker marker) {
        this();
      }
    }

    public DbHelper(Context context) {
      super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  }

  /**
   * Gives ArgSingleton the constructor function, and the single store is built from it with a
   * Context.
   */
  public static final class PresetStoreCompanion extends ArgSingleton<PresetStore, Context> {
    private PresetStoreCompanion() {
      super(PresetStoreConstructor.INSTANCE);
    }

    public PresetStoreCompanion(DefaultConstructorMarker marker) {
      this();
    }
  }
}

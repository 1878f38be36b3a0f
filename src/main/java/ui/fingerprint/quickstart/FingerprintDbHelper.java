/*
 * Builds and migrates the SQLite schema for the double-fingerprint-verify list, the quick-start
 * slots and the optional quick-start list. Creation and upgrade share one stepwise loop in
 * onUpgrade, so a fresh database is made by replaying every step from version 0 up to 3.
 */
package ui.fingerprint.quickstart;

import app.text.StringUtils;

import app.core.AppLog;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class FingerprintDbHelper extends SQLiteOpenHelper {
    public FingerprintDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        // Replays steps 1 through 3, so a new database ends with the same schema as an upgraded
        // one; the target here is fixed at 3 rather than taken from the constructor's version.
        onUpgrade(db, 0, 3);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An oldVersion below 0 or above newVersion (for example 5 when newVersion is 3) restarts
        // from 0, so every table is dropped and recreated.
        int version = oldVersion >= 0 && oldVersion <= newVersion ? oldVersion : 0;
        while (true) {
            // Incrementing first skips the step for oldVersion itself: upgrading from 2 to 3 runs
            // only step 3.
            version++;
            if (version <= newVersion) {
                if (version == 1) {
                    continue;
                } else if (version == 2) {
                    try {
                        db.execSQL("DROP TABLE IF EXISTS double_fp_verify");
                        db.execSQL("CREATE TABLE double_fp_verify(_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT, verify_type INTEGER);");
                    } catch (SQLException e) {
                        AppLog.error("DBHelper", "couldn't create double fp table in fp database");
                        // Rethrown after logging so the open fails instead of going on with a
                        // partial schema.
                        throw e;
                    }
                    try {
                        db.execSQL("DROP TABLE IF EXISTS quick_start_apps");
                        db.execSQL("CREATE TABLE quick_start_apps(_id INTEGER PRIMARY KEY AUTOINCREMENT,layout_name TEXT NOT NULL, position_id INTEGER NOT NULL, function_name TEXT, package_name TEXT, class_name TEXT, is_clone INTEGER);");
                    } catch (SQLException e) {
                        AppLog.error("DBHelper", "couldn't create quickstart table in fp database");
                        throw e;
                    }
                } else if (version == 3) {
                    // Needs quick_start_apps from step 2 to exist; this statement sits outside any
                    // try, so its failure propagates without the log line.
                    db.execSQL("ALTER TABLE quick_start_apps ADD COLUMN app_id INTEGER");
                    try {
                        db.execSQL("DROP TABLE IF EXISTS optional_quick_list");
                        db.execSQL("CREATE TABLE optional_quick_list(_id INTEGER PRIMARY KEY AUTOINCREMENT,app_id INTEGER, app_package TEXT, class_name TEXT, app_name TEXT, is_checked INTEGER, is_clone INTEGER);");
                    } catch (SQLException e) {
                        AppLog.error("DBHelper", "couldn't create quickstart optional list table in fp database");
                        throw e;
                    }
                } else if (version != 4) {
                    // Step 1 and step 4 change nothing; any version above 4 has no step and aborts
                    // the upgrade.
                    throw new IllegalStateException(StringUtils.concat(version, "Don't know how to upgrade to "));
                }
            } else {
                return;
            }
        }
    }
}

/*
 * Serves three SQLite tables under the fingerprintui.fpprovider authority: double_fp_verify,
 * quick_start_apps and optional_quick_list. Each can be addressed as a whole table or as one row
 * by numeric id. Query, delete and update go through buildQueryBuilder, which picks the table and
 * its fixed column map and adds an _id filter for row URIs. The builder runs in strict mode.
 * Insert requires MANAGE_FINGERPRINT and checks the supplied columns against a fixed list before
 * writing. Successful changes notify observers through notifyChange.
 */
package com.vivo.fingerprintui.provider;

import app.core.AppLog;
import app.core.FileIoUtils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import ui.fingerprint.quickstart.FingerprintDbHelper;

import java.util.Map;

public class FingerprintProvider extends ContentProvider {
    /**
     * Each map lists the columns a query may name for one table, each mapped to itself; with
     * strict columns on, any other projection column is rejected.
     */
    public static final ArrayMap<String, String> doubleFpProjectionMap;
    public static final ArrayMap<String, String> optionalQuickProjectionMap;
    public static final ArrayMap<String, String> quickStartProjectionMap;
    /**
     * Table URIs match the odd codes 1, 3 and 5, and row URIs (table/#) match the next even code.
     */
    public static final UriMatcher uriMatcher;
    /**
     * Created in onCreate, which the framework calls before the other entry points; none of them
     * checks it for null.
     */
    public FingerprintDbHelper dbHelper = null;

    static {
        // Unregistered URIs match as -1.
        UriMatcher uriMatcher2 = new UriMatcher(-1);
        uriMatcher = uriMatcher2;
        uriMatcher2.addURI("fingerprintui.fpprovider", "double_fp_verify", 1);
        uriMatcher.addURI("fingerprintui.fpprovider", "double_fp_verify/#", 2);
        uriMatcher.addURI("fingerprintui.fpprovider", "quick_start_apps", 3);
        uriMatcher.addURI("fingerprintui.fpprovider", "quick_start_apps/#", 4);
        uriMatcher.addURI("fingerprintui.fpprovider", "optional_quick_list", 5);
        uriMatcher.addURI("fingerprintui.fpprovider", "optional_quick_list/#", 6);
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        doubleFpProjectionMap = arrayMap;
        addProjectionColumn(arrayMap, "_id");
        addProjectionColumn(doubleFpProjectionMap, "package_name");
        addProjectionColumn(doubleFpProjectionMap, "verify_type");
        ArrayMap<String, String> arrayMap2 = new ArrayMap<>();
        quickStartProjectionMap = arrayMap2;
        addProjectionColumn(arrayMap2, "_id");
        addProjectionColumn(quickStartProjectionMap, "layout_name");
        addProjectionColumn(quickStartProjectionMap, "position_id");
        addProjectionColumn(quickStartProjectionMap, "function_name");
        addProjectionColumn(quickStartProjectionMap, "package_name");
        addProjectionColumn(quickStartProjectionMap, "class_name");
        addProjectionColumn(quickStartProjectionMap, "app_id");
        addProjectionColumn(quickStartProjectionMap, "is_clone");
        ArrayMap<String, String> arrayMap3 = new ArrayMap<>();
        optionalQuickProjectionMap = arrayMap3;
        addProjectionColumn(arrayMap3, "_id");
        addProjectionColumn(optionalQuickProjectionMap, "app_id");
        addProjectionColumn(optionalQuickProjectionMap, "app_package");
        addProjectionColumn(optionalQuickProjectionMap, "class_name");
        addProjectionColumn(optionalQuickProjectionMap, "app_name");
        addProjectionColumn(optionalQuickProjectionMap, "is_checked");
        addProjectionColumn(optionalQuickProjectionMap, "is_clone");
    }

    /**
     * Skips a name already present, so a repeated column keeps its first entry.
     */
    public static void addProjectionColumn(ArrayMap arrayMap, String str) {
        if (!arrayMap.containsKey(str)) {
            arrayMap.put(str, str);
        }
    }

    /**
     * Wraps each clause in parentheses and joins clauses with AND; e.g. "a=1" then "b=2" gives
     * "(a=1) AND (b=2)".
     */
    public static void appendSelection(StringBuilder sb, String str) {
        if (sb.length() > 0) {
            sb.append(" AND ");
        }
        sb.append('(');
        sb.append(str);
        sb.append(')');
    }

    /**
     * An absent key is not checked. A present key is removed from the values, so insert can treat
     * whatever remains as unknown columns. Its value must equal one of the allowed values; null
     * passes only if null is listed. Matching uses equals, so a Long 1 does not match Integer 1
     * and throws SecurityException.
     */
    public static void enforceAllowedValue(ContentValues contentValues, String str, Object... objArr) {
        if (contentValues.containsKey(str)) {
            Object obj = contentValues.get(str);
            contentValues.remove(str);
            for (Object obj2 : objArr) {
                if (obj == null && obj2 == null) {
                    return;
                }
                if (obj != null && obj.equals(obj2)) {
                    return;
                }
            }
            throw new SecurityException("Invalid value for " + str + ": " + obj);
        }
    }

    public final void notifyChange(Uri uri, int i) {
        Long convert;
        // Only row codes 2, 4 and 6 carry an id segment to parse.
        if (i == 2 || i == 4 || i == 6) {
            convert = FileIoUtils.parseLongOrDefault(-1L, uri.getPathSegments().get(1));
        } else {
            convert = null;
        }
        if (convert != null) {
            // Rebuilds the path from the table segment and the parsed id, so a request for
            // /quick_start_apps/007 is announced as /quick_start_apps/7.
            uri = ContentUris.withAppendedId(uri.buildUpon().path((String) uri.getPathSegments().get(0)).build(), convert.longValue());
        }
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * Row codes add an _id clause from the second path segment, then fall through to their table
     * case for the table name and map. Example: /double_fp_verify/5 matches 2, adds "(_id=5)",
     * then takes case 1. UriMatcher's # accepts digits only, so that segment is numeric.
     */
    public static SQLiteQueryBuilder buildQueryBuilder(Uri uri, int i) {
        ArrayMap arrayMap;
        String str;
        StringBuilder sb = new StringBuilder();
        switch (i) {
            case 2:
                appendSelection(sb, "_id" + "=" + uri.getPathSegments().get(1));
            case 1:
                str = "double_fp_verify";
                arrayMap = doubleFpProjectionMap;
                break;
            case 4:
                appendSelection(sb, "_id" + "=" + uri.getPathSegments().get(1));
            case 3:
                str = "quick_start_apps";
                arrayMap = quickStartProjectionMap;
                break;
            case 6:
                appendSelection(sb, "_id" + "=" + uri.getPathSegments().get(1));
            case 5:
                str = "optional_quick_list";
                arrayMap = optionalQuickProjectionMap;
                break;
            default:
                throw new UnsupportedOperationException("Unknown URI: " + uri);
        }
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        sQLiteQueryBuilder.setTables(str);
        sQLiteQueryBuilder.setProjectionMap(arrayMap);
        // Strict mode checks the caller's selection, strict columns rejects unmapped columns, and
        // strict grammar rejects grammar outside a limited set.
        sQLiteQueryBuilder.setStrict(true);
        sQLiteQueryBuilder.setStrictColumns(true);
        sQLiteQueryBuilder.setStrictGrammar(true);
        // Table URIs add an empty where clause, so only the caller's selection filters them.
        sQLiteQueryBuilder.appendWhere(sb);
        return sQLiteQueryBuilder;
    }

    @Override // android.content.ContentProvider
    public final boolean onCreate() {
        // Uses database fingerprintui.db at version 3; returning true reports a successful start.
        this.dbHelper = new FingerprintDbHelper(getContext(), "fingerprintui.db", null, 3);
        return true;
    }

    @Override // android.content.ContentProvider
    public final Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        SQLiteQueryBuilder buildQueryBuilder;
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        int match = uriMatcher.match(uri);
        if (match != -1) {
            buildQueryBuilder = buildQueryBuilder(uri, match);
        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Group-by and having are always null; the caller's projection is checked against the
        // table's map.
        Cursor query = buildQueryBuilder.query(readableDatabase, strArr, str, strArr2, null, null, str2);
        if (query != null) {
            // Observing the request URI lets this cursor see notifyChange calls for it and for its
            // descendants.
            query.setNotificationUri(getContext().getContentResolver(), uri);
        } else {
            AppLog.debug("FingerprintProvider", "query failed in fpprovider database");
        }
        return query;
    }

    @Override // android.content.ContentProvider
    public final String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/double-fp";
            case 2:
                return "vnd.android.cursor.item/double-fp";
            case 3:
                return "vnd.android.cursor.dir/quick-start";
            case 4:
                return "vnd.android.cursor.item/quick-start";
            case 5:
                return "vnd.android.cursor.dir/optional-quick";
            case 6:
                return "vnd.android.cursor.item/optional-quick";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override // android.content.ContentProvider
    public final Uri insert(Uri uri, ContentValues contentValues) {
        String str;
        int match = uriMatcher.match(uri);
        // Only table URIs (1, 3, 5) can insert; row URIs reach the final else and throw.
        if (match == 1) {
            getContext().enforceCallingOrSelfPermission("android.permission.MANAGE_FINGERPRINT", "MANAGE_FINGERPRINT permission is required to update the fpprovider");
            // The check works on a copy. Free-form columns are removed, restricted ones are
            // checked and removed, and anything left is unknown. Example: {package_name:"x",
            // verify_type:3} throws "Invalid value for verify_type: 3", and {package_name:"x",
            // color:1} throws "Invalid columns in request: color".
            ContentValues contentValues3 = new ContentValues(contentValues);
            contentValues3.remove("_id");
            contentValues3.remove("package_name");
            enforceAllowedValue(contentValues3, "verify_type", 0, 1, 2);
            if (contentValues3.size() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("Invalid columns in request: ");
                boolean z = true;
                for (Map.Entry<String, Object> entry : contentValues3.valueSet()) {
                    if (!z) {
                        sb.append(", ");
                    }
                    sb.append(entry.getKey());
                    z = false;
                }
                throw new SecurityException(sb.toString());
            }
        } else if (match == 3) {
            getContext().enforceCallingOrSelfPermission("android.permission.MANAGE_FINGERPRINT", "MANAGE_FINGERPRINT permission is required to update the fpprovider");
            // Same check for quick_start_apps, where only is_clone is limited to 0 or 1.
            ContentValues contentValues4 = new ContentValues(contentValues);
            contentValues4.remove("_id");
            contentValues4.remove("layout_name");
            contentValues4.remove("position_id");
            contentValues4.remove("function_name");
            contentValues4.remove("package_name");
            contentValues4.remove("class_name");
            contentValues4.remove("app_id");
            enforceAllowedValue(contentValues4, "is_clone", 0, 1);
            if (contentValues4.size() > 0) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("Invalid columns in request: ");
                boolean z2 = true;
                for (Map.Entry<String, Object> entry2 : contentValues4.valueSet()) {
                    if (!z2) {
                        sb2.append(", ");
                    }
                    sb2.append(entry2.getKey());
                    z2 = false;
                }
                throw new SecurityException(sb2.toString());
            }
        } else if (match == 5) {
            getContext().enforceCallingOrSelfPermission("android.permission.MANAGE_FINGERPRINT", "MANAGE_FINGERPRINT permission is required to update the fpprovider");
            // Same check for optional_quick_list, where is_checked and is_clone are each limited
            // to 0 or 1.
            ContentValues contentValues5 = new ContentValues(contentValues);
            contentValues5.remove("_id");
            contentValues5.remove("app_id");
            contentValues5.remove("app_package");
            contentValues5.remove("app_name");
            contentValues5.remove("class_name");
            enforceAllowedValue(contentValues5, "is_checked", 0, 1);
            enforceAllowedValue(contentValues5, "is_clone", 0, 1);
            if (contentValues5.size() > 0) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("Invalid columns in request: ");
                boolean z3 = true;
                for (Map.Entry<String, Object> entry3 : contentValues5.valueSet()) {
                    if (!z3) {
                        sb3.append(", ");
                    }
                    sb3.append(entry3.getKey());
                    z3 = false;
                }
                throw new SecurityException(sb3.toString());
            }
        } else {
            throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
        }
        // Matches again to pick the table; only codes 1, 3 and 5 reach this point.
        int match2 = uriMatcher.match(uri);
        if (match2 == 1) {
            str = "double_fp_verify";
        } else if (match2 == 3) {
            str = "quick_start_apps";
        } else if (match2 != 5) {
            str = null;
        } else {
            str = "optional_quick_list";
        }
        if (!TextUtils.isEmpty(str)) {
            // Writes the caller's values, which the copy has already checked; -1 means SQLite
            // reported a failure, and then null is returned.
            long insert = this.dbHelper.getWritableDatabase().insert(str, null, contentValues);
            if (insert != -1) {
                notifyChange(uri, match);
                // Appends the new row id to the request URI, e.g. /quick_start_apps with id 12
                // gives /quick_start_apps/12.
                return ContentUris.withAppendedId(uri, insert);
            }
            AppLog.debug("FingerprintProvider", "couldn't insert into fpprovider database");
            return null;
        }
        AppLog.warn("FingerprintProvider", "unsupported uri:%s", uri);
        throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
    }

    @Override // android.content.ContentProvider
    public final int delete(Uri uri, String str, String[] strArr) {
        SQLiteQueryBuilder buildQueryBuilder;
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // A row URI narrows the delete to that _id as well as the caller's selection;
                // observers hear only when at least one row was removed.
                buildQueryBuilder = buildQueryBuilder(uri, match);
                int delete = buildQueryBuilder.delete(writableDatabase, str, strArr);
                if (delete > 0) {
                    notifyChange(uri, match);
                }
                return delete;
            default:
                throw new UnsupportedOperationException("Cannot delete URI: " + uri);
        }
    }

    @Override // android.content.ContentProvider
    public final int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        SQLiteQueryBuilder buildQueryBuilder;
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                int update;
                // Empty values skip the write and return 0, so nothing is notified.
                if (contentValues.size() != 0) {
                    buildQueryBuilder = buildQueryBuilder(uri, match);
                    update = buildQueryBuilder.update(writableDatabase, contentValues, str, strArr);
                } else {
                    update = 0;
                }
                // The match code is passed on so notifyChange can announce a row URI with its
                // parsed id.
                if (update > 0) {
                    notifyChange(uri, match);
                }
                return update;
            default:
                throw new UnsupportedOperationException("Cannot update URI: " + uri);
        }
    }
}

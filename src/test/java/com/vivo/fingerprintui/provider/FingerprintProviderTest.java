/*
 * Runs the provider in-process through Robolectric and calls insert, query and update on it
 * directly rather than through a resolver. setUp runs before each test and creates a new provider
 * under the authority that both URIs below share. Shadows supply the three things a real device
 * would: the binder caller's pid and uid, the permissions granted to that pid and uid, and the
 * resolver's record of the URIs it was asked to notify.
 */
package com.vivo.fingerprintui.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class FingerprintProviderTest {
    /**
     * The two URIs differ only in their table path; the authority must match the one passed to
     * create in setUp.
     */
    private static final Uri QUICK_START = Uri.parse("content://fingerprintui.fpprovider/quick_start_apps");
    private static final Uri DOUBLE_VERIFY = Uri.parse("content://fingerprintui.fpprovider/double_fp_verify");
    private FingerprintProvider provider;

    @Before
    public void setUp() {
        provider = Robolectric.buildContentProvider(FingerprintProvider.class).create("fingerprintui.fpprovider").get();
    }

    /**
     * Only layout and position vary between callers; the other four columns are fixed. The
     * write-check test adds a fifth, unknown column to a row built here.
     */
    private static ContentValues quickStart(String layout, int position) {
        ContentValues values = new ContentValues();
        values.put("layout_name", layout);
        values.put("position_id", position);
        values.put("function_name", "wx_pay");
        values.put("package_name", "com.tencent.mm");
        values.put("is_clone", 0);
        values.put("app_id", 2);
        return values;
    }

    @Test
    public void insertedQuickStartRowIsQueriedBack() {
        Uri row = provider.insert(QUICK_START, quickStart("single", 0));
        assertNotNull(row);

        // The projection order fixes the cursor indexes: layout_name is column 0 and app_id is
        // column 1, and the getString and getInt calls below rely on that.
        Cursor cursor = provider.query(QUICK_START, new String[] {"layout_name", "app_id"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("single", cursor.getString(0));
        assertEquals(2, cursor.getInt(1));
        cursor.close();
    }

    @Test
    public void updatingARowNotifiesThatRow() {
        Uri row = provider.insert(QUICK_START, quickStart("single", 0));
        ContentValues moved = new ContentValues();
        moved.put("position_id", 1);
        // The update goes to the row URI that insert returned, and it must report exactly one
        // changed row.
        assertEquals(1, provider.update(row, moved, null, null));

        List<ShadowContentResolver.NotifiedUri> notified =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getNotifiedUris();
        // Only the last notification is checked, so any notification sent by the earlier insert
        // does not matter. The update's own notification must name the row URI.
        assertEquals(row, notified.get(notified.size() - 1).uri);
    }

    @Test
    public void writesNeedThePermissionAndKnownValues() {
        // A client's call: the binder thread that runs it carries the client's pid and uid.
        ShadowBinder.setCallingIdentityForCurrentThread(
                ShadowBinder.CallingIdentity.newBuilder().setPid(4321).setUid(10123).build());
        // With that identity set and no grant yet, the insert must throw SecurityException.
        try {
            provider.insert(QUICK_START, quickStart("single", 0));
            fail("insert by a client without MANAGE_FINGERPRINT");
        } catch (SecurityException expected) {
        }
        // The grant is for the same pid and uid pair as the calling identity above; a grant for
        // any other pair would leave the next insert still failing.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(4321, 10123, "android.permission.MANAGE_FINGERPRINT");
        assertNotNull(provider.insert(QUICK_START, quickStart("single", 0)));
        // The permission is now held, so this failure can only come from the values: verify_type 5
        // is refused, and it is reported as a SecurityException like the permission failure.
        ContentValues badType = new ContentValues();
        badType.put("package_name", "com.example");
        badType.put("verify_type", 5);
        try {
            provider.insert(DOUBLE_VERIFY, badType);
            fail("verify_type 5");
        } catch (SecurityException expected) {
        }
        // The row is otherwise valid; the one extra column alone must make the insert throw
        // SecurityException.
        ContentValues extra = quickStart("single", 0);
        extra.put("unknown_column", 1);
        try {
            provider.insert(QUICK_START, extra);
            fail("unknown column");
        } catch (SecurityException expected) {
        }
    }
}

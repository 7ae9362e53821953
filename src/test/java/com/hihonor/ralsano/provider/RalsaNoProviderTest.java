/*
 * Checks the content provider that hands the charging library's configs to the update client. The
 * smart_charge row comes from the string given to ShadowRalsaNoBase.setHwoucConfig, and the
 * bosh_config row from the hwouc_config value in powerStates(). Each row's columns are filled from
 * the comma-separated key=value pairs of that string.
 */
package com.hihonor.ralsano.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.ShadowRalsaNoBase;

/** The charging library's configs for the update client: the provider answers smart_charge and bosh_config from what the library holds. */
@RunWith(RobolectricTestRunner.class)
public class RalsaNoProviderTest {
    @Test
    public void providerAnswersTheLibrarysConfigs() {
        ShadowRalsaNoBase.setHwoucConfig("type=ralsano,subtype=strategy,compatibleVersion=1.0,version=2.3,"
                + "needRestart=0,installLocation=data,cfgDir=/data/ralsano");
        // A pair without "=" is skipped and its column stays empty
        ShadowRalsaNoBase.powerStates().put("hwouc_config", "type=bosh,subtype=health,compatibleVersion,version=1.1");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // query() with null projection, selection and sort returns the one row built from the
        // smart_charge config.
        Cursor smart = resolver.query(Uri.parse("content://com.hihonor.ralsano.provider/smart_charge"), null, null, null, null);
        assertTrue(smart.moveToFirst());
        assertEquals("2.3", smart.getString(smart.getColumnIndex("version")));
        assertEquals("/data/ralsano", smart.getString(smart.getColumnIndex("cfgDir")));

        Cursor bosh = resolver.query(Uri.parse("content://com.hihonor.ralsano.provider/bosh_config"), null, null, null, null);
        assertTrue(bosh.moveToFirst());
        // Column 0 holds the type pair's value, here "bosh".
        assertEquals("bosh", bosh.getString(0));
        // compatibleVersion has no "=", so the column is null rather than empty.
        assertNull(bosh.getString(bosh.getColumnIndex("compatibleVersion")));
        assertEquals("1.1", bosh.getString(bosh.getColumnIndex("version")));
    }

    /** A key the library holds with no value yet answers an empty column; the others are still read. */
    @Test
    public void keyWithoutValueAnswersAnEmptyColumn() {
        ShadowRalsaNoBase.setHwoucConfig("type=ralsano,subtype=strategy,compatibleVersion=1.0,version=2.3,"
                + "needRestart=0,installLocation=,cfgDir=/data/ralsano");
        Cursor smart = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.hihonor.ralsano.provider/smart_charge"), null, null, null, null);
        assertTrue(smart.moveToFirst());
        // "installLocation=" yields "", not null: a pair with "=" and nothing after it differs
        // from one without "=" at all.
        assertEquals("", smart.getString(smart.getColumnIndex("installLocation")));
        assertEquals("/data/ralsano", smart.getString(smart.getColumnIndex("cfgDir")));
    }
}

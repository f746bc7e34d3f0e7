/*
 * Runs under Robolectric, and before each test setUp clears PreferenceUtils's cached static prefs
 * so that reads and writes go to the current test's application. The first test stores a string, a
 * long and a DataSync object, then reads each back. It also reads a key that was never written.
 * The second test parses early programs given as plain names and sends the object through a Parcel
 * to check that the names survive both steps.
 */
package com.brimevia.services.utils;

import android.app.Application;
import android.os.Parcel;

import com.brimevia.services.TestServer;
import com.brimevia.services.newapiretrofit.models.DataSync;
import com.brimevia.services.newapiretrofit.models.EarlyProgramItem;
import com.brimevia.services.volley.GsonInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Stored settings, and the shared Gson that reads DataSync's early programs as strings or
 * as items.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        // the preferences are cached in a static field, with the first test's context
        TestServer.field(PreferenceUtils.class, "prefs", null);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void settingsAreSavedAndReadBack() {
        PreferenceUtils.saveString(app, PreferenceUtils.PREF_HANDSHAKE_TOKEN, "tok");
        PreferenceUtils.saveLong(app, PreferenceUtils.PREF_HANDSHAKE_TIME, 1700000000000L);
        // The two empty JSON objects become two early-program entries, and the test later checks
        // that they were read as EarlyProgramItem instances rather than strings.
        DataSync sync = GsonInstance.getInstance().getGson().fromJson(
                "{\"logoUrl\":\"logo.png\",\"earlyPrograms\":[{},{}]}", DataSync.class);
        PreferenceUtils.saveInPreferences(app, PreferenceUtils.PREF_SYNC, sync);

        assertEquals("tok", PreferenceUtils.getString(app, PreferenceUtils.PREF_HANDSHAKE_TOKEN));
        assertEquals(1700000000000L, PreferenceUtils.getLong(app, PreferenceUtils.PREF_HANDSHAKE_TIME));
        DataSync read = (DataSync) PreferenceUtils.getFromPreferences(app, PreferenceUtils.PREF_SYNC, DataSync.class);
        assertEquals("logo.png", read.getLogoUrl());
        assertEquals(2, read.getEarlyPrograms().size());
        assertTrue(read.getEarlyPrograms().get(0) instanceof EarlyProgramItem);
        // Nothing was saved under PREF_BOOTSTRAP in this test, so the read is expected to give
        // null rather than an empty DataSync.
        assertNull(PreferenceUtils.getFromPreferences(app, PreferenceUtils.PREF_BOOTSTRAP, DataSync.class));
    }

    @Test
    public void earlyProgramsGivenAsNamesStayNamesThroughAParcel() {
        DataSync sync = GsonInstance.getInstance().getGson().fromJson(
                "{\"earlyPrograms\":[\"news\",\"sport\"]}", DataSync.class);
        // Names given as JSON strings stay strings, so the list equals a plain list of two
        // strings.
        assertEquals(List.of("news", "sport"), sync.getEarlyPrograms());

        Parcel parcel = Parcel.obtain();
        sync.writeToParcel(parcel, 0);
        // The write left the position at the end of the data, so it is rewound to 0; otherwise
        // createFromParcel would read past what was written.
        parcel.setDataPosition(0);
        assertEquals(List.of("news", "sport"), DataSync.CREATOR.createFromParcel(parcel).getEarlyPrograms());
    }
}

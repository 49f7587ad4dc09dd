/*
 * Checks each set-as choice from a sound's long-press menu under Robolectric. It looks at the raw
 * bytes copied to a file in the app's external files directory and into a new MediaStore audio
 * entry, at that insert's flags, at the system default the entry becomes and at the toast; for
 * contacts it also checks the CUSTOM_RINGTONE update made by ChooseContactActivity. The shadow
 * content resolver records inserts and updates and sends writes for a registered URI into a byte
 * stream, so a stream must be registered before the app saves. Permission screens never appear:
 * their outcome is set on shadows and the result is delivered by hand.
 */
package com.alsavo.memesoundeffects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import com.google.android.gms.ads.StandInAdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/** A long-pressed sound becomes ringtone, notification, alarm or contact ringtone. */
@RunWith(RobolectricTestRunner.class)
public class SetAsTest {
    /**
     * Set by each test that starts the app; canWrite and lastInsert read it, so they only work
     * after AppDriver.startApp().
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppDriver.reset();
    }

    /** The user's answer on the modify-system-settings screen. */
    private void canWrite(boolean granted) {
        AppOpsManager appOps = (AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE);
        // Settings.System.canWrite checks the WRITE_SETTINGS app-op for this uid and package, so
        // setting the mode on the shadow AppOpsManager plays the user's switch; MODE_IGNORED gives
        // a definite no rather than falling back to the declared permission.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), main.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    private ContentValues lastInsert() {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(main.getContentResolver()).getInsertStatements();
        // Null when nothing was inserted, which the denial tests use to prove no MediaStore entry
        // was made; otherwise the values of the newest insert, so a later save in the same test
        // hides an earlier one.
        return inserts.isEmpty() ? null : inserts.get(inserts.size() - 1).getContentValues();
    }

    /** MediaStore is the host's: the bytes written into the first new audio entry land here. */
    private static ByteArrayOutputStream firstMediaStoreEntry() {
        ByteArrayOutputStream entry = new ByteArrayOutputStream();
        // Registered on the application's resolver; the app's write to ENTRY lands in this stream
        // only if the stream is registered before the save.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(ENTRY, entry);
        return entry;
    }

    /**
     * The shadow resolver numbers inserts from 1, so the first audio insert of a test gets this
     * URI and a second gets .../media/2.
     */
    private static final Uri ENTRY = Uri.parse("content://media/external/audio/media/1");

    private static byte[] raw(int sound) throws Exception {
        try (InputStream raw = RuntimeEnvironment.getApplication().getResources().openRawResource(sound)) {
            // The whole resource is read so that it can be compared byte for byte with the saved
            // file and the MediaStore stream.
            return raw.readAllBytes();
        }
    }

    @Test
    public void ringtoneAsksForTheSettingsGrantThenSavesOnceGranted() throws Exception {
        main = AppDriver.startApp();
        ByteArrayOutputStream entry = firstMediaStoreEntry();
        // Denied before the menu choice, so the app must open the system settings screen instead
        // of saving.
        canWrite(false);
        // Page 0, position 2 is the third button: R.raw.sound3, titled Sound 3, as the file name
        // and toast below show.
        AppDriver.longPressAndChoose(main, 0, 2, R.id.setringtone);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.alsavo.memesoundeffects", settings.intent.getDataString());
        assertNull(lastInsert());

        canWrite(true);
        // Both the app-op and RESULT_OK are set, so the test holds whether the app re-checks the
        // grant or reads the result code on return.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        AppDriver.pass(100);

        File copy = new File(main.getExternalFilesDir(null), "Sound 3.mp3");
        // The same bytes must exist twice: as Sound 3.mp3 in the external files directory and in
        // the MediaStore entry.
        assertArrayEquals(raw(R.raw.sound3), Files.readAllBytes(copy.toPath()));
        assertArrayEquals(raw(R.raw.sound3), entry.toByteArray());
        ContentValues values = lastInsert();
        assertEquals(Boolean.TRUE, values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertEquals("Sound 3", values.getAsString(MediaStore.MediaColumns.TITLE));
        assertEquals("audio/mpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // The default ringtone read back is the new entry's content URI, not the file path.
        assertEquals(ENTRY, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Sound 3 is set as your ringtone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedSettingsGrantAsksToTryAgainAndSavesNothing() {
        main = AppDriver.startApp();
        canWrite(false);
        AppDriver.longPressAndChoose(main, 0, 2, R.id.setalarm);
        // The grant stays ignored and RESULT_CANCELED comes back, the path of a user who leaves
        // the switch off.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        AppDriver.pass(100);
        assertEquals("Please try again and allow the permission", ShadowToast.getTextOfLatestToast());
        assertNull(lastInsert());
        // When the grant is refused, neither the MediaStore insert nor the local copy happens.
        assertFalse(new File(main.getExternalFilesDir(null), "Sound 3.mp3").exists());
    }

    @Test
    public void notificationFromPage2AndAlarmFromPage1BecomeDefaultsAndAFullScreenAdFollowsOnce() throws Exception {
        // Filled before launch, so any request for settings_1 is answered with a loaded ad instead
        // of no fill.
        StandInAdServer.FILLED.add("settings_1");
        ByteArrayOutputStream notification = firstMediaStoreEntry();
        ByteArrayOutputStream alarm = new ByteArrayOutputStream();
        Uri alarmEntry = Uri.parse("content://media/external/audio/media/2");
        // Both streams are registered before launch: the notification save is the first insert
        // (.../1) and the alarm save the second (.../2).
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(alarmEntry, alarm);
        main = AppDriver.startApp();
        AppDriver.pass(45000);

        AppDriver.selectTab(main, 1);
        // Page 1, position 1 is Sound 53, because page 1 starts at Sound 52. No canWrite call and
        // no pass come before the checks, so here the save happens at once.
        AppDriver.longPressAndChoose(main, 1, 1, R.id.setnotification);
        assertEquals(Boolean.TRUE, lastInsert().getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        assertArrayEquals(raw(R.raw.sound53), notification.toByteArray());
        assertEquals(ENTRY, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals("Sound 53 is set as your notification sound", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StandInAdServer.SHOWN.size());

        AppDriver.selectTab(main, 0);
        AppDriver.longPressAndChoose(main, 0, 0, R.id.setalarm);
        assertEquals(Boolean.TRUE, lastInsert().getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        assertArrayEquals(raw(R.raw.sound1), alarm.toByteArray());
        assertEquals(alarmEntry, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM));
        assertEquals("Sound 1 is set as your alarm", ShadowToast.getTextOfLatestToast());
        // Still one: the second save in the same session shows no further full-screen ad.
        assertEquals(1, StandInAdServer.SHOWN.size());
    }

    @Test
    public void contactRingtoneAsksForContactsThenThePickedContactGetsTheNewEntry() {
        main = AppDriver.startApp();
        firstMediaStoreEntry();
        // Robolectric records the contacts permission request both as a pending request and as a
        // started ACTION_REQUEST_PERMISSIONS activity.
        AppDriver.longPressAndChoose(main, 0, 4, R.id.setcontact);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Robolectric never answers the request on its own, so the test grants both permissions on
        // the application and calls back with the request's own code.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppDriver.pass(100);
        // The sound is saved as an ordinary ringtone entry before any contact is chosen.
        assertEquals(Boolean.TRUE, lastInsert().getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseContactActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser gets the new entry's URI as its data; this is the value later written to the
        // contact.
        assertEquals(ENTRY, chooser.getData());

        // Built from the very intent MainActivity started; during setup it opens the system
        // contact picker for a result.
        ChooseContactActivity choose = Robolectric.buildActivity(ChooseContactActivity.class, chooser).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // Contact id 7 is arbitrary; the update must target exactly this URI.
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        shadowOf(choose).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(contact));

        List<ShadowContentResolver.UpdateStatement> updates = shadowOf(choose.getContentResolver()).getUpdateStatements();
        assertEquals(contact, updates.get(updates.size() - 1).getUri());
        assertEquals(ENTRY.toString(), updates.get(updates.size() - 1).getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals("Contact ringtone set", ShadowToast.getTextOfLatestToast());
        assertTrue(choose.isFinishing());
    }

    @Test
    public void pickingNoContactChangesNothing() {
        // Built directly, without MainActivity, carrying the entry URI as its data.
        Intent chooser = new Intent(Intent.ACTION_EDIT, ENTRY).setClass(RuntimeEnvironment.getApplication(), ChooseContactActivity.class);
        ChooseContactActivity choose = Robolectric.buildActivity(ChooseContactActivity.class, chooser).setup().get();
        // A cancelled pick carries no data, so no contact may be updated, yet the chooser still
        // finishes.
        shadowOf(choose).receiveResult(shadowOf(choose).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(shadowOf(choose.getContentResolver()).getUpdateStatements().isEmpty());
        assertTrue(choose.isFinishing());
    }
}

/*
 * Drives JedList's settings dialog against the stub server that ServerRunning starts once for the
 * class. Before each test the app logs in, JedList opens and the dialog is opened from its menu.
 * Each test then works one control and checks what the app produced: a view, a saved preference in
 * the eJedalen file, a broadcast or a started activity.
 */
package com.veldalor.ejedalen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** JedList's settings dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerRunning {
    ActivityController<JedList> jedList;

    @Before
    public void open() throws Exception {
        // Logs in as jano at the first school and returns JedList once its loads have settled. The
        // dialog comes from the menu item whose id is R.layout.dialogsettings.
        jedList = StubServer.openMenu("jano", "tajne", 0);
        shadowOf(jedList.get()).clickMenuItem(R.layout.dialogsettings);
    }

    /**
     * Reads the same private preferences file that the app saves its settings into.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("eJedalen", Context.MODE_PRIVATE);
    }

    static void slide(SeekBar bar, int progress) {
        // setProgress sets the value. The move and up events that follow make it a finished drag,
        // and the test expects the value to be saved after that.
        bar.setProgress(progress);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void slidersChangeThePreviewAndAreSaved() {
        slide(jedList.get().colorBarRSeek, 16);
        slide(jedList.get().colorBarGSeek, 32);
        slide(jedList.get().colorBarBSeek, 48);
        slide(jedList.get().txtSizeSeek, 4);
        // 16, 32 and 48 are 0x10, 0x20 and 0x30, so the preview is the opaque 0xff102030.
        // Text-size progress 4 is shown and applied as 18.
        assertEquals(0xff102030, JedList.colorTxt.getCurrentTextColor());
        assertEquals("18", JedList.sizeTxt.getText().toString());
        assertEquals(18f, JedList.sizeTxt.getTextSize(), 0.01f);
        assertEquals(16, prefs().getInt("rx", 0));
        assertEquals(48, prefs().getInt("bx", 0));
        assertEquals(4, prefs().getInt("sizex", 0));
    }

    @Test
    public void theShortcutButtonAsksTheLauncherForAnIcon() {
        JedList.dialogSettings.findViewById(R.id.button4s).performClick();
        // The shortcut goes out as a broadcast, so the first recorded broadcast intent is the one
        // to check.
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals("com.veldalor.ejedalen:drawable/ic_launcher", icon.resourceName);
        // Pins the generated id of ic_launcher alongside its resource name.
        assertEquals(0x7f06001a, R.drawable.ic_launcher);
        // The same click also shows demoDialog with this text.
        assertTrue(JedList.demoDialog.isShowing());
        assertEquals("Vytvorenie odkazu", ((TextView) JedList.demoDialog.findViewById(R.id.info_text)).getText().toString());
    }

    @Test
    public void storeAndWebsiteButtonsOpenTheirPages() {
        JedList.dialogSettings.findViewById(R.id.buttonGooglePlay).performClick();
        // The store button starts an ACTION_VIEW activity for the app's market page. The forum
        // button's activity is the next one queued.
        Intent store = shadowOf(jedList.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.veldalor.ejedalen", store.getDataString());
        JedList.dialogSettings.findViewById(R.id.buttonForum).performClick();
        assertEquals("https://www.vendor.example", shadowOf(jedList.get()).getNextStartedActivity().getDataString());
    }

    /** The gallery's answer: the picked image's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Answers every query with one row whose DATA column is the absolute path of a drawable in
         * the source tree, whatever the uri or projection.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {new File("res/drawable/buttonok.png").getAbsolutePath()});
            return cursor;
        }

        /**
         * The other provider calls do nothing and give empty answers.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aPickedPictureBecomesTheBackground() {
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        JedList.dialogSettings.findViewById(R.id.textViewPozadie).performClick();
        // The background label starts a pick for a result. The test answers it itself with
        // RESULT_OK and a content uri.
        Intent pick = shadowOf(jedList.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(jedList.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        // The picked file ends up as a bitmap background, and its path is saved under
        // pathBackPicture.
        assertTrue(JedList.relativeLayoutJL.getBackground() instanceof BitmapDrawable);
        assertEquals(new File("res/drawable/buttonok.png").getAbsolutePath(), prefs().getString("pathBackPicture", null));
    }
}

/*
 * Drives MainActivity under Robolectric through its switches, dialogs, buttons, gallery pick and
 * menu, checking the static fields it sets and the activities it starts. The chosen settings are
 * static fields of MainActivity, so they outlast each activity and each test; tests that depend on
 * a start value set it first. Most actions end by opening the live wallpaper chooser preset to
 * NorneRaService, which assertChooserOpened checks by taking the next started activity. Views are
 * found by id, or by the text they show through click.
 */
package nornera.flower.nornera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    MainActivity activity;

    @Before
    public void launch() {
        // A new activity for each test; its onCreate resets several statics, as the first test
        // checks.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void click(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the string, ignoring case, and
        // the first match in tree order is clicked. "Background" therefore relies on the plain
        // Background button coming before "Background from gallery".
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    Bitmap mipmap(int id) {
        // Each call decodes a fresh bitmap, so comparisons use sameAs, which compares pixels
        // rather than identity.
        return BitmapFactory.decodeResource(activity.getResources(), id);
    }

    void assertChooserOpened() {
        // Each call takes one started activity off the queue, so every action that opens the
        // chooser needs its own check.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, NorneRaService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void onCreateShowsTheLayoutAndResetsTheChoices() {
        // Non-default values are stored first and a second activity is built, so the asserts prove
        // that onCreate resets them.
        MainActivity.seletedpharticles = MainActivity.hearts;
        MainActivity.twinkleIds = MainActivity.starsgradient;
        MainActivity.sunbitmap = mipmap(R.mipmap.sunlight);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.neonbubble));
        assertSame(MainActivity.noimages, MainActivity.seletedpharticles);
        assertSame(MainActivity.noimages, MainActivity.twinkleIds);
        // The default background is the garden42 picture, and both overlays start as the noimage
        // picture.
        assertTrue(MainActivity.bitmap2.sameAs(mipmap(R.mipmap.garden42)));
        assertTrue(MainActivity.sunbitmap.sameAs(mipmap(R.mipmap.noimage)));
        assertTrue(MainActivity.rainbow.sameAs(mipmap(R.mipmap.noimage)));
    }

    @Test
    public void sunlightSwitchSetsAndClearsTheOverlay() {
        // Each click toggles: the first sets the overlay, the second puts noimage back, and each
        // opens the chooser once.
        activity.findViewById(R.id.switch1).performClick();
        assertTrue(MainActivity.sunbitmap.sameAs(mipmap(R.mipmap.sunlight)));
        assertChooserOpened();
        activity.findViewById(R.id.switch1).performClick();
        assertTrue(MainActivity.sunbitmap.sameAs(mipmap(R.mipmap.noimage)));
        assertChooserOpened();
    }

    @Test
    public void rainbowSwitchSetsAndClearsTheOverlay() {
        activity.findViewById(R.id.rain).performClick();
        assertTrue(MainActivity.rainbow.sameAs(mipmap(R.mipmap.rainbow)));
        assertChooserOpened();
        activity.findViewById(R.id.rain).performClick();
        assertTrue(MainActivity.rainbow.sameAs(mipmap(R.mipmap.noimage)));
        assertChooserOpened();
    }

    @Test
    public void neonSwitchTurnsTheBubblesOnAndOff() {
        // Forced false first because nothing else here fixes its start value, so the first click
        // must turn it on.
        MainActivity.neonBubbleEnabled = false;
        activity.findViewById(R.id.neonbubble).performClick();
        assertTrue(MainActivity.neonBubbleEnabled);
        assertChooserOpened();
        activity.findViewById(R.id.neonbubble).performClick();
        assertFalse(MainActivity.neonBubbleEnabled);
        assertChooserOpened();
    }

    @Test
    public void twinkleSwitchChoosesStarsOrNone() {
        activity.findViewById(R.id.twinkle).performClick();
        // assertSame, because twinkleIds must be the very array starsgradient, not an equal copy.
        assertSame(MainActivity.starsgradient, MainActivity.twinkleIds);
        assertChooserOpened();
        activity.findViewById(R.id.twinkle).performClick();
        assertSame(MainActivity.noimages, MainActivity.twinkleIds);
        assertChooserOpened();
    }

    @Test
    public void aPickedGardenBecomesTheBackground() {
        click("Background");
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gridview);
        assertEquals(44, grid.getAdapter().getCount());

        // performItemClick needs a cell view, and getView with a null convertView builds one.
        // Position 7 is expected to give garden7, close the dialog and open the chooser.
        grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
        assertTrue(MainActivity.bitmap2.sameAs(mipmap(R.mipmap.garden7)));
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, NorneRaService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void eachTouchParticleChoiceSetsItsSet() {
        int[] buttons = {R.id.starbutton, R.id.combinesPArt, R.id.crossbutton, R.id.flowerbutton, R.id.heartbutton, R.id.leaves};
        Integer[][] sets = {MainActivity.starsgradient, MainActivity.combined, MainActivity.petals, MainActivity.flowers, MainActivity.hearts, MainActivity.leaves};
        // The dialog is opened anew on each pass, since every choice dismisses it.
        for (int i = 0; i < buttons.length; i++) {
            click("Touch particles");
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(buttons[i]).performClick();
            // Compared by identity, so each button must store MainActivity's own array for its
            // set.
            assertSame(sets[i], MainActivity.seletedpharticles);
            assertFalse(dialog.isShowing());
            assertChooserOpened();
        }

        click("Touch particles");
        // Nothing resets the set to noimages and shows a toast; no chooser check is made for it.
        ShadowDialog.getLatestDialog().findViewById(R.id.nothingbutton).performClick();
        assertSame(MainActivity.noimages, MainActivity.seletedpharticles);
        assertEquals("Nothing Selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachParticleSpeedChoiceSetsItsSpeed() {
        int[] buttons = {R.id.slowspeed, R.id.mediumspeed, R.id.fastspeed};
        // Slow, medium and fast map to 5, 25 and 50.
        int[] speeds = {5, 25, 50};
        for (int i = 0; i < buttons.length; i++) {
            click("Particle speed");
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(buttons[i]).performClick();
            assertEquals(speeds[i], MainActivity.particlespeed);
            assertFalse(dialog.isShowing());
            assertChooserOpened();
        }
    }

    @Test
    public void setWallpaperOpensTheChooser() {
        click("Set wallpaper");
        assertChooserOpened();
    }

    @Test
    public void shareSendsTheStoreLink() {
        click("Share");
        // Share wraps an ACTION_SEND of plain text, the store page address, in a chooser intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=nornera.flower.nornera", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateViewsTheStoreLink() {
        click("Rate");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Rate views the same address directly.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=nornera.flower.nornera"), intent.getData());
    }

    @Test
    public void moreAppsShowsTheSixteenImages() throws Exception {
        click("More apps");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // More apps starts AllApps through an explicit intent, and the activity is then built with
        // that same intent.
        assertEquals(AllApps.class.getName(), intent.getComponent().getClassName());

        AllApps allApps = Robolectric.buildActivity(AllApps.class, intent).setup().get();
        GridView grid = allApps.findViewById(R.id.appsgrid);
        assertEquals(16, grid.getAdapter().getCount());
        // Row 3's view holds its image under R.id.list.
        ImageView image = grid.getAdapter().getView(3, null, grid).findViewById(R.id.list);
        Drawable loading = image.getDrawable();
        // The image is replaced some time after the view is made. The loop polls up to 200 times,
        // 20 ms apart (about 4 seconds), idling the main looper each time so a posted result is
        // applied, and stops once the drawable changes.
        for (int i = 0; i < 200 && image.getDrawable() == loading; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The shown bitmap may be scaled, so only its centre colour is compared with the source's
        // pixel at (32,32), within 8 per channel.
        int expected = mipmap(R.mipmap.lordshiva).getPixel(32, 32);
        int actual = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }

    /** A gallery row as the media store gives it: the picked image's file path. */
    static class PickedImage extends BaseCursor {
        final String path;
        PickedImage(String path) { this.path = path; }
        /**
         * Always on the first row: the path is the only column, at index 0, and getString returns
         * it for any index.
         */
        @Override public boolean moveToFirst() { return true; }
        @Override public int getColumnIndex(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
        @Override public String getString(int column) { return path; }
        /**
         * Records the close, so a test can check that the activity closed the cursor.
         */
        boolean closed;
        @Override public void close() { closed = true; }
    }

    @Test
    public void aGalleryImageBecomesTheUprightBackground() throws Exception {
        // With the permission granted, the click goes straight to the pick intent instead of
        // asking for it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click("Background from gallery");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A wide photo taken with the camera turned: its EXIF orientation says turn 90 degrees.
        File photo = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // The tag is saved into the file itself, so a later EXIF read of this path sees ROTATE_90.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        Uri uri = Uri.parse("content://gallery.example/images/7");
        // The cursor answers a media query for the uri with the file path, and the registered
        // stream gives the uri readable image data.
        shadowOf(activity.getContentResolver()).setCursor(uri, new PickedImage(photo.getPath()));
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));

        // receiveResult routes the result to onActivityResult with the request code the pick was
        // started with.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The turned photo ends 1280 wide and 720 high; compare the second pick below.
        assertEquals(1280, MainActivity.bitmap2.getWidth());
        assertEquals(720, MainActivity.bitmap2.getHeight());
        assertChooserOpened();

        // A pick that the store has no row for is taken as it is, and its cursor is closed.
        PickedImage noRow = new PickedImage(null) {
            // No row: moveToFirst fails and reading a column throws, so the activity must not read
            // the path.
            @Override public boolean moveToFirst() { return false; }
            @Override public String getString(int column) { throw new CursorIndexOutOfBoundsException(-1, 0); }
        };
        Uri other = Uri.parse("content://gallery.example/images/8");
        shadowOf(activity.getContentResolver()).setCursor(other, noRow);
        shadowOf(activity.getContentResolver()).registerInputStream(other, new FileInputStream(photo));
        activity.onActivityResult(MainActivity.RESULT_LOAD_IMAGE, Activity.RESULT_OK, new Intent().setData(other));
        // A width of 720 instead of 1280 shows this pick was not turned.
        assertEquals(720, MainActivity.bitmap2.getWidth());
        assertTrue(noRow.closed);
        assertChooserOpened();
    }

    @Test
    public void aDeniedPermissionIsExplainedAndAskedAgainAndACancelledPickChangesNothing() {
        // Without the granted permission, the click asks for it with request code 200.
        click("Background from gallery");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, asked.requestCode);

        // A denial shows an explanation dialog whose button asks again.
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("External Storage permission is required to access gallery",
                shadowOf(explanation).getMessage().toString());
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so the posted button click runs.
        shadowOf(Looper.getMainLooper()).idle();
        // A new request object shows the permission was asked a second time.
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        Bitmap before = MainActivity.bitmap2;
        // Cleared so the null check sees only what the cancelled result starts.
        shadowOf(activity).clearNextStartedActivities();
        // A cancelled pick with no data keeps the background and starts nothing.
        activity.onActivityResult(MainActivity.RESULT_LOAD_IMAGE, Activity.RESULT_CANCELED, null);
        assertSame(before, MainActivity.bitmap2);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuViewsThePolicyAndShowsTheDisclaimer() {
        // The settings item views the privacy policy page.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(Uri.parse("http://www.appsite.example/2016/12/privacy-policy-op.html"),
                shadowOf(activity).getNextStartedActivity().getData());

        shadowOf(activity).clickMenuItem(R.id.action_disclaimer);
        AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(disclaimer).getMessage().toString().startsWith("All Pictures and quotes"));
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so the posted click dismisses the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(disclaimer.isShowing());
    }
}

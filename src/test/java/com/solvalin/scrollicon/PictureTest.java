/*
 * Covers the screens that use pictures: choosing pictures for the game, setting and restoring the
 * game background, and showing one picture. Each choice goes through PictureSelectorActivity.
 * pick() plays the picker and the gallery in turn: it opens the picker from the caller's request,
 * answers the picker's gallery request with the given result, then hands the picker's result back
 * to the caller. Files come from pictureFile(), and several() packs many URIs the way a gallery
 * returns a multiple pick.
 */
package com.solvalin.scrollicon;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import com.solnotec.tupian.lib.PictureSelectorActivity;
import com.solvalin.scrollicon.data.IconManager;
import com.solvalin.scrollicon.data.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 7, 9 and 10, and the picture picker they go through. */
public class PictureTest extends AppTestBase {

    private Uri galleryPicture(String name, int width, int height) throws Exception {
        return Uri.fromFile(pictureFile(name, width, height, Color.MAGENTA));
    }

    /**
     * Runs the picker that the caller just opened, with what the device's gallery gives back,
     * then hands the picker's result to the caller; returns the intent the picker sent the gallery.
     */
    private Intent pick(Activity caller, int resultCode, Intent gallery) {
        // Reads the request the caller made to the picker, which also consumes it.
        Intent pickerIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectorActivity.class.getName(), pickerIntent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pickerIntent).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        assertEquals("image/*", asked.intent.getType());
        // The picker receives the gallery's answer and must finish at once. Its result code and
        // intent are then what the caller gets back.
        shadowOf(picker).receiveResult(asked.intent, resultCode, gallery);
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Lets the caller's posted work finish, such as cutting and saving the pictures, before
        // the test checks the results.
        idle();
        return asked.intent;
    }

    /**
     * uris must hold at least one URI, since the first builds the ClipData and the rest are
     * appended as extra items.
     */
    private static Intent several(Uri... uris) {
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    @Test
    public void choosePicturesAddsEachPickedPictureAndDeletesOne() throws Exception {
        Activity screen = openFromMain(launch().get(), R.id.btn_choiceimage, ChoiceImageActivity.class);
        GridView grid = screen.findViewById(R.id.choiceimagegridview);
        screen.findViewById(R.id.fab).performClick();
        Intent gallery = pick(screen, Activity.RESULT_OK, several(galleryPicture("a.png", 300, 200), galleryPicture("b.png", 100, 400)));
        // Choosing game pictures must ask the gallery for many at once.
        assertTrue(gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals(2, grid.getAdapter().getCount());
        List<IconManager.ImageEntry> images = IconManager.getInstance().getImages();
        assertEquals(2, images.size());
        for (IconManager.ImageEntry image : images) {
            Bitmap cut = BitmapFactory.decodeFile(image.cutPath);
            // Each picture's cut copy is square, whatever shape the original had, 300×200 or
            // 100×400.
            assertEquals(cut.getWidth(), cut.getHeight());
            assertTrue(new File(image.path).exists());
            assertTrue(PrefsHelper.getString(app, "IMAGES", "").contains(new File(image.cutPath).getName()));
        }
        String second = images.get(1).cutPath;

        // The delete button comes from the adapter's view for position 0. After it is clicked, the
        // list from getImages() shows the change, so the former second entry is now first.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(second, images.get(0).cutPath);
        JSONArray saved = new JSONObject(PrefsHelper.getString(app, "IMAGES", "")).getJSONArray("images");
        assertEquals(1, saved.length());
        assertEquals(second, saved.getJSONObject(0).getString("cutpath"));

        screen.findViewById(R.id.fab).performClick();
        // A cancelled pick must leave the chosen pictures as they were.
        pick(screen, Activity.RESULT_CANCELED, null);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void setBackgroundThenRestoreTheSystemOne() throws Exception {
        Activity settings = openFromMain(launch().get(), R.id.settingicon, SettingActivity.class);
        // The system wallpaper is kept so the restore below can be compared with it.
        byte[] system = IconManager.getInstance().getWallpaperBytes();
        preference(settings, "setbackground");
        Intent gallery = pick(settings, Activity.RESULT_OK, several(galleryPicture("a.png", 200, 200), galleryPicture("b.png", 50, 50)));
        // The background takes one picture, so multiple picks are turned off. Of the two clip
        // items, the height of 200 below shows the 200×200 one was used and not the 50×50.
        assertFalse(gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        String path = PrefsHelper.getString(app, "wallpaper", "");
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(path)) {
            in.read(head);
        }
        // 0xFF 0xD8 opens every JPEG file, so the saved background is stored as JPEG whatever
        // format was picked.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        byte[] bytes = IconManager.getInstance().getWallpaperBytes();
        Bitmap background = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(111, background.getWidth());
        assertEquals(200, background.getHeight());

        preference(settings, "recbackground");
        assertEquals(settings.getString(R.string.recbackgroundtip), ShadowToast.getTextOfLatestToast());
        // With "x" as the default, this passes only if the key is still present and set to empty.
        assertEquals("", PrefsHelper.getString(app, "wallpaper", "x"));
        assertArrayEquals(system, IconManager.getInstance().getWallpaperBytes());
    }

    @Test
    public void pickerReturnsNothingForAPickThatIsNotAPicture() throws Exception {
        Activity settings = openFromMain(launch().get(), R.id.settingicon, SettingActivity.class);
        File notPicture = new File(app.getCacheDir(), "x.txt");
        java.nio.file.Files.write(notPicture.toPath(), "text".getBytes());
        preference(settings, "setbackground");
        // A text file decodes to no bitmap, so the picker returns nothing and the background
        // setting stays empty.
        pick(settings, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notPicture)));
        assertEquals("", PrefsHelper.getString(app, "wallpaper", ""));
    }

    @Test
    public void showImageShowsThePictureNamedByItsExtra() throws Exception {
        File file = pictureFile("shown.png", 40, 30, Color.CYAN);
        Activity shown = open(ShowImageActivity.class,
                new Intent(app, ShowImageActivity.class).putExtra("image", file.getPath()));
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) shown.findViewById(R.id.showimage)).getDrawable();
        // The bitmap keeps the file's 40-pixel width and its colour, so the picture is shown
        // unscaled.
        assertEquals(40, drawable.getBitmap().getWidth());
        assertEquals(Color.CYAN, drawable.getBitmap().getPixel(5, 5));
    }
}

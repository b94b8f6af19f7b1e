/*
 * Checks the main screen: what it starts on launch, the screen each of its five buttons opens,
 * what IconManager loads at start, and the storage permission flow. It also saves an image of the
 * screen as drawn.
 */
package com.solvalin.scrollicon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.mob.boot.BootActivity;
import com.solvalin.scrollicon.data.IconManager;
import com.solvalin.scrollicon.data.PrefsHelper;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 1, and the README's start: saves what the main screen shows to target/main-screen.png. */
public class LaunchTest extends AppTestBase {

    @Test
    public void launcherShowsFiveButtonsThatOpenTheirScreens() throws Exception {
        // The icon count asserted below comes from this one saved entry.
        PrefsHelper.putString(app, "ICONS", "{\"icons\":[{\"pkg\":\"com.example.saved\"}]}");
        Activity main = launch().get();
        assertEquals(MainActivity.class, main.getClass());
        // Launching main must first start BootActivity.
        assertEquals(BootActivity.class, startedBy(main).get(0));

        int[] buttons = {R.id.btn_choiceemoji, R.id.btn_choiceicon, R.id.btn_choiceimage, R.id.settingicon, R.id.btn_start};
        Class<?>[] screens = {ChoiceEmojiActivity.class, ChoiceIconActivity.class, ChoiceImageActivity.class,
                SettingActivity.class, GameActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            View button = main.findViewById(buttons[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            // startedBy(main) yields the activity each click started, so each button is matched
            // with its own screen.
            assertEquals(screens[i], startedBy(main).get(0));
        }

        IconManager icons = IconManager.getInstance();
        assertEquals(1, icons.getIconCount());
        // Twenty emojis are loaded even though none were saved.
        assertEquals(20, icons.getEmojiCount());
        assertNotNull(icons.getWallpaperBytes());
    }

    @Test
    public void storagePermissionIsAskedAndGrantingItOpensTheGame() throws Exception {
        Activity main = launch().get();
        startedBy(main);
        // The request code 11 is the one the result below is handed back with, and a granted
        // result must open the game.
        assertEquals(11, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", asked[0]);
        main.onRequestPermissionsResult(11, asked, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(GameActivity.class, startedBy(main).get(0));
    }

    @Test
    public void savesAPictureOfTheMainScreen() throws Exception {
        View screen = launch().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the test's working directory.
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(true, file.length() > 0);
    }
}

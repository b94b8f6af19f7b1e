/*
 * Drives the apps and emojis screens through their GridView adapter, then checks what IconManager
 * and PrefsHelper hold. tap builds a cell for a position and clicks it; redrawnTick builds a fresh
 * cell, which shows the state the adapter keeps rather than what the click did to one view. Saved
 * preferences are checked only after five seconds of looper time. The later tests call IconManager
 * directly: loading saved JSON, the first-run emojis and the order of getIconItems.
 */
package com.solvalin.scrollicon;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solvalin.scrollicon.data.IconItem;
import com.solvalin.scrollicon.data.IconManager;
import com.solvalin.scrollicon.data.PrefsHelper;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 3 and 4: the saved choices, the apps screen and the emojis screen. */
public class ChooseTest extends AppTestBase {

    private static View tap(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.gridview);
        // A null convertView makes the adapter build a new cell.
        View cell = grid.getAdapter().getView(position, null, grid);
        // performItemClick hands this cell to the grid's item listener, so the tick returned is
        // the one that listener changed.
        grid.performItemClick(cell, position, 0);
        return cell.findViewById(R.id.check);
    }

    /** The tick of the cell drawn again for that position, as after a scroll. */
    private static int redrawnTick(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.gridview);
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.check).getVisibility();
    }

    private static String count(Activity screen) {
        // The appnums text is the count of chosen items.
        return ((TextView) screen.findViewById(R.id.appnums)).getText().toString();
    }

    private static void fiveSecondsLater() {
        // idleFor moves the looper clock five seconds ahead and runs everything that falls due,
        // including delayed saves.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void appsScreenListsLauncherAppsAndTogglesTheChosenOnes() throws Exception {
        installApp("com.example.alpha", "Alpha", Color.RED);
        installApp("com.example.beta", "Beta", Color.GREEN);
        // Beta is chosen through the saved ICONS JSON before launch, so the screen opens with one
        // tick.
        PrefsHelper.putString(app, "ICONS", "{\"icons\":[{\"pkg\":\"com.example.beta\"}]}");
        Activity screen = openFromMain(launch().get(), R.id.btn_choiceicon, ChoiceIconActivity.class);
        GridView grid = screen.findViewById(R.id.gridview);
        List<String> labels = new ArrayList<>();
        List<Integer> ticks = new ArrayList<>();
        // The test does not fix the order of apps in the grid, so positions are found from the
        // labels.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            labels.add(((TextView) cell.findViewById(R.id.appname)).getText().toString());
            ticks.add(cell.findViewById(R.id.check).getVisibility());
        }
        assertTrue(labels.contains("Alpha"));
        int alpha = labels.indexOf("Alpha");
        // Beta, both installed and saved, still appears only once.
        assertEquals(1, labels.stream().filter("Beta"::equals).count());
        assertEquals(View.VISIBLE, (int) ticks.get(labels.indexOf("Beta")));
        // An unchosen tick is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, (int) ticks.get(alpha));
        assertEquals("1", count(screen));

        // Ticking Alpha adds it and moves the count from 1 to 2; unticking Beta brings it back to
        // 1.
        assertEquals(View.VISIBLE, tap(screen, alpha).getVisibility());
        assertTrue(IconManager.getInstance().containsIcon("com.example.alpha"));
        assertEquals("2", count(screen));
        assertEquals(View.INVISIBLE, tap(screen, labels.indexOf("Beta")).getVisibility());
        assertFalse(IconManager.getInstance().containsIcon("com.example.beta"));
        assertEquals("1", count(screen));
        // Fresh cells must show the same ticks, so the choice lives in the adapter's data and not
        // only in the clicked view.
        assertEquals(View.VISIBLE, redrawnTick(screen, alpha));
        assertEquals(View.INVISIBLE, redrawnTick(screen, labels.indexOf("Beta")));

        fiveSecondsLater();
        // The saved JSON holds only Alpha, character for character.
        assertEquals("{\"icons\":[{\"pkg\":\"com.example.alpha\"}]}", PrefsHelper.getString(app, "ICONS", ""));
        // Statics are emptied as at teardown, then icons are loaded from preferences to show that
        // the saved choice alone comes back.
        emptyStatics();
        IconManager.getInstance().initDefaultIcons(false);
        assertTrue(IconManager.getInstance().containsIcon("com.example.alpha"));
        assertEquals(1, IconManager.getInstance().getIconCount());
    }

    @Test
    public void emojisScreenShowsAllEmojisWithTheFirstTwentyChosen() throws Exception {
        Activity screen = openFromMain(launch().get(), R.id.btn_choiceemoji, ChoiceEmojiActivity.class);
        GridView grid = screen.findViewById(R.id.gridview);
        // Every default emoji is listed, and the first twenty start ticked.
        assertEquals(IconManager.defaultEmojis.length, grid.getAdapter().getCount());
        assertEquals("20", count(screen));
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, first.findViewById(R.id.check).getVisibility());
        // The emoji picture is set as the icon view's background.
        assertTrue(first.findViewById(R.id.icon).getBackground() != null);

        // Ticking 25 and unticking 0 moves the count 20 to 21 and back to 20.
        assertEquals(View.VISIBLE, tap(screen, 25).getVisibility());
        assertEquals(View.INVISIBLE, tap(screen, 0).getVisibility());
        assertEquals("20", count(screen));
        assertEquals(View.VISIBLE, redrawnTick(screen, 25));
        assertEquals(View.INVISIBLE, redrawnTick(screen, 0));
        fiveSecondsLater();
        String saved = PrefsHelper.getString(app, "EMOJIS", "");
        // The name is searched with its quotes, so a longer name containing it cannot match.
        assertTrue(saved.contains("\"" + IconManager.defaultEmojis[25] + "\""));
        assertFalse(saved.contains("\"" + IconManager.defaultEmojis[0] + "\""));
    }

    @Test
    public void savedChoicesLoadBackAndMalformedOnesLoadNothing() throws Exception {
        PrefsHelper.putString(app, "EMOJIS", "{\"emojis\":[{\"pkg\":\"a702\"}]}");
        PrefsHelper.putString(app, "ICONS", "not json");
        // Three kinds of saved input: valid emojis, unparsable icons, and images mixing a full
        // entry, a bare number and an entry with no path.
        PrefsHelper.putString(app, "IMAGES", "{\"images\":[{\"cutpath\":\"c1\",\"path\":\"p1\"},7,{\"cutpath\":\"c3\"}]}");
        IconManager icons = IconManager.getInstance();
        icons.init(app);
        icons.initDefaultEmojis();
        icons.initDefaultIcons(false);
        assertEquals(1, icons.getEmojiCount());
        assertTrue(icons.containsEmoji("a702"));
        assertEquals(0, icons.getIconCount());
        assertEquals(1, icons.getImages().size());
        // Of the images, only the entry with both cutpath and path, c1, is kept.
        assertEquals("c1", icons.getImages().get(0).cutPath);

        IconManager.ImageEntry entry = new IconManager.ImageEntry();
        entry.cutPath = "c2";
        entry.path = "p2";
        icons.addImage(entry);
        // addImage writes at once, with no looper wait, and the rewritten JSON drops the malformed
        // entries.
        assertEquals("{\"images\":[{\"cutpath\":\"c1\",\"path\":\"p1\"},{\"cutpath\":\"c2\",\"path\":\"p2\"}]}",
                PrefsHelper.getString(app, "IMAGES", ""));
        // removeImage finds the entry by its cutPath.
        icons.removeImage("c1");
        assertEquals("{\"images\":[{\"cutpath\":\"c2\",\"path\":\"p2\"}]}", PrefsHelper.getString(app, "IMAGES", ""));
    }

    @Test
    public void firstRunChoosesTheFirstTwentyEmojis() {
        // With nothing saved, indexes 0 to 19 are chosen and 20 is not.
        IconManager.getInstance().initDefaultEmojis();
        assertEquals(20, IconManager.getInstance().getEmojiCount());
        assertTrue(IconManager.getInstance().containsEmoji(IconManager.defaultEmojis[19]));
        assertFalse(IconManager.getInstance().containsEmoji(IconManager.defaultEmojis[20]));
    }

    @Test
    public void iconItemsAreAppsThenEmojisThenPicturesAndSkipUnknownEmojis() throws Exception {
        installApp("com.example.alpha", "Alpha", Color.RED);
        IconManager icons = IconManager.getInstance();
        // Items are added picture first and app last, yet the list comes out app, emoji, picture.
        icons.addImage(imageEntry(pictureFile("p.png", 300, 200, Color.YELLOW).getPath()));
        // An emoji name with no picture is left out, so four additions give three items.
        icons.addEmoji("nosuchemoji");
        icons.addEmoji("a702");
        icons.addIcon("com.example.alpha");
        List<IconItem> items = icons.getIconItems();
        assertEquals(3, items.size());
        int[] types = {IconItem.ICON_TYPE_APP, IconItem.ICON_TYPE_EMOJI, IconItem.ICON_TYPE_SHOW};
        // A picture's key is empty; its path comes from the image entry.
        String[] keys = {"com.example.alpha", "a702", ""};
        for (int i = 0; i < 3; i++) {
            assertEquals(types[i], items.get(i).type);
            assertEquals(keys[i], items.get(i).key);
            // Every item is 52 wide whatever its source: the 96-pixel icon and the 300x200 picture
            // alike.
            assertEquals(52, items.get(i).width);
        }
        assertEquals(icons.getImages().get(0).path, items.get(2).path);
    }

    static IconManager.ImageEntry imageEntry(String path) {
        IconManager.ImageEntry entry = new IconManager.ImageEntry();
        // cutPath and path name the same file, so no separate crop file is needed.
        entry.cutPath = path;
        entry.path = path;
        return entry;
    }
}

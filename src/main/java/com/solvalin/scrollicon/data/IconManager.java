/*
 * Keeps the user's chosen launcher icons as three static lists: app package names, emoji drawable
 * names, and picked images that each hold a cut-out path and a source path. It also caches
 * wallpaper bytes, and persists each list as a JSON string through PrefsHelper. Images are written
 * at once on every change, while icon and emoji changes go through scheduleSave, which debounces
 * one combined save on a main-thread Handler. init must run first, since every prefs,
 * package-manager and resource call uses the context it stores. init loads only images; icons and
 * emojis are loaded lazily by initDefaultIcons and initDefaultEmojis, which also seed defaults
 * when nothing is stored. getIconItems turns all three lists into scaled PNG IconItems, in that
 * order.
 */
package com.solvalin.scrollicon.data;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.solvalin.scrollicon.util.AppInitializer;
import com.solvalin.scrollicon.util.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IconManager {

    private static IconManager instance;
    private Handler handler ;
    private Runnable saveTask;

    static {
        // Created eagerly when the class loads; the Handler is bound to the main looper, so
        // saveTask runs on the main thread whichever thread called scheduleSave.
        instance = new IconManager();
    }
    private IconManager() {
        handler= new Handler(Looper.getMainLooper());
        // One task writes both the icon and the emoji lists, so a change to either list rewrites
        // both prefs keys.
        saveTask= new Runnable() {
            @Override
            public void run() {
                saveIcons();
                saveEmojis();
            }
        };
    }

    public static IconManager getInstance() {
        return instance;
    }


    private void captureWallpaper() {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            // A live wallpaper gives no BitmapDrawable; the error is logged and the cached bytes
            // stay as they were.
            Bitmap bitmap = ((BitmapDrawable) wallpaperManager.getDrawable()).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Encoded as JPEG at quality 90, the same encoding loadWallpaperFromFile uses.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            wallPaper = stream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveImages() {

        try {
            Iterator<ImageEntry> iterator = imageEntries.iterator();
            // The whole array is rebuilt from the list on each call, one object with cutpath and
            // path per entry, so an empty list stores an empty images array rather than removing
            // the key.
            JSONObject ads = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            ads.putOpt("images", jsonArray);
            while (iterator.hasNext()) {
                ImageEntry image = iterator.next();
                JSONObject pkg = new JSONObject();
                pkg.put("cutpath", image.cutPath);
                pkg.put("path", image.path);
                jsonArray.put(pkg);
            }
            PrefsHelper.putString(context, "IMAGES", ads.toString());
            Log.i("Ads", "save " + ads.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadImages() {

        // Entries are appended, not replaced; an empty or missing pref leaves the list untouched.
        String emojisJson = PrefsHelper.getString(context, "IMAGES", "");
        if (!TextUtils.isEmpty(emojisJson)) {
            try {
                JSONObject ads = new JSONObject(emojisJson);
                // If the images key is absent the cast yields null and length() throws, and the
                // catch keeps whatever entries were added so far; a missing cutpath or path reads
                // as an empty string.
                JSONArray jsonArray = (JSONArray) ads.opt("images");

                int index = 0;
                int length = jsonArray.length();
                while (index < length) {
                    JSONObject pkg = jsonArray.optJSONObject(index);
                    ImageEntry image = new ImageEntry();
                    image.cutPath = pkg.optString("cutpath");
                    image.path = pkg.optString("path");
                    imageEntries.add(image);
                    ++index;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
    /**
     * Set by init and null until then; every method that reads prefs, the package manager or
     * resources depends on it.
     */
    private Context context = null;

    private void saveIcons() {
        Log.i("Ads","postSaveIcon ");
        try {

            // Each package name becomes an object with a single pkg key inside the icons array,
            // the shape loadIcons reads back.
            Iterator<String> iterator = iconPackages.iterator();
            JSONObject ads = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            ads.putOpt("icons", jsonArray);
            while (iterator.hasNext()) {
                String packageName = iterator.next();
                JSONObject pkg = new JSONObject();
                pkg.put("pkg", packageName);
                jsonArray.put(pkg);
            }
            PrefsHelper.putString(context, "ICONS", ads.toString());
            Log.i("Ads", "save icons " + ads.toString());


        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Ads","Error "+e.toString());
        }
    }

    private void saveEmojis() {
        Log.i("Ads","postSaveIcon emojis ");
        try {
            // Emoji names are stored under the same pkg key as icons, which loadEmojis reads back.
            Iterator<String> iterator = emojiNames.iterator();
            JSONObject ads = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            ads.putOpt("emojis", jsonArray);
            while (iterator.hasNext()) {
                String emoji = iterator.next();
                JSONObject pkg = new JSONObject();
                pkg.put("pkg", emoji);
                jsonArray.put(pkg);
            }
            PrefsHelper.putString(context, "EMOJIS", ads.toString());
            Log.i("Ads", "save emoji icons " + ads.toString());


        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Ads","Error "+e.toString());
        }

    }
    // Saves icons and emojis 5 seconds after the last change
    private void scheduleSave() {
        // Removing the pending task before posting restarts the wait: changes at 0 s and 3 s
        // produce a single save at 8 s.
        handler.removeCallbacks(saveTask);
        handler.postDelayed(saveTask, 5000);
    }
    private void loadIcons() {
        // Appends stored names without clearing the list; initDefaultIcons calls it only while the
        // list is empty.
        String emojisJson = PrefsHelper.getString(context, "ICONS", "");
        if (!TextUtils.isEmpty(emojisJson)) {
            try {
                JSONObject ads = new JSONObject(emojisJson);
                // A missing icons key makes the cast null and the length call throw, which the
                // catch absorbs.
                JSONArray jsonArray = (JSONArray) ads.opt("icons");
                int index = 0;
                int length = jsonArray.length();
                while (index < length) {
                    JSONObject pkg = jsonArray.optJSONObject(index);
                    String name = pkg.optString("pkg");
                    iconPackages.add(name);
                    ++index;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void loadEmojis() {

        // Same appending load as loadIcons, reading the emojis array under the EMOJIS key.
        String emojisJson = PrefsHelper.getString(context, "EMOJIS", "");
        if (!TextUtils.isEmpty(emojisJson)) {
            try {
                JSONObject ads = new JSONObject(emojisJson);
                JSONArray jsonArray = (JSONArray) ads.opt("emojis");
                int index = 0;
                int length = jsonArray.length();
                while (index < length) {
                    JSONObject pkg = jsonArray.optJSONObject(index);
                    String name = pkg.optString("pkg");
                    emojiNames.add(name);
                    ++index;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void init(Context mcontext) {
        this.context = mcontext;
       // Images stored in prefs are appended to whatever imageEntries already holds.
       loadImages();
    }

    public void addImage(ImageEntry image) {
        imageEntries.add(image);
        // Unlike icons and emojis, images are written synchronously, and no duplicate check is
        // made.
        saveImages();
    }

    static public class ImageEntry {
        public String cutPath;
        public String  path;
    }
    /**
     * Returns early if icons are already in memory, if prefs restore some, or if isFirst is false;
     * only a first run with nothing stored seeds icons from launcher activities.
     */
    public void initDefaultIcons(boolean isFirst) {
        if (!iconPackages.isEmpty()) {
            return;
        }
        loadIcons();
        if (!iconPackages.isEmpty()) {
            return;
        }
        if (!isFirst) {
            return;
        }
        Intent i = new Intent();
        i.addCategory("android.intent.category.LAUNCHER");
        i.setAction("android.intent.action.MAIN");
        PackageManager pm = context.getPackageManager();
        // Lists every activity that answers MAIN with the LAUNCHER category.
        List<ResolveInfo> infos = pm.queryIntentActivities(i, 0);
        int count = infos.size();
        // Both caps are lowered in place: with 12 launcher activities maxIconCount becomes 12 and
        // iconLimit drops from 20 to 12; with 100 they stay 70 and 20, so at most 20 packages are
        // seeded.
        if (maxIconCount > count) {
            maxIconCount = count;
        }

        int added = 0;
        if (iconLimit >= maxIconCount) {
            iconLimit = maxIconCount;
        }
        Iterator<ResolveInfo> iterator = infos.iterator();
        while (true) {
            if (iterator.hasNext()) {
                ResolveInfo info = iterator.next();
                // The limit is checked after taking the next entry, and a package already present
                // is skipped without counting, so an app with several launcher activities adds one
                // name and the loop ends at iconLimit distinct packages or when the list runs out.
                if (added == iconLimit) {
                    break;
                }
                else {
                    if (!iconPackages.contains(info.activityInfo.packageName)) {
                        iconPackages.add(info.activityInfo.packageName);
                        ++added;
                    }
                    continue;
                }
            }
            // Both the exhausted-iterator path and the break lead to exactly one scheduleSave,
            // even when nothing was added.
            scheduleSave();
            return;
        }
        scheduleSave();
    }

    /**
     * Exact, case-sensitive match; an empty list returns false.
     */
    public boolean containsIcon(String pkg) {
        Iterator<String> iterator = iconPackages.iterator();

        String pkg2;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            pkg2 = iterator.next();
        } while (!pkg2.equals(pkg));
        return true;
    }

    public int getIconCount() {
        return iconPackages.size();
    }

    /**
     * A package already present is ignored and schedules no save; a new one goes to the end, which
     * sets its place in getIconItems.
     */
    public void addIcon(String pkg) {
        Log.i("Ads", "add " + pkg);
        if (!iconPackages.contains(pkg)) {
            iconPackages.add(pkg);
            Log.i("Ads", "添加成功 " + pkg);
            scheduleSave();
        }
    }

    public int getEmojiCount() {
        return emojiNames.size();
    }

    /**
     * Removes every matching entry, not just the first, and schedules a save only if something was
     * removed; the result tells the caller whether pkg was present.
     */
    public boolean removeIcon(String pkg) {
        Log.i("Ads", "removeShowapp " + pkg);

        boolean find = false;
        Iterator<String> iterator = iconPackages.iterator();
        while (iterator.hasNext()) {
            String pkg2 = iterator.next();
            if (pkg2.equals(pkg)) {
                iterator.remove();
                find = true;
                Log.i("Ads", "删除成功 " + pkg);
            }
        }


        if (find) {
            scheduleSave();
        }
        return find;
    }

    /**
     * Seeds the first defaultLimit names of defaultEmojis only when neither memory nor prefs hold
     * any emoji.
     */
    public void initDefaultEmojis() {
        if (!emojiNames.isEmpty()) {
            return;
        } else {
            loadEmojis();
            if (!emojiNames.isEmpty()) {
                return;
            } else {
                int i = 0;

                while (i < defaultLimit) {
                    emojiNames.add(defaultEmojis[i]);
                    ++i;
                }
                scheduleSave();
            }
        }
    }

    /**
     * Exact-match lookup, as in containsIcon.
     */
    public boolean containsEmoji(String emoji) {
        Iterator<String> iterator = emojiNames.iterator();
        while (iterator.hasNext()) {
            String name = iterator.next();
            if (name.equals(emoji)) {
                return true;
            }
        }
        return false;
    }

    public List<ImageEntry> getImages() {
        // Returns the live static list, so changes made through it are saved only at the next
        // addImage or removeImage.
        return imageEntries;
    }

    /**
     * Like addIcon: an existing name is ignored, and a new one is appended and triggers a
     * debounced save.
     */
    public void addEmoji(String emoji) {
        Log.i("Ads", "addShowemoji " + emoji);
        if (!emojiNames.contains(emoji)) {
            emojiNames.add(emoji);
            Log.i("Ads", "添加成功 " + emoji);
            scheduleSave();
        }
    }

    /**
     * Wallpaper bytes are cached in a static field and loaded once. A non-empty "wallpaper" pref
     * is a file path; otherwise the system wallpaper is used. Both branches catch exceptions.
     */
    public void loadWallpaper() {
        if (wallPaper != null) {
            return;
        } else {
            String path = PrefsHelper.getString(context, "wallpaper", "");
            Log.i("Ads", "wallPaper  " + path);
            if (!TextUtils.isEmpty(path)) {
                try {
                    loadWallpaperFromFile(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                captureWallpaper();
            }
        }
    }

    /**
     * Like removeIcon: every match is removed and a save is scheduled only when one was found.
     */
    public boolean removeEmoji(String emoji) {
        Log.i("Ads", "removeShowemoji " + emoji);
        boolean find = false;
        Iterator<String> iterator = emojiNames.iterator();
        while (iterator.hasNext()) {
            String name = iterator.next();
            if (name.equals(emoji)) {
                iterator.remove();
                find = true;
                Log.i("Ads", "删除成功 " + emoji);
            }
        }
        if (find) {
            scheduleSave();
        }
        return find;
    }

    /**
     * When a file path is stored, the cache is replaced with the system wallpaper (unless it has no
     * picture, as a live wallpaper) and the pref is cleared, so later loads use the system wallpaper.
     */
    public void persistWallpaper() {
        String path = PrefsHelper.getString(context, "wallpaper", "");
        if (!TextUtils.isEmpty(path)) {
            captureWallpaper();
            PrefsHelper.putString(context, "wallpaper", "");
        }

    }


    public void loadWallpaperFromFile(String path) {
        // decodeFile returns null for a missing or undecodable file, so compress then throws out
        // of this method; loadWallpaper catches that, while a direct caller sees the exception.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        wallPaper = stream.toByteArray();
    }
    /**
     * equals is called on cutpath, so it must be non-null; every entry with that cut-out path is
     * removed, and the list is saved even when none matched.
     */
    public void removeImage(String  cutpath) {

        Iterator<ImageEntry> iterator = imageEntries.iterator();
        while (iterator.hasNext()) {
            ImageEntry image = iterator.next();
            if (cutpath.equals(image.cutPath)) {
                iterator.remove();
            }
        }

        saveImages();
    }


    public byte[] getWallpaperBytes() {
        return wallPaper;
    }

    /**
     * initDefaultEmojis indexes defaultEmojis up to this value, so it must not exceed that array's
     * length.
     */
    private final int defaultLimit = 20;
    /**
     * Lowered permanently by initDefaultIcons to the number of launcher activities found.
     */
    private int maxIconCount = 70;
    private int iconLimit = 20;



    /**
     * Static, so these lists and the wallpaper cache are shared across every use of the singleton
     * and outlive any Context passed to init.
     */
    private static List<String> iconPackages = new ArrayList<String>();

    private static List<ImageEntry> imageEntries = new ArrayList<ImageEntry>();

    private static List<String> emojiNames = new ArrayList<String>();

    private static byte[] wallPaper;

    /**
     * Each name must match a drawable resource in the app's package, or getIconItems skips it.
     */
    public static final String[] defaultEmojis =
            new String[]{"a701", "a702", "a703", "a704", "a705", "a706", "a707", "a708", "a709", "a710", "a711", "a712", "a713", "a714", "a715", "a716", "a717", "a718", "a719", "a720", "a721", "a722", "a723", "a724", "a725", "a726", "a727", "a728", "a729", "a730", "a731", "a732", "a733", "a734", "a735", "a736", "a737", "a738", "a739", "a740", "a741", "a742", "a743", "a744", "a745", "a746", "a747", "a748", "a749", "a750", "a751", "a752", "a753", "a754", "a755", "a756", "a801", "a802", "a803", "a804", "a805", "a806", "a807", "a808", "a809", "a810", "a811", "a812", "a813", "a814", "a816", "a365", "a366", "a367", "a368", "a369", "a370", "a371", "a372", "a373", "a374", "a375", "a376", "a377", "a378", "a379", "a380", "a381", "a382", "a383", "a384", "a385", "a386", "a387", "a388", "a389", "a390", "a409", "a411", "a412", "a413", "a414", "a415", "a416", "a417", "a418", "a419", "a420", "a437", "a438"};

    public ArrayList<IconItem> getIconItems() {
        ArrayList<IconItem> items = new ArrayList<IconItem>();
        Iterator<String> iconIterator = iconPackages.iterator();
        // One pixel size, from dpToPx(52.0F), serves as both width and height for every item.
        int iconSize = (int) AppInitializer.displayUtils.dpToPx(52.0F);
        while (iconIterator.hasNext()) {
            // The try covers a single package, so a name that getApplicationIcon cannot resolve
            // drops only that item.
            try {
                String pkg = iconIterator.next();
                PackageManager pm = context.getPackageManager();
                Drawable bitmapDrawable = pm.getApplicationIcon(pkg);
                // Icons that are not BitmapDrawable, such as adaptive or vector icons, produce no
                // item.
                if (bitmapDrawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) bitmapDrawable).getBitmap();
                    bitmap = BitmapUtils.scaleBitmap(bitmap,
                            iconSize, iconSize);
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 80 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
                    // The width and height stored on the item are this wrapper's intrinsic size
                    // under the app's resources.
                    BitmapDrawable scaledDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    byte[] data = os.toByteArray();
                    items.add(new IconItem(IconItem.ICON_TYPE_APP, pkg, "", data, scaledDrawable.getIntrinsicWidth(), scaledDrawable.getIntrinsicHeight()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Resources mResources = context.getResources();

        Iterator<String> emojiIterator = emojiNames.iterator();
        while (emojiIterator.hasNext()) {
            try {
                String emoji = emojiIterator.next();
                // getIdentifier returns 0 for an unknown name and getDrawable(0) then throws, so
                // that emoji is skipped.
                Drawable bitmapDrawable = mResources.getDrawable(mResources.getIdentifier(emoji, "drawable", context.getPackageName()));
                if (bitmapDrawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) bitmapDrawable).getBitmap();
                    bitmap = BitmapUtils.scaleBitmap(bitmap,
                            iconSize, iconSize);
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
                    BitmapDrawable scaledDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    byte[] data = os.toByteArray();
                    items.add(new IconItem(IconItem.ICON_TYPE_EMOJI, emoji, "", data, scaledDrawable.getIntrinsicWidth(), scaledDrawable.getIntrinsicHeight()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Iterator<ImageEntry> imageIterator = imageEntries.iterator();
        while (imageIterator.hasNext()) {
            try {
                ImageEntry image = imageIterator.next();
                // The picture is decoded from cutPath, but the item keeps the source path and an
                // empty key.
                Bitmap bitmap = BitmapFactory.decodeFile(image.cutPath);
                bitmap = BitmapUtils.scaleBitmap(bitmap,
                        iconSize, iconSize);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
                BitmapDrawable scaledDrawable = new BitmapDrawable(context.getResources(), bitmap);
                byte[] data = os.toByteArray();
                items.add(new IconItem(IconItem.ICON_TYPE_SHOW, "", image.path, data, scaledDrawable.getIntrinsicWidth(), scaledDrawable.getIntrinsicHeight()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }


}

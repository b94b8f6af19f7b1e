/*
 * Hosts the settings screen: the activity puts a PreferenceFragment into its content view, and the
 * fragment wires three preferences. One opens the system live wallpaper chooser preselected on
 * SetWallpaper, one launches a single-image gallery picker with cropping and compression, and one
 * calls IconManager.persistWallpaper. The picker result is handled in the activity's
 * onActivityResult, where the compressed image path is loaded into IconManager and saved under the
 * "wallpaper" preference key.
 */
package com.solvalin.scrollicon;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solnotec.tupian.lib.PictureSelector;
import com.solnotec.tupian.lib.config.PictureMimeType;
import com.solnotec.tupian.lib.entity.LocalMedia;
import com.solvalin.scrollicon.data.IconManager;
import com.solvalin.scrollicon.data.PrefsHelper;

import java.util.List;

public class SettingActivity extends AppCompatActivity {


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, falls through and does
        // nothing.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // request code of the background image picker
                    case 188:
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        // A null or empty selection returns quietly, leaving the current wallpaper
                        // and stored preference unchanged.
                        if (selectList == null || selectList.isEmpty()) {
                            return;
                        }
                        // Only the first selected entry is used.
                        LocalMedia media = selectList.get(0);
                        Log.i("Ads", "media.getPath() " + media.getPath() + "   media.getCutPath() "
                                + media.getCutPath() + "   media.getCompressPath()  " + media.getCompressPath());

                        // The same compressed path is loaded now and persisted, so the stored key
                        // names the file the wallpaper was loaded from.
                        IconManager.getInstance().loadWallpaperFromFile(media.getCompressPath());

                        PrefsHelper.putString(this, "wallpaper", media.getCompressPath());

                        Toast.makeText(this, "OK", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replacing into android.R.id.content lets the fragment fill the screen without an
        // activity layout; when the activity is recreated, onCreate runs again and replaces any
        // restored fragment with a new one.
        getFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new SettingFragment())
                .commit();

    }

    public static class SettingFragment extends PreferenceFragment {

        public void launchWallpaperPicker() {

            Intent intent = new Intent();
            // This action, with the component extra, opens the system preview of one live
            // wallpaper service; the component is built from this app's package and SetWallpaper's
            // fully qualified name.
            intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            String pkg = this.getActivity().getPackageName();
            String cls = SetWallpaper.class.getCanonicalName();
            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(pkg, cls));
            startActivity(intent);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Must run after onCreate has added pref_general; a key missing from that XML makes
            // findPreference return null and the next call throw.
            Preference pref = findPreference("setwallpaper");
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    launchWallpaperPicker();
                    return true;
                }
            });


            pref = findPreference("setbackground");
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Opens an image-only gallery with crop, free-style crop, rotation, scaling
                    // and compression, starting the crop at a 10:18 aspect ratio, with no camera
                    // entry and no preview; the result returns with request code 188.
                    PictureSelector.create(getActivity()).openGallery(PictureMimeType.ofImage())
                            .selectionMode(1)
                            .enableCrop(true)
                            .compress(true)
                            .scaleEnabled(true)
                            .withAspectRatio(10, 18)
                            .freeStyleCropEnabled(true)
                            .rotateEnabled(true)
                            .scaleEnabled(true)
                            .previewImage(false)
                            .isCamera(false)
                            .forResult(188);
                    return true;
                }
            });


            pref = findPreference("recbackground");
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Returning true below marks the click as handled, so no further default
                    // handling runs.
                    IconManager.getInstance().persistWallpaper();

                    Toast.makeText(getActivity(), getResources().getString(R.string.recbackgroundtip), Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }
    }
}

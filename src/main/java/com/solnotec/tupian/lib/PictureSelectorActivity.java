/*
 * Runs one round trip per launch. onCreate asks the gallery for images, and onActivityResult
 * gathers the returned URIs, saves each one through save, and hands the list back under
 * PictureSelector.EXTRA_RESULT before finishing. The options that PictureSelector put in the
 * starting intent (selection mode, crop, aspect, compress) are not kept in fields; they are read
 * back from getIntent() each time a step needs them. All files of one pick share a single
 * timestamp and differ by index, so a pick does not overwrite its own files.
 */
package com.solnotec.tupian.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.solnotec.tupian.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The picker screen that PictureSelector.forResult opens. It asks the device's gallery for images
 * and, for each one it gets, keeps a copy in the app's storage, crops that about its centre to the
 * asked ratio and compresses it to JPEG. The list goes back to the caller with RESULT_OK; a
 * cancelled gallery gives RESULT_CANCELED.
 */
public class PictureSelectorActivity extends Activity {

    /**
     * Only this one request is ever made, so onActivityResult does not check the request code.
     */
    private static final int REQUEST_GALLERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null state means the activity was recreated after the gallery was already asked
        // and its result is still to come; asking again would open a second gallery.
        if (savedInstanceState == null) {
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, several());
            startActivityForResult(gallery, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled is set first, so any path that skips the pictures or ends in an IOException
        // reports RESULT_CANCELED; only a full successful save replaces it.
        setResult(RESULT_CANCELED);
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            // Several picks arrive as ClipData, and a single pick may arrive only in getData();
            // the loop condition also covers a null clip.
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            // getData() is used only when the clip gave nothing, so a single pick reported in both
            // places is saved once.
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
            // The gallery may return several pictures despite EXTRA_ALLOW_MULTIPLE being false;
            // with three URIs, subList(1, 3).clear() keeps just the first.
            if (!several() && uris.size() > 1) {
                uris.subList(1, uris.size()).clear();
            }
            ArrayList<LocalMedia> result = new ArrayList<>();
            // Each save appends one entry, so result.size() is the running index, giving names
            // such as picture_<millis>_0 and picture_<millis>_1.
            String name = "picture_" + System.currentTimeMillis() + "_";
            // One failing picture abandons the whole list, so no partial result is returned,
            // though files written before the failure stay on disk.
            try {
                for (Uri uri : uris) {
                    result.add(save(uri, name + result.size()));
                }
                setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT, result));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Finishing on every path means the caller always gets its onActivityResult.
        finish();
    }

    /** Selection mode 2 (the default) picks several pictures; any other picks one. */
    private boolean several() {
        // With no extra the default is 2, so an unset mode picks several.
        return getIntent().getIntExtra(PictureSelector.EXTRA_SELECTION_MODE, 2) == 2;
    }

    /**
     * Copies the picture's bytes into the app's files directory and decodes the copy to check it
     * is an image. If crop is on, it writes the cropped bitmap as PNG, and if compress is on, it
     * writes a JPEG.
     */
    private LocalMedia save(Uri uri, String name) throws IOException {
        File path = new File(getFilesDir(), name);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the copy.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // The copy is decoded rather than the URI, so the check and the crop work on the bytes
        // that were kept; a null bitmap means they are not a decodable image.
        Bitmap bitmap = BitmapFactory.decodeFile(path.getPath());
        if (bitmap == null) {
            throw new IOException("not a picture: " + uri);
        }
        String cutPath = null;
        String compressPath = null;
        if (getIntent().getBooleanExtra(PictureSelector.EXTRA_CROP, false)) {
            // The aspect ratio defaults to 1:1 when withAspectRatio was never called.
            bitmap = crop(bitmap, getIntent().getIntExtra(PictureSelector.EXTRA_ASPECT_X, 1),
                    getIntent().getIntExtra(PictureSelector.EXTRA_ASPECT_Y, 1));
            cutPath = write(bitmap, Bitmap.CompressFormat.PNG, 100, new File(getFilesDir(), name + "_cut.png"));
        }
        // The bitmap here is the cropped one when crop is on, so with both flags set the JPEG is
        // cropped too.
        if (getIntent().getBooleanExtra(PictureSelector.EXTRA_COMPRESS, false)) {
            compressPath = write(bitmap, Bitmap.CompressFormat.JPEG, 80, new File(getFilesDir(), name + "_compress.jpg"));
        }
        return new LocalMedia(path.getPath(), cutPath, compressPath);
    }

    /** The largest part of the bitmap about its centre whose width to height is x to y. */
    static Bitmap crop(Bitmap bitmap, int x, int y) {
        // Integer maths rounds down. A 400x300 bitmap at 16:9 gives width min(400, 533) = 400 and
        // height min(300, 225) = 225, placed at (0, 37); at 1:1 it gives 300x300 placed at (50,
        // 0).
        int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * x / y);
        int height = Math.min(bitmap.getHeight(), bitmap.getWidth() * y / x);
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    private static String write(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        }
        // The path is returned so that save can store it in LocalMedia.
        return file.getPath();
    }
}

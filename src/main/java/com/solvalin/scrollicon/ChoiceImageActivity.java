/*
 * Screen for building a list of the user's own images. The floating button opens the picture
 * selector for images with cropping and compression, and its result comes back through
 * onActivityResult under request code 188. Each selected item adds its compressed and original
 * paths to the ImageAdapter shown in the grid. The adapter is created in onCreate, and every later
 * callback relies on it.
 */
package com.solvalin.scrollicon;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.solnotec.tupian.lib.PictureSelector;
import com.solnotec.tupian.lib.config.PictureMimeType;
import com.solnotec.tupian.lib.entity.LocalMedia;

import java.util.List;

public class ChoiceImageActivity extends AppCompatActivity {
    private ImageAdapter imageAdapter = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return a non-OK code and are ignored, as are results for other
        // request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Must match the code passed to forResult in the button handler below.
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // A null or empty selection leaves the grid untouched.
                    if (selectList != null && !selectList.isEmpty()) {
                        for (LocalMedia lm : selectList) {
                            Log.i("Ads", "media.getPath() " + lm.getPath() + "   media.getCutPath() "
                                    + lm.getCutPath() + "   media.getCompressPath()  " + lm.getCompressPath());
                            imageAdapter.addItem(lm.getCompressPath(), lm.getPath());
                            //选择图片
                        }
                        // Notified once after the loop, so the grid redraws a single time for the
                        // whole batch.
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //加载多图选择器
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chains the selector options: image-only gallery, cropping at a 1:1 aspect ratio
                // with free-style, rotate and scale enabled, compression on, and no preview or
                // camera entry; the result returns to onActivityResult with 188.
                PictureSelector.create(ChoiceImageActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(2)
                        .enableCrop(true)
                        .compress(true)
                        .scaleEnabled(true)
                        .withAspectRatio(1, 1)
                        .freeStyleCropEnabled(true)
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .previewImage(false)
                        .isCamera(false)
                        .isDragFrame(true)
                        .forResult(188);
            }
        });
        // Created before any click or activity result can arrive, so onActivityResult uses it
        // without a null check.
        imageAdapter = new ImageAdapter(this);
        GridView gv = (GridView) findViewById(R.id.choiceimagegridview);
        gv.setAdapter(imageAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView iv = (ImageView) view.findViewById(R.id.delete);
            }
        });
    }
}

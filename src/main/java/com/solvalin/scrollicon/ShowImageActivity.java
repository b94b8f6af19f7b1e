/*
 * Full-screen viewer for the image file whose path arrives in the "image" intent extra. The window
 * is made title-less and drawn behind a translucent status bar before the content view is set, and
 * if loading the file fails the view is left without that image.
 */
package com.solvalin.scrollicon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class ShowImageActivity extends AppCompatActivity {

    private ImageView imageView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏。
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);

        // From Lollipop on, the layout flags let content draw under the status bar with stable
        // insets; KitKat only needs the translucent flag, which was already added above for every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

        setContentView(R.layout.activity_show_image);


        imageView = (ImageView) findViewById(R.id.showimage);


        Intent intent = getIntent();
        try {
            // Any exception while decoding or wrapping the file is printed and the activity stays
            // open with an empty ImageView.
            Bitmap bitmap = BitmapFactory.decodeFile(intent.getStringExtra("image"));
            Drawable drawable = new BitmapDrawable(bitmap);
            imageView.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Shows the user's added images as thumbnails, each with a delete button, mirroring IconManager's
 * image list. loadItems builds one item per stored ImageEntry at construction; addItem appends to
 * both this adapter and IconManager, and removeItem removes from both. Thumbnails are decoded when
 * an item is created, not each time it is drawn.
 */
package com.solvalin.scrollicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvalin.scrollicon.data.IconManager;
import com.solvalin.scrollicon.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {


    public static class ImageItem {
        public Drawable thumbnail = null;
        public String path = "";
        public String name = "";
    }

    private Context context = null;

    private ArrayList<ImageItem> items = null;


    public ImageAdapter(Context context) {
        this.context = context;
        loadItems(context);
    }

    private void removeItem(int location) {
        // The item's path holds the cropped file path, which is the value passed to
        // IconManager.removeImage; notifyDataSetChanged then redraws the grid so the remaining
        // cells get fresh position tags.
        String path = items.remove(location).path;
        IconManager.getInstance().removeImage(path);
        notifyDataSetChanged();
    }

    private void loadItems(Context context) {
        items = new ArrayList<>();
        List<IconManager.ImageEntry> imageEntries = IconManager.getInstance().getImages();

        for (IconManager.ImageEntry imageEntry : imageEntries) {
            ImageItem imageItem = createItem(imageEntry.cutPath, imageEntry.path);
            items.add(imageItem);
        }
    }

    private ImageItem createItem(String cutPath, String path) {
        ImageItem ii = new ImageItem();
        // The cropped file is decoded once here, so the thumbnail reflects that file as it was
        // when the item was created.
        Bitmap bm = BitmapUtils.loadBitmap(cutPath, 200);
        ii.thumbnail = new BitmapDrawable(bm);
        // path receives the cropped path and name the source path, matching ImageEntry.cutPath and
        // ImageEntry.path.
        ii.path = cutPath;
        ii.name = path;
        return ii;
    }

    public void addItem(String cutPath, String path) {
        ImageItem ii = createItem(cutPath, path);
        items.add(ii);
        IconManager.ImageEntry imageEntry = new IconManager.ImageEntry();
        imageEntry.cutPath = cutPath;
        imageEntry.path = path;
        IconManager.getInstance().addImage(imageEntry);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        RelativeLayout ll = null;
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(context);
            ll = (RelativeLayout)li.inflate(R.layout.image, null);
        } else {
            ll = (RelativeLayout)convertView;
        }

        // With no items, the bare layout is returned so items.get cannot be called on an empty
        // list.
        if (items.isEmpty()) {
            return ll;
        }
        ImageItem ii = items.get(i);

        ImageView iv = (ImageView)ll.findViewById(R.id.image);
        ImageView delete = (ImageView)ll.findViewById(R.id.delete);
        // The position is stored on the button and read back on click, so a recycled cell's button
        // deletes the item it was last bound to; each call also replaces the previous listener.
        delete.setTag(i);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int location = (Integer)view.getTag();
                removeItem(location);
            }
        });

        iv.setBackgroundDrawable(ii.thumbnail);
        return ll;
    }
}

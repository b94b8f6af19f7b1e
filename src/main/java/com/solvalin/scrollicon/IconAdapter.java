/*
 * Presents the fixed list of emoji drawables named by IconManager.defaultEmojis as selectable
 * cells and keeps the selection in the IconManager singleton. Each name is resolved to a drawable
 * resource id in this app's package when the adapter is built. The selected flag starts from
 * IconManager.containsEmoji and is then changed through setChecked, which updates the cell and
 * IconManager together. Cells reuse the app-row layout, with its label hidden.
 */
package com.solvalin.scrollicon;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalin.scrollicon.data.IconManager;

import java.util.ArrayList;

public class IconAdapter extends BaseAdapter {


    /**
     * Equality is by resName alone, so a name repeated in defaultEmojis yields only one cell.
     */
    public static class IconItem {

        public int resId;
        public boolean selected = false;

        public String resName = null;

        @Override
        public boolean equals(Object object) {
            if (object instanceof IconItem) {
                IconItem ic = (IconItem)object;
                if (ic.resName != null) {
                    if (ic.resName.equals(resName)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }


    private Context context;
    private ArrayList<IconItem> items = new ArrayList<IconItem>();

    public IconAdapter(Context context) {
        this.context = context;
        loadIcons(context);
    }

    private void loadIcons(Context context) {
        items.clear();

        Resources res = context.getResources();


        for (String resName : IconManager.defaultEmojis) {
            IconItem item = new IconItem();
            // getIdentifier returns 0 when no drawable has that name; the item is still added, and
            // setBackgroundResource(0) in getView clears the background, so that cell shows no
            // image.
            item.resId = res.getIdentifier(resName, "drawable", context.getPackageName());
            item.resName = resName;
            if (IconManager.getInstance().containsEmoji(resName)) {
                item.selected = true;
            }
            if (!items.contains(item)) {
                items.add(item);
            }
        }
    }

    /**
     * Updates IconManager and the item's selected flag, so a redrawn cell keeps its tick.
     */
    public void setChecked(int position, boolean checked) {

        // position must lie in 0 to getCount()-1, otherwise get throws before IconManager is
        // touched.
        items.get(position).selected = checked;
        String resName = items.get(position).resName;
        if (checked) {
            IconManager.getInstance().addEmoji(resName);
        } else {
            IconManager.getInstance().removeEmoji(resName);
        }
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
        RelativeLayout layout = null;
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(context);
            layout = (RelativeLayout)li.inflate(R.layout.icon, null);
        } else {
            layout = (RelativeLayout)convertView;
        }


        IconItem item = items.get(i);
        ImageView icon  = (ImageView)layout.findViewById(R.id.icon);

        ImageView check = (ImageView)layout.findViewById(R.id.check);
        TextView t  = (TextView)layout.findViewById(R.id.appname);

        // Both branches are needed because a recycled cell may still show the previous item's
        // tick.
        if (item.selected) {
            check.setVisibility(View.VISIBLE);
        } else {
            check.setVisibility(View.INVISIBLE);
        }
        // The shared layout carries a label that emoji cells don't use; INVISIBLE hides it but
        // keeps its space, so cells stay the same size as app rows.
        t.setVisibility(View.INVISIBLE);
        icon.setBackgroundResource(item.resId);
        return layout;
    }
}

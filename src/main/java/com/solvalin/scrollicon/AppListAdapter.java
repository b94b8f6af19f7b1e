/*
 * Lists each app that has a launcher activity as a row with its icon, label and a tick, and writes
 * tick changes through to the shared IconManager singleton. The constructor queries the package
 * manager once, and rows keep that query's order. The checked flag starts from
 * IconManager.containsIcon and is then changed only through setChecked, which updates the row data
 * and IconManager together, so getView and the stored selection agree.
 */
package com.solvalin.scrollicon;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalin.scrollicon.data.IconManager;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {


    /**
     * One row's data; equality depends only on packageName, which is what lets loadApps keep a
     * single row per app.
     */
    public static class AppInfo {

        public Drawable icon = null;
        public String packageName = null;
        public String label  = "";
        public boolean checked  = false;

        @Override
        public boolean equals(Object object) {
            if (object instanceof AppInfo) {
                AppInfo ai = (AppInfo)object;
                // An argument with a null packageName is never equal, even to an AppInfo that also
                // has a null packageName.
                if (ai.packageName != null) {
                    if (ai.packageName.equals(packageName)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }


    private Context context;
    private ArrayList<AppInfo> items = new ArrayList<AppInfo>();

    public AppListAdapter(Context context) {
        this.context = context;
        loadApps(context);
    }

    private void loadApps(Context context) {
        items.clear();
        Intent intent = new Intent();
        // MAIN plus LAUNCHER matches the activities a home screen shows; flags 0 adds no extra
        // filtering.
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setAction("android.intent.action.MAIN");

        List<ResolveInfo> ris = context.getPackageManager().queryIntentActivities(intent, 0);

        for (ResolveInfo ri : ris) {
            String packageName = ri.activityInfo.packageName;
            Drawable icon = ri.loadIcon(context.getPackageManager());
            AppInfo appInfo = new AppInfo();
            appInfo.icon = icon;
            appInfo.packageName = packageName;
            try {
                // The label is read from the package's ApplicationInfo, so it is the app's name
                // rather than the activity's; if the lookup throws, the row keeps an empty label
                // instead of aborting the whole load.
                ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
                appInfo.label = applicationInfo.loadLabel(context.getPackageManager()).toString();
            } catch (Exception e) {
                e.printStackTrace();
                appInfo.label = "";
            }
            if (IconManager.getInstance().containsIcon(packageName)) {
                appInfo.checked = true;
            }
            // contains goes through AppInfo.equals, so an app with several launcher activities
            // gets one row, with the icon of whichever activity the query returned first.
            if (!items.contains(appInfo)) {
                items.add(appInfo);
            }
        }
    }

    /**
     * Updates IconManager and the item's checked flag, so a redrawn row keeps its tick.
     */
    public void setChecked(int position, boolean checked) {

        // position must lie in 0 to getCount()-1, otherwise get throws before IconManager is
        // touched.
        items.get(position).checked = checked;
        String packageName = items.get(position).packageName;
        if (checked) {
            IconManager.getInstance().addIcon(packageName);
        } else {
            IconManager.getInstance().removeIcon(packageName);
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
            // Inflated without a parent, so layout params on the row's root element are not
            // applied.
            layout = (RelativeLayout)li.inflate(R.layout.icon, null);
        } else {
            layout = (RelativeLayout)convertView;
        }


        AppInfo appInfo = items.get(i);
        ImageView icon  = (ImageView)layout.findViewById(R.id.icon);

        ImageView check = (ImageView)layout.findViewById(R.id.check);
        TextView t  = (TextView)layout.findViewById(R.id.appname);

        // Set on every call, because a recycled row may still show the previous item's tick;
        // INVISIBLE keeps the tick's space, so the layout does not shift when toggled.
        check.setVisibility(appInfo.checked ? View.VISIBLE : View.INVISIBLE);
        t.setText(appInfo.label);
        icon.setBackgroundDrawable(appInfo.icon);
        return layout;
    }
}

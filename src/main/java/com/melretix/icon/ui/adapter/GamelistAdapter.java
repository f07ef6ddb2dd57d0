/*
 * Shows one vertical cell per installed game, with an icon above a one-line name, and starts that
 * game's launcher activity when the cell is tapped. Cells are built in code, so getView both
 * creates new cells and rebinds recycled ones. The icon comes from a drawable already held by the
 * item, or else from a path fetched through the image loader, or else it is blank.
 */
package com.melretix.icon.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.image.ImageLoader;

import com.melretix.icon.bean.LocalAppInfo;

import java.util.List;

/**
 * The games of the accelerate page: icon and name; a tap starts the game.
 */
public class GamelistAdapter extends BaseAdapter {
    private final Context context;
    private final ImageLoader imageLoader;
    private final List<LocalAppInfo> apps;

    public GamelistAdapter(Context context, ImageLoader imageLoader, List<LocalAppInfo> apps) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is assumed to be a cell made below; any other kind of view passed back
        // would fail this cast.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(Gravity.CENTER_HORIZONTAL);
            // Converts 48 density-independent pixels to device pixels, truncating. For example,
            // density 2.0 gives a 96 by 96 icon.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            row.addView(name);
        }
        final LocalAppInfo app = apps.get(position);
        // Children are found by index: the image was added first (0) and the name second (1), so
        // the build order above must not change.
        ImageView icon = (ImageView) row.getChildAt(0);
        if (app.getIcon() != null) {
            icon.setImageDrawable(app.getIcon());
        } else if (app.getIconPath() != null && imageLoader != null) {
            imageLoader.displayImage(app.getIconPath(), icon);
        } else {
            // Clearing the image matters for recycled cells, which would otherwise keep the
            // previous game's icon.
            icon.setImageDrawable(null);
        }
        ((TextView) row.getChildAt(1)).setText(app.getName());
        // The listener is replaced on every bind because a recycled cell would otherwise still
        // launch the game it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(app.getPackName());
                // The package manager gives null when the package has no launchable activity or is
                // no longer installed, and the tap then does nothing.
                if (launch != null) {
                    context.startActivity(launch);
                }
            }
        });
        return row;
    }
}

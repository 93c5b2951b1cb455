/*
 * Fills a list view with the entries of Travels_MoreApp.IMG_DESCRIPTIONS; each row shows the
 * entry's title and description and an icon that Glide loads from its image URL. Rows are reused
 * through convertView. A tap on a row goes to the listener set with setOnItemClickListener, and
 * the row's position is passed as both position and id.
 */
package com.velvitia;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class MoreAppAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    Context context;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    public MoreAppAdapter(Activity activity) {
        context = activity;
        mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    @Override
    public int getCount() {
        // The row count comes straight from the shared static list; getItem and getItemId do no
        // lookup, so callers identify rows only by position.
        return Travels_MoreApp.IMG_DESCRIPTIONS.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the row built by the latest getView call; each call overwrites it.
     */
    View layout;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        layout = convertView;
        if (layout == null) {
            // A row is inflated only when no recycled view is given; a recycled row keeps its
            // views and has its texts, icon and click listener overwritten below.
            layout = mInflater.inflate(R.layout.more_app_layout, null);
        }

        final Travels_MoreApp.Data app = Travels_MoreApp.IMG_DESCRIPTIONS.get(position);
        ImageView appIconImageView = UI.findViewById(layout, R.id.app_icon);
        TextView textView = UI.findViewById(layout, R.id.app_title);
        textView.setText(app.title);
        textView = UI.findViewById(layout, R.id.app_description);
        textView.setText(app.description);
        Glide.with(CustomApplication.getInstance()).load(app.imgurl).into(appIconImageView);
        appIconImageView.setVisibility(View.VISIBLE);

        final View clickedView = layout;
        // Each call replaces the row's listener, so a recycled row reports its new position, not
        // the one it had before.
        clickedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The AdapterView argument is null and the id repeats the position; for
                    // example, a tap on the third row gives position 2 and id 2.
                    mOnItemClickListener.onItemClick(null, clickedView, position, position);
                }
            }
        });

        return layout;
    }

}

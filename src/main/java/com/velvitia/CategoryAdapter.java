/*
 * Adapts the shared Travels_Category.IMG_DESCRIPTIONS list to grid or list rows. Each row shows
 * the entry's name in upper case and an asset image numbered by position. The adapter keeps no
 * data of its own, so the list must be filled before the adapter is attached, and the count
 * changes whenever that list does. Clicks go to an optional OnItemClickListener with no parent
 * view.
 */
package com.velvitia;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * getItem and getItemId return placeholders, so callers must use the position passed to the click
 * listener to find the entry.
 */
public class CategoryAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Holds the last row built by getView; each row's click handler captures its own copy, so
     * later calls do not change it.
     */
    View layout;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * The activity this adapter was created in.
     */
    Context context;

    public CategoryAdapter(Activity context) {

        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return Travels_Category.IMG_DESCRIPTIONS.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        layout = convertView;
        // Reuses the recycled row when one is given and inflates a new one only when it is null,
        // so each text, image and click handler below must be reset on every call.
        if (convertView == null)
            layout = mInflater.inflate(R.layout.app_category_layout, null);

        final Travels_Category.Data obj = Travels_Category.IMG_DESCRIPTIONS.get(position);

        ImageView image = UI.findViewById(layout, R.id.categoryImage);
        TextView title = UI.findViewById(layout, R.id.categoryName);
        title.setText(obj.name.toUpperCase());

        image.setVisibility(View.VISIBLE);

        InputStream ims = null;
        try {
            // Positions map to asset names counted from one: position 0 reads 1.png. If the asset
            // fails to open, the stack trace is printed and the view keeps whatever bitmap a
            // recycled row had.
            ims = context.getAssets().open((position+1) + ".png");
            image.setImageBitmap(BitmapFactory.decodeStream(ims));
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        final View clickedView = layout;
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // Passes a null parent and uses the position as the id, since getItemId always
                    // returns 0.
                    mOnItemClickListener.onItemClick(null, clickedView, position, position);
                }
            }
        });

        return layout;
    }


}

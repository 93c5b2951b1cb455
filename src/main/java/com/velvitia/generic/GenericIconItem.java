/*
 * Shows one IconModel as a FastAdapter row. bindView writes the icon's name and an IconicsDrawable
 * built from the same icon into the row, and unbindView clears both when the row is recycled. The
 * view holder looks up its two views once per inflated row.
 */
package com.velvitia.generic;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.velvitia.R;

import java.util.List;

/**
 * FastAdapter item that shows the model's icon (iconics) with the icon's name beside it
 */
public class GenericIconItem extends ModelAbstractItem<IconModel, GenericIconItem, GenericIconItem.ViewHolder> {

    public GenericIconItem(IconModel model) {
        super(model);
    }

    /**
     * FastAdapter uses this id as the view type, telling this item's rows apart from other item
     * types when it recycles views.
     */
    @Override
    public int getType() {
        return R.id.fastadapter_generic_icon_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.generic_icon_item;
    }

    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);
        viewHolder.name.setText(getModel().icon.getName());
        viewHolder.image.setIcon(new IconicsDrawable(viewHolder.image.getContext(), getModel().icon));
    }

    @Override
    public void unbindView(ViewHolder viewHolder) {
        super.unbindView(viewHolder);
        // Clearing both keeps a recycled row from showing the previous icon until it is bound
        // again.
        viewHolder.name.setText(null);
        viewHolder.image.setImageDrawable(null);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView name;
        protected IconicsImageView image;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            image = view.findViewById(R.id.icon);
        }
    }
}

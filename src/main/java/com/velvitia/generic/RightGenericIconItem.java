package com.velvitia.generic;

import com.velvitia.R;

/**
 * Use another layout which has the icon right next to the text
 */
public class RightGenericIconItem extends GenericIconItem {

    public RightGenericIconItem(IconModel model) {
        super(model);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.right_icon_item;
    }

    @Override
    public int getType() {
        return R.id.fastadapter_right_generic_icon_item_id;
    }
}

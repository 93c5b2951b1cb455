package com.velvitia.generic;

import com.mikepenz.iconics.typeface.IIcon;

/**
 * model holding the icon shown by the generic icon item
 */
public class IconModel {
    /**
     * Public and mutable, so the item may see a different icon after a later reassignment.
     */
    public IIcon icon;

    public IconModel(IIcon icon) {
        this.icon = icon;
    }
}

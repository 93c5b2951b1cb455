package com.velvitia.generic;

import com.mikepenz.iconics.typeface.IIcon;

/**
 * model for the icon shown on the right of the text
 */
public class RightIconModel extends IconModel {
    /**
     * Adds nothing to IconModel; it exists so the two kinds can be told apart by type.
     */
    public RightIconModel(IIcon icon) {
        super(icon);
    }
}

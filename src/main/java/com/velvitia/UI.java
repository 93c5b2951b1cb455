package com.velvitia;

import android.view.View;

/**
 * View lookup that returns the view already cast to the type the caller assigns it to.
 */
public class UI {

    public static <T extends View> T findViewById(View parent, int id) {
        return parent.findViewById(id);
    }
}

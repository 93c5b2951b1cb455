package com.velvitia;

import android.view.View;

/**
 * View lookup that returns the view already cast to the type the caller assigns it to.
 */
public class UI {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}

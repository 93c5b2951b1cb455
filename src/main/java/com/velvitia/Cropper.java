package com.velvitia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soundcloud.android.crop.Crop;

/**
 * Builds the square crop intent of the picked picture; EditProfileActivity starts it for result.
 */
public class Cropper {
    private final Uri source;

    public Cropper(Uri source) {
        this.source = source;
    }

    public Intent getIntent(Context context, Uri destination) {
        return Crop.of(source, destination).asSquare().getIntent(context);
    }
}

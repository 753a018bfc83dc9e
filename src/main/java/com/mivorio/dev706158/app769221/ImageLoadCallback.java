/*
 * Guards against views that were reused: the view's tag holds the path it last asked for, and a
 * load lands only if that tag still matches.
 */
package com.mivorio.dev706158.app769221;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded drawable on its view, unless the view has been given another path meanwhile.
 */
public class ImageLoadCallback {
    private final ImageView view;
    private final String path;

    public ImageLoadCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onDrawableLoaded(BitmapDrawable drawable) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as done, so a repeat delivery for the same path is
            // ignored.
            view.setTag(null);
        }
    }
}

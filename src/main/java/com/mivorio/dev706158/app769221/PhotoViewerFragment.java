/*
 * newInstance packs the page's path, texts and caption flag into arguments, which survive
 * recreation, and hands the image cache over directly. onCreateView fills the views and loads the
 * photo through the cache, tagging the image with its path so a late load lands only if the tag
 * still matches. setCaptionVisible works only once the view exists.
 */
package com.mivorio.dev706158.app769221;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private ImageCache imageHelper = null;
    /**
     * Set in onCreateView; until then setCaptionVisible does nothing.
     */
    private View caption = null;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionVisible, ImageCache imageHelper) {
        PhotoViewerFragment f = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        f.setArguments(args);
        f.imageHelper = imageHelper;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        // attachToRoot is false because the FragmentManager adds the view.
        View v = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) v.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        caption = v.findViewById(R.id.caption);
        ((TextView) caption).setText(args.getString(ARG_CAPTION));
        caption.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        // A page that the FragmentManager restores was not handed a helper.
        if (imageHelper == null) {
            imageHelper = ImageCache.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        ImageView image = v.findViewById(R.id.image);
        // Tagged before the load, so ImageLoadCallback can tell whether the view still wants this
        // path.
        image.setTag(path);
        BitmapDrawable d = imageHelper.loadDrawable(path, new ImageLoadCallback(image, path));
        if (d != null) {
            image.setImageDrawable(d);
            // A cache hit starts no load, so the tag is cleared here, as the callback would have
            // done.
            image.setTag(null);
        }
        // A long press opens the menu that the activity builds.
        registerForContextMenu(image);
        return v;
    }

    /**
     * Shows or hides the caption; animate fades it in or out.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Acts only when the state would change, so repeated calls don't restart the fade.
        if (caption != null && (caption.getVisibility() == View.VISIBLE) != visible) {
            if (animate) {
                // 0 to 1 fades in and 1 to 0 fades out, over 200 ms.
                AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
                fade.setDuration(200);
                caption.startAnimation(fade);
            }
            // Set at once, whether or not a fade was started.
            caption.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}

/*
 * A ViewPager whose touch events can be intercepted by a listener that other code in the package
 * sets.
 */
package com.mivorio.dev706158.app769221;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PhotoViewPager extends ViewPager {
    /**
     * While set, gets the pager's touch events first; those it consumes go no further.
     */
    View.OnTouchListener externalTouchHandler = null;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Short-circuits: when the handler returns true the pager never sees the event, and with
        // no handler it behaves as a plain ViewPager.
        return (externalTouchHandler != null && externalTouchHandler.onTouch(this, event))
                || super.dispatchTouchEvent(event);
    }
}

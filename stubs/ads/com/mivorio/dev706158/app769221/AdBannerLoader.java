// Stand-in for the ad network's banner loader: there is no ad network here, so no banner is served.
package com.mivorio.dev706158.app769221;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class AdBannerLoader {
    /**
     * No banner comes, so the layout stays empty and hidden.
     */
    public static void load(Activity activity, LinearLayout layout,
                            AdSettings.BannerPlacement placement) {
        layout.setVisibility(View.GONE);
    }

    public static void refresh() {
    }
}

package com.mivorio.dev706158.app769221;

import android.content.Context;
import android.widget.Toast;

public class Market237630 {
    public void runIntent(Context context) {
        String link = context.getApplicationContext().getResources().getString(R.string.Market237630_sublink);
        if (StoreUtils.isAmazonStore()) {
            String package_name = StoreUtils.extractPackageName(link);
            // No package name could be extracted, so a toast is shown instead of opening anything.
            if (package_name.length() > 0) {
                StoreUtils.openLink(context,
                        "amzn://apps/" + package_name,
                        "http://www.amazon.com/gp/mas/dl/" + package_name);
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (StoreUtils.isAlternateStore()) {
                link = StoreUtils.getAlternateStoreLink(context, link);
                // A null or empty alternate link opens nothing and shows no message.
                if (link != null && !link.equals("")) {
                    StoreUtils.openLink(context, link, link);
                }
            } else {
                // The web fallback's path depends on the link's prefix: "details?" and
                // "developer?" go under store/apps, "dev?" goes under store/apps over https, and
                // anything else goes directly under store/.
                StoreUtils.openLink(context, "market://" + link,
                        link.startsWith("details?") || link.startsWith("developer?")
                                ? ("http://play.google.com/store/apps/" + link)
                                : link.startsWith("dev?")
                                        ? ("https://play.google.com/store/apps/" + link)
                                        : ("http://play.google.com/store/" + link));
            }
        }
    }
}

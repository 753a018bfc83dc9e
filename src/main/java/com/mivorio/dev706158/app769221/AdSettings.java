/*
 * Lists the two places a banner can go, INDEX and CONTENT.
 */
package com.mivorio.dev706158.app769221;

public class AdSettings {
    /**
     * Where a banner is shown.
     */
    public enum BannerPlacement {
        INDEX,
        CONTENT
    }
}

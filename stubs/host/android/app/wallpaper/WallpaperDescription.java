// Stand-in for the host: Robolectric 4.18.1's WallpaperManager shadow names this class of a later
// SDK than 35, which the tests run on. Empty, on the test class path only.
package android.app.wallpaper;

public class WallpaperDescription {
}

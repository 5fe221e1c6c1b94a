package android.app.wallpaper;

/** Host stand-in: Robolectric 4.18.1's wallpaper shadow names this class, which the SDK 35 android-all lacks. */
public final class WallpaperDescription {
}

/*
 * Maps a numeric font choice to a Typeface. Most choices load a TTF file from the app's assets,
 * and the remaining ones return built-in platform faces.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

    /**
     * Tests the index against each case in turn and returns the first match. A missing asset file
     * makes createFromAsset throw rather than fall back to another face.
     */
    public Typeface loadTypeface(Context context, int index) {
        Typeface typeface;
        // Indices 0 to 24 each load one asset file, and the mapping is not ordered by file name;
        // for example, 13 gives f18.ttf and 14 gives f17.ttf.
        if (index == 0) {
            typeface = Typeface.createFromAsset(context.getAssets(), "digi_clock_font.ttf");
        } else if (index == 1) {
            typeface = Typeface.createFromAsset(context.getAssets(), "digi_biloxi.ttf");
        } else if (index == 2) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f34.ttf");
        } else if (index == 3) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f2.ttf");
        } else if (index == 4) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f3.ttf");
        } else if (index == 5) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f4.ttf");
        } else if (index == 6) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f5.ttf");
        } else if (index == 7) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f8.ttf");
        } else if (index == 8) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f9.ttf");
        } else if (index == 9) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f11.ttf");
        } else if (index == 10) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f12.ttf");
        } else if (index == 11) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f13.ttf");
        } else if (index == 12) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f16.ttf");
        } else if (index == 13) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f18.ttf");
        } else if (index == 14) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f17.ttf");
        } else if (index == 15) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f19.ttf");
        } else if (index == 16) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f21.ttf");
        } else if (index == 25) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f22.ttf");
        } else if (index == 17) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f23.ttf");
        } else if (index == 18) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f26.ttf");
        } else if (index == 19) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f35.ttf");
        } else if (index == 20) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f36.ttf");
        } else if (index == 21) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f37.ttf");
        } else if (index == 22) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f38.ttf");
        } else if (index == 23) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f39.ttf");
        } else if (index == 24) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f40.ttf");
        } else if (index == 25) {
            typeface = Typeface.createFromAsset(context.getAssets(), "f14.ttf");
        } else if (index == 26) {
            // 26 gives the platform default face. Any other value, for example 27 or -1, gives
            // monospace.
            typeface = Typeface.DEFAULT;
        } else {
            typeface = Typeface.MONOSPACE;
        }
        return typeface;
    }
}

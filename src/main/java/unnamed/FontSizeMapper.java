package unnamed;

import android.content.Context;

/**
 * Maps a font size list position to a point size.
 */
public class FontSizeMapper {

    public int getFontSize(Context context, int videoFontPosition) {
        // Index 4 keeps this initial 12. Values above 13 or below 0 fall through to 20, not 12.
        int fontSize = 12;
        if (videoFontPosition == 0) {
            fontSize = 6;
        } else if (videoFontPosition == 1) {
            fontSize = 8;
        } else if (videoFontPosition == 2) {
            fontSize = 9;
        } else if (videoFontPosition == 3) {
            fontSize = 11;
        } else if (videoFontPosition != 4) {
            if (videoFontPosition == 5) {
                fontSize = 14;
            } else if (videoFontPosition == 6) {
                fontSize = 16;
            } else if (videoFontPosition == 7) {
                fontSize = 18;
            } else if (videoFontPosition == 8) {
                fontSize = 24;
            } else if (videoFontPosition == 9) {
                fontSize = 30;
            } else if (videoFontPosition == 10) {
                fontSize = 36;
            } else if (videoFontPosition == 11) {
                fontSize = 48;
            } else if (videoFontPosition == 12) {
                fontSize = 60;
            } else if (videoFontPosition == 13) {
                fontSize = 72;
            } else {
                fontSize = 20;
            }
        }
        return fontSize;
    }
}

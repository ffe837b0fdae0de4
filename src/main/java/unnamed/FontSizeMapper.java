/*
 * Converts a size choice position into a font size number through a fixed chain of cases.
 */
package unnamed;

import android.content.Context;

public class FontSizeMapper {

    public int getFontSize(Context context, int position) {
        // 12 is both the starting value and the result for position 4, which skips every other
        // branch.
        int fontSize = 12;
        if (position == 0) {
            fontSize = 6;
        } else if (position == 1) {
            fontSize = 8;
        } else if (position == 2) {
            fontSize = 9;
        } else if (position == 3) {
            fontSize = 11;
        } else if (position != 4) {
            if (position == 5) {
                fontSize = 14;
            } else if (position == 6) {
                fontSize = 16;
            } else if (position == 7) {
                fontSize = 18;
            } else if (position == 8) {
                fontSize = 24;
            } else if (position == 9) {
                fontSize = 30;
            } else if (position == 10) {
                fontSize = 36;
            } else if (position == 11) {
                fontSize = 48;
            } else if (position == 12) {
                fontSize = 60;
            } else if (position == 13) {
                fontSize = 72;
            } else {
                // Any position outside 0 to 13 gives 20, negatives included; for example, 14 gives
                // 20 and -1 gives 20.
                fontSize = 20;
            }
        }
        return fontSize;
    }
}

package telnomex.alwaysonscreen.Luko_classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Applies one typeface, loaded from the "ralewy_font.ttf" asset, to every instance of this text
 * view. The typeface is static: the first constructed instance loads it and every later instance
 * reuses it. All constructors chain to the three-argument one, so each instance gets the font.
 */
public class Luko_CustomTextVw extends TextView {

    private static Typeface typeface;

    public Luko_CustomTextVw(Context context) {
        this(context, null);
    }

    public Luko_CustomTextVw(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Luko_CustomTextVw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "ralewy_font.ttf");
        }

        setTypeface(typeface);

    }





}

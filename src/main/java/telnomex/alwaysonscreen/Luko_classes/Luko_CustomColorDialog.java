/*
 * Shows a colour-picker dialog made of a hue and saturation wheel, a value slider and a preview
 * strip. A touch on the wheel sends its colour to the slider, which keeps its own value
 * (brightness). The slider then reports the combined colour to the dialog, which stores it and
 * paints the preview. The OK button hands the stored colour to the caller's listener, and Cancel
 * closes the dialog without calling it.
 */
package telnomex.alwaysonscreen.Luko_classes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class Luko_CustomColorDialog extends AlertDialog {
    private final ColorListener listener;
    private HSVColorWheel colorWheel;
    private HSVValueSlider valueSlider;
    /**
     * The colour last reported by the slider, and the value the OK button hands to the listener.
     */
    private int color;
    private View preview;


    public Luko_CustomColorDialog(Context context, int initialColor, ColorListener listener) {
        super(context);
        color = initialColor;
        this.listener = listener;


        colorWheel = new HSVColorWheel(context);
        valueSlider = new HSVValueSlider(context);
        int margin = (int) (20 * context.getResources().getDisplayMetrics().density);
        int borderWidth = (int) (1 * context.getResources().getDisplayMetrics().density);

        // Build a layout.
        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp;

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.bottomMargin = (int) (20 * context.getResources().getDisplayMetrics().density);
        // The wheel's colour is routed through the slider with fromUser true, so the slider's
        // brightness is kept and the slider's listener produces the final colour.
        colorWheel.setListener(new ColorListener() {
            @Override
            public void onColorChanged(Integer color) {
                valueSlider.setColor(color, true);
            }
        });
        colorWheel.setColor(initialColor);
        colorWheel.setId(View.generateViewId());
        rl.addView(colorWheel, lp);

        // Use a FrameLayout for the border.
        int sliderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        FrameLayout border = new FrameLayout(context);
        border.setBackgroundColor(Color.BLACK);
        border.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        border.setId(View.generateViewId());
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sliderHeight + borderWidth * 2);
        lp.bottomMargin = (int) (20 * context.getResources().getDisplayMetrics().density);
        lp.addRule(RelativeLayout.BELOW, colorWheel.getId());
        rl.addView(border, lp);

        Log.i("iamind","color constructor= ");

        // This runs before the slider's listener is attached, so no callback fires here, before
        // the preview view below exists.
        valueSlider.setColor(initialColor, false);
        valueSlider.setListener(new ColorListener() {
            @Override
            public void onColorChanged(Integer color) {
                Luko_CustomColorDialog.this.color = color;
                preview.setBackgroundColor(color);
                Log.i("iamind","color = "+color);
            }
        });
        border.addView(valueSlider);

        FrameLayout previewBorder = new FrameLayout(context);
        previewBorder.setBackgroundColor(Color.BLACK);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sliderHeight + borderWidth * 2);
        previewBorder.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        lp.addRule(RelativeLayout.BELOW, border.getId());
        rl.addView(previewBorder, lp);
        preview = new View(context);
        // Starts the preview at the initial colour, because the slider reports nothing until the
        // first touch.
        preview.setBackgroundColor(color);
        previewBorder.addView(preview);

        // Make the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), buttonListener);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), buttonListener);
        setView(rl, margin, margin, margin, margin);
    }

    /**
     * Cancel dismisses without notifying the listener; OK passes the stored colour, and the
     * AlertDialog's standard button handling closes the dialog afterwards.
     */
    private DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;

                case BUTTON_NEUTRAL:
                    dialog.dismiss();
                    listener.onColorChanged(Color.WHITE);
                    break;

                case BUTTON_POSITIVE:
                    listener.onColorChanged(color);
                    break;
            }
        }
    };

    public interface ColorListener {
        void onColorChanged(Integer color);
    }

    /**
     * Horizontal strip showing the current hue and saturation from black on the left to full value
     * on the right, with a cursor at the current value; it is drawn as a one-pixel-high bitmap
     * stretched to the view's height.
     */
    static class HSVValueSlider extends View {
        float[] hsv = new float[]{0f, 0f, 1f};
        private ColorListener listener;
        private Bitmap bitmap;
        private int[] pixels;
        private Rect bounds, drawRect;

        public HSVValueSlider(Context context) {
            super(context);
        }

        public HSVValueSlider(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public HSVValueSlider(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setListener(ColorListener listener) {
            this.listener = listener;
        }

        /**
         * Converts the colour to HSV in place. With fromUser true the old value survives, so only
         * hue and saturation change. The listener, if set, hears the resulting colour before the
         * bitmap is rebuilt.
         */
        public void setColor(int color, boolean fromUser) {
            float oldV = hsv[2];
            Color.colorToHSV(color, hsv);
            if (fromUser) {
                // Keep the current value when only the hue and saturation change.
                hsv[2] = oldV;
            }

            if (listener != null) {
                listener.onColorChanged(Color.HSVToColor(hsv));
            }

            updateBitmap();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, drawRect, bounds, null);
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            // The bitmap is a single row w wide; onDraw stretches it from drawRect to bounds to
            // fill the full height.
            drawRect = new Rect(0, 0, w, 1);
            bounds = new Rect(0, 0, w, h);
            bitmap = Bitmap.createBitmap(w, 1, Bitmap.Config.ARGB_8888);
            pixels = new int[w];
            updateBitmap();
        }

        /**
         * Does nothing until onSizeChanged has created the bitmap. Each pixel x gets value (x + 1)
         * / w at the current hue and saturation. The three pixels around cursorX = w * value
         * instead get an inverted grey, light where the strip is dark and dark where it is light.
         * Example: w = 200 and value 0.5 put the cursor at pixels 99 to 101, drawn in a mid grey.
         */
        private void updateBitmap() {
            if (bitmap != null) {
                int w = getWidth();
                float[] hsv = new float[3];
                hsv[0] = this.hsv[0];
                hsv[1] = this.hsv[1];
                hsv[2] = 1;
                float sw = w;
                int cursorX = (int) (sw * this.hsv[2]);
                float v = 0;
                float dv = 1f / sw;
                for (int x = 0; x < w; x++) {
                    v += dv;
                    if (x >= cursorX - 1 && x <= cursorX + 1) {
                        // Subtracting 0x010101 times (255 * v) from white lowers R, G and B
                        // equally, so the cursor goes from white at v near 0 to black at v near 1.
                        pixels[x] = 0xFFFFFFFF - 0x00010101 * ((int) (255 * v));
                    } else {
                        hsv[2] = v;
                        pixels[x] = Color.HSVToColor(hsv);
                    }
                }
                bitmap.setPixels(pixels, 0, w, 0, 0, w, 1);
                invalidate();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE: {
                    int w = bitmap.getWidth();
                    int cursorX = (int) event.getX();
                    cursorX = Math.max(0, cursorX);
                    // Clamps the touch to [0, w - 1], so the value runs from 0 to (w - 1) / w.
                    // Example: w = 200 and a touch at x = 250 give 199 / 200 = 0.995.
                    cursorX = Math.min(w - 1, cursorX);
                    float v = ((float) cursorX) / w;
                    // The listener and redraw are skipped when the value is unchanged, so a drag
                    // within one pixel column sends nothing.
                    if (hsv[2] != v) {
                        hsv[2] = v;
                        if (listener != null) {
                            listener.onColorChanged(Color.HSVToColor(hsv));
                        }
                        updateBitmap();
                        invalidate();
                    }
                    return true;
                }
            }
            return super.onTouchEvent(event);
        }
    }

    /**
     * Circular hue and saturation picker. onSizeChanged builds a coarse grid of colour cells,
     * scales it up into a bitmap, and onDraw draws that bitmap with a cross marker at the current
     * colour. Touches are converted to a colour by colorAt.
     */
    static class HSVColorWheel extends View {
        /**
         * Shared with colorAt during touches, so the marker follows the last touched point; its
         * value component is never changed by a touch.
         */
        float[] hsv = new float[]{0f, 0f, 1f};
        private Paint paint = new Paint();
        private Point marker = new Point();
        private Rect wheelRect;
        private Bitmap bitmap;
        private ColorListener listener;
        private int inset;
        private float radius;
        private int gridWidth, gridHeight, pixelStep, markerSize;
        private float fadeWidth, gridRadius, innerRadius, center;
        private int[] cells;
        private int[] pixels;
        private final Context context;

        public HSVColorWheel(Context context) {
            super(context);
            this.context = context;
            init();
        }

        public HSVColorWheel(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
            init();
        }

        public HSVColorWheel(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            this.context = context;
            init();
        }

        private void init() {
            float density = context.getResources().getDisplayMetrics().density;
            // Example: at density 2, grid cells are 4 px, the marker arms are 20 px and the inset
            // is 10 px, so a marker at the rim stays inside the view.
            pixelStep = (int) (2 * density);
            markerSize = (int) (10 * density);
            paint.setStrokeWidth(pixelStep);
            inset = markerSize / 2;
        }

        public void setListener(ColorListener listener) {
            this.listener = listener;
        }

        public void setColor(int color) {
            Color.colorToHSV(color, hsv);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap != null) {
                // Draw the color wheel.
                canvas.drawBitmap(bitmap, null, wheelRect, null);

                // Now draw a little marker cross.
                double angle = hsv[0] / 180 * (float) Math.PI;
                marker.x = wheelRect.left + (int) (center + hsv[1] * radius * -(float) Math.cos(angle));
                marker.y = wheelRect.top + (int) (center + hsv[1] * radius * -(float) Math.sin(angle));
                canvas.drawLine(marker.x - markerSize, marker.y, marker.x + markerSize, marker.y, paint);
                canvas.drawLine(marker.x, marker.y - markerSize, marker.x, marker.y + markerSize, paint);
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The wheel is inset by half the marker size on every side, and the bitmap has exactly
            // the inset rectangle's size.
            wheelRect = new Rect(inset, inset, w - inset, h - inset);
            bitmap = Bitmap.createBitmap(w - inset * 2, h - inset * 2, Bitmap.Config.ARGB_8888);

            // Account for the thickness of the grid pixels.
            center = Math.min(wheelRect.width(), wheelRect.height()) / 2;
            // Keeps the marker's maximum reach at 97% of the half-size, which matches the inner
            // radius used for the colour grid.
            radius = center * 0.97f;

            // Build an array of pixels.
            gridWidth = wheelRect.width() / pixelStep;
            gridHeight = wheelRect.height() / pixelStep;
            gridRadius = Math.min(gridWidth, gridHeight) / 2;
            innerRadius = gridRadius * 0.97f;
            fadeWidth = (gridRadius - innerRadius);
            cells = new int[gridWidth * gridHeight];
            pixels = new int[wheelRect.width() * wheelRect.height()];
            fillPixels();
        }

        /**
         * The first pass fills cells row by row, with x reset at each row start and y advanced.
         * Cells within gridRadius of the centre get a hue from the angle (atan2 mapped to 0 to 360
         * degrees) and a saturation of distance divided by innerRadius, and all other cells are
         * transparent. The second pass copies each cell into a pixelStep-sized block of pixels,
         * clamping leftover edge pixels to the last cell.
         */
        private void fillPixels() {
            int width = wheelRect.width();
            int height = wheelRect.height();
            float[] hsv = new float[]{0, 0, 1};
            int x = (int) -gridRadius;
            int y  = x;
            for (int i = 0; i < cells.length; i++) {
                if (i % gridWidth == 0) {
                    x = (int) -gridRadius;
                    y++;
                } else {
                    x++;
                }
                double l = Math.sqrt(x * x + y * y);
                if (l <= gridRadius) {
                    hsv[0] = (float) (Math.atan2(y, x) / (Math.PI) * 180) + 180;
                    hsv[1] = (float) (l / innerRadius);
                    int alpha = 255;
                    if (l > innerRadius) {
                        // Fades the rim: between innerRadius and gridRadius the alpha falls
                        // linearly from 255 to 0. Example: gridRadius 100, innerRadius 97,
                        // fadeWidth 3 and distance 98.5 give 255 - 127 = 128.
                        alpha = (255 - (int)((l - innerRadius) / fadeWidth * 255));
                    }
                    cells[i] = Color.HSVToColor(alpha, hsv);
                } else {
                    cells[i] = Color.TRANSPARENT;
                }
            }

            // Fill in everything on the x-axis.
            for (int myX = 0; myX < width; myX++) {
                // Example: with pixelStep 4, pixel 9 reads grid column 2.
                int sourceX = myX / pixelStep;
                if (sourceX >= gridWidth) {
                    sourceX = gridWidth - 1;
                }
                // Fill in everything in the y-axis.
                for (int myY = 0; myY < height; myY++) {
                    int sourceY = myY / pixelStep;
                    if (sourceY >= gridHeight) {
                        sourceY = gridHeight - 1;
                    }
                    pixels[myX * height + myY] = cells[gridHeight * sourceX + sourceY];
                }
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            width = Math.min(width, height);
            height = Math.min(width, height);
            setMeasuredDimension(width, height);
        }

        /**
         * Shifts the touch so that the wheel's centre is the origin. It writes the hue (the angle
         * plus 180 degrees) and the saturation (distance over radius, clamped to 0 to 1) into the
         * caller's array, then builds the colour from it. Example: a touch straight right of the
         * centre at the full radius gives hue 180 and saturation 1.
         */
        public int colorAt(int x, int y, float[] hsv) {
            // Touches are in view coordinates; the wheel starts at the inset.
            x -= center + inset;
            y -= center + inset;
            double mag = Math.sqrt(x * x + y * y);
            hsv[0] = (float) (Math.atan2(y, x) / (Math.PI) * 180) + 180;
            hsv[1] = Math.max(0, Math.min(1, (float) (mag / radius)));
            return Color.HSVToColor(hsv);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (listener != null) {
                        // The wheel's own hsv is passed in, so the marker is moved as well as the
                        // colour reported.
                        listener.onColorChanged(colorAt((int) event.getX(), (int) event.getY(), hsv));
                    }
                    invalidate();
                    return true;
            }
            return super.onTouchEvent(event);
        }
    }
}

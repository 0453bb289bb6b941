/*
 * Shrinks before blurring: the view's area is drawn at a quarter of its width and height, so the
 * blur works on a sixteenth of the pixels. The bitmap is stretched back to the view's size once it
 * is set as the background.
 */
package cn.britenor.wbw.widget.fastblur;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import cn.britenor.wbw.utils.FastBlur;

public class BlurUtils {

    /** Draws the part of bkg under view at a quarter size, blurs it and sets it as view's background. */
    public static void blur(Bitmap bkg, View view, View iv_head_hide) {
        float radius = 50;
        float scaleFactor = 4;

        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Translate, then scale. For a view with left 200, bkg's pixel at x = 200 lands at 200/4 -
        // 50 = 0, the overlay's left edge, so bkg must use the view's parent's coordinates.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        view.setBackgroundDrawable(new BitmapDrawable(Resources.getSystem(), overlay));

        iv_head_hide.setDrawingCacheEnabled(false);
    }
}

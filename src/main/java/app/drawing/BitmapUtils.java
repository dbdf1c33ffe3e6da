/*
 * Static helpers for decoding, scaling and composing Android bitmaps and for adjusting packed
 * color ints. Resource decoding first reads only the bounds, then picks a subsampling factor with
 * calculateInSampleSize, decodes at that factor and finally scales to the exact size.
 * getFlippedBitmap foreshortens two faces through getScaledBitmap and paints a two-colored edge
 * between them. The class has no fields, so calls share no state.
 */
package app.drawing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.TypedValue;

public class BitmapUtils {
    /**
     * Needs options.outWidth and outHeight from a bounds-only decode. Returns 1 when both sides
     * fit; otherwise it returns the smaller of the two rounded raw-to-requested ratios. For
     * example, 1000x600 raw requested at 200x200 gives ratios 5 and 3, so 3.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if ((height > reqHeight) || (width > reqWidth)) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = Math.min(heightRatio, widthRatio);
        }

        return inSampleSize;
    }

    /**
     * For each channel it computes ((percent - 1) * 255 + v * (1 + percent)) / 2, clamps the
     * result to 0..255 and truncates it, so percent 1 leaves v unchanged. For v = 100, percent 1.4
     * gives 171 and 0.6 gives 29. Alpha is dropped, so the result is always opaque.
     */
    public static int changeLum(int color, float percent) {
        float[] vals = {Color.red(color), Color.green(color), Color.blue(color)};

        for (int i = 0; i < 3; i++) {
            float oldVal = vals[i];
            vals[i] = ((percent - 1f) * 255F + oldVal + oldVal * percent)/2f;

            vals[i] = Math.max(0F, Math.min(255F, vals[i]));
        }

        return Color.rgb((int)vals[0], (int)vals[1], (int)vals[2]);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        return decodeSampledBitmapFromResource(res, resId, reqWidth, reqHeight, false);
    }

    /**
     * Scales by the display density and truncates, so 3 dp at density 1.5 becomes 4 px. If the
     * lookup throws, as with a null context, dp is returned unscaled.
     */
    public static int dpi2px(Context context, int dp) {
        float dpRet = dp;
        try {

            dpRet = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            return dp;
        }

        return (int) dpRet;
    }

    /**
     * angle is in radians. The side across the border (the width when borderHorizontal, else the
     * height) shrinks by |cos(angle)|, and the canvas grows by sin(angle) * pieceDeep. Example,
     * horizontal, 100 px wide, angle PI/3, pieceDeep 10: the faces are 50 wide and the canvas 58;
     * the first face sits at x 0, the edge halves span x 25 to 29 and 29 to 33, and the last face
     * sits at x 8.
     */
    public static Bitmap getFlippedBitmap(double angle, Bitmap[] pieces, int pieceDeep, int[] colors, boolean borderHorizontal) {
        Paint paint = new Paint();

        int rotEdge = Math.max(pieces[0].getWidth(), pieces[1].getWidth());
        int rotHeight = Math.max(pieces[0].getHeight(), pieces[1].getHeight());
        int stereoShift = (int) (Math.sin(angle) * pieceDeep);
        if (borderHorizontal)
            rotEdge = Math.abs((int) (Math.cos(angle) * rotEdge));
        else rotHeight = Math.abs((int) (Math.cos(angle) * rotHeight));

        int topPiece = 0;
        // From a quarter turn on, piece 1 is drawn first at offset stereoShift and piece 0 is
        // drawn over it at offset 0.
        if (angle >= Math.PI / 2.0f) {
            topPiece = 1;
        }

        Bitmap resultImage = (borderHorizontal) ? Bitmap.createBitmap(rotEdge + stereoShift, rotHeight, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(rotEdge, rotHeight + stereoShift, Bitmap.Config.ARGB_8888);
        Canvas combo = new Canvas(resultImage);

        //piece drawn first, partly covered by the other one
        if (rotEdge > 0 && rotHeight > 0) {
            Bitmap scaledBitmap = BitmapUtils.getScaledBitmap(pieces[topPiece], rotEdge, rotHeight, false);
            if (borderHorizontal)
                combo.drawBitmap(scaledBitmap, topPiece * stereoShift, 0f, paint);
            else combo.drawBitmap(scaledBitmap, 0f, topPiece * stereoShift, paint);
        }

        //piece edge, drawn as two colored halves
        if (stereoShift > 0)
            if (borderHorizontal) {
                paint.setColor(colors[0]);
                combo.drawRect(rotEdge / 2, 0f, (rotEdge + stereoShift) / 2, rotHeight, paint);
                paint.setColor(colors[1]);
                combo.drawRect((rotEdge + stereoShift) / 2, 0f, rotEdge / 2 + stereoShift, rotHeight, paint);
            } else {
                paint.setColor(colors[0]);
                combo.drawRect(0f, rotHeight / 2, rotEdge, (rotHeight + stereoShift) / 2, paint);
                paint.setColor(colors[1]);
                combo.drawRect(0f, (rotHeight + stereoShift) / 2, rotEdge, rotHeight / 2 + stereoShift, paint);
            }

        //piece drawn last
        if (rotEdge > 0 && rotHeight > 0) {
            Bitmap scaledBitmap = BitmapUtils.getScaledBitmap(pieces[1 - topPiece], rotEdge, rotHeight, false);
            if (borderHorizontal)
                combo.drawBitmap(scaledBitmap, (1 - topPiece) * stereoShift, 0f, paint);
            else combo.drawBitmap(scaledBitmap, 0f, (1 - topPiece) * stereoShift, paint);
        }

        return resultImage;
    }

    /**
     * Returns source itself, not a copy, when the size already matches, or, with keepAspectRatio,
     * when one side matches and the other is not smaller. Otherwise it scales without filtering.
     * keepAspectRatio uses the smaller factor so the result fits inside newW x newH; for example,
     * 200x100 into 100x100 gives 100x50.
     */
    public static Bitmap getScaledBitmap(Bitmap source, int newW, int newH, boolean keepAspectRatio) {
        final int w = source.getWidth();
        final int h = source.getHeight();

        if (newW == w && newH == h) return source;

        //keeping the aspect ratio, one side already matches and the other is not smaller
        if (keepAspectRatio && (newW == w && newH >= h || newW >= w && newH == h))
            return source;

        final float scaleW = (float) newW / w;
        final float scaleH = (float) newH / h;
        final Matrix m = new Matrix();

        if (keepAspectRatio) {
            final float uniformScale = Math.min(scaleH, scaleW);
            m.postScale(uniformScale, uniformScale);
        } else m.postScale(scaleW, scaleH);

        return Bitmap.createBitmap(source, 0, 0, w, h, m, false);
    }

    /**
     * weights needs an entry for every color. Each channel, alpha included, is the weighted sum
     * truncated to int: opaque red and opaque blue at 0.5 each give alpha 255, red 127 and blue
     * 127.
     */
    public static int mixColors(int[] colors, float[] weights) {
        float r = 0.0f, g = 0.0f, b = 0.0f, a = 0.0f;
        for (int i = 0; i < colors.length; i++) {
            r += Color.red(colors[i]) * weights[i];
            g += Color.green(colors[i]) * weights[i];
            b += Color.blue(colors[i]) * weights[i];
            a += Color.alpha(colors[i]) * weights[i];
        }

        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    /**
     * Decodes in two passes so the pixel decode is already subsampled, then scales to exactly
     * reqWidth x reqHeight, ignoring the aspect ratio.
     */
    @SuppressLint("NewApi")
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight, boolean mutable) {
        // Decode the resource into a Bitmap of the requested size
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight, which calculateInSampleSize reads, so it
        // must come first, and inJustDecodeBounds must be cleared before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inDither = true;
        options.inJustDecodeBounds = false;

        if (mutable) options.inMutable = mutable;

        final Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
        Bitmap scBm = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false);

        if (mutable && !scBm.isMutable())
            //the scaled bitmap may be immutable, so a mutable copy is returned
            return scBm.copy(scBm.getConfig() != null ? scBm.getConfig() : Bitmap.Config.ARGB_8888, true);
        else return scBm;
    }

    /**
     * Decodes at full resolution; a resource that fails to decode yields null instead of reaching
     * the scaler.
     */
    public static Bitmap getScaledBitmap(Context context, int resId, int newW, int newH, boolean keepAspectRatio) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        return source != null ? getScaledBitmap(source, newW, newH, keepAspectRatio) : null;
    }
}

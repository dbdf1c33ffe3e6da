package app.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public class CheckersPieceRenderer {

    /**
     * One Paint is shared by all calls, so each call resets it first.
     */
    public static Paint paint = new Paint();

    /**
     * The layers from the edge inward are: a gradient band bandWidth wide, a plain ring discInset
     * - bandWidth wide, a reversed gradient disc, and a nucleus. Size 100, discInset 10, bandWidth
     * 4 gives radii 50, 46, 40 and 32.
     */
    public static Bitmap checkersPiece(int colorScheme, int size, float discInset, float bandWidth) {

        //setup paint object
        paint.reset();
        paint.setShader(null);
        paint.setAntiAlias(true);
        paint.setDither(true);

        final int topFillerColor = BitmapUtils.changeLum(colorScheme, 1.4f);
        final int bottomFillerColor = BitmapUtils.changeLum(colorScheme, .6f);

        paint.setColor(colorScheme);//plain color, used for the inner ring
        final Bitmap coloredCircleRing = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(coloredCircleRing);

        int radius = size / 2;

        //outer circle painted with gradient based on colorScheme
        paint.setShader(new LinearGradient(0, 0, size, size, topFillerColor, bottomFillerColor, Shader.TileMode.CLAMP));
        canvas.drawCircle(radius, radius, radius, paint);

        //plain colored circle inside it
        paint.setShader(null);
        // Only the part outside radius - discInset stays visible after the next disc.
        canvas.drawCircle(radius, radius, radius - bandWidth, paint);//determine width of colored ring with bandWidth

        //gradient disc inside the plain ring
        paint.setShader(new LinearGradient(discInset, discInset, size - discInset, size - discInset, bottomFillerColor, topFillerColor, Shader.TileMode.CLAMP));
        canvas.drawCircle(radius, radius, radius - discInset, paint);

        //generate nucleus
        final int topColor = BitmapUtils.changeLum(colorScheme, 1.2f);//define topColor
        final int bottomColor = BitmapUtils.changeLum(colorScheme, .8f);//define bottomColor


        paint.setShader(new LinearGradient(discInset + bandWidth, discInset + bandWidth, size - discInset - bandWidth, size - discInset - bandWidth, topColor, bottomColor, Shader.TileMode.CLAMP));
        canvas.drawCircle(radius, radius, radius - 2 * bandWidth - discInset, paint);

        return coloredCircleRing;
    }
}

/*
 * Launches the main-menu activity, prints what its screen shows and saves a PNG picture of it. A
 * recursive walk over the visible view tree prints every non-empty text and each spinner's
 * selected item in brackets. The decor view is then drawn into an ARGB bitmap, which native
 * graphics mode fills with real pixels, and compressed to the file.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: launches CheckersActivityMain in Robolectric, prints the texts on its screen
 * and writes a picture of it to the path in -Dscreen (target/main-menu.png by default). Surefire
 * leaves it out of the test run; the README's command names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(CheckersActivityMain.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // The bitmap takes the decor view's laid-out size after setup().
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String path = System.getProperty("screen", "target/main-menu.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + path);
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // else-if, so a view that is both printed as text and a spinner is printed once, as text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        else if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null)
            System.out.println("[" + ((Spinner) view).getSelectedItem() + "]");
        // A spinner's children are not walked, so its selection appears only once, in brackets.
        if (view instanceof ViewGroup && !(view instanceof Spinner))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}

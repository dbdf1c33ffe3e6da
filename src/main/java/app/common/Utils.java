/*
 * Small static helpers: text fitting, a xorshift generator whose single state is shared by all
 * callers, an uninterruptible-looking sleep, and an EditText filter that keeps integer input
 * within bounds.
 */
package app.common;

import android.graphics.Paint;
import android.text.InputFilter;
import android.text.Spanned;

public class Utils {

  public static float  getFitTextSize(
    final Paint    _paint,
    final float    _width,
    final String   _text )  {

    // Scales the paint's current size by width over measured width, e.g. size 20, text 200 px
    // wide, target 100 px gives 10.
    final float ratio = _width / _paint.measureText( _text );
    return _paint.getTextSize() * ratio;
  }

  public static final int random(
      final int           a,
      final int           b ) {

    // Maps into the inclusive range [a,b], e.g. a=1, b=6 takes the value mod 6, giving 0..5, then
    // adds 1.
    return Math.abs( (int)randomLong() % ( b - a + 1 ) ) + a;
  }

  // xorshift pseudo-random generator
  public static final long randomLong() {

    // The shifts 21, 35 and 4 form a 64-bit xorshift step; a state of 0 stays 0, so every later
    // call returns 0.
    s_random_status ^= s_random_status << 21;
    s_random_status ^= s_random_status >>> 35;
    s_random_status ^= s_random_status << 4;
    // Clearing the sign bit keeps results non-negative, so the modulo in the range helpers never
    // gives a negative remainder.
    return s_random_status & 0x7FFFFFFFFFFFFFFFl;  // non-negative
  }

  public static final void randomSeed(
    final long          _seed ) {

    // Setting the same seed replays the same sequence.
    s_random_status = _seed;
  }

  public static final void trySleep(
    final long         _delay ) {

    try {
      // An interrupt ends the sleep early and is swallowed, which leaves the thread's interrupt
      // flag cleared.
      Thread.sleep( _delay );
    }
    catch ( final InterruptedException _ex ) {
    }
  }

  public static final long randomLong(
    final long           a,
    final long           b ) {

    // Inclusive range [a,b], e.g. (10,12) takes the value mod 3 and adds 10, giving 10..12.
    return randomLong() % ( b - a + 1 ) + a;
  }

  public static final long randomLong(
    final long           b ) {

    return randomLong( 0 , b );
  }

  public static final int square(
    final int _val ) {

    return _val * _val;
  }

  public static long s_random_status = 1;


  /**
   * Rejects any edit whose resulting text is not an integer between the two bounds; the bounds may
   * be given in either order.
   */
  public static class IntRangeFilter implements InputFilter {
    private final int mIntMin;
    private final int mIntMax;

    public IntRangeFilter(
      final              int min, int max) {
      mIntMin = min;
      mIntMax = max;
    }

    public IntRangeFilter(
      final              String min, String max) {
      // Throws NumberFormatException if either string is not an integer.
      mIntMin = Integer.parseInt(min);
      mIntMax = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(
      final              CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

      try {
        // Returning null accepts the edit and "" drops it. The text the edit leaves is checked: an
        // emptied field is accepted, other unparsable text is dropped.
        String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // Every intermediate value is checked, e.g. with range 10..99 typing "1" first is rejected
        // because 1 is out of range.
        if (text.isEmpty() || isInRange(mIntMin, mIntMax, Integer.parseInt(text)))
          return null;
      } catch (final NumberFormatException _ex) {
        _ex.printStackTrace();
      }
      return "";
    }

    private boolean isInRange(
      final              int a, int b, int c) {
      // Inclusive in both orders, e.g. isInRange(10,5,7) and isInRange(5,10,7) are both true.
      return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
  }

}

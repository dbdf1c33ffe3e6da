/*
 * Small static helpers that build strings with concatenation or StringBuilder, do one integer
 * calculation, fill a SparseArray and write debug logs; the methods share no state and can be
 * called in any order, but several of them change the builder passed in.
 */
package app.util;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import java.util.Collections;

public class StringUtils {

    /**
     * Multiplies before dividing with integer division, so the fraction is dropped: 7, 3, 2, 1
     * gives 21 / 2 = 10, plus 1 = 11; div of 0 throws ArithmeticException and a large val * mul
     * wraps around.
     */
    public static int scaleAndAdd(int val, int mul, int div, int add) {
        return val * mul / div + add;
    }

    public static int lengthPlus(String str, int add) {
        // A null str turns into the text "null", so its length counts as 4 rather than throwing.
        return String.valueOf(str).length() + add;
    }

    public static String concatWithInt(String str, int i) {
        return str + i;
    }

    /**
     * The fragment goes in through its toString, and a null argument turns into "null".
     */
    public static String concatFragment(String str, Fragment fragment, String str2) {
        return str + fragment + str2;
    }

    public static String concat(String str1, String str2) {
        return str1 + str2;
    }

    public static String concat3(String str1, String str2, String str3) {
        return str1 + str2 + str3;
    }

    /**
     * Adds to the caller's builder and returns all of its text, including anything already in it.
     */
    public static String appendTwo(StringBuilder sb, String str1, String str2) {
        sb.append(str1);
        sb.append(str2);
        return sb.toString();
    }

    public static String appendThree(StringBuilder sb, String str1, String str2, String str3) {
        sb.append(str1);
        sb.append(str2);
        sb.append(str3);
        return sb.toString();
    }

    /**
     * size only sets the starting capacity and does not limit the length; a negative size throws.
     */
    public static StringBuilder createBuilder(int size, String str1, String str2, String str3, String str4) {
        return new StringBuilder(size).append(str1)
                        .append(str2)
                        .append(str3)
                        .append(str4);
    }

    public static StringBuilder newBuilder(String str) {
       return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderWith(String str1, String str2) {
        return new StringBuilder().append(str1)
                .append(str2);
    }

    /**
     * Each string goes into a one-element list stored under its key; when keys repeat, the later
     * put replaces the earlier one.
     */
    public static void putSingletonLists(String str1, SparseArray sparseArray, int i, String str2, int i2, String str3, int i3, String str4, int i4) {
        sparseArray.put(i, Collections.singletonList(str1));
        sparseArray.put(i2, Collections.singletonList(str2));
        sparseArray.put(i3, Collections.singletonList(str3));
        sparseArray.put(i4, Collections.singletonList(str4));
    }

    /**
     * Logs at debug level the builder's whole text after the fragment is appended, so it includes
     * whatever the caller put in before.
     */
    public static void logFragment(StringBuilder builder, Fragment f, String tag) {
        builder.append(f);
        Log.d(tag, builder.toString());
    }

    /**
     * Returns nothing; the caller reads the changed builder.
     */
    public static void appendFour(StringBuilder builder, String s1, String s2, String s3, String s4) {
        builder.append(s1);
        builder.append(s2);
        builder.append(s3);
        builder.append(s4);
    }

    public static String buildString(int size, String str, int i2) {
        return new StringBuilder(size).append(str).append(i2).toString();
    }

    public static String buildStringFive(int size, String s1, int i1, String s2, int i2) {
        return new StringBuilder(size).append(s1)
                .append(i1)
                .append(s2)
                .append(i2)
                .toString();
    }

    public static String buildStringThree(int size, String s1, String s2) {
        return new StringBuilder(size).append(s1).append(s2).toString();
    }

    public static String buildStringFour(int size, String s1, String s2, String str3) {
        return new StringBuilder(size).append(s1)
                .append(s2)
                .append(str3)
                .toString();
    }

    /**
     * Looks up the text for resId through the context; an unknown id throws
     * Resources.NotFoundException before the builder is changed.
     */
    public static String appendResourceString(Context context, int resId, StringBuilder sb, String s2) {
        sb.append(context.getString(resId));
        sb.append(s2);
        return sb.toString();
    }

}

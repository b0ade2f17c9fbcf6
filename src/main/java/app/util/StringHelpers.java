/*
 * Static helpers that build strings with StringBuilder or concatenation, apply two linear
 * scale-and-offset formulas, create lists stored in maps, log, and bridge binder calls by reading
 * an IObjectWrapper from a Parcel or producing a RemoteException. No method reads or writes shared
 * state. Each works only on its arguments, and the only side effects are logging, recycling the
 * given parcel, and changing a caller's StringBuilder or map.
 */
package app.util;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzayu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Tiny shared helpers for string building, logging and binder interop.
 *
 * <p>This class is a pure utility holder &mdash; it carries no state.</p>
 */
public class StringHelpers {

    /**
     * Computes {@code (c - rangeMin) * scale + offset}.
     */
    public static float scaleOffsetFloat(float c, float rangeMin, float scale, float offset) {
        // This is plain float arithmetic, so it never throws. For example, c = 5, rangeMin = 1,
        // scale = 2 and offset = 3 give (4 * 2) + 3 = 11.
        return ((c - rangeMin) * scale) + offset;
    }

    /**
     * Computes {@code (c * scale) / range + offset} with integer division.
     */
    public static int scaleOffsetInt(int c, int scale, int range, int offset) {
        // The multiplication runs before the division, so precision is kept until the single
        // truncation. For example, c = 7, scale = 3, range = 4 and offset = 1 give 21 / 4 = 5,
        // then 6. The division truncates toward zero, so c = -7 gives -5 + 1 = -4. A range of 0
        // throws ArithmeticException, and a product beyond the int range wraps around without
        // error.
        return ((c * scale) / range) + offset;
    }

    /**
     * Logs the message and cause, then returns a new {@link RemoteException}.
     *
     * <p>The message is only logged, not attached to the returned exception.
     * The result is returned, not thrown.</p>
     */
    public static RemoteException logRemoteException(String message, Throwable throwable) {
        // The throwable goes only to zzayu.zzc. The new RemoteException is built with no cause, so
        // its getCause() returns null.
        zzayu.zzc(message, throwable);
        return new RemoteException();
    }

    /**
     * Reads an {@link IObjectWrapper} from a parcel and recycles the
     * parcel before returning.
     */
    public static IObjectWrapper readObjectWrapper(Parcel parcel) {
        // The binder must be read before recycle(), because a recycled parcel goes back to the
        // pool for reuse. Once this method returns, the caller must not touch the parcel again.
        IObjectWrapper objectWrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return objectWrapper;
    }

    /**
     * Reads the character at {@code start} and applies the supplied transformation.
     */
    public static Object mapCharAt(CharSequence sequence, int start, Function1 transform) {
        // charAt throws IndexOutOfBoundsException when start is negative or not below the length.
        // The char is autoboxed to a Character because the raw Function1 takes an Object.
        return transform.invoke(sequence.charAt(start));
    }

    /**
     * Builds {@code prefix + value} in a pre-sized {@code StringBuilder}.
     */
    public static String appendSizedInt(int initialCapacity, String prefix, int value) {
        // The capacity is only the starting size. The builder still grows if the text is longer,
        // but a negative value throws NegativeArraySizeException. For example, (8, "id=", 42)
        // gives "id=42".
        return new StringBuilder(initialCapacity).append(prefix).append(value).toString();
    }

    /**
     * Builds {@code firstLabel + first + separator + second} in a pre-sized {@code StringBuilder}.
     */
    public static String appendSizedInts(int initialCapacity, String firstLabel, int first,
                                         String separator, int second) {
        // For example, (16, "size ", 3, " by ", 4) gives "size 3 by 4". A null label or separator
        // is appended as the text "null" rather than skipped.
        return new StringBuilder(initialCapacity)
                .append(firstLabel)
                .append(first)
                .append(separator)
                .append(second)
                .toString();
    }

    /**
     * Builds {@code first + second} in a pre-sized {@code StringBuilder}.
     */
    public static String appendSized(int initialCapacity, String first, String second) {
        return new StringBuilder(initialCapacity).append(first).append(second).toString();
    }

    /**
     * Builds three fragments in a pre-sized {@code StringBuilder}.
     */
    public static String appendSized3(int initialCapacity, String first, String second, String third) {
        return new StringBuilder(initialCapacity)
                .append(first)
                .append(second)
                .append(third)
                .toString();
    }

    /**
     * Builds four fragments in a pre-sized {@code StringBuilder}.
     */
    public static String appendSized4(int initialCapacity, String first, String second,
                                      String third, String fourth) {
        return new StringBuilder(initialCapacity)
                .append(first)
                .append(second)
                .append(third)
                .append(fourth)
                .toString();
    }

    /**
     * Appends the recycler view's {@code exceptionLabel()} to the buffer and
     * returns the buffer's contents.
     */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder buffer) {
        // The caller's buffer is changed in place and keeps the label. The returned String is a
        // snapshot, so later appends to the buffer do not alter it.
        buffer.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return buffer.toString();
    }

    /**
     * String concat helper: {@code prefix + int}.
     */
    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    /**
     * String concat helper: {@code prefix + value + suffix}.
     */
    public static String concatIntSuffix(String a, int b, String suffix) {
        return a + b + suffix;
    }

    /**
     * String concat helper: {@code prefix + value} for a long component.
     */
    public static String concatLong(String a, long b) {
        return a + b;
    }

    /**
     * String concat helper: {@code prefix + fragment + suffix}.
     */
    public static String concatFragment(String a, Fragment fragment, String b) {
        // The fragment goes through String.valueOf, so its toString() text is used, and a null
        // fragment becomes "null".
        return a + fragment + b;
    }

    /**
     * String concat helper: {@code prefix + suffix}.
     */
    public static String concat(String prefix, String suffix) {
        return prefix + suffix;
    }

    /**
     * String concat helper: {@code a + b + c}.
     */
    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * Appends two fragments to the given {@link StringBuilder} and returns
     * its {@code toString()} view.
     */
    public static String appendBoth(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    /**
     * Creates a {@link StringBuilder} with the given prefix appended.
     */
    public static StringBuilder newBuilderWith(String prefix) {
        // The builder starts with the default capacity of 16 characters and stays open for more
        // appends.
        return new StringBuilder().append(prefix);
    }

    /**
     * Allocates a fresh {@link ArrayList}, registers it under {@code key}
     * and returns it.
     */
    public static ArrayList putNewListLinked(LinkedHashMap map, Object key) {
        // put replaces any list already stored under the key, so the earlier list drops out of the
        // map. In a LinkedHashMap, a key that is put again keeps its original place in iteration
        // order.
        ArrayList created = new ArrayList();
        map.put(key, created);
        return created;
    }

    /**
     * {@link Map} variant of {@link #putNewListLinked(LinkedHashMap, Object)}.
     */
    public static ArrayList putNewList(Map map, Object key) {
        ArrayList created = new ArrayList();
        map.put(key, created);
        return created;
    }

    /**
     * Returns the length of {@code String.valueOf(s)} plus {@code extra}.
     */
    public static int lengthPlus(String s, int extra) {
        // Because s is typed as String, String.valueOf maps null to "null". So lengthPlus(null, 2)
        // is 4 + 2 = 6, and lengthPlus("abc", 5) is 8.
        return String.valueOf(s).length() + extra;
    }

    /**
     * Returns a pre-sized {@code StringBuilder} containing {@code a + b + c + d}.
     */
    public static StringBuilder newSizedBuilder4(int capacity, String a, String b, String c, String d) {
        return new StringBuilder(capacity).append(a).append(b).append(c).append(d);
    }

    /**
     * Returns a {@code StringBuilder} containing {@code prefix + middle + suffix}.
     */
    public static StringBuilder newBuilderInt(String prefix, int middle, String suffix) {
        return new StringBuilder().append(prefix).append(middle).append(suffix);
    }

    /**
     * Returns a {@code StringBuilder} containing {@code first + second}.
     */
    public static StringBuilder newBuilderPair(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Logs {@code message + fragment} at verbose level under {@code tag}.
     */
    public static void logVerbose(String message, Fragment fragment, String tag) {
        // Log.v takes the tag first. The message text is built even when verbose output is
        // filtered out, because the concatenation runs before the call.
        Log.v(tag, (new StringBuilder()).append(message).append(fragment).toString());
    }
}

/*
 * Process-wide map from asset path to Typeface; FontApplication reads and writes it under the
 * map's lock.
 */
package app.ui2;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public final class TypefaceCache {

    public static final Map<String, Typeface> typefaceCache = new HashMap<>();

}

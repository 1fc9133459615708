/*
 * Loads typefaces from app assets on demand and keeps each one in a shared static table keyed by
 * asset path, so later requests for the same path reuse the first loaded instance.
 */
package uk.lm.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceManager {

    protected static final Hashtable<String, Typeface> _cache = new Hashtable<String, Typeface>();

    public static Typeface get(final Context p_c, final String p_assetPath) {
        
        // Keep it synch so multiple threads can't create the same typeface at once
        synchronized (_cache) {
            
            if (!_cache.containsKey(p_assetPath)) {
            
                try {
                    Typeface t = Typeface.createFromAsset(p_c.getAssets(), p_assetPath);
                    _cache.put(p_assetPath, t);
                } catch (final Exception e) {
                    // A failed load is not cached, so the next call for that path tries again.
                    return null; 
                }
            }
            
            return _cache.get(p_assetPath);
        }
    }
}

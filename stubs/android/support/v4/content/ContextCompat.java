package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the support library's ContextCompat, which Maven Central does not serve: only the
 * one member the app calls, handed on to the platform's Context.
 */
public class ContextCompat {

    /**
     * Needs API 23, unlike the real ContextCompat, which falls back on older versions.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}

package b.a.a.a;

import android.content.Context;

/**
 * Stand-in for the Fabric SDK's entry point (obfuscated names as the app calls them; not served
 * by any registry): starting kits does nothing.
 */
public final class b_2 {
    private b_2() {
    }

    public static void a(Context context, Object... kits) {
    }
}

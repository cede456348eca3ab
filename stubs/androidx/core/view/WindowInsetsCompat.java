// Stand-in for AndroidX's WindowInsetsCompat, handing on to android.view.WindowInsets.
package androidx.core.view;

import android.view.WindowInsets;
import androidx.core.graphics.Insets;

public final class WindowInsetsCompat {
    final WindowInsets insets;
    WindowInsetsCompat(WindowInsets insets) { this.insets = insets; }
    /**
     * Needs the API 30 platform insets, while AndroidX also works on older Android versions.
     */
    public Insets getInsets(int typeMask) { return new Insets(insets.getInsets(typeMask)); }
    public static final class Type {
        public static int systemBars() { return WindowInsets.Type.systemBars(); }
        public static int displayCutout() { return WindowInsets.Type.displayCutout(); }
    }
}

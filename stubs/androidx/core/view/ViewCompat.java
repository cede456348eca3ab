// Stand-in for AndroidX's ViewCompat, handing on to android.view.View.
package androidx.core.view;

import android.view.View;
import java.util.function.BiFunction;

public final class ViewCompat {
    /**
     * Takes a BiFunction where AndroidX takes an OnApplyWindowInsetsListener.
     */
    public static void setOnApplyWindowInsetsListener(View view, BiFunction<View, WindowInsetsCompat, WindowInsetsCompat> listener) { view.setOnApplyWindowInsetsListener((v, insets) -> listener.apply(v, new WindowInsetsCompat(insets)).insets); }
    public static void requestApplyInsets(View view) { view.requestApplyInsets(); }
}

// Stand-in for AndroidX's OnBackPressedCallback.
package androidx.activity;

public abstract class OnBackPressedCallback {
    /**
     * Fixed at construction here, unlike AndroidX, where setEnabled can change it.
     */
    public final boolean enabled;
    public OnBackPressedCallback(boolean enabled) { this.enabled = enabled; }
    public abstract void handleOnBackPressed();
}

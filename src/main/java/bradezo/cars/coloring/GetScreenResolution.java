package bradezo.cars.coloring;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Measures the display once per screen and keeps the result for code that has no window manager.
 */
public class GetScreenResolution {
    /**
     * A single shared instance: each call overwrites it, which changes results returned earlier
     * too.
     */
    private static final DisplayMetrics metrics = new DisplayMetrics();

    public static DisplayMetrics GetDispMetrics(WindowManager windowManager) {
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static DisplayMetrics GetDispMetrics() {
        // These are the values from the last measuring call, without measuring again.
        return metrics;
    }

    /**
     * The whole screen, system bars included.
     */
    public static DisplayMetrics GetScreenResolution(WindowManager windowManager) {
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}

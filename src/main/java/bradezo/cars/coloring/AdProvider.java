package bradezo.cars.coloring;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AdProvider {
    /**
     * True when the screen is at least dp density-independent pixels wide.
     */
    public static boolean canFit(int dp, Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Pixels over density give dp: 1080 px at density 3 is 360 dp.
        return metrics.widthPixels / metrics.density >= dp;
    }
}

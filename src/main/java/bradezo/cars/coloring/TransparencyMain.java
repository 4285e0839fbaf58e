/*
 * Screen for choosing ink density: a number picker shows 25 labels from 15 to 255 in steps of 10,
 * and the chosen value is stored in GamesData.inkDensity and applied as the alpha of the shared
 * TransparencyView paint, which redraws a sample stroke. The picker is published in a thread-local
 * before TransparencyView.TransparencyViewInit sizes the view from its height, and color and alpha
 * are set after that call because it replaces the paint.
 */
package bradezo.cars.coloring;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

public class TransparencyMain extends Activity {
    /**
     * Stored per thread so TransparencyView.TransparencyViewInit can read the picker from the UI
     * thread.
     */
    public static final ThreadLocal<NumberPicker> numberPickerPtr = new ThreadLocal<>();
    public static int ActiveInd;
    public static int ActiveColorInd;
    /**
     * Indexed by ActiveColorInd, which onCreate sets to 0, so the sample stroke is red.
     */
    public static int[] DrawColor = {Color.RED, Color.GREEN, Color.BLUE};
    Configuration PortraitConfig;
    NumberPicker np;
    TransparencyView transparencyView;

    public void setNumberPicker(NumberPicker np) {
        numberPickerPtr.set(np);
    }

    private void SetContentViewAD() {
        setContentView(R.layout.transparency);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Passes PortraitConfig, read in onCreate, rather than newConfig.
        super.onConfigurationChanged(PortraitConfig);
    }

    /**
     * Builds labels min, min+step and so on up to max; with (15, 255, 10) numVals is (255-15)/10+1
     * = 25, giving 15 through 255. When max-min is not a multiple of step the last label stays
     * below max.
     */
    public String[] getArrayWithSteps(int min, int max, int step) {
        int numVals = (max - min) / step + 1;
        String[] values = new String[numVals];

        for (int i = 0; i < numVals; i++) {
            int v = min + (i * step);
            values[i] = String.valueOf(v);
        }

        return values;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PortraitConfig = getResources().getConfiguration();
        System.gc();
        GetScreenResolution.GetDispMetrics(this.getWindowManager());

        ActiveInd = 0;
        SetContentViewAD();

        ActiveColorInd = 0;
        transparencyView = findViewById(R.id.puzzle);
        np = findViewById(R.id.np);
        // Must run before TransparencyViewInit, which reads the picker's height from this
        // thread-local.
        setNumberPicker(np);
        RelativeLayout layout = this.findViewById(R.id.control_view);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // The control area is 160 dp when AdProvider.canFit(728, ...) returns true and 150 dp
        // otherwise, converted to pixels with the display density.
        if (AdProvider.canFit(728, getResources())) {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
        } else {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        }

        ViewGroup.LayoutParams picker = np.getLayoutParams();
        // The picker takes the same height, and TransparencyViewInit subtracts it from the screen
        // height to size the preview.
        picker.height = params.height;

        np.setMinValue(0);
        // Positions 0 to 24 give 25 entries, matching the 25 labels from getArrayWithSteps;
        // displayed values must cover every position in the range.
        np.setMaxValue(24);
        String[] nums = getArrayWithSteps(15, 255, 10);
        //init number picker

        np.setDisplayedValues(nums);
        np.setWrapSelectorWheel(true);
        // Maps density back to a position: 105 gives (105 - 15)/10 = 9.
        np.setValue((GamesData.inkDensity - 15) / 10);

        np.setOnValueChangedListener((picker1, oldVal, newVal) -> {
            // Position n gives its label, 15 + n*10, e.g. 9 gives 105.
            GamesData.inkDensity = 15 + newVal * 10;
            TransparencyView.mPaint.setAlpha(GamesData.inkDensity);
            transparencyView.invalidate();
        });
        // Creates a new mPaint, so the color below has to be set after this call; setColor also
        // sets the alpha, so the saved density is applied again after it.
        TransparencyView.TransparencyViewInit();
        TransparencyView.mPaint.setColor(DrawColor[ActiveColorInd]);
        TransparencyView.mPaint.setAlpha(GamesData.inkDensity);
        transparencyView.invalidate();
    }
}

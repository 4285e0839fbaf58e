/*
 * Activity for colouring pages. It locks the screen to portrait full screen, stores its PuzzleView
 * in a thread-local, and wires up the picture button, the texture button and three colour buttons.
 * A colour button clears any shader from PuzzleView's shared paint and sets a flat colour, so the
 * next tap fills with that colour. The back key saves the colours and density before closing.
 */
package bradezo.cars.coloring;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colouring pages: shows picture GamesData.Pictures[ActiveInd] in a PuzzleView; the buttons pick
 * the picture, a colour or a texture.
 */
public class Main extends Activity implements View.OnClickListener {
    /**
     * Static, so the chosen picture stays the same across screens.
     */
    public static int ActiveInd = 0;
    /**
     * picture_choose reloads the picture through this view. Set on the UI thread in onCreate.
     */
    public static final ThreadLocal<PuzzleView> puzzleViewThreadLocal = new ThreadLocal<>();
    /**
     * Button i shows and selects GamesData.DrawColor[i]; the two arrays are matched by position.
     */
    private static final int[] colorButtons = {R.id.col1, R.id.col2, R.id.col3};
    PuzzleView puzzleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Must come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);

        puzzleView = findViewById(R.id.puzzle);
        puzzleViewThreadLocal.set(puzzleView);
        // May run before layout; PuzzleView then loads the picture from onSizeChanged.
        puzzleView.SetPicture();

        findViewById(R.id.images).setOnClickListener(this);
        findViewById(R.id.rain).setOnClickListener(this);
        for (int i = 0; i < colorButtons.length; i++) {
            View button = findViewById(colorButtons[i]);
            button.setBackgroundColor(GamesData.DrawColor[i]);
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.images) {
            startActivity(new Intent(this, picture_choose.class));
        } else if (id == R.id.rain) {
            startActivity(new Intent(this, shader_choose.class));
        } else {
            for (int i = 0; i < colorButtons.length; i++) {
                if (id == colorButtons[i]) {
                    // The shader is cleared first, because a texture chosen earlier would
                    // otherwise override the colour.
                    PuzzleView.mPaint.setShader(null);
                    PuzzleView.mPaint.setColor(GamesData.DrawColor[i]);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Saves the colours and density before the screen closes.
            GamesData.saveData();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

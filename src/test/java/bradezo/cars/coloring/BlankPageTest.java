/*
 * Robolectric tests of the blank drawing screen. They run with native graphics, so strokes really
 * rasterise and pixels can be read back from BlankView.mBitmap. Each test opens the screen from
 * the menu with ads on and draws horizontal strokes at row Y from down, move and up events. The
 * tests check colours, undo, the eraser and pen sizes, pattern and texture brushes, the choosers,
 * the magic fill, the colour picker, saving, sharing, transparency and the banner.
 */
package bradezo.cars.coloring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlankPageTest {
    /**
     * The row of the test strokes: probes at Y lie on a stroke, and probes 20 or more rows away
     * lie off it.
     */
    private static final int Y = 100;
    private BlankMain blank;
    private BlankView page;

    @Before
    public void openBlankPage() {
        BlankMain.isShowAds = true;
        blank = AppRun.tap(AppRun.menu(), R.id.Blank, BlankMain.class);
        page = blank.findViewById(R.id.puzzle);
    }

    private void stroke() {
        // x runs from 20 to 280, so probes between 30 and 270 land inside the line, clear of its
        // round ends.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, Y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, Y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 280, Y, 0));
    }

    private static int pixel(int x, int y) {
        return BlankView.mBitmap.getPixel(x, y);
    }

    private void click(int id) {
        // Waiting over a second keeps consecutive taps from counting as a double tap, which opens
        // a chooser or picker instead.
        SystemClock.sleep(1100);
        blank.findViewById(id).performClick();
    }

    private static void answerYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog posted before the test checks the results.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void strokePaintsTheChosenColourAndUndoTakesItBack() {
        assertEquals(Color.WHITE, pixel(100, Y));
        stroke();
        // The first colour defaults to red; the row 20 pixels lower stays white, so the stroke is
        // narrower than 40 pixels.
        assertEquals(Color.RED, pixel(100, Y));
        assertEquals(Color.WHITE, pixel(100, Y + 20));

        click(R.id.col2);
        // A zero-length stroke still marks its point, because the round cap paints a dot.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, Y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, Y, 0));
        assertEquals(Color.GREEN, pixel(100, Y));

        // Each undo goes back one stroke: first from green to red, then from red to white.
        blank.findViewById(R.id.undo).performClick();
        assertEquals(Color.RED, pixel(100, Y));
        blank.findViewById(R.id.undo).performClick();
        assertEquals(Color.WHITE, pixel(100, Y));
    }

    @Test
    public void eraserPaintsWhiteAndModeCyclesThePenSize() {
        stroke();
        click(R.id.eraser);
        stroke();
        assertEquals(Color.WHITE, pixel(100, Y));

        // Each mode tap moves the pen width on through 20, 40 and 5, while erasing keeps the
        // colour white.
        int[] widths = {20, 40, 5};
        for (int width : widths) {
            click(R.id.mode);
            assertEquals(width, BlankView.mPaint.getStrokeWidth(), 0);
            assertEquals(Color.WHITE, BlankView.mPaint.getColor());
        }
    }

    @Test
    public void patternAndTextureBrushesPaintTheirBitmaps() {
        click(R.id.eraser);
        click(R.id.pattern);
        stroke();
        // The tile is 64 pixels wide and the shader repeats it from the page origin, so page pixel
        // (x, Y) equals tile pixel (x mod 64, Y mod 64); for x=100 that is (36, 36).
        Bitmap tile = BlankMain.fillBMP;
        assertEquals(64, tile.getWidth());
        for (int x = 30; x < 270; x += 7) {
            assertEquals(tile.getPixel(x % 64, Y % 64), pixel(x, Y));
        }

        click(R.id.rain);
        // Compared with the texture at index 0, which a single tap on the texture button applies
        // here.
        Bitmap texture = BitmapFactory.decodeResource(blank.getResources(), GamesData.Shaders.get(0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, Y + 30, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 280, Y + 30, 0));
        for (int x = 30; x < 270; x += 7) {
            assertEquals(texture.getPixel(x % 64, (Y + 30) % 64), pixel(x, Y + 30));
        }
    }

    @Test
    public void choosersSetThePatternAndTheTexture() {
        View pattern = blank.findViewById(R.id.pattern);
        pattern.performClick();
        // Two quick taps open the chooser, whereas in the tests above a single tap only selected
        // the brush.
        pattern.performClick();
        pattern_choose patterns = AppRun.next(blank, pattern_choose.class);
        GridView grid = patterns.findViewById(R.id.gridview);
        assertEquals(4, grid.getChildCount());
        // Picking position 2 stores that index and closes the chooser.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(2, GamesData.PatternResourceInd);
        assertTrue(patterns.isFinishing());

        View rain = blank.findViewById(R.id.rain);
        rain.performClick();
        rain.performClick();
        Shader before = BlankView.mPaint.getShader();
        shader_choose shaders = AppRun.next(blank, shader_choose.class);
        grid = shaders.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals(3, GamesData.ShaderResourceInd);
        assertTrue(BlankView.mPaint.getShader() instanceof BitmapShader);
        // A new BitmapShader object shows that the chosen texture was applied to the paint.
        assertNotSame(before, BlankView.mPaint.getShader());
        assertTrue(shaders.isFinishing());
    }

    @Test
    public void magicFillsTheWhiteAreaKeepsTheDrawingAndUndoes() {
        stroke();
        click(R.id.magic);
        // Magic keeps the red stroke and fills both a corner and an area far from the stroke,
        // which were white.
        assertEquals(Color.RED, pixel(100, Y));
        assertNotEquals(Color.WHITE, pixel(5, 5));
        assertNotEquals(Color.WHITE, pixel(200, 250));

        blank.findViewById(R.id.undo).performClick();
        // One undo brings back the whole page as it was before the magic fill.
        assertEquals(Color.WHITE, pixel(5, 5));
        assertEquals(Color.RED, pixel(100, Y));
    }

    @Test
    public void doubleTapOpensThePickerAndItsOkSetsTheColour() {
        View col1 = blank.findViewById(R.id.col1);
        col1.performClick();
        col1.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // Touching the hue strip halfway down picks a hue other than red before confirming.
        hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, hue.getMeasuredHeight() / 2f, 0));
        answerYes();

        int chosen = GamesData.DrawColor[0];
        assertNotEquals(Color.RED, chosen);
        // The chosen colour is stored and also shown on the swatch view color1.
        assertEquals(chosen, ((ColorDrawable) blank.findViewById(R.id.color1).getBackground()).getColor());
        stroke();
        assertEquals(chosen, pixel(100, Y));
    }

    @Test
    public void newPageClearsAndBackSavesThePictureAndCloses() throws Exception {
        stroke();
        // The new-page button asks first; confirming turns the page white again.
        blank.findViewById(R.id.blank).performClick();
        answerYes();
        assertEquals(Color.WHITE, pixel(100, Y));

        stroke();
        // Back also asks; confirming saves the picture and finishes. The saved image is read from
        // blank.uri within 4 levels per channel: red at Y, and white at Y+30, off the stroke, so
        // its green is 255.
        blank.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answerYes();
        assertTrue(blank.isFinishing());
        Bitmap saved;
        try (InputStream in = blank.getContentResolver().openInputStream(blank.uri)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(255, Color.red(saved.getPixel(100, Y)), 4);
        assertEquals(0, Color.green(saved.getPixel(100, Y)), 4);
        assertEquals(255, Color.green(saved.getPixel(100, Y + 30)), 4);
    }

    @Test
    public void shareSavesThenOffersTheImage() {
        // Sharing saves first, so blank.uri is set, then starts a chooser wrapping an ACTION_SEND
        // whose stream is that uri.
        click(R.id.share);
        assertNotNull(blank.uri);
        Intent chooser = shadowOf(blank).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(blank.uri, send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void transparencyChoiceSetsTheAlphaOfTheNextStroke() {
        TransparencyMain transparency = AppRun.tap(blank, R.id.transpar_button, TransparencyMain.class);
        NumberPicker picker = transparency.findViewById(R.id.np);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 24, 9);
        stroke();
        int painted = pixel(100, Y);
        assertEquals(255, Color.red(painted));
        // Red at alpha 105 over white gives green 0*105/255 + 255*150/255 = 150, which is 255 -
        // 105.
        assertEquals(255 - 105, Color.green(painted), 2);
    }

    @Test
    public void bannerShowsUnlessARewardStoppedAdsForADay() {
        LinearLayout ad = blank.findViewById(R.id.ad);
        assertTrue(ad.getChildAt(0) instanceof AdView);

        // A reward time of now counts as within a day, so a newly opened screen adds no banner.
        GamesData.settings.edit().putLong("LastRewardedTime", System.currentTimeMillis()).commit();
        blank = AppRun.tap(AppRun.menu(), R.id.Blank, BlankMain.class);
        assertEquals(0, ((LinearLayout) blank.findViewById(R.id.ad)).getChildCount());
    }
}

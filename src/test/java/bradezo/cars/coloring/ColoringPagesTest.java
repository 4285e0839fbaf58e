/*
 * Drives Main's coloring screen under Robolectric with native graphics, so the bitmaps hold real
 * pixels. Each test opens the screen from the menu, then taps the view or picks from a chooser. It
 * then checks view.mBitmap against the picture or texture decoded straight from GamesData.
 */
package bradezo.cars.coloring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringPagesTest {
    private Main main;
    private PuzzleView view;

    @Before
    public void openColoringPages() {
        // ActiveInd is static and the screen opens on that picture, so it is reset to 0 before
        // each test; the chooser test leaves it at 2.
        Main.ActiveInd = 0;
        main = AppRun.tap(AppRun.menu(), R.id.ColoringPage, Main.class);
        view = main.findViewById(R.id.puzzle);
    }

    /** The picture scaled to the view, as the view should show it. */
    private Bitmap picture(int index) {
        Bitmap raw = BitmapFactory.decodeResource(main.getResources(), GamesData.Pictures.get(index));
        // sameAs needs the same size and every pixel equal, so the resource is first scaled to the
        // view's width and height.
        return Bitmap.createScaledBitmap(raw, view.getWidth(), view.getHeight(), true);
    }

    private void tap(int x, int y) {
        // A DOWN and then an UP at the same point, both at time 0 with no meta state, make one
        // full tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapFillsTheTouchedShapeOnly() {
        assertTrue(picture(0).sameAs(view.mBitmap));
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        // A point above the centre by 100/320 of the height (200 px in a 640 px view) must not be
        // white; it serves as the shape's outline.
        int outline = view.mBitmap.getPixel(cx, cy - view.getHeight() * 100 / 320);
        assertNotEquals(Color.WHITE, outline);

        main.findViewById(R.id.col3).performClick();
        tap(cx, cy);

        // Blue also reaches 20 px up and right, while the outline sample and the corner at (3,3)
        // keep their colours, so the fill stays inside the shape's edge.
        assertEquals(Color.BLUE, view.mBitmap.getPixel(cx, cy));
        assertEquals(Color.BLUE, view.mBitmap.getPixel(cx + 20, cy - 20));
        assertEquals(outline, view.mBitmap.getPixel(cx, cy - view.getHeight() * 100 / 320));
        assertEquals(Color.WHITE, view.mBitmap.getPixel(3, 3));
    }

    @Test
    public void pictureChooserSwitchesThePicture() {
        picture_choose chooser = AppRun.tap(main, R.id.images, picture_choose.class);
        GridView grid = chooser.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(2), 2, 2);

        assertEquals(2, Main.ActiveInd);
        assertTrue(chooser.isFinishing());
        assertTrue(picture(2).sameAs(view.mBitmap));
    }

    @Test
    public void textureFromTheChooserFillsWithItsPixels() {
        shader_choose chooser = AppRun.tap(main, R.id.rain, shader_choose.class);
        GridView grid = chooser.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        tap(view.getWidth() / 2, view.getHeight() / 2);

        Bitmap texture = BitmapFactory.decodeResource(main.getResources(), GamesData.Shaders.get(0));
        Set<Integer> colours = new HashSet<>();
        for (int x = 100; x < 220; x++) {
            int y = view.getHeight() / 2;
            // The fill tiles the 64 px texture, so x = 130 reads texture column 2. More than one
            // colour rules out a flat fill passing the check.
            assertEquals(texture.getPixel(x % 64, y % 64), view.mBitmap.getPixel(x, y));
            colours.add(view.mBitmap.getPixel(x, y));
        }
        assertTrue(colours.size() > 1);
    }
}

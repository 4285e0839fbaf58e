/*
 * Robolectric tests of launch and the menu. Each test starts Open, builds the Start menu that Open
 * launches, then checks the resource scan, which screen each menu button opens, the one-second tap
 * guard, the back-key exit chain and colour persistence. State lives in static GamesData fields,
 * so each test reads it right after driving the activities.
 */
package bradezo.cars.coloring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startScansResourcesIntoListsAndUnlockedItems() {
        AppRun.menu();

        // The scan gives four entries in each list; rewarded entries keep scan order, so index 3
        // is named pic4 and index 1 pat2.
        assertEquals(4, GamesData.Pictures.size());
        assertEquals(4, GamesData.PicturesPreview.size());
        assertEquals(4, GamesData.Shaders.size());
        assertEquals(4, GamesData.Patterns.size());
        assertEquals(4, GamesData.PictureRewarded.size());
        assertEquals("pic4", GamesData.PictureRewarded.get(3).getRewardedName());
        assertEquals("unlock", GamesData.ShadersRewarded.get(0).getRewardedLock());
        assertEquals("pat2", GamesData.PatternRewarded.get(1).getRewardedName());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        Start menu = AppRun.menu();
        AppRun.tap(menu, R.id.ColoringPage, Main.class);
        // The menu sets curGameType when it starts a screen, so the test checks it right after
        // each tap.
        assertEquals(GamesData.GAME_TYPE.PICTURE_GAME, GamesData.curGameType);
        AppRun.tap(menu, R.id.Blank, BlankMain.class);
        assertEquals(GamesData.GAME_TYPE.BLANK_GAME, GamesData.curGameType);
        AppRun.tap(menu, R.id.help, MainHelp.class);
    }

    @Test
    public void menuIgnoresASecondTapWithinASecond() {
        Start menu = AppRun.menu();
        AppRun.tap(menu, R.id.ColoringPage, Main.class);
        // Tapped without the 1100 ms wait, so the guard ignores it and no activity starts.
        menu.findViewById(R.id.Blank).performClick();
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void backSavesTheColoursAndClosesMenuAndOpen() {
        ActivityController<Open> open = Robolectric.buildActivity(Open.class).setup();
        // Built by hand instead of through AppRun.menu, so the Open controller stays available for
        // the resume step below.
        Intent menuIntent = shadowOf(open.get()).getNextStartedActivity();
        Start menu = Robolectric.buildActivity(Start.class, menuIntent).setup().get();
        // Changed after start-up, so the saved value can only come from the back handler.
        GamesData.DrawColor[1] = Color.MAGENTA;

        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Color.MAGENTA, GamesData.settings.getInt("DrawColor1", 0));
        assertTrue(AppData.isExit);
        assertTrue(menu.isFinishing());
        // Open does not finish at once; it checks AppData.isExit when it resumes, hence the pause
        // and resume.
        assertFalse(open.get().isFinishing());
        open.pause().resume();
        assertTrue(open.get().isFinishing());
    }

    @Test
    public void coloursAndInkDensityComeBackFromThePreferences() {
        AppRun.menu();
        // Fresh preferences give the defaults: red first and full density.
        assertEquals(Color.RED, GamesData.DrawColor[0]);
        assertEquals(255, GamesData.inkDensity);

        GamesData.DrawColor[0] = Color.CYAN;
        GamesData.DrawColor[2] = Color.YELLOW;
        GamesData.inkDensity = 90;
        GamesData.saveData();
        // Overwritten in memory, so loadData must restore the values from preferences;
        // DrawColor[1] was never changed and stays green.
        GamesData.DrawColor[0] = Color.BLACK;
        GamesData.DrawColor[2] = Color.BLACK;
        GamesData.inkDensity = 255;
        GamesData.loadData();

        assertEquals(Color.CYAN, GamesData.DrawColor[0]);
        assertEquals(Color.GREEN, GamesData.DrawColor[1]);
        assertEquals(Color.YELLOW, GamesData.DrawColor[2]);
        assertEquals(90, GamesData.inkDensity);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void transparencyPickerSetsInkDensityAndPreviewAlpha() {
        BlankMain blank = AppRun.tap(AppRun.menu(), R.id.Blank, BlankMain.class);
        TransparencyMain transparency = AppRun.tap(blank, R.id.transpar_button, TransparencyMain.class);
        NumberPicker picker = transparency.findViewById(R.id.np);
        // Full density shows as 24 on the picker; choosing 9 must give both the density and the
        // preview alpha 105.
        assertEquals(24, picker.getValue());

        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 24, 9);

        assertEquals(105, GamesData.inkDensity);
        assertEquals(105, TransparencyView.mPaint.getAlpha());

        // Reopening shows 9, so the picker position comes from the stored density, and the preview
        // keeps alpha 105.
        transparency = AppRun.tap(blank, R.id.transpar_button, TransparencyMain.class);
        assertEquals(9, ((NumberPicker) transparency.findViewById(R.id.np)).getValue());
        assertEquals(105, TransparencyView.mPaint.getAlpha());
    }
}

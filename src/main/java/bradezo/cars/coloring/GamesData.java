/*
 * Process-wide static state that the activities read and write: the preferences handle and editor,
 * lists of resource ids and their rewarded entries, the current mode, the brush and the colours.
 * saveData and loadData move the three draw colours and the ink density through the preferences,
 * under keys DrawColor0 to DrawColor2 and inkDensity. editor and settings must be assigned before
 * saveData or loadData is called.
 */
package bradezo.cars.coloring;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.ArrayList;

/**
 * State shared by every screen: preferences, the scanned resource lists, their rewarded entries
 * and the current drawing choices.
 */
public class GamesData {
    public static SharedPreferences settings;
    public static SharedPreferences.Editor editor;
    public static String PREFS_NAME;
    public static boolean SoundIsOn;

    public static ArrayList<Integer> Pictures;
    public static ArrayList<Integer> PicturesPreview;
    public static ArrayList<Integer> Shaders;
    public static ArrayList<Integer> Patterns;
    public static ArrayList<RewardedItem> PictureRewarded;
    public static ArrayList<RewardedItem> ShadersRewarded;
    public static ArrayList<RewardedItem> PatternRewarded;

    public enum GAME_TYPE {
        PICTURE_GAME,
        BLANK_GAME
    }

    public static GAME_TYPE curGameType;

    public enum RESOURCE_TYPE {
        none,
        shader,
        pattern
    }

    /**
     * Chooses the fill BlankView applies on touch-down; pattern makes it paint with the tiled
     * pattern bitmap.
     */
    public static RESOURCE_TYPE ActiveType = RESOURCE_TYPE.none;

    private static final int[] DefaultColor = {Color.RED, Color.GREEN, Color.BLUE};
    /**
     * A clone, so edits to DrawColor never change the defaults that loadData falls back to.
     */
    public static int[] DrawColor = DefaultColor.clone();
    /**
     * Alpha from 0 to 255 given to the stroke paint; 255 is opaque.
     */
    public static int inkDensity = 255;
    public static int brushSize;
    public static int PatternResourceInd;
    public static int ShaderResourceInd;
    public static int PatternId;
    public static int patternImage;
    public static int button_help_draw_id;
    public static int button_coloring_pages;
    public static int button_blank;

    /**
     * Begins a launch: Start appends one rewarded entry for each resource it finds.
     */
    public static void init(Context context) {
        PictureRewarded = new ArrayList<>();
        ShadersRewarded = new ArrayList<>();
        PatternRewarded = new ArrayList<>();
    }

    public static void saveData() {
        for (int i = 0; i < DrawColor.length; i++) {
            editor.putInt("DrawColor" + i, DrawColor[i]);
        }
        editor.putInt("inkDensity", inkDensity);
        // commit writes synchronously, so a read right after it sees the new values.
        editor.commit();
    }

    public static void loadData() {
        for (int i = 0; i < DrawColor.length; i++) {
            // A key that was never saved yields the default colour at the same index.
            DrawColor[i] = settings.getInt("DrawColor" + i, DefaultColor[i]);
        }
        inkDensity = settings.getInt("inkDensity", 255);
    }
}

/*
 * Home screen that starts background music, sizes its two mode buttons and the help button from
 * the screen metrics, and discovers the numbered picture, preview, shader and pattern resources
 * into shared GamesData lists. Those lists are filled before GamesData.loadData and before the
 * rewarded lists, which get one entry per discovered resource. A tap on a mode button records the
 * game type, clears the button backgrounds and opens the matching drawing screen; onResume
 * restores the backgrounds. The back key saves data, flags AppData.isExit for Open and stops the
 * music service.
 */
package bradezo.cars.coloring;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.util.ArrayList;

public class Start extends Activity implements View.OnClickListener {

    public static String ADMOB_TAG = "ADMOB::";
    /**
     * The background music plays while this is set.
     */
    public static boolean isMusicOn;

    View playColoringPage;
    View playBlank;
    /**
     * Time of the last accepted click from SystemClock.elapsedRealtime; starting at 0 lets the
     * first click pass the one-second check.
     */
    private long mLastClickTime = 0;
    private Configuration PortraitConfig;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MyFinish saves and finishes; the key event is still passed on to the superclass
        // afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.MyFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(PortraitConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        System.gc();

        PortraitConfig = getResources().getConfiguration();

        setContentView(R.layout.open);

        // GamesData.settings is assigned in Open, so this activity relies on being started after
        // Open has run.
        GamesData.SoundIsOn = GamesData.settings.getBoolean("SoundIsOn", true);
        isMusicOn = GamesData.SoundIsOn;
        // isMusicOn is assigned just before the service starts; MyFinish stops the same service.
        startService(new Intent(this, BackgroundSoundService.class));

        playColoringPage = this.findViewById(R.id.ColoringPage);
        playColoringPage.setOnClickListener(this);
        playBlank = this.findViewById(R.id.Blank);
        playBlank.setOnClickListener(this);

        ViewGroup.LayoutParams Coloringparams = playColoringPage.getLayoutParams();
        // Width is half the screen times 1.5: on a 1080-pixel-wide screen 1080/2 = 540 and 540*1.5
        // = 810. Height is a quarter of the screen height, e.g. 1920/4 = 480.
        int width = Coloringparams.width = (int) ((GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels / 2) * 1.5);
        int height = Coloringparams.height = GetScreenResolution.GetDispMetrics(getWindowManager()).heightPixels / 4;
        View txtView = findViewById(R.id.TitleText);
        ViewGroup.LayoutParams txtParams = txtView.getLayoutParams();
        txtParams.height = height * 1;

        // The blank button takes the same size as the coloring button.
        ViewGroup.LayoutParams Blankparams = playBlank.getLayoutParams();
        Blankparams.width = width;
        Blankparams.height = height;

        Button helpButton = this.findViewById(R.id.help);
        helpButton.setBackgroundResource(GamesData.button_help_draw_id);
        helpButton.setOnClickListener(view -> {
            Intent intent = new Intent(Start.this, MainHelp.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

        ViewGroup.LayoutParams params = helpButton.getLayoutParams();
        // Square help button a fifth of the screen width, e.g. 1080/5 = 216 pixels.
        params.width = params.height = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels / 5;

        // Each resource list is replaced with a new one before loading, so re-creating this
        // activity does not append to an old list.
        GamesData.Pictures = new ArrayList<>();
        loadResource("p", "raw", GamesData.Pictures);

        GamesData.PicturesPreview = new ArrayList<>();
        loadResource("p", "drawable", GamesData.PicturesPreview);

        GamesData.Shaders = new ArrayList<>();
        loadResource("shader", "drawable", GamesData.Shaders);

        GamesData.Patterns = new ArrayList<>();
        loadResource("pattern", "drawable", GamesData.Patterns);

        if (GamesData.Pictures == null || GamesData.PicturesPreview == null || GamesData.Patterns == null || GamesData.Shaders == null) {
            finish();
        }

        // Runs after the four resource lists are filled; the loops below then add one rewarded
        // entry per resource, numbered from 1, e.g. three pictures give pic1, pic2 and pic3.
        GamesData.loadData();

        for (int i = 0; i < GamesData.Pictures.size(); i++) {
            GamesData.PictureRewarded.add(new RewardedItem("pic" + (i + 1), "unlock"));
        }

        for (int i = 0; i < GamesData.Shaders.size(); i++) {
            GamesData.ShadersRewarded.add(new RewardedItem("shader" + (i + 1), "unlock"));
        }

        for (int i = 0; i < GamesData.Patterns.size(); i++) {
            GamesData.PatternRewarded.add(new RewardedItem("pat" + (i + 1), "unlock"));
        }
    }

    /**
     * Collects ids for prefix1, prefix2 and so on of the given type until the first name that does
     * not resolve, since getIdentifier returns 0 for a missing name. A gap ends the scan: with p1,
     * p2 and p4 present only p1 and p2 are added.
     */
    public void loadResource(String prefix, String typeName, ArrayList<Integer> Resources) {
        int counter = 1;
        while (true) {
            int resource = getResources().getIdentifier(prefix + counter, typeName, getPackageName());
            if (resource != 0) {
                Resources.add(resource);
            } else {
                break;
            }
            counter++;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set here as well as in layout because onClick clears both backgrounds through
        // UnloadBitmaps before leaving, and returning to this screen has to restore them.
        playColoringPage.setBackgroundResource(GamesData.button_coloring_pages);
        playBlank.setBackgroundResource(GamesData.button_blank);
    }

    public void MyFinish() {
        GamesData.saveData();
        // Open sits beneath this activity and finishes on its next onResume when this flag is set;
        // stopService ends the music started in onCreate.
        AppData.isExit = true;
        stopService(new Intent(this, BackgroundSoundService.class));
        finish();
    }

    private void UnloadBitmaps() {
        // Resource id 0 removes the background drawable from each button.
        playColoringPage.setBackgroundResource(0);
        playBlank.setBackgroundResource(0);
    }

    @Override
    public void onClick(View src) {
        System.gc();
        // Clicks within 1000 ms of the last accepted one are ignored, e.g. a tap at 5400 ms after
        // one at 5000 ms returns here; mLastClickTime is updated only for accepted clicks.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (R.id.ColoringPage == src.getId()) {
            // The game type is stored before the next activity starts so that screen can read it
            // from GamesData.
            GamesData.curGameType = GamesData.GAME_TYPE.PICTURE_GAME;
            Intent intent;
            intent = new Intent(this, bradezo.cars.coloring.Main.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UnloadBitmaps();
            startActivity(intent);
        } else if (R.id.Blank == src.getId()) {
            GamesData.curGameType = GamesData.GAME_TYPE.BLANK_GAME;
            Intent intent = new Intent(this, BlankMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UnloadBitmaps();
            startActivity(intent);
        }

    }

    @Override
    public void onDestroy() {

        // commit writes synchronously, so the sound setting is stored before the activity is torn
        // down.
        GamesData.editor.putBoolean("SoundIsOn", GamesData.SoundIsOn);
        GamesData.editor.commit();

        super.onDestroy();
    }
}

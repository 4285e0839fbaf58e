/*
 * Launcher activity that fills shared static state and then hands off to Start. onCreate sets the
 * ad identifiers in AdsData and the preference store, sound flag and default drawable ids in
 * GamesData, calling each holder's init only after its fields are assigned, then starts Start in a
 * new task. This activity stays beneath Start; once Start sets AppData.isExit, the next onResume
 * here finishes it too, so leaving Start also leaves the app.
 */
package bradezo.cars.coloring;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class Open extends Activity {
    Activity activity;
    Configuration PortraitConfig;

    public Context context;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Passes PortraitConfig, the configuration read in onCreate, rather than newConfig.
        super.onConfigurationChanged(PortraitConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any content is set, since requesting a window feature after the decor
        // exists throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        System.gc();

        context = this.getApplicationContext();
        PortraitConfig = getResources().getConfiguration();
        activity = this;
        AdsData.AdMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
        AdsData.AdMobBannerId = "YOUR_ADMOB_BANNER_ID";
        AdsData.AdMobAppId = "YOUR_ADMOB_APP_ID";
        AdsData.AdMobRewardedPatternId = "YOUR_ADMOB_REWARDED_PATTERN_ID";
        AdsData.AdMobRewardedNoAds = "YOUR_ADMOB_REWARDED_NO_ADS_ID";
        AdsData.AdMobRewardedPictures = "YOUR_ADMOB_REWARDED_PICTURES_ID";
        AdsData.AdMobRewardedShaders = "YOUR_ADMOB_REWARDED_SHADERS_ID";
        AdsData.UnityGameId = "YOUR_UNITY_GAME_ID";
        AdsData.UnityPlacementId = "rewardedVideo";
        AppData.appID = "bradezo.cars.coloring";
        // Reset on each launch so a value left from an earlier exit does not make onResume finish
        // this activity at once.
        AppData.isExit = false;
        AdsData.init(this);
        GamesData.PREFS_NAME = "CarColoringPrefs";
        // settings and editor must be assigned here, before GamesData.init and before Start reads
        // SoundIsOn from settings in its own onCreate.
        GamesData.settings = getSharedPreferences(GamesData.PREFS_NAME, Context.MODE_PRIVATE);
        GamesData.editor = GamesData.settings.edit();
        GamesData.PatternId = R.drawable.pattern47;
        // Defaults to true when the key has never been saved.
        GamesData.SoundIsOn = GamesData.settings.getBoolean("SoundIsOn", true);
        GamesData.patternImage = R.drawable.pattern1;
        GamesData.button_help_draw_id = R.drawable.button_help;
        GamesData.button_coloring_pages = R.drawable.button_coloring_pages;
        GamesData.button_blank = R.drawable.button_blank;
        GamesData.init(this);

        Intent intent = new Intent(this, Start.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isExit is set by Start.MyFinish; when Start closes on the back key, this activity
        // resumes and finishes as well.
        if (AppData.isExit)
            this.finish();
    }

}

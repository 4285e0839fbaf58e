/*
 * Runs the coloring screen. It builds a toolbar of square buttons around a BlankView canvas and
 * turns taps into changes to the static paint BlankView.mPaint and to shared GamesData fields,
 * such as the active color slot, brush size and pattern or shader choice. Static fields here
 * (Mode, ActiveColorInd, isErase, fillBMP, CurAction) are the state that the handlers and
 * BlankView share. A banner placed by SetContentViewAD and an interstitial shown on share or clear
 * are muted for 24 hours after the stored rewarded time. The picture is written out by
 * StoreByteImage, which DoShare and the exit dialog call before their next step.
 */
package bradezo.cars.coloring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Serves as the click listener only for the share and magic buttons, which go through onClick's
 * one-second debounce; every other button gets its own lambda or DoubleClickListener set up in
 * onCreate.
 */
public class BlankMain extends Activity implements View.OnClickListener {

    /**
     * Holds one of PEN_DRAW1 to PEN_DRAW3. modeButton cycles it, and the pattern button and
     * SetFillBMP pick the pattern bitmap size from it; any other value falls into their default
     * branches and is treated like PEN_DRAW1.
     */
    public static int Mode;
    /**
     * Index 0, 1 or 2 into GamesData.DrawColor, set by the three slot buttons; changeDrawColor
     * writes the picked color back into this slot.
     */
    public static int ActiveColorInd;
    /**
     * While true the paint is white, and modeButton reads it so that a pen size change during
     * erasing keeps white instead of restoring the slot color.
     */
    public static boolean isErase;
    /**
     * Records which look DrawColors last drew: true for the shader look and false for the plain
     * color look.
     */
    public static boolean withShader;
    /**
     * Absolute path of the last PNG written on Android versions before Q; DoShare builds its
     * FileProvider URI from it, so it only has a value after StoreByteImage has taken that branch.
     */
    public static String LastSavedFile;
    /**
     * Pen sizes that modeButton maps to brush widths 5, 20 and 40.
     */
    public final static int PEN_DRAW1 = 2;
    public final static int PEN_DRAW2 = 3;
    public final static int PEN_DRAW3 = 4;
    /**
     * Static so the slot, shader, pattern and eraser handlers can swap its icon and show or hide
     * it; tapping it repeats the action stored in CurAction.
     */
    public static FloatingActionButton curActionButton;
    /**
     * Configuration captured in onCreate and handed to the superclass on every configuration
     * change in place of the new one.
     */
    Configuration PortraitConfig;
    BlankView blankView;
    public Button c1Button;
    public Button c2Button;
    public Button c3Button;
    public Button rainButton;
    public Button transparentButton;
    LinearLayout color1;
    LinearLayout color2;
    LinearLayout color3;
    private Button patternButton;
    private Button blankButton;
    private Button eraserButton;
    private Button modeButton;
    private long mLastClickTime = 0;
    private Button undoButton;
    private Button magicButton;
    public Button bShare;
    Animation animShake;
    ViewGroup.LayoutParams param;
    /**
     * Static, so the shader-or-color choice outlives this activity and reaches the first
     * DrawColors call in onCreate.
     */
    static boolean isRain;

    /**
     * Tiles fillBMP in both directions when the shader button is used; it is installed on
     * BlankView.mPaint, and the slot and eraser handlers replace it with null.
     */
    BitmapShader fillBMPshader;
    /**
     * Content URI of the last image inserted into MediaStore on Android Q and newer; DoShare
     * attaches it, so StoreByteImage must run first.
     */
    Uri uri = null;

    /**
     * Holds the BlankView for the thread that called setBlankView, which is the UI thread in
     * onCreate; static SetFillBMP reads it to reach Resources, and on any other thread get returns
     * null.
     */
    public static final ThreadLocal<BlankView> blankViewThreadLocal = new ThreadLocal<>();
    public static final ThreadLocal<Button> buttonC1 = new ThreadLocal<>();
    public void setBlankView(BlankView blankView) {
        blankViewThreadLocal.set(blankView);
    }
    public void setButtonC1(Button c1Button) {
        buttonC1.set(c1Button);
    }

    /**
     * Pattern bitmap rebuilt by the pattern and mode handlers and by SetFillBMP, with its pixel
     * size following Mode; the shader handlers reuse it for the shader image.
     */
    public static Bitmap fillBMP;
    /**
     * Scratch copy of the canvas that PrepareSavePicture fills and StoreByteImage compresses.
     */
    static Bitmap toFile;
    /**
     * Slot index (0 to 2) that curActionButton copies back into ActiveColorInd when CurAction is
     * CHOOSE_COLOR.
     */
    public static int CurActionParam;

    /**
     * Names what curActionButton does on a tap: open the color picker, open the shader or pattern
     * chooser, or nothing for ERASER, whose handler also hides the button.
     */
    public enum ACTIONS {
        CHOOSE_COLOR,
        CHOOSE_SHADER,
        CHOOSE_PATTERN,
        ERASER
    }

    public static ACTIONS CurAction;
    boolean isLoading;

//ADMOB:s

    public AdView admob_adview;
    public static String TAG = "ADMOB::";

    public static int adparams_height;
    static Random rand;
    public static boolean isShowAds = true;
    public static long NO_AD_TIME = 86400000;//86400000ms = 24h
    /**
     * Epoch milliseconds read from the "LastRewardedTime" setting; ads stay off while the current
     * time is within NO_AD_TIME of it.
     */
    public static long NoAdsTime;
    /**
     * Countdown of chances to show an interstitial; ShowInterstitial decrements it, shows an ad
     * when it reaches zero and then resets it to 3.
     */
    public static int CountToNextInterstitialShow = 0;
    /**
     * Two minutes, 120000 ms. Once this much elapsed realtime has passed since the last show, the
     * next chance shows an ad whatever the countdown says.
     */
    public static long InterstitialShowPeriod = 2 * 60 * 1000;
    /**
     * Elapsed realtime of the last show; onCreate backdates it by 60000 ms, so the time rule first
     * fires about one minute into the session.
     */
    public static long mLastInterstitialTime = 0;
    Date currentTime;

    /**
     * Stops the shake on the color slots, the shader button and the eraser before shaking the
     * tapped view, so at most one of those shakes at a time. The null checks cover calls made
     * after onDestroy has cleared the fields.
     */
    void StartAnimation(View button) {
        if (c1Button != null)
            c1Button.clearAnimation();
        if (c2Button != null)
            c2Button.clearAnimation();
        if (c3Button != null)
            c3Button.clearAnimation();
        if (rainButton != null)
            rainButton.clearAnimation();
        if (eraserButton != null)
            eraserButton.clearAnimation();
        button.startAnimation(animShake);
    }

    private RewardedAd rewardedAd;

    /**
     * Requests one interstitial and parks it in AdsData.AdmobInterstitial, where ShowInterstitial
     * picks it up. The load is asynchronous, so the field can still be null at the first chance to
     * show. A dismissal starts a new load at once. A failure to load or show starts none, so the
     * next load waits until this method runs again from onCreate or after a later dismissal.
     */
    public void loadInterstitialAd(){

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,AdsData.AdMobInterstitialId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // AdsData.AdmobInterstitial stays null until
                        // an ad is loaded.
                        AdsData.AdmobInterstitial = interstitialAd;
                        Log.i(TAG, "Interstitial Ad Loaded");
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        // The reference is cleared so the ad is not
                                        // shown a second time.
                                        AdsData.AdmobInterstitial = null;

                                        Log.d("TAG", "The interstitial ad was dismissed.");
                                        // Reloading right after a dismissal keeps one ad ready for
                                        // the next share or clear.
                                        loadInterstitialAd();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        // The reference is cleared so the ad is not
                                        // shown a second time.
                                        AdsData.AdmobInterstitial = null;
                                        Log.d("TAG", "The interstitial ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        Log.d("TAG", "The interstitial ad was shown.");
                                    }
                                });
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        // Clearing the field makes ShowInterstitial log instead of showing when
                        // the load fails.
                        AdsData.AdmobInterstitial = null;
                        String error =
                                String.format(
                                        "domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                        Log.d("TAG", "The interstitial ad failed to load with error:" + error);

                    }
                });
    }

    /**
     * Recomputes isShowAds from the clock first, so the 24-hour quiet window ends without
     * restarting the activity. Example: with the count at 3 and less than two minutes since the
     * last show, the first two calls drop it to 2 and 1 and show nothing. The third call reaches
     * 0, shows the ad if one is loaded, resets the count to 3 and stamps the time. The reset and
     * stamp also happen when no ad is loaded, which uses up that chance.
     */
    private void ShowInterstitial() {

        currentTime = Calendar.getInstance().getTime();

        // Math.abs also measures a stored time ahead of the clock by its distance. Example: a
        // reward 10 hours ago gives 36000000 ms, which is under 86400000, so ads stay off.
        isShowAds = (Math.abs(currentTime.getTime() - NoAdsTime) >= NO_AD_TIME);
        if (isShowAds) {
            CountToNextInterstitialShow--;
            if (CountToNextInterstitialShow == 0 || SystemClock.elapsedRealtime() - mLastInterstitialTime >= InterstitialShowPeriod) {
                mLastInterstitialTime = SystemClock.elapsedRealtime();
                CountToNextInterstitialShow = 3;
                if (AdsData.AdmobInterstitial != null) {
                    AdsData.AdmobInterstitial.show(BlankMain.this);
                } else {
                    Log.i(TAG, "Interstitial Ad did not load");
                }

            }
        }
    }


    /**
     * Picks the layout and must run before any findViewById in onCreate. With ads on, the
     * container is 90 dp tall when AdProvider.canFit accepts 728, otherwise 60 dp when it accepts
     * 480, otherwise 50 dp. onCreate then uses adparams_height as the canvas's top margin. With
     * ads off, the layout without an ad area is used and the margin is zero.
     */
    private void SetContentViewAD() {
        if (isShowAds) {
            try {
                adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

                if (AdProvider.canFit(728, getResources())) {
                    adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
                } else if (AdProvider.canFit(480, getResources())) {
                    adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                }
                setContentView(R.layout.blank);
                // Create the banner AdView, add it to the layout and load a request.
                admob_adview = new AdView(this);
                // The AdView always asks for AdSize.BANNER; only the container around it takes the
                // computed height.
                admob_adview.setAdSize(AdSize.BANNER);
                admob_adview.setAdUnitId(AdsData.AdMobBannerId);

                LinearLayout layout = findViewById(R.id.ad);
                layout.addView(admob_adview);
                layout.getLayoutParams().height = adparams_height;

                AdRequest adRequest = new AdRequest.Builder().build();
                admob_adview.loadAd(adRequest);
            } catch (Exception ignored) {
                // Any exception while building the ad layout ends the activity rather than leaving
                // it without a content view.
                finish();
            }
        } else {
            setContentView(R.layout.blank_noad);
            adparams_height = 0;
        }
    }

    /**
     * Paints the three swatch layouts with clr1 to clr3 and sets the icons of the slot buttons and
     * the shader button, each decoded and scaled to a param.height square, so param must already
     * be set. Callers pass the active slot's button and layout first. In color mode b1 gets
     * color_big, the other two get color_small and the shader button gets shader_small. In shader
     * mode all three slots get color_small and the shader button gets shader_big. A
     * NullPointerException, such as after onDestroy has nulled the buttons, is printed and
     * skipped.
     */
    private void DrawColors(Button b1, Button b2, Button b3,
                            LinearLayout color1, LinearLayout color2, LinearLayout color3,
                            int clr1, int clr2, int clr3, boolean isShader) {
        try {
            Bitmap bm;
            if (isShader) {
                color1.setBackgroundColor(clr1);
                color2.setBackgroundColor(clr2);
                color3.setBackgroundColor(clr3);
                bm = BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                        R.drawable.color_small, param.height, param.height);
                // The scale step fixes the exact square size, whatever size the sampled decode
                // returned.
                bm = Bitmap.createScaledBitmap(bm, param.height, param.height, true);
                BitmapDrawable bd1 = new BitmapDrawable(getResources(), bm);
                bm = BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                        R.drawable.shader_big, param.height, param.height);
                bm = Bitmap.createScaledBitmap(bm, param.height, param.height, true);
                BitmapDrawable bd4 = new BitmapDrawable(getResources(), bm);
                b1.setBackground(bd1);
                b2.setBackground(bd1);
                b3.setBackground(bd1);
                rainButton.setBackground(bd4);
                withShader = true;
            } else {
                bm = BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                        R.drawable.color_small, param.height, param.height);
                bm = Bitmap.createScaledBitmap(bm, param.height, param.height, true);
                BitmapDrawable bd1 = new BitmapDrawable(getResources(), bm);
                bm = BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                        R.drawable.color_big, param.height, param.height);
                bm = Bitmap.createScaledBitmap(bm, param.height, param.height, true);
                BitmapDrawable bd2 = new BitmapDrawable(getResources(), bm);
                bm = BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                        R.drawable.shader_small, param.height, param.height);
                bm = Bitmap.createScaledBitmap(bm, param.height, param.height, true);
                BitmapDrawable bd3 = new BitmapDrawable(getResources(), bm);
                b1.setBackground(bd2);
                b2.setBackground(bd1);
                b3.setBackground(bd1);
                rainButton.setBackground(bd3);
                color1.setBackgroundColor(clr1);
                color2.setBackgroundColor(clr2);
                color3.setBackgroundColor(clr3);
                withShader = false;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the portrait configuration saved in onCreate to the superclass instead of newConfig;
     * onCreate also locks the activity to sensor portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(PortraitConfig);
    }

    /**
     * Re-applies the immersive full-screen flags each time the window regains focus, so the
     * full-screen look comes back after a dialog such as the color picker or the exit prompt
     * closes.
     */
    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Setup order matters. The ad setting is read before SetContentViewAD picks the layout, views
     * are looked up only after that layout exists, param.height is fixed before any icon is
     * decoded, and BlankView is initialised and given its picture before the first slot is
     * selected.
     */
    @Override
    protected void onCreate ( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        final View decor=getWindow().getDecorView();
        // Restores the immersive flags whenever the full-screen bit is cleared, for example after
        // a swipe reveals the system bars.
        decor.setOnSystemUiVisibilityChangeListener(visibility -> {
            if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                decor.setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                        | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });

        rand = new Random();

        currentTime = Calendar.getInstance().getTime();
        // GamesData.settings must already be loaded here. With no saved reward the default 0 makes
        // the difference the whole current epoch time, far above 24 hours, so ads show.
        NoAdsTime = GamesData.settings.getLong("LastRewardedTime", 0);
        // This only clears isShowAds and never sets it back to true, so otherwise its value comes
        // from the static default or from the last ShowInterstitial call.
        if (Math.abs(currentTime.getTime() - NoAdsTime) < NO_AD_TIME) {
            isShowAds = false;
        }
        CountToNextInterstitialShow = 3;
        mLastInterstitialTime = SystemClock.elapsedRealtime() - 60000;

        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);

        PortraitConfig = getResources().getConfiguration();

        System.gc();
        GetScreenResolution.GetDispMetrics(getWindowManager());
        GetScreenResolution.GetScreenResolution(getWindowManager());
        // No pattern or shader is active at start.
        GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;

        // adparams_height, which this call sets, is read further down for the canvas margin, so
        // this call has to come before that.
        SetContentViewAD();

        loadInterstitialAd();

        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);

        PortraitConfig = getResources().getConfiguration();

        System.gc();
        // The start state matches PEN_DRAW1 in modeButton's cycle: brush width 5, slot 0 selected
        // and the eraser off.
        GamesData.brushSize = 5;
        ActiveColorInd = 0;
        Mode = PEN_DRAW1;
        isErase = false;

        // Both the pattern index and the shader index restart at the first entry on each launch.
        GamesData.PatternResourceInd = 0;
        GamesData.ShaderResourceInd = 0;

        blankView = findViewById(R.id.puzzle);
        // Runs on the UI thread, so SetFillBMP called later on that same thread can find the view
        // through the ThreadLocal.
        setBlankView(blankView);
        HorizontalScrollView hView = findViewById(R.id.horizontalScrollView1);

        c1Button = findViewById(R.id.col1);
        setButtonC1(c1Button);
        c2Button = findViewById(R.id.col2);
        c3Button = findViewById(R.id.col3);
        rainButton = findViewById(R.id.rain);
        transparentButton = findViewById(R.id.transpar_button);
        undoButton = findViewById(R.id.undo);
        magicButton = findViewById(R.id.magic);
        bShare = findViewById(R.id.share);
        modeButton = findViewById(R.id.mode);
        patternButton = findViewById(R.id.pattern);
        eraserButton = findViewById(R.id.eraser);
        blankButton = findViewById(R.id.blank);
        curActionButton = findViewById(R.id.curr_action);

        color1 = findViewById(R.id.color1);
        color2 = findViewById(R.id.color2);
        color3 = findViewById(R.id.color3);

        //Screen
        param = hView.getLayoutParams();

        // The toolbar height is 60 dp when canFit accepts 728, otherwise 50 dp, converted to
        // pixels; the same value makes every toolbar button square below.
        if (AdProvider.canFit(728, getResources()))
            param.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        else
            param.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

        LinearLayout ll = findViewById(R.id.dress_view);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ll.getLayoutParams();
        // Insets the canvas container by the banner height at the top and the toolbar height at
        // the bottom; with ads off the top inset is 0.
        mlp.setMargins(0, adparams_height, 0, param.height);

        ViewGroup.LayoutParams par = c1Button.getLayoutParams();
        par.height = par.width = param.height;

        par = c2Button.getLayoutParams();
        par.height = par.width = param.height;

        par = c3Button.getLayoutParams();
        par.height = par.width = param.height;

        par = rainButton.getLayoutParams();
        par.height = par.width = param.height;

        par = transparentButton.getLayoutParams();
        par.height = par.width = param.height;

        par = undoButton.getLayoutParams();
        par.height = par.width = param.height;

        par = magicButton.getLayoutParams();
        par.height = par.width = param.height;

        par = bShare.getLayoutParams();
        par.height = par.width = param.height;

        par = modeButton.getLayoutParams();
        par.height = par.width = param.height;

        par = patternButton.getLayoutParams();
        par.height = par.width = param.height;

        par = eraserButton.getLayoutParams();
        par.height = par.width = param.height;

        par = blankButton.getLayoutParams();
        par.height = par.width = param.height;

        // isRain is static, so a shader choice from an earlier session shows here until the click
        // at the end of onCreate resets it.
        DrawColors(c1Button, c2Button, c3Button, color1, color2, color3,
                GamesData.DrawColor[0], GamesData.DrawColor[1], GamesData.DrawColor[2], isRain);

        Bitmap bm = BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.pencil1, param.height, param.height);
        bm = Bitmap.createScaledBitmap(bm, param.height, param.height, true);
        BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
        modeButton.setBackground(bd);

        // Slot 0 handler. A single tap selects slot 0 without a shader, gives it the big icon and
        // arms curActionButton to open the picker for it. A double tap or a long press opens the
        // picker straight away. DoubleClickListener fires onSingleClick on the first tap of a
        // double tap, so the selection is already done when onDoubleClick runs.
        c1Button.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    StartAnimation(v);

                    isErase = false;
                    isRain = false;
                    ActiveColorInd = 0;
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;

                    // The shader is removed before the color is set, so the stroke uses the flat
                    // slot color.
                    BlankView.mPaint.setShader(null);
                    BlankView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

                    DrawColors(c1Button, c2Button, c3Button, color1, color2, color3,
                            GamesData.DrawColor[0], GamesData.DrawColor[1], GamesData.DrawColor[2], isRain);

                    blankView.invalidate();

                    curActionButton.setImageResource(R.drawable.mc);
                    curActionButton.show();
                    CurActionParam = 0;
                    CurAction = ACTIONS.CHOOSE_COLOR;

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDoubleClick(View v) {
                try {
                    isErase = false;
                    isRain = false;
                    ActiveColorInd = 0;
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;

                    BlankView.mPaint.setShader(null);
                    BlankView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

                    changeDrawColor();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        // Returning false leaves the long press unconsumed, so the view still delivers its click
        // when the finger lifts and the single-tap path runs as well.
        c1Button.setOnLongClickListener(view -> {
            try {
                isErase = false;
                isRain = false;
                ActiveColorInd = 0;
                GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;

                BlankView.mPaint.setShader(null);
                BlankView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

                changeDrawColor();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return false;
        });

        // Same as slot 0 for index 1. Its DrawColors call swaps the first two buttons and layouts,
        // so c2Button gets the big icon while each layout still gets its own color.
        c2Button.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    StartAnimation(v);

                    isErase = false;
                    isRain = false;
                    ActiveColorInd = 1;
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;

                    BlankView.mPaint.setShader(null);
                    BlankView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

                    DrawColors(c2Button, c1Button, c3Button, color2, color1, color3,
                            GamesData.DrawColor[1], GamesData.DrawColor[0], GamesData.DrawColor[2], isRain);

                    blankView.invalidate();

                    curActionButton.setImageResource(R.drawable.mc);
                    curActionButton.show();
                    CurActionParam = 1;
                    CurAction = ACTIONS.CHOOSE_COLOR;

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDoubleClick(View v) {
                try {
                    isErase = false;
                    isRain = false;
                    ActiveColorInd = 1;
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;

                    BlankView.mPaint.setShader(null);
                    BlankView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

                    changeDrawColor();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        c2Button.setOnLongClickListener(view -> {
            try {
                isErase = false;
                isRain = false;
                ActiveColorInd = 1;
                GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;

                BlankView.mPaint.setShader(null);
                BlankView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

                changeDrawColor();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return false;
        });

        // Same as slot 0 for index 2. The arguments are reversed so c3Button gets the big icon and
        // each swatch still receives its own color.
        c3Button.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    StartAnimation(v);

                    isErase = false;
                    isRain = false;
                    ActiveColorInd = 2;
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;

                    BlankView.mPaint.setShader(null);
                    BlankView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

                    DrawColors(c3Button, c2Button, c1Button, color3, color2, color1,
                            GamesData.DrawColor[2], GamesData.DrawColor[1], GamesData.DrawColor[0], isRain);

                    blankView.invalidate();

                    curActionButton.setImageResource(R.drawable.mc);
                    curActionButton.show();
                    CurActionParam = 2;
                    CurAction = ACTIONS.CHOOSE_COLOR;

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDoubleClick(View v) {
                try {
                    isErase = false;
                    isRain = false;
                    ActiveColorInd = 2;
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;

                    BlankView.mPaint.setShader(null);
                    BlankView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

                    changeDrawColor();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        c3Button.setOnLongClickListener(view -> {
            isErase = false;
            isRain = false;
            ActiveColorInd = 2;
            GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;

            BlankView.mPaint.setShader(null);
            BlankView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

            changeDrawColor();
            return false;
        });

        // Shader button. A single tap builds a repeating BitmapShader from GamesData.Shaders at
        // ShaderResourceInd, decoded at full resource size, and installs it on the paint. A double
        // tap or a long press does the same and then opens shader_choose. ActiveColorInd is left
        // unchanged.
        rainButton.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    StartAnimation(v);

                    isErase = false;
                    isRain = true;
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.shader;

                    fillBMP = BitmapFactory.decodeResource(v.getContext().getResources(), GamesData.Shaders.get(GamesData.ShaderResourceInd));

                    fillBMPshader = new BitmapShader(fillBMP, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    BlankView.mPaint.setShader(fillBMPshader);

                    // In shader mode every slot gets the same icon, so the argument order here
                    // only keeps each layout paired with its own color.
                    DrawColors(c3Button, c2Button, c1Button, color3, color2, color1,
                            GamesData.DrawColor[2], GamesData.DrawColor[1], GamesData.DrawColor[0], isRain);

                    curActionButton.setImageResource(R.drawable.setting);
                    curActionButton.show();
                    CurAction = ACTIONS.CHOOSE_SHADER;

                    blankView.invalidate();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDoubleClick(View v) {
                try {
                    isErase = false;
                    isRain = true;

                    fillBMP = BitmapFactory.decodeResource(v.getContext().getResources(), GamesData.Shaders.get(GamesData.ShaderResourceInd));

                    fillBMPshader = new BitmapShader(fillBMP, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    BlankView.mPaint.setShader(fillBMPshader);

                    DrawColors(c3Button, c2Button, c1Button, color3, color2, color1,
                            GamesData.DrawColor[2], GamesData.DrawColor[1], GamesData.DrawColor[0], isRain);

                    blankView.invalidate();

                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.shader;

                    Intent i = new Intent(v.getContext(), shader_choose.class);
                    i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        // Like the slot buttons, this returns false, so a click follows the long press when the
        // finger lifts.
        rainButton.setOnLongClickListener(view -> {
            try {
                isErase = false;
                isRain = true;

                fillBMP = BitmapFactory.decodeResource(view.getContext().getResources(), GamesData.Shaders.get(GamesData.ShaderResourceInd));

                fillBMPshader = new BitmapShader(fillBMP, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                BlankView.mPaint.setShader(fillBMPshader);

                DrawColors(c3Button, c2Button, c1Button, color3, color2, color1,
                        GamesData.DrawColor[2], GamesData.DrawColor[1], GamesData.DrawColor[0], isRain);

                blankView.invalidate();

                GamesData.ActiveType = GamesData.RESOURCE_TYPE.shader;

                Intent i = new Intent(view.getContext(), shader_choose.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return false;
        });

        // Opens the transparency screen; nothing here changes the paint.
        transparentButton.setOnClickListener(v -> {
            try {
                Intent i = new Intent(v.getContext(), TransparencyMain.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        });

        // Undo is skipped once quit has released the view.
        undoButton.setOnClickListener(v -> {
            if (blankView != null) {
                blankView.UnDo();
            }
        });

        // Pattern button. A single tap decodes the selected pattern at 64, 128 or 256 px for
        // PEN_DRAW1, 2 or 3, marks patterns as the active type and arms curActionButton for the
        // pattern chooser. The paint's shader and color are not touched. A double tap opens
        // pattern_choose, with fillBMP already rebuilt by the first tap's single-tap path.
        patternButton.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    switch (Mode) {
                        case PEN_DRAW2: {
                            // Example: in PEN_DRAW2 the pattern becomes a 128 by 128 bitmap.
                            fillBMP = BitmapLoad.decodeSampledBitmapFromResource(getResources(), GamesData.Patterns.get(GamesData.PatternResourceInd), 128, 128);
                            fillBMP = Bitmap.createScaledBitmap(fillBMP, 128, 128, true);
                            break;
                        }
                        case PEN_DRAW3: {
                            fillBMP = BitmapLoad.decodeSampledBitmapFromResource(getResources(), GamesData.Patterns.get(GamesData.PatternResourceInd), 256, 256);
                            fillBMP = Bitmap.createScaledBitmap(fillBMP, 256, 256, true);
                            break;
                        }
                        default: {
                            fillBMP = BitmapLoad.decodeSampledBitmapFromResource(getResources(), GamesData.Patterns.get(GamesData.PatternResourceInd), 64, 64);
                            fillBMP = Bitmap.createScaledBitmap(fillBMP, 64, 64, true);
                            break;
                        }
                    }
                    StartAnimation(v);
                    isErase = false;
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.pattern;

                    curActionButton.setImageResource(R.drawable.setting);
                    curActionButton.show();
                    CurAction = ACTIONS.CHOOSE_PATTERN;

                    blankView.invalidate();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDoubleClick(View v) {
                StartAnimation(v);
                isErase = false;
                GamesData.ActiveType = GamesData.RESOURCE_TYPE.pattern;

                Intent i = new Intent(v.getContext(), pattern_choose.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        bShare.setOnClickListener(this);
        magicButton.setOnClickListener(this);

        // Cycles the pen size: PEN_DRAW1 -> PEN_DRAW2 -> PEN_DRAW3 -> PEN_DRAW1
        modeButton.setOnClickListener(v -> {
            try {
                Bitmap pencilBm;
                BitmapDrawable pencilBd;
                // Example of the cycle: from PEN_DRAW1, which takes the default branch, a tap
                // loads the pencil2 icon, sets width 20, rebuilds fillBMP at 128 px and moves to
                // PEN_DRAW2. The next tap gives width 40 and 256 px, and the one after returns to
                // width 5 and 64 px.
                switch (Mode) {
                    case BlankMain.PEN_DRAW2:
                        pencilBm = BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                                R.drawable.pencil3, param.height, param.height);
                        pencilBm = Bitmap.createScaledBitmap(pencilBm, param.height, param.height, true);
                        pencilBd = new BitmapDrawable(getResources(), pencilBm);
                        GamesData.brushSize = 40;
                        fillBMP = BitmapLoad.decodeSampledBitmapFromResource(getResources(), GamesData.Patterns.get(GamesData.PatternResourceInd), 256, 256);
                        fillBMP = Bitmap.createScaledBitmap(fillBMP, 256, 256, true);
                        BlankView.mPaint.setStrokeWidth(GamesData.brushSize);
                        Mode = PEN_DRAW3;
                        break;
                    case BlankMain.PEN_DRAW3:
                        pencilBm = BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                                R.drawable.pencil1, param.height, param.height);
                        pencilBm = Bitmap.createScaledBitmap(pencilBm, param.height, param.height, true);
                        pencilBd = new BitmapDrawable(getResources(), pencilBm);
                        GamesData.brushSize = 5;
                        fillBMP = BitmapLoad.decodeSampledBitmapFromResource(getResources(), GamesData.Patterns.get(GamesData.PatternResourceInd), 64, 64);
                        fillBMP = Bitmap.createScaledBitmap(fillBMP, 64, 64, true);
                        BlankView.mPaint.setStrokeWidth(GamesData.brushSize);
                        Mode = PEN_DRAW1;
                        break;
                    // The default branch also catches any Mode value outside the three constants.
                    default:
                        pencilBm = BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                                R.drawable.pencil2, param.height, param.height);
                        pencilBm = Bitmap.createScaledBitmap(pencilBm, param.height, param.height, true);
                        pencilBd = new BitmapDrawable(getResources(), pencilBm);
                        GamesData.brushSize = 20;
                        fillBMP = BitmapLoad.decodeSampledBitmapFromResource(getResources(), GamesData.Patterns.get(GamesData.PatternResourceInd), 128, 128);
                        fillBMP = Bitmap.createScaledBitmap(fillBMP, 128, 128, true);
                        BlankView.mPaint.setStrokeWidth(GamesData.brushSize);
                        Mode = PEN_DRAW2;
                        break;
                }
                // The new pencil icon is set only after the switch has picked it.
                modeButton.setBackground(pencilBd);
                // The color is set again after the stroke change, so the active slot color is
                // kept, or white while the eraser is active.
                BlankView.mPaint.setColor(isErase ? Color.WHITE : GamesData.DrawColor[ActiveColorInd]);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        });

        // Eraser. It removes the shader and pattern, paints white at the current brush width and
        // sets GamesData.inkDensity to 255. It also hides curActionButton, since ERASER has no
        // follow-up action.
        eraserButton.setOnClickListener(v -> {
            try {

                StartAnimation(v);

                GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                BlankView.mPaint.setShader(null);
                BlankView.mPaint.setStrokeWidth(GamesData.brushSize);
                GamesData.inkDensity = 255;
                isErase = true;
                BlankView.mPaint.setColor(Color.WHITE);

                blankView.invalidate();

                CurAction = ACTIONS.ERASER;
                curActionButton.hide();

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        });

        // Repeats the last armed action. CurAction must be non-null because a switch on a null
        // enum throws; the c1Button.performClick at the end of onCreate sets it before the user
        // can tap. ERASER has no case, so a tap does nothing then.
        curActionButton.setOnClickListener(view -> {
            switch (CurAction) {
                case CHOOSE_COLOR:
                    isErase = false;
                    isRain = false;
                    // CurActionParam is the slot that armed the action, copied into ActiveColorInd
                    // before changeDrawColor reads it.
                    ActiveColorInd = CurActionParam;
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;

                    BlankView.mPaint.setShader(null);
                    BlankView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

                    changeDrawColor();
                    break;
                case CHOOSE_SHADER:
                    Intent i = new Intent(view.getContext(), shader_choose.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    break;
                case CHOOSE_PATTERN:
                    i = new Intent(view.getContext(), pattern_choose.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    break;
            }

        });
        // Clearing the canvas always goes through a confirmation dialog.
        blankButton.setOnClickListener(view -> EraseDialog());

        // The remaining toolbar icons are decoded and scaled to the same param.height square as
        // the slot icons.
        bm = BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.transparent, param.height, param.height);
        bm = Bitmap.createScaledBitmap(bm, param.height, param.height, true);
        bd = new BitmapDrawable(getResources(), bm);
        transparentButton.setBackground(bd);

        bm = BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.undo, param.height, param.height);
        bm = Bitmap.createScaledBitmap(bm, param.height, param.height, true);
        bd = new BitmapDrawable(getResources(), bm);
        undoButton.setBackground(bd);

        bm = BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.share, param.height, param.height);
        bm = Bitmap.createScaledBitmap(bm, param.height, param.height, true);
        bd = new BitmapDrawable(getResources(), bm);
        bShare.setBackground(bd);

        // The pattern button's icon comes from GamesData.patternImage rather than from a fixed
        // drawable.
        bm = BitmapLoad.decodeSampledBitmapFromResource(getResources(), GamesData.patternImage, param.height, param.height);
        bm = Bitmap.createScaledBitmap(bm, param.height, param.height, true);
        bd = new BitmapDrawable(getResources(), bm);
        patternButton.setBackground(bd);

        bm = BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.magic, param.height, param.height);
        bm = Bitmap.createScaledBitmap(bm, param.height, param.height, true);
        bd = new BitmapDrawable(getResources(), bm);
        magicButton.setBackground(bd);

        bm = BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.eraser, param.height, param.height);
        bm = Bitmap.createScaledBitmap(bm, param.height, param.height, true);
        bd = new BitmapDrawable(getResources(), bm);
        eraserButton.setBackground(bd);

        bm = BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.newj, param.height, param.height);
        bm = Bitmap.createScaledBitmap(bm, param.height, param.height, true);
        bd = new BitmapDrawable(getResources(), bm);
        blankButton.setBackground(bd);

        // Static BlankView setup runs before SetPicture loads the picture. No mPaint call runs in
        // onCreate before this point, because the listeners above only touch mPaint when tapped.
        BlankView.BlankViewInit();

        blankView.SetPicture();

        BlankView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

        // Runs slot 0's single-tap path, since its lastClickTime starts at 0. Slot 0 becomes
        // active, the icons are redrawn and CurAction becomes CHOOSE_COLOR.
        c1Button.performClick();
    }

    /**
     * Appends the identifiers of name1, name2 and so on, in order, to resc and stops at the first
     * missing one. Example: if name1 and name2 exist but name3 does not, two ids are added, and a
     * name4 after that gap is never reached. resc is not cleared, so a second call appends the
     * same ids again.
     */
    public void loadResource(String name, String type, ArrayList<Integer> resc) {
        int i = 1;
        while (true){
            int identifier = getResources().getIdentifier(name+i, type, this.getPackageName());
            // getIdentifier returns 0 when no resource has that name and type.
            if (identifier == 0) return;
            resc.add(identifier);
            i++;
        }
    }

    /**
     * Rebuilds fillBMP at 128, 256 or 512 px for PEN_DRAW1, 2 or 3, twice the sizes the pattern
     * and mode buttons use. It reaches Resources through the ThreadLocal view. Called on another
     * thread, or before setBlankView, get returns null and requireNonNull throws a
     * NullPointerException, which is printed, and fillBMP keeps its old bitmap.
     */
    static void SetFillBMP() {
        try {
            switch (Mode) {
                case PEN_DRAW2: {
                    fillBMP = BitmapLoad.decodeSampledBitmapFromResource(Objects.requireNonNull(blankViewThreadLocal.get()).getResources(), GamesData.Patterns.get(GamesData.PatternResourceInd), 256, 256);
                    fillBMP = Bitmap.createScaledBitmap(fillBMP, 256, 256, true);
                    break;
                }
                case PEN_DRAW3: {
                    fillBMP = BitmapLoad.decodeSampledBitmapFromResource(Objects.requireNonNull(blankViewThreadLocal.get()).getResources(), GamesData.Patterns.get(GamesData.PatternResourceInd), 512, 512);
                    fillBMP = Bitmap.createScaledBitmap(fillBMP, 512, 512, true);
                    break;
                }
                default: {
                    fillBMP = BitmapLoad.decodeSampledBitmapFromResource(Objects.requireNonNull(blankViewThreadLocal.get()).getResources(), GamesData.Patterns.get(GamesData.PatternResourceInd), 128, 128);
                    fillBMP = Bitmap.createScaledBitmap(fillBMP, 128, 128, true);
                    break;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Debounces by one second, counted from the last accepted click. Example: a tap at 5000 ms is
     * handled and stamped, one at 5600 ms is ignored, and one at 6100 ms is handled. Share offers
     * an interstitial chance and then shares, an id of R.id.save stores without the share flag,
     * and magic asks the view to run DoMagic.
     */
    @Override
    public void onClick (View view) {
        System.gc();
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();
        if (view.getId() == R.id.share) {
            ShowInterstitial();
            DoShare();
        } else
            if (view.getId() == R.id.save) {
                StoreByteImage("ColorPage",false);
            } else
                if (view.getId() == R.id.magic) {
                    if (blankView != null) {
                        blankView.DoMagic();
                    }
                }
    }

    /**
     * On confirmation it reloads the picture through SetPicture, redraws and offers an
     * interstitial chance. Cancel does nothing, and so does confirming after quit has released the
     * view.
     */
    public void EraseDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(getString(R.string.erase_msg));
        adb.setPositiveButton(getString(R.string.yes_msg), (dialogInterface, i) -> {
            if (blankView != null) {
                blankView.SetPicture();
                blankView.invalidate();
                ShowInterstitial();
            }
        });
        adb.setNegativeButton(getString(R.string.no_msg), (arg0, arg1) -> {
        });
        final AlertDialog alert = adb.create();
        alert.show();

    }

    /**
     * Opens the color picker seeded with the active slot's color. On OK the color is stored in
     * that slot, put on the paint and shown again, with the swatches reordered as the slot taps do
     * so that the active slot keeps the big icon. Cancel leaves everything unchanged.
     */
    public void changeDrawColor() {
        new AmbilWarnaDialog(this, GamesData.DrawColor[ActiveColorInd], new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {

                try {
                    // ActiveColorInd is read when OK is pressed, not when the dialog opened;
                    // nothing in the dialog changes it between the two.
                    GamesData.DrawColor[ActiveColorInd] = color;

                    BlankView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

                    blankView.invalidate();

                    switch (ActiveColorInd) {
                        case 0:
                            DrawColors(c1Button, c2Button, c3Button, color1, color2, color3,
                                    GamesData.DrawColor[0], GamesData.DrawColor[1], GamesData.DrawColor[2], isRain);
                            break;
                        case 1:
                            DrawColors(c2Button, c1Button, c3Button, color2, color1, color3,
                                    GamesData.DrawColor[1], GamesData.DrawColor[0], GamesData.DrawColor[2], isRain);
                            break;
                        case 2:
                            DrawColors(c3Button, c2Button, c1Button, color3, color2, color1,
                                    GamesData.DrawColor[2], GamesData.DrawColor[1], GamesData.DrawColor[0], isRain);
                            break;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        }).show();

    }

    @Override
    public void onPause() {
        // admob_adview is null when ads were off at start, so the banner calls are guarded.
        if (admob_adview != null) {
            admob_adview.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (admob_adview != null) {
            admob_adview.resume();
        }
    }

    /**
     * Copies BlankView.mBitmap at the origin into a new ARGB_8888 bitmap of BlankView.Width by
     * BlankView.Height, stored in the static toFile for the caller to compress.
     */
    static void PrepareSavePicture() {
        toFile = Bitmap.createBitmap(BlankView.Width, BlankView.Height, Bitmap.Config.ARGB_8888);
        Canvas c;
        c = new Canvas(toFile);
        c.drawBitmap(BlankView.mBitmap, 0, 0, null);
    }

    /**
     * Saves only while BlankView.orig is non-null, otherwise it does nothing. On Android Q and
     * newer it inserts a JPEG into the shared Pictures collection and keeps the URI in uri. On
     * older versions it writes a PNG into a ColoringImages folder on external storage, records the
     * path in LastSavedFile, shows a toast unless isShare is set and asks the media scanner to
     * index the file. Only IOException is caught and printed.
     */
    public void StoreByteImage(String prefix, boolean isShare) {

        if (BlankView.orig != null) {
            try {

                OutputStream fOutputStream;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The file name is the prefix followed by the current millisecond count, so
                    // saves made in different milliseconds get different names.
                    String fileName = prefix + System.currentTimeMillis() + ".jpg";

                    ContentValues values = new ContentValues();

                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                    // The row goes into the external images collection under Pictures, and its URI
                    // is kept in the field for DoShare.
                    uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    fOutputStream = getContentResolver().openOutputStream(Objects.requireNonNull(uri));

                    PrepareSavePicture();
                    // JPEG at quality 100, the highest the compressor accepts.
                    toFile.compress(Bitmap.CompressFormat.JPEG, 100, Objects.requireNonNull(fOutputStream));

                    Objects.requireNonNull(fOutputStream).close();

                } else {

                    File savedImagesDirectory =
                            new File(Environment.getExternalStorageDirectory().getPath()
                                    + "/ColoringImages");
                    // mkdirs creates the folder if it is missing, and its result is not checked.
                    savedImagesDirectory.mkdirs();
                    String fileName = prefix + System.currentTimeMillis();
                    LastSavedFile=savedImagesDirectory + "/" + fileName +".png";
                    FileOutputStream fOut = new FileOutputStream(savedImagesDirectory + "/" + fileName + ".png");

                    PrepareSavePicture();
                    toFile.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                    // Notify the user
                    if (!isShare)
                        Toast.makeText(getBaseContext(), getString(R.string.img_saved), Toast.LENGTH_SHORT).show();

                    // Tell the media scanner about the new file so that it is
                    // immediately available to the user.
                    File file = new File(savedImagesDirectory + "/" + fileName + ".png");

                    // Lets the media scanner index the new file so it shows up in galleries.
                    new SingleMediaScanner(this, file);

                    // toFile is recycled only in this branch, after the PNG has been written.
                    toFile.recycle();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves first, because the URI or path it attaches is produced by StoreByteImage. On Q and
     * newer it shares the MediaStore URI with read permission granted. Otherwise it wraps
     * LastSavedFile in a FileProvider URI whose authority is AppData.appID plus ".provider", which
     * must match the provider the app declares.
     */
    public void DoShare() {
        StoreByteImage("ColorPage",true);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            File op=new File(LastSavedFile);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, AppData.appID +".provider",op));
        }
        // An empty chooser title leaves the title to the system.
        startActivity(Intent.createChooser(intent, ""));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent through MyFinish, so the activity only closes from the
        // dialog's buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves GamesData before asking anything, so the settings are saved whichever button is
     * pressed. Yes stores the picture without the share flag and quits; No quits without storing.
     */
    public void MyFinish() {
        GamesData.saveData();
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(getString(R.string.exit_msg_coloring));
        adb.setPositiveButton(getString(R.string.yes_msg), (dialogInterface, i) -> {
            BlankMain.this.StoreByteImage("ColorPage", false);
            quit();
        });
        adb.setNegativeButton(getString(R.string.no_msg), (arg0, arg1) -> quit());
        final AlertDialog alert = adb.create();
        alert.show();
    }

    @Override
    public void onDestroy() {
        // Destroys the banner when one was created.
        if (admob_adview != null) {
            admob_adview.destroy();
        }

        // Nulling the button fields makes later StartAnimation null checks and the
        // NullPointerException catches in the handlers skip work after the activity is gone.
        c1Button = null;
        c2Button = null;
        c3Button = null;
        rainButton = null;
        transparentButton = null;
        patternButton = null;
        modeButton = null;
        eraserButton = null;
        undoButton = null;
        blankButton = null;
        magicButton = null;
        bShare = null;

        super.onDestroy();
    }

    /**
     * Releases the view through BlankView.free and drops the reference before finishing, so undo,
     * magic and the erase dialog skip their work after this point.
     */
    public void quit() {
        if (blankView != null) {
            blankView.free();
            blankView = null;
        }

        super.finish();
    }

    /**
     * Splits taps by the gap to the previous tap. Example: taps at 1000 ms and 1200 ms are 200 ms
     * apart, under 300, so the second one calls onDoubleClick; the first one still called
     * onSingleClick. lastClickTime is updated on every tap, so a third tap at 1400 ms also counts
     * as a double.
     */
    public static abstract class DoubleClickListener implements View.OnClickListener {

        private static final long DOUBLE_CLICK_TIME_DELTA = 300;
        /**
         * Per-listener field, so each button measures its double taps on its own.
         */
        long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
                onDoubleClick(v);
            } else {
                onSingleClick(v);
            }
            lastClickTime = clickTime;
        }

        public abstract void onSingleClick(View v);

        public abstract void onDoubleClick(View v);
    }

}

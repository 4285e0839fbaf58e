/*
 * Application subclass that, at each process start, resets the shared coloring mode to none and
 * opens the private "CarColoringPrefs" preferences with one shared editor. It exposes all of these
 * as static fields for other code to read, then passes the application context to m.b.
 */
package bradezo.cars.coloring;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.applovin.b.m;

public class AnalyticsMainApp extends Application
{
	/**
	 * These are static and stay null until onCreate runs, so any code that reads them earlier gets
	 * null.
	 */
	public static SharedPreferences prefs;
	public static SharedPreferences.Editor prefsEditor;
	
    public static ColoringMode currentMode;
	public static enum ColoringMode {
		none,
		pictures,
		shader,
		pattern
	};
	
	public final static String[] relatedPackages= {"bradezo.coloring.pages",
        "bradezo.learn.draw",
        "bradezo.coloring.pages.hd",
        "com.bradezo.howtodraw",
        "bradezo.number.coloring",
        "bradezo.dino.coloring",
        "bradezo.abc.coloring",
        "bradezo.christmas.dress",
        "bradezo.easter.coloring",
        "com.bradezo.coloring3D",
        "com.bradezo.just.draw.kids",
        "com.bradezo.howtodraw.inapp",
        "bradezo.abstraction.painter",
        "com.bradezo.draw.magic",
        "bradezo.christmas.pack",
        "bradezo.christmas.abc.sounds",
        "bradezo.snowman.dress",
        "bradezo.coloring.christmas"};
	
	@Override
	public void onCreate() {
	    super.onCreate();

        currentMode = ColoringMode.none;
        prefs = this.getSharedPreferences("CarColoringPrefs", Context.MODE_PRIVATE);
        // One editor is created here and shared; edits made through it are not stored until apply
        // or commit is called.
        prefsEditor = prefs.edit();

	    m.b(this);
	}
}

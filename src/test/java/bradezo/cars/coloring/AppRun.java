package bradezo.cars.coloring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import org.robolectric.Robolectric;

/**
 * Runs the app as Android would: launches Open and follows the activities each screen starts.
 */
final class AppRun {
    static Start menu() {
        // Open starts Start itself, and this builds that started activity.
        return next(Robolectric.buildActivity(Open.class).setup().get(), Start.class);
    }

    /** Builds the activity that {@code from} started last, checking that it is {@code type}. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric records started activities instead of launching them. This takes the latest
        // one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the intent passes its extras, as a real launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a button that opens another screen; the menu ignores taps within a second. */
    static <T extends Activity> T tap(Activity from, int buttonId, Class<T> type) {
        // 1100 ms clears the one-second guard with some margin.
        SystemClock.sleep(1100);
        from.findViewById(buttonId).performClick();
        return next(from, type);
    }
}

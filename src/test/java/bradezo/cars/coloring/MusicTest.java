/*
 * Checks that the menu starts and stops BackgroundSoundService. It also checks that the service's
 * player follows the static Start.isMusicOn flag, the text commands sent through its Messenger,
 * the screen state and the phone's call state. Each test builds a fresh service with the flag set
 * first. Commands are run by idling the main looper before the player is checked.
 */
package bradezo.cars.coloring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private Context context;

    @Before
    public void giveTheTuneALength() {
        context = RuntimeEnvironment.getApplication();
        // The shadow player needs media info for its data source; this gives every source a 1000
        // ms length and no preparation delay, so the player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private BackgroundSoundService service(boolean soundOn) {
        Start.isMusicOn = soundOn;
        // startCommand(0, 1) passes flags 0 and start id 1. The flag is set before creation
        // because the tests read the player right after start.
        return Robolectric.buildService(BackgroundSoundService.class).create().startCommand(0, 1).get();
    }

    private static void send(BackgroundSoundService service, String command) throws RemoteException {
        Bundle data = new Bundle();
        data.putString("MyString", command);
        Message message = Message.obtain();
        message.setData(data);
        new Messenger(service.onBind(new Intent())).send(message);
        // The message waits on the main looper, so it is run here, before the caller checks the
        // player.
        ShadowLooper.idleMainLooper();
    }

    private void screenOn(boolean on) {
        shadowOf(context.getSystemService(PowerManager.class)).setIsInteractive(on);
    }

    @Test
    public void menuStartsTheMusicAsTheSettingSaysAndStopsItOnExit() {
        // commit writes the setting before the menu opens. The menu is expected to copy it into
        // Start.isMusicOn and to start the service even with sound off.
        context.getSharedPreferences("CarColoringPrefs", Context.MODE_PRIVATE).edit().putBoolean("SoundIsOn", false).commit();
        Start menu = AppRun.menu();
        assertFalse(Start.isMusicOn);
        Intent started = shadowOf(menu).getNextStartedService();
        assertEquals(BackgroundSoundService.class.getName(), started.getComponent().getClassName());

        menu.MyFinish();
        Intent stopped = shadowOf(menu).getNextStoppedService();
        assertEquals(BackgroundSoundService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void playsOnlyWhileTheFlagIsSet() {
        assertTrue(service(true).player.isPlaying());
        assertFalse(service(false).player.isPlaying());
    }

    @Test
    public void messagesPauseAndResume() throws RemoteException {
        BackgroundSoundService service = service(true);
        send(service, "off");
        assertFalse(service.player.isPlaying());
        send(service, "on");
        assertTrue(service.player.isPlaying());

        // "p" keeps playing while the screen is interactive and pauses once it is not; "off" and
        // "on" do not depend on the screen.
        screenOn(true);
        send(service, "p");
        assertTrue(service.player.isPlaying());
        screenOn(false);
        send(service, "p");
        assertFalse(service.player.isPlaying());

        // "r" resumes only when the screen is on and Start.isMusicOn is true. Here the screen is
        // off on the first try and the flag is false on the second, so only the third try plays.
        send(service, "r");
        assertFalse(service.player.isPlaying());
        screenOn(true);
        Start.isMusicOn = false;
        send(service, "r");
        assertFalse(service.player.isPlaying());
        Start.isMusicOn = true;
        send(service, "r");
        assertTrue(service.player.isPlaying());
    }

    @Test
    public void ringingCallPausesAndIdleResumes() {
        BackgroundSoundService service = service(true);
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);

        // The shadow passes the new call state straight to the service's listener, so the checks
        // follow with no looper idle.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(service.player.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(service.player.isPlaying());
    }
}

/*
 * Bound and started service that plays one raw sound clip on a loop. Clients control it through a
 * Messenger whose handler reads the "MyString" string from each message's bundle. onCreate builds
 * the player and registers a call-state listener, and onStartCommand starts playback only when
 * Start.isMusicOn is set. onDestroy stops and releases the player and unregisters the listener.
 * IllegalStateException from the player is printed rather than thrown.
 */
package bradezo.cars.coloring;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class BackgroundSoundService extends Service {
    MediaPlayer player;
    PhoneStateListener phoneListener;
	TelephonyManager telephonyManager;

    /**
     * onBind returns this messenger's binder, so bound clients send their ControlHandler messages
     * through it.
     */
    final Messenger messenger = new Messenger(new ControlHandler());
	
	class ControlHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
	    	try {
		        String data = msg.getData().getString("MyString");
		        if (data == "p") {
			        // The pause request takes effect only while the player is playing and the
			        // screen is off, so a request made while the display is on leaves the music
			        // playing.
			        if (player.isPlaying() && !isScreenOn()) player.pause();
		        } else if (data == "r") {
                    // "r" resumes only while the screen is on and Start.isMusicOn is set. "on" and
                    // "off" ignore both conditions.
                    if (!player.isPlaying() && isScreenOn() && Start.isMusicOn) player.start();
                } else if (data == "on") {
                    if (!player.isPlaying()) player.start();
                } else if (data == "off") {
                    if (player.isPlaying()) player.pause();
                }
	    	} catch  ( IllegalStateException e) { e.printStackTrace();}
     	}
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        player = MediaPlayer.create(this, R.raw.sound);
        player.setLooping(true);
        player.setVolume(100, 100);

		phoneListener = new PhoneStateListener() {
	        @Override
	        public void onCallStateChanged(int state, String incomingNumber) {
				try {
		            // Music pauses while a call rings and resumes when the line goes idle, but
		            // only if Start.isMusicOn is set.
		            if (state == TelephonyManager.CALL_STATE_RINGING) {
	                	player.pause();
				    } else if (state == TelephonyManager.CALL_STATE_IDLE) {
		            	if (!player.isPlaying() && Start.isMusicOn) player.start();
	        		}
	        	} catch (IllegalStateException e) { e.printStackTrace(); }
	        	super.onCallStateChanged(state, incomingNumber);
	        }
	    };
	
	    telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
	    // If the telephony service is unavailable, the listener is never registered, and calls
	    // then have no effect on playback.
	    if (telephonyManager != null) telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

    @Override
    public void onDestroy() {
        player.stop();
        player.release();

        //stop telephones listeners
        if (telephonyManager != null) telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (Start.isMusicOn) player.start();

        // START_STICKY asks the system to recreate the service after it is killed, and
        // onStartCommand then checks Start.isMusicOn again.
        return START_STICKY;
    }
	
	public boolean isScreenOn() {
		boolean screenOn = false;

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Below Lollipop, PowerManager.isScreenOn is used; from Lollipop on, isInteractive is
		// used, which reports whether the device is ready for user interaction.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) screenOn = pm.isScreenOn();
		else screenOn =  pm.isInteractive();

		return screenOn;
	}
}

/*
 * Shows a cracked-glass image over the screen and removes it again when the phone is shaken.
 * Callers use show(), which either starts the service with start and stop modes as string extras
 * or, if an instance is already running, reconfigures that instance. Each run reloads settings and
 * picks a random crack image and sound. prepareStart then waits for a shake or calls activate at
 * once. activate shows the image, plays feedback and after 1200 ms hands over to prepareStop,
 * which arms a second shake detector that clears the overlay. The static instance field links
 * show() and stop() to the running service.
 */
package mk.g6.crackyourscreenhd;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

import mk.g6.crackyourscreenhd.view.LayerView;

public class ScratchService extends Service {
	
	public enum SensorType {
		SHAKE,
		IMIDIATELY
	}

	/**
	 * Set in onStart and cleared in onDestroy. While it is non-null, show() reconfigures this
	 * object instead of sending a new start intent.
	 */
	private static ScratchService instance = null;
	private LayerView layerView;
	private Bitmap bmpCover;
	private ShakeEventProvider shakeEventProvider;
	private Vibrator vibrator; 
	private MediaPlayer sound;
	
	/**
	 * Shake thresholds indexed by the list values "0" to "2" that the settings screen stores; for
	 * example "1" selects 15.
	 */
	private int[] shakeValue = {9, 15, 24};
	private int[] arrSounds = {
			R.raw.crash0,
			R.raw.crash1,
			R.raw.crash2,
			R.raw.crash3,
			R.raw.crash4,
			R.raw.crash5,
			};
	
	/**
	 * Indexes 0 to 4 here match the "manager" preference keys that the screen manager toggles.
	 */
	private int[] images = {
			R.drawable.glass0,
			R.drawable.glass1,
			R.drawable.glass2,
			R.drawable.glass3,
			R.drawable.glass4,
			};

	private int shakeRepair;
	private boolean checkSound, checkVibrate, checkContinue;
	private String shakeDensity, shakeDensityRepair;
	private int resBitmapId, resRawId;
	private int randomSound, shake;
	/**
	 * Indexes into images for the cracks enabled in the "manager" preferences; updateSettings
	 * rebuilds it.
	 */
	private ArrayList<Integer> selectedImages = new ArrayList<Integer>();
	/**
	 * Read by prepareStop; set from the "stop_on" extra or by show().
	 */
	private SensorType stopOn;
	/**
	 * Sensor callbacks post view and feedback work through this handler, and activate uses it for
	 * its timed steps.
	 */
	private Handler handler = new Handler();
	private SharedPreferences prefs;
	private SharedPreferences prefsManager;
	private Context cont;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if(intent == null) {
			Log.i("scratch service", "no data");
			stopSelf();
		} else {
			// Published first so that show() calls arriving during this run reuse it.
			instance = this;
			layerView = new LayerView(this);
			// Per-crack enable flags live in the separate "manager" file; the other options are in
			// the default preferences. Both must be loaded before updateSettings, randomScratch
			// and prepareStart read them.
			prefsManager = getSharedPreferences("manager", Context.MODE_PRIVATE);
			prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			updateSettings();
			vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			randomScratch(getBaseContext());
			Bundle extras = intent.getExtras();
			if(extras != null) {
				// The extras hold enum names as written by show(); valueOf turns them back into
				// SensorType values.
				if(extras.containsKey("stop_on")) stopOn = SensorType.valueOf(extras.getString("stop_on"));
				if(extras.containsKey("start_on")) {
					SensorType startOn = SensorType.valueOf(extras.getString("start_on"));
					prepareStart(startOn);
				}
			}
			super.onStart(intent, startId);
		}
	}
	
	// Releases the overlay and the shake listener, then ends the process
	@Override
	public void onDestroy() {
		instance = null;
		try { layerView.finalize(); } catch(Throwable t) { t.printStackTrace(); }
		try { shakeEventProvider.finalize(); } catch(Throwable t) { t.printStackTrace(); }
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
        }
	
	private void activate() {
	    // Shows the image right away and sends feedback 100 ms later. The repair detector is armed
	    // only after 1200 ms, so no shake in that window can remove the crack.
	    handler.post(new Runnable() {
		    public void run() {
		        layerView.setBitmap(bmpCover);
		    }
		});
	    if(checkSound || checkVibrate) {
		    handler.postDelayed(new Runnable() {
			    public void run() {
			    	if (checkVibrate) {
			    		vibrator.vibrate(100);
			    	}
			    	if (checkSound) {
			    	      try {
		                      // A new player is created for each crack and released in its
		                      // completion listener. Failures are ignored, so the overlay still
		                      // shows without sound.
		                      sound = MediaPlayer.create(ScratchService.this, resRawId);
		                      sound.start();
		                      sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		                                public void onCompletion(MediaPlayer mp) {
		                                	try {
		                                		mp.release();
		                                	} catch (Exception e) {
		                                	}
		                                }
		                      });
			    	      } catch (Exception e) {
			    	      }
			    	}
			    }
			}, 100);
	    }
	    handler.postDelayed(new Runnable() {
			public void run() {
				prepareStop();
			}
		}, 1200);
	}

	private void prepareStop() {
		try {
			// Drops the start detector before registering the repair one, so only one
			// accelerometer listener stays registered.
			if(shakeEventProvider != null) shakeEventProvider.finalize();
		} catch (Throwable t) {
		}
		// Both stop modes arm a repair shake detector; its threshold comes from the repair
		// setting, so "2" gives 24.
		switch(stopOn) {
			case SHAKE: 
			case IMIDIATELY:
				shakeEventProvider = new ShakeEventProvider(this, new ShakeEventProvider.ShakeEventListener() {
					public boolean onShake(final int excess) {
						// The sensor callback moves to the main thread before it touches the view
						// or starts an activity.
						handler.post(new Runnable() {
							public void run() {
							    if (checkVibrate) {
							    	vibrator.vibrate(120);
							    }
							    // With checkContinue set, the overlay is cleared and the continue
							    // screen comes up while the service keeps running. Otherwise
							    // the service stops.
							    if (checkContinue) {
							    	layerView.setBitmap(null);
							    	Intent i = new Intent(ScratchService.this, ContinueActivity.class);
							    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							    	startActivity(i);
							    } else {
							    	stopSelf();
							    }
							}
						});
						
						// Returning true makes the provider unregister itself, so each detector
						// handles one repair shake.
						return true;
					}
				}, shakeValue[shakeRepair]);
				break;
		}
	}
	
	private void prepareStart(SensorType startOn) {
		try {
			if(shakeEventProvider != null) shakeEventProvider.finalize();
		} catch(Throwable t) {}
		switch(startOn) {
			case SHAKE: 
				// This detector fires activate once and then unregisters, because the listener
				// returns true.
				shakeEventProvider = new ShakeEventProvider(this, new ShakeEventProvider.ShakeEventListener() {
					public boolean onShake(int excess) {
						activate();
						return true;
					}
				}, shakeValue[shake]);
				break;
			case IMIDIATELY:
				activate();
				break;
		}
	}
	
	public static void show(Context context, SensorType startOn, SensorType stopOn) {
		// The first call starts the service. Later calls update the live instance directly,
		// re-reading settings and picking a new crack before re-arming.
		if(instance == null) {
			Intent intent = new Intent(context, ScratchService.class);
			intent.putExtra("start_on", startOn.toString());
			intent.putExtra("stop_on", stopOn.toString());
			context.startService(intent);
		} else {
			instance.stopOn = stopOn;
			instance.updateSettings();
			instance.randomScratch(context);
			instance.prepareStart(startOn);
		}
	}
	
	private void randomScratch(Context context) {
		// Example: with cracks 1 and 3 enabled, nextInt(2) returning 1 picks images[3]. With none
		// enabled, the user sees a message and the first image is used.
		Random selectCrack = new Random(System.currentTimeMillis());
		int i = 0;
		if(selectedImages.size() != 0) {
			i = selectCrack.nextInt(selectedImages.size());
			resBitmapId = images[selectedImages.get(i)];
		} else {
			Toast.makeText(context, "Please select cracks with screen manager.", Toast.LENGTH_LONG).show();
			resBitmapId = images[i];
		}
		// The decoded bitmap stays in bmpCover until activate hands it to the overlay.
		bmpCover = BitmapFactory.decodeResource(context.getResources(), resBitmapId );
	}
	
	public void updateSettings() {
		selectedImages.clear();
		for(int i = 0; i < images.length; i++) {
			// Keys are the image indexes as strings. A missing key counts as enabled, so all five
			// images are used until the manager changes them.
			if(prefsManager.getBoolean(""+i, true)) selectedImages.add(i);
		}
		checkSound = prefs.getBoolean("checkSound", true);
		checkVibrate = prefs.getBoolean("checkVibrate", true);
		checkContinue = prefs.getBoolean("checkContinue", true);
		shakeDensity = prefs.getString("seekPrefShake", "0");
		shakeDensityRepair = prefs.getString("seekPrefShakeRepair", "0");
		// The list preferences store index strings, which become indexes into shakeValue.
		shake = Integer.parseInt(shakeDensity);
		shakeRepair = Integer.parseInt(shakeDensityRepair);
		Random selectSound = new Random(System.currentTimeMillis());
		// The sound is picked here, so each run gets a fresh pick from the six crash clips.
		randomSound = selectSound.nextInt(arrSounds.length);
		resRawId = arrSounds[randomSound];	
	}
	
	/**
	 * Does nothing when no service is running.
	 */
	public static void stop() {
		if(instance == null) return;
		instance.stopSelf();
	}

}

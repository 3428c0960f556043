/*
 * Shows the screen offered after a scratch session. It first reads the saved language preference
 * and applies the locale, then inflates the layout and wires the buttons. The whole screen fades
 * in after a one-second delay, and Ready and Quit are enabled only when that fade ends. Ready
 * restarts ScratchService with shake sensors and closes; Quit and Back play a fade-out whose end
 * stops ScratchService and finishes. Share and check-in send a random message from fixed string
 * arrays, and Settings is opened for a result that can recreate the activity so a new language
 * applies.
 */
package mk.g6.crackyourscreenhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayout;
import com.heyzap.sdk.HeyzapButton;
import com.heyzap.sdk.HeyzapLib;

import java.util.Locale;
import java.util.Random;

import mk.g6.crackyourscreenhd.utils.AdWhirlHelper;

public class ContinueActivity extends Activity implements AdWhirlLayout.AdWhirlInterface{
	public Button btnReady;
	public Button btnQuit;
	public ImageView share;
	public AlphaAnimation fadeIn;
	public ScaleAnimation scale;
	public LinearLayout screen;
	public AlphaAnimation fadeOut;
	public ImageView glass;
	private Vibrator vibrator;
	public ImageView imgSettings;	
	private Locale locale;
	private Configuration conf;
	private SharedPreferences prefs;
	private String language;
	private String region;
	private HeyzapButton btnCheck;
	/**
	 * These are the candidate texts for the system share chooser, and one is picked at random on
	 * each tap. The array must stay non-empty, because nextInt needs a positive bound.
	 */
	private int shareMsgs[] = new int[]{
			R.string.share_c1,
			R.string.share_c2,
			R.string.share_c3,
			R.string.share_c4,
			R.string.share_c5,
			R.string.share_c6
	};
	
	/**
	 * These are the candidate messages that onCheckinClicked passes to HeyzapLib.checkin.
	 */
	private int shareMsgsHeyZapp[] = new int[]{
			R.string.share_1,
			R.string.share_2,
			R.string.share_3,
			R.string.share_4,
			R.string.share_5,
			R.string.share_6
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	language = prefs.getString("languagePref", "en");
    	// Any stored value other than "en" gets region "CN", so "zh" becomes zh_CN. setLanguage
    	// must run before setContentView so the layout inflates with localized strings.
    	if (language.equals("en")) region = "GB";
    	else region="CN";
    	setLanguage(language, region);
		setContentView(R.layout.lay_continue);
		intMain();
	}
	
	public void intMain() {
		// Registers this activity as the AdWhirlInterface; adWhirlGeneric below is the empty
		// callback.
		AdWhirlHelper.setup((AdWhirlLayout) findViewById(R.id.adwhirl_layout), this);
		HeyzapLib.setFlags(8388608);
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		btnReady = (Button)findViewById(R.id.btnReady);
		// Both buttons start disabled so they cannot be pressed while the screen is still
		// invisible; the end listener of fadeIn enables them.
		btnReady.setEnabled(false);
		btnQuit = (Button)findViewById(R.id.btnQuit);
		btnQuit.setEnabled(false);
		// Used by Quit and Back. Its end listener stops ScratchService and finishes, so the
		// activity closes only after the 300 ms fade.
		fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(300);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				btnQuit.setEnabled(true);
				btnReady.setEnabled(true);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent i = new Intent(ContinueActivity.this, ScratchService.class);
				stopService(i);
				finish();
			}
		});	
		
		fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(300);
		// The fade waits 1000 ms and then runs for 300 ms, so the buttons become usable about 1.3
		// s after the layout appears.
		fadeIn.setStartOffset(1000);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				btnReady.setEnabled(true);
				btnQuit.setEnabled(true);
			}
		});		
		screen = (LinearLayout)findViewById(R.id.screen);
		screen.startAnimation(fadeIn);

		btnCheck = (HeyzapButton) findViewById(R.id.btnCheck);		
		btnCheck.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				onCheckinClicked(v);
			}
			
		});
		
		share = (ImageView)findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				// A new Random seeded with the current time is built on each tap, and nextInt(6)
				// gives an index from 0 to 5 into shareMsgs.
				String msg = getString(shareMsgs[new Random(System.currentTimeMillis()).nextInt(shareMsgs.length)]);	
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_TEXT, msg);
				startActivity(Intent.createChooser(i, getString(R.string.share_friends)));
			}
		});
		
		imgSettings = (ImageView)findViewById(R.id.imgSettings);
		imgSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				// Request code 1 is not checked in onActivityResult; only the result code decides
				// whether to reload.
				startActivityForResult(new Intent(ContinueActivity.this, SettingsActivity.class), 1);
			}
		});
        //set color
		btnReady.getBackground().setColorFilter(0xff8a8585, PorterDuff.Mode.MULTIPLY);
		btnQuit.getBackground().setColorFilter(0xff8a8585, PorterDuff.Mode.MULTIPLY);
		//listeners
		btnReady.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Hands control to ScratchService with SHAKE for both sensor arguments, then
				// finishes so this screen does not stay behind it.
				ScratchService.show(ContinueActivity.this, ScratchService.SensorType.SHAKE, ScratchService.SensorType.SHAKE);
				finish();
			}
		});
		btnQuit.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				screen.startAnimation(fadeOut);
			}
		});
	}

	/**
     * Result from Settings for reload
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// SettingsActivity signals a change with RESULT_FIRST_USER. Any other result, including a
    	// cancel, leaves the screen as it is.
    	if (resultCode == RESULT_FIRST_USER){
    		reload();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Reload the activity
     */
    public void reload(){
    	Intent intent = getIntent();
    	// Reuses the current intent with NO_ANIMATION, so finish followed by start recreates the
    	// activity without a visible transition and onCreate re-reads languagePref.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	finish();
    	startActivity(intent);
    }
    
    /**
     * Back key fades the screen out before closing
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	if (keyCode == KeyEvent.KEYCODE_BACK){
    		screen.startAnimation(fadeOut);
    		// Super is skipped for Back, so the activity is closed by the fadeOut end listener
    		// after the fade instead of at once.
    		return false;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    
	public void onCheckinClicked(View v) {
    	// Uses the same time-seeded random pick as the share button, here over shareMsgsHeyZapp.
    	String msg = getString(shareMsgsHeyZapp[new Random(System.currentTimeMillis()).nextInt(shareMsgsHeyZapp.length)]);
        HeyzapLib.checkin(ContinueActivity.this, msg);
    }
    
    /**
     * Applies the given language and region to the app resources
     */
    public void setLanguage(String lang, String region) {
    	  conf = new Configuration();
    	  locale = new Locale(lang, region);
    	  // Changes the default locale for the whole process, not only for this activity's
    	  // resources.
    	  Locale.setDefault(locale);
    	  conf.locale=locale;
    	  // Applying the configuration to the base context's resources makes later getString calls
    	  // and layout inflation use the new locale.
    	  getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());   	      
    }
    
    @Override
    public void adWhirlGeneric() {
    }
}

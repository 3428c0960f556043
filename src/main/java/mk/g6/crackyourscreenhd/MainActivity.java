/*
 * Runs the entry screen. It applies the saved language in the same way as ContinueActivity, sets
 * the HeyzapLib flags, then fades in the Ready and Settings buttons after a 900 ms delay and
 * enables them only when the fade ends. Ready starts ScratchService with shake sensors and
 * finishes. Settings opens SettingsActivity for a result, and a RESULT_FIRST_USER reply reloads
 * this activity so a new locale takes effect. Share sends a randomly chosen message through the
 * chooser, and Back stops ScratchService before the default handling.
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
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayout;
import com.heyzap.sdk.HeyzapLib;

import java.util.Locale;
import java.util.Random;

public class MainActivity extends Activity implements AdWhirlLayout.AdWhirlInterface{
	public Button btnReady;
	public Button btnSetings;
	public ImageView share;
	public AlphaAnimation fadeIn;
	public AlphaAnimation scale;
	public LinearLayout screen;
	private Locale locale;
	private Configuration conf;
	private Vibrator vibrator;
	private SharedPreferences prefs;
	private String language;
	public ImageView glass;
	private String region;
    private static final String INNERACTIVE_PUBLISHER_ID =  "YOUR_INNERACTIVE_PUBLISHER_ID";
    
	/**
	 * These are the candidate share texts; the share tap indexes this array with a random value
	 * below its length, so the array must stay non-empty.
	 */
	private int shareMsgs[] = new int[]{
			R.string.share_c1,
			R.string.share_c2,
			R.string.share_c3,
			R.string.share_c4,
			R.string.share_c5,
			R.string.share_c6
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// load preferences
	    prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	language = prefs.getString("languagePref", "en");
    	// Only "en" maps to GB; every other stored language is paired with CN. The locale is
    	// applied before setContentView so that the inflated views pick it up.
    	if (language.equals("en")) region = "GB";
    	else region="CN";
    	setLanguage(language, region);
		setContentView(R.layout.main);
		HeyzapLib.setFlags(8388608);
		intMain();
	}
	
	public void intMain() {
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);	
		btnReady = (Button)findViewById(R.id.btnReady);
		// Both buttons stay disabled until the end listener of fadeIn runs, so they cannot be
		// tapped while they are still transparent.
		btnReady.setEnabled(false);
		btnSetings = (Button)findViewById(R.id.btnSetings);
		btnSetings.setEnabled(false);
		share = (ImageView)findViewById(R.id.share);
		// With a 500 ms duration, REVERSE mode and INFINITE repeats, the alpha swings from 0.4 to
		// 1 and back forever, slowing toward each end.
		scale = new AlphaAnimation(0.4f, 1);
		scale.setRepeatMode(Animation.REVERSE);
		scale.setRepeatCount(Animation.INFINITE);
		scale.setDuration(500);
		scale.setInterpolator(new DecelerateInterpolator());
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vibrator.vibrate(100);
				// A fresh Random is seeded with the current time on each tap, and nextInt(6) gives
				// an index from 0 to 5.
				String msg = getString(shareMsgs[new Random(System.currentTimeMillis()).nextInt(shareMsgs.length)]);	
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_TEXT, msg);
				startActivity(Intent.createChooser(i, getString(R.string.share_friends)));
			}
		});
		fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(500);
		// A 900 ms offset plus a 500 ms duration means the buttons are enabled about 1.4 s after
		// intMain runs.
		fadeIn.setStartOffset(900);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				btnReady.setEnabled(true);
				btnSetings.setEnabled(true);
			}
		});
		btnReady.startAnimation(fadeIn);
		// Both buttons share one fadeIn instance, so they fade together and the single listener
		// enables both.
		btnSetings.startAnimation(fadeIn);
		//set color
		btnReady.getBackground().setColorFilter(0xff8a8585, PorterDuff.Mode.MULTIPLY);
		btnSetings.getBackground().setColorFilter(0xff8a8585, PorterDuff.Mode.MULTIPLY);
		//listeners
		btnReady.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Starts ScratchService with SHAKE for both sensor arguments, then finishes so the
				// entry screen does not remain underneath.
				ScratchService.show(MainActivity.this, ScratchService.SensorType.SHAKE, ScratchService.SensorType.SHAKE);
				finish();
			}
		});
		btnSetings.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				startActivityForResult(new Intent(MainActivity.this, SettingsActivity.class), 1);
			}
		});
	}
	
	 /**
     * Result from Settings for reload
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only RESULT_FIRST_USER from SettingsActivity triggers a reload; a cancel or RESULT_OK
    	// keeps the current screen.
    	if (resultCode == RESULT_FIRST_USER){
    		reload();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    /**
     * Applies the given language and region to the app resources
     */
    public void setLanguage(String lang, String region) {
    	  conf = new Configuration();
    	  locale = new Locale(lang, region);
    	  // Sets the process-wide default locale as well as the resource configuration below.
    	  Locale.setDefault(locale);
    	  conf.locale=locale;
    	  getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());   	      
    }

    
    /**
     * Reload the activity
     */
    public void reload(){
    	Intent intent = getIntent();
    	// Restarts the activity with its own intent and no transition, so onCreate runs again and
    	// applies the newly saved language.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	finish();
    	startActivity(intent);
    }
    
    @Override
    public void onBackPressed() {
        // ScratchService.stop is called before super, which finishes the activity.
        ScratchService.stop();
        super.onBackPressed();
    }

	@Override
	public void adWhirlGeneric() {
		
	}
}

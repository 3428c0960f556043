/*
 * Builds the preference screen and keeps each entry's summary or title in step with its stored
 * value. onCreate applies the saved language to the app resources before it inflates the layout
 * and the preference XML. initPrefs then wires the listeners: the volume slider drives the music
 * stream, the sound checkbox enables that slider, vibration gives a test buzz, the two shake lists
 * show soft, medium or hard, and a language change reloads the screen. Other entries open email,
 * the store listing, the app list and the crack manager. ScratchService reads the values written
 * here on each run.
 */
package mk.g6.crackyourscreenhd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.adwhirl.AdWhirlLayout;

import java.util.Locale;

import mk.g6.crackyourscreenhd.controller.SeekBarPreferences;

public class SettingsActivity extends PreferenceActivity implements AdWhirlLayout.AdWhirlInterface {
	
	private SharedPreferences prefs;
	private AudioManager audioManager;
	private ListPreference chnageLanguage, seekShake, seekShakeRepair;
	private CheckBoxPreference checkSound, checkVibrate, checkContinue;
	private SeekBarPreferences seek;
	private Locale locale;
	private Vibrator vibrator;
	private Button btnSave;
	private Configuration conf;
	
	/**
	 * i and percent are shared with the volume listener, which recomputes them on each change.
	 */
	private int i, shakeSummary, shakeSummaryRepair;
	private String percent;
	private String language, languageCurrent, region;
	private String shakeDensity, shakeDensityRepair;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Any saved language other than "en" is paired with region CN.
		language = prefs.getString("languagePref", "en");
		if(language.equals("en")) region = "GB";
		else region = "CN";
		// This must run before setContentView and addPreferencesFromResource, so that those
		// resources resolve in the chosen locale.
		setLanguage(language, region);
		
		setContentView(R.layout.settings);
        addPreferencesFromResource(R.xml.preferences);
        
        initPrefs();
        initMain();
		
	}
	
	public void initMain() {
		btnSave = (Button) findViewById(R.id.btnSave);
		// Multiplies the button background by a gray tone. Preferences are stored as each one is
		// edited, so the button only closes the screen.
		btnSave.getBackground().setColorFilter(0xFF8A8585, PorterDuff.Mode.MULTIPLY);
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void initPrefs() {

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		seek = (SeekBarPreferences) findPreference("seekPref");
		// Each slider step maps to about 6.67 percent, so the default 13 shows 86%. The %02d
		// format pads single digits, so 1 shows 06%.
		i = (int) (prefs.getInt("seekPref", 13) * 6.6666666f);
		percent = String.format("%02d", i);
		seek.setSummary(""+percent+"%");
		seek.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference,Object newValue) {
				// The new value is applied directly as the music stream volume. Returning false
				// keeps the stored value from being updated.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (Integer) newValue, AudioManager.FLAG_PLAY_SOUND);
				i = (int) ((Integer) newValue * 6.6666666f);
				percent = String.format("%02d", i);
				seek.setSummary(""+percent+"%");
				return false;
			}
		});
		// The slider starts enabled only when sound is on, matching the checkbox listener below.
		if(prefs.getBoolean("checkSound", true)) {
			seek.setEnabled(true);
		} else {
			seek.setEnabled(false);
		}


		checkSound = (CheckBoxPreference) findPreference("checkSound");
		checkSound.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// newValue is the checkbox's new state; comparing its text covers both states.
				if(newValue.toString().equals("true")) {
					seek.setEnabled(true);
				} else {
					seek.setEnabled(false);
				}
				return true;
			}
		});
		
		
		checkVibrate = (CheckBoxPreference) findPreference("checkVibrate");
		checkVibrate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().equals("true")) {
				    // Gives a short buzz as a preview when vibration is turned on.
				    vibrator.vibrate(200);
				}
				return true;
			}
		});
		
		
		seekShake = (ListPreference) findPreference("seekPrefShake");
		shakeDensity = prefs.getString("seekPrefShake", "0");
		// The stored index string picks the summary. ScratchService uses the same strings as
		// indexes into its shake thresholds.
		if(shakeDensity.equals("0")) shakeSummary = R.string.pref_soft;
		if(shakeDensity.equals("1")) shakeSummary = R.string.pref_medium;
		if(shakeDensity.equals("2")) shakeSummary = R.string.pref_hard;
		seekShake.setSummary(shakeSummary);
		seekShake.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().equals("0")) shakeSummary = R.string.pref_soft;
				if(newValue.toString().equals("1")) shakeSummary = R.string.pref_medium;
				if(newValue.toString().equals("2")) shakeSummary = R.string.pref_hard;
				seekShake.setSummary(shakeSummary);
				return true;
			}
		});
		
		
		seekShakeRepair = (ListPreference) findPreference("seekPrefShakeRepair");
		shakeDensityRepair = prefs.getString("seekPrefShakeRepair", "0");
		// Same mapping as above, for the threshold of the shake that removes the crack.
		if(shakeDensityRepair.equals("0")) shakeSummaryRepair = R.string.pref_soft;
		if(shakeDensityRepair.equals("1")) shakeSummaryRepair = R.string.pref_medium;
		if(shakeDensityRepair.equals("2")) shakeSummaryRepair = R.string.pref_hard;
		seekShakeRepair.setSummary(shakeSummaryRepair);
		seekShakeRepair.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().equals("0")) shakeSummaryRepair = R.string.pref_soft;
				if(newValue.toString().equals("1")) shakeSummaryRepair = R.string.pref_medium;
				if(newValue.toString().equals("2")) shakeSummaryRepair = R.string.pref_hard;
				seekShakeRepair.setSummary(shakeSummaryRepair);
				return true;
			}
		});
		
		
		chnageLanguage = (ListPreference) findPreference("languagePref");
		// The title shows the current language name; only "en" and "zh" are mapped.
		if(language.equals("en")) languageCurrent = "English";
		if(language.equals("zh")) languageCurrent = "Chinese";
		chnageLanguage.setTitle(languageCurrent);
		chnageLanguage.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// reload finishes and restarts this screen, so onCreate applies the newly chosen
				// language.
				reload();
				chnageLanguage.setTitle(languageCurrent);
				return true;
			}
		});
		
		
		Preference contactPref = findPreference("contactPref");
		contactPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				Intent i = new Intent(Intent.ACTION_SEND);
		        // The rfc822 type limits the chooser to apps that handle email.
		        i.setType("message/rfc822");
		        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@crackapp.example"});
		        i.putExtra(Intent.EXTRA_SUBJECT, "About Crack Your Screen HD");
		        i.putExtra(Intent.EXTRA_TEXT , "");
		        startActivity(Intent.createChooser(i, "Select email application."));
				return true;
			}
		});
		
		
		Preference ourAppsPref = findPreference("ourAppsPref");
		ourAppsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(SettingsActivity.this, OurAppsActivity.class));
				return true;
			}
		});
		
		
		Preference screenManager = findPreference("managePref");
		screenManager.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(SettingsActivity.this, ScreenManager.class));
				return true;
			}
		});
		
		Preference rate = findPreference("ratePref");
		rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				// Opens this package's store listing through the market URI scheme.
				startActivity(new Intent(Intent.ACTION_VIEW,
					      Uri.parse("market://details?id=mk.g6.crackyourscreenhd")));
				return true;
			}
		});
	}

	
	// ==========================================================
	// AD WHIRL INTERFACE
	// ==========================================================

	public void adWhirlGeneric() {
	}
	
	public void setLanguage(String lang, String region) {
		conf = new Configuration();
        // Sets both the JVM default locale and the app context's resource configuration, so later
        // resource lookups use the chosen language.
        locale = new Locale(lang, region);
        Locale.setDefault(locale);
        conf.locale = locale;
        getApplicationContext().getResources().updateConfiguration(conf, 
               getApplicationContext().getResources().getDisplayMetrics());
	}
	
	public void reload() {
		// RESULT_FIRST_USER tells the caller the screen was reloaded. The same intent then restarts
		// it without animation.
		setResult(RESULT_FIRST_USER);
	    Intent intent = getIntent();
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    finish();
	    startActivity(intent);
	}
}

/*
 * Shows the crack images in a gallery together with the per-image enable flags that ScratchService
 * uses when it picks a crack. The flags live in the "manager" preferences under keys "0" to "4"
 * and default to enabled.
 */
package mk.g6.crackyourscreenhd;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Gallery;

import java.util.ArrayList;

import mk.g6.crackyourscreenhd.adapter.GalleryAdapter;
import mk.g6.crackyourscreenhd.model.Crack;

public class ScreenManager extends Activity {
	public Gallery gallery;
	private GalleryAdapter adapter;
	private SharedPreferences prefs;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_manager);
        
        initMain();
	}
	
	private void initMain() {
	    prefs = getSharedPreferences("manager", Context.MODE_PRIVATE);
	    
	    gallery = (Gallery) findViewById(R.id.gallery);
	    adapter = new GalleryAdapter(this, CrackData());
	    gallery.setAdapter(adapter);
	}

	/**
	 * Builds one entry per image, resolving glass0 to glass4 by resource name. The count of five
	 * matches the images array in ScratchService.
	 */
	private ArrayList<Crack> CrackData() {
		ArrayList<Crack> crack = new ArrayList<Crack>();
		for (int i = 0; i < 5; i++) {
			crack.add(new Crack(i, prefs.getBoolean(""+i, true),
					getResources().getIdentifier("glass"+i, "drawable",getPackageName())));
		}
		return crack;
	}
	
}

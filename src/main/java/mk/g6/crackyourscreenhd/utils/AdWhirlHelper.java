/*
 * Sizes an AdWhirlLayout to a 320 by 52 dp banner once an ad view is added to it, then attaches
 * the caller's interface.
 */
package mk.g6.crackyourscreenhd.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;

public class AdWhirlHelper {

	public static void setup(final AdWhirlLayout adWhirlLayout,final AdWhirlLayout.AdWhirlInterface adwhirlInterface){
		final float mDensity = adWhirlLayout.getContext().getResources().getDisplayMetrics().density;
		// Density turns dp into pixels, with the height rounded and the width truncated: density
		// 1.5 gives 480 by 78 px, and density 1.33 gives 425 by 69 px.
		final int scaledHeight = (int)(52 * mDensity + 0.5f);
		final int scaledWidth = (int)(320 * mDensity);
		
		adWhirlLayout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewRemoved(View parent, View child) {
			}
			public void onChildViewAdded(View parent, View child) {
				// Only a RelativeLayout child triggers resizing; existing params are edited in
				// place and keep their type, otherwise new LinearLayout params are set.
				if (child instanceof RelativeLayout) {
					if(adWhirlLayout.getLayoutParams()==null){
						adWhirlLayout.setLayoutParams(new LinearLayout.LayoutParams(scaledWidth, scaledHeight));
					}else
					{
						 ViewGroup.LayoutParams params = adWhirlLayout.getLayoutParams();
						 params.width  = scaledWidth;
						 params.height = scaledHeight;
					}
				}
			
			}
		});
		
		 adWhirlLayout.setAdWhirlInterface(adwhirlInterface);
	}
	
}

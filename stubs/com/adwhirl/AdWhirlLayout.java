/*
 * Stand-in for the AdWhirl ad SDK, which is not served by Maven Central. No network and no real
 * ads: once set up, it adds one plain banner view, as a served banner would.
 */
package com.adwhirl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout {

	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	public AdWhirlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
		post(new Runnable() {
			public void run() {
				RelativeLayout banner = new RelativeLayout(getContext());
				banner.setBackgroundColor(0xFF606060);
				addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		});
	}
}

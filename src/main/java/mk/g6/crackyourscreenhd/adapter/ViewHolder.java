/*
 * Caches a row's three child views in the row's tag so getView can skip repeated findViewById
 * calls.
 */
package mk.g6.crackyourscreenhd.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ViewHolder {
	ImageView image;
	CheckBox btnCheck;
	LinearLayout layCheck;
}

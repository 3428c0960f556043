/*
 * Shows each Crack in a list row with its image and a checkbox, and stores the checkbox state for
 * each position. getView reuses rows through ViewHolder tags, rebinds the image and check state
 * from the list, and installs a listener that updates the Crack, recolours the row and calls
 * saveStatus. saveStatus writes a boolean keyed by the position number into the private "manager"
 * preferences, so stored keys follow list order rather than item identity.
 */
package mk.g6.crackyourscreenhd.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import mk.g6.crackyourscreenhd.R;
import mk.g6.crackyourscreenhd.model.Crack;

public class GalleryAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list, so later changes to that list show on
	 * the next redraw.
	 */
	private ArrayList<Crack> list = new ArrayList<Crack>();
	private LayoutInflater mInflater;
	private SharedPreferences prefs;
	private SharedPreferences.Editor edit;

	
	public GalleryAdapter(Context context, ArrayList<Crack> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		prefs = context.getSharedPreferences("manager", Context.MODE_PRIVATE);
		
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int id) {
		return id;
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.screen_manager_row, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.btnCheck = (CheckBox) convertView.findViewById(R.id.btnCheck);
			holder.layCheck = (LinearLayout) convertView.findViewById(R.id.layCheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

	
		holder.image.setImageResource(list.get(position).getImageRes());
		// Detach the listener of a recycled row so it does not update another item
		holder.btnCheck.setOnCheckedChangeListener(null);
		holder.btnCheck.setChecked(list.get(position).isChecked());
		
		// Unchecked rows get a translucent red tint and checked rows a translucent black one, both
		// with alpha 0x90; the listener repeats this so a tap recolours the row at once.
		if(!holder.btnCheck.isChecked())
			holder.layCheck.setBackgroundColor(0x90ff0000);
		else
			holder.layCheck.setBackgroundColor(0x90000000);
		
		// The listener needs a final reference, and it captures this row's holder and position;
		// since it is replaced on every rebind, it always targets the item the row currently
		// shows.
		final ViewHolder boundHolder = holder;
		
		holder.btnCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				list.get(position).setChecked(isChecked);
				
				if(!isChecked)
					boundHolder.layCheck.setBackgroundColor(0x90ff0000);
				else
					boundHolder.layCheck.setBackgroundColor(0x90000000);

				saveStatus(position);
			}
		});

		return convertView;
	}

	/**
	 * The key is the position as text, so unchecking item 3 stores "3" = false; commit() writes
	 * synchronously before returning.
	 */
	private void saveStatus(int position){
		edit = prefs.edit();
		edit.putBoolean("" + position, list.get(position).isChecked());
		edit.commit();
	}
	
	
	
}

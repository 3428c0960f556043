/*
 * Builds a preference row whose view stacks the standard preference layout above an added SeekBar.
 * onBindView finds that SeekBar as child 1, shows the stored step (13 when none is stored) and
 * then registers this object as its listener. Only moves made by the user reach onProgressChanged,
 * which asks the change listener before it persists the step.
 */
package mk.g6.crackyourscreenhd.controller;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Preference row with a seek bar of the steps 0 to 15. Each move is handed to the change listener
 * as an Integer, and the step is stored only when the listener lets it.
 */
public class SeekBarPreferences extends Preference implements SeekBar.OnSeekBarChangeListener {
	private static final int MAX = 15;
	private static final int DEFAULT = 13;

	public SeekBarPreferences(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(super.onCreateView(parent));
		SeekBar seekBar = new SeekBar(getContext());
		seekBar.setMax(MAX);
		layout.addView(seekBar);
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// Child 1 is the SeekBar only because onCreateView adds the super view first and the bar
		// second; changing that order breaks this cast.
		SeekBar seekBar = (SeekBar) ((ViewGroup) view).getChildAt(1);
		// The listener is detached while the stored value is set, so binding itself never calls
		// onProgressChanged.
		seekBar.setOnSeekBarChangeListener(null);
		seekBar.setProgress(getPersistedInt(DEFAULT));
		seekBar.setOnSeekBarChangeListener(this);
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// When the listener returns false the stored step is unchanged, but the bar keeps showing
		// the new position until the row is bound again.
		if (fromUser && callChangeListener(progress)) persistInt(progress);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {}

	public void onStopTrackingTouch(SeekBar seekBar) {}
}

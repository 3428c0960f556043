/*
 * Plain holder for one crack entry: the index and the drawable id are fixed at construction, and
 * only the checked flag can change later, through setChecked.
 */
package mk.g6.crackyourscreenhd.model;

/**
 * One crack picture of the screen manager: its position, whether it is enabled and its drawable.
 */
public class Crack {
	private int index;
	private boolean checked;
	private int imageRes;

	public Crack(int index, boolean checked, int imageRes) {
		this.index = index;
		this.checked = checked;
		this.imageRes = imageRes;
	}

	public int getImageRes() {
		return imageRes;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

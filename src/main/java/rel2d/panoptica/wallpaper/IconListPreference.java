/*
 * Replaces the list preference's dialog with icon rows. Each time the dialog opens,
 * onPrepareDialogBuilder copies the entries, values, key and a preferences editor into package
 * fields, which IconListAdapter and ItemClickListener then read.
 */
package rel2d.panoptica.wallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * List preference whose dialog shows one row per entry with its icon and a radio button; rows are
 * built by IconListAdapter and clicks handled by ItemClickListener.
 */
public class IconListPreference extends ListPreference {
	CharSequence[] entries;
	CharSequence[] entryValues;
	int[] entryIcons;
	/**
	 * -1 means the stored value has not been read yet. findIndexOfValue also gives -1 when the
	 * stored value matches no entry, so such a value is looked up again at the next opening.
	 */
	int selectedIndex = -1;
	SharedPreferences.Editor editor;
	String prefKey;

	public IconListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Reads the drawable ids of an array resource, one per entry.
	 */
	public void setIcons(int iconsResId) {
		TypedArray icons = getContext().getResources().obtainTypedArray(iconsResId);
		entryIcons = new int[icons.length()];
		for (int i = 0; i < entryIcons.length; i++) {
			entryIcons[i] = icons.getResourceId(i, 0);
		}
		icons.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		entries = getEntries();
		entryValues = getEntryValues();
		prefKey = getKey();
		editor = getSharedPreferences().edit();
		// After the first opening the selection is the one ItemClickListener keeps.
		if (selectedIndex < 0) {
			selectedIndex = findIndexOfValue(getValue());
		}
		// No click listener is passed because each row sets its own, and the null button text
		// leaves the dialog without an OK button.
		builder.setAdapter(new IconListAdapter(getContext(), this), null);
		builder.setPositiveButton(null, null);
	}

	@Override
	protected boolean callChangeListener(Object newValue) {
		return super.callChangeListener(newValue);
	}
}

/*
 * Feeds the icon list dialog. The count and the items come from the preference's entries, and each
 * row gets a holder that fills it and a click listener bound to its position.
 */
package rel2d.panoptica.wallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Rows of the IconListPreference dialog, one per entry.
 */
class IconListAdapter extends BaseAdapter {
	final IconListPreference preference;
	private final LayoutInflater inflater;

	IconListAdapter(Context context, IconListPreference preference) {
		this.preference = preference;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return preference.entries.length;
	}

	@Override
	public Object getItem(int position) {
		return preference.entries[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = inflater.inflate(LayoutResources.image_list_preference_row, parent, false);
		// ListRowHolder fills the row when it is constructed; nothing keeps a reference to it.
		new ListRowHolder(this, row, position);
		row.setOnClickListener(new ItemClickListener(this, position));
		return row;
	}
}

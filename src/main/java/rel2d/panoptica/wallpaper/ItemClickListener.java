/*
 * Handles a tap on one row of an IconListAdapter. It dismisses the owning preference's dialog,
 * notifies that preference's change listener with the row's entry value, and saves and commits the
 * value under the preference key.
 */
package rel2d.panoptica.wallpaper;

import android.view.View;

class ItemClickListener implements View.OnClickListener{
    private final int position;

    ItemClickListener(IconListAdapter adapter, int position) {
    	this.owner=adapter;
        this.position=position;
    }

    public void onClick(View v) {
    	v.requestFocus();
    	owner.preference.getDialog().dismiss();
    	owner.preference.callChangeListener(owner.preference.entryValues[position]);
    	owner.preference.editor.putString(owner.preference.prefKey, owner.preference.entryValues[position].toString());
    	owner.preference.selectedIndex=position;
    	owner.preference.editor.commit();
    }
    
    final IconListAdapter owner;
    
    
    
}

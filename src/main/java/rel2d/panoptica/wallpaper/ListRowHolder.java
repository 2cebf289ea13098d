/*
 * Fills one dialog row with the owning preference's entry text at pos, and a radio button checked
 * only when pos is the selected index.
 */
package rel2d.panoptica.wallpaper;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

class ListRowHolder {
    private TextView textView;
    private RadioButton radioButton;

    ListRowHolder(IconListAdapter adapter,View row,int pos) {
    	this.owner=adapter;
        this.textView = null;
        this.radioButton = null;

        textView = (TextView) row.findViewById(ViewResources.image_list_view_row_text_view);
        textView.setText(owner.preference.entries[pos]);
  
        radioButton = (RadioButton) row.findViewById(ViewResources.image_list_view_row_radio_button);
        radioButton.setId(pos);
        // Made unclickable so the button only reflects selectedIndex.
        radioButton.setClickable(false);
        radioButton.setChecked((owner.preference.selectedIndex == pos));
        if (owner.preference.entryIcons != null) {
        	
        		
            // When icons are present, a leading space separates the text from the icon drawn to
            // its left.
            textView.setText(" " + textView.getText());
            textView.setCompoundDrawablesWithIntrinsicBounds(owner.preference.entryIcons[pos], 0, 0, 0);
            
        }
    }
   final IconListAdapter owner;
}

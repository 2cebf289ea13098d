/*
 * Backs the thumbnail grid with a growing list of ThumbnailItem objects added by addItem. Each
 * item's id is its position, which the activity uses as an index into the image folder listing.
 */
package rel2d.panoptica.wallpaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

class ThumbnailAdapter extends BaseAdapter 
    {
        final ImageThumbnailsActivity activity;
        public ThumbnailAdapter(ImageThumbnailsActivity activity,Context context) 
        {
             this.activity=activity;
             this.context = context;
        }

        private ArrayList items = new ArrayList();
        private Context context;
        public void addItem(ThumbnailItem item)
        {
            items.add(item);
        }
        @Override
        public int getCount() 
        {
            return items.size();
        }
        @Override
        public Object getItem(int position) 
        {
            return items.get(position);
        }
        @Override
        public long getItemId(int position) 
        {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            ImageView imageView;
            // Reuses the recycled ImageView when the grid passes one, otherwise creates one from
            // the application context. Either way, scale type, padding and bitmap are reset for
            // this position.
            if (convertView == null) 
                imageView = new ImageView(context);
            else
                imageView = (ImageView) convertView;
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(4,4,4,4);
            imageView.setImageBitmap((((ThumbnailItem) items.get(position)).getBitmap()));
            return imageView;
        }
    }

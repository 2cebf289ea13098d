/*
 * Decodes every file in AppUtils.appDir on a background thread into 70 by 70 thumbnails and hands
 * each one over as soon as it is made. publishProgress moves each item to the UI thread, where
 * onProgressUpdate passes it to the activity's addThumbnails. When the pass ends, onPostExecute
 * hides the activity's spinner.
 */
package rel2d.panoptica.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

class ThumbnailLoadTask extends AsyncTask
    {
        final ImageThumbnailsActivity activity;
        ThumbnailLoadTask(ImageThumbnailsActivity activity)
        {
             this.activity=activity;       
        }
    	public void onThumbnailsLoaded(ThumbnailItem... items)
        {
            activity.addThumbnails(items);
        }

        @Override
        protected Object doInBackground(Object... arg0) 
        {
                File[] files = AppUtils.appDir.listFiles();
                if (files == null) // image folder missing or unreadable
                    return null;
                for (int i=0;i<files.length;i++)
                {
                    try
                    {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        // Decodes at a quarter of each side before scaling, so a 2000 by 1500
                        // photo becomes 500 by 375 and uses far less memory.
                        options.inSampleSize = 4;
                        Bitmap bitmap = BitmapFactory.decodeFile(files[i].getPath(), options);
                        if (bitmap != null)
                        {
                            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 70, 70, true);
                            // The larger decoded bitmap is freed as soon as the thumbnail exists,
                            // unless it already was 70 by 70 and is the thumbnail itself.
                            if (scaled != bitmap)
                                bitmap.recycle();
                            if (scaled != null)
                                publishProgress(new ThumbnailItem[]{new ThumbnailItem(scaled)});
                        }
                    }
                    catch (Exception ex)
                    {
                   	 // An error on one file is logged and that file is skipped, so the remaining
                   	 // files still load.
                   	 ex.printStackTrace();
                    }
                }
            return null;
        }
        @Override
        protected void onPostExecute(Object result)
        {
            activity.setProgressBarIndeterminateVisibility(false);
        }
        @Override
        public void onProgressUpdate(Object... values)
        {
            onThumbnailsLoaded((ThumbnailItem[])values);
        }    
    }

/*
 * Shows a grid of thumbnails for the images in AppUtils.appDir; a tap stores that file's path as
 * the portrait_1 preference and closes the screen. ThumbnailLoadTask feeds thumbnails in through
 * addThumbnails while the title-bar spinner shows. Across a configuration change, the items
 * already made are handed back through onRetainNonConfigurationInstance and reused instead of
 * being decoded again.
 */
package rel2d.panoptica.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

public class ImageThumbnailsActivity extends Activity implements AdapterView.OnItemClickListener
{
    private GridView m_gridView;
    private ThumbnailAdapter m_adapter;
    private Display mDisplay;
    private void setupGrid()
    {
    	m_gridView = (GridView) findViewById(ViewResources.sdcard);
        // One column per 95 pixels of display width, rounded down; for example, 480 pixels gives 5
        // columns.
        m_gridView.setNumColumns(mDisplay.getWidth() / 95);
        m_gridView.setClipToPadding(false);
        m_gridView.setOnItemClickListener(this);

        m_adapter = new ThumbnailAdapter(this,getApplicationContext());
        m_gridView.setAdapter(m_adapter);
    }

    /**
     * Runs on the UI thread, from the task's progress updates and from loadThumbnails; the grid is
     * refreshed after every item.
     */
    void addThumbnails(ThumbnailItem... items)
    {
        for (ThumbnailItem item : items) 
        {
            m_adapter.addItem(item);
            m_adapter.notifyDataSetChanged();
        }
    }
  
    private void loadThumbnails()
    {
        Object instance = getLastNonConfigurationInstance();
        if (instance == null)
            new ThumbnailLoadTask(this).execute(); // load thumbnails
        else
        {
            ThumbnailItem[] restored = (ThumbnailItem[]) instance;
            // An empty retained array means nothing had been made before the change, so loading
            // starts over.
            if (restored.length == 0) // no thumbnails restored
                new ThumbnailLoadTask(this).execute(); // load thumbnails
            
            for (ThumbnailItem thumbItem : restored) // display already created thumbnails
                addThumbnails(thumbItem);
        }
    }
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the window feature to take effect.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(LayoutResources.cache);
        mDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        setupGrid();
        setProgressBarIndeterminateVisibility(true);
        loadThumbnails();
    }
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        GridView grid = m_gridView;
        // Clears each visible child's drawable callback so the bitmaps no longer refer back to
        // this activity's views.
        int count = grid.getChildCount();
        for (int i = 0; i < count; i++)
            ((BitmapDrawable)((ImageView)grid.getChildAt(i)).getDrawable()).setCallback(null);
    }
    @Override
    public void onItemClick(AdapterView arg0, View arg1, int position, long id)
    {
    	// The adapter id equals the position, so it indexes a fresh listing of the same folder the
    	// loader read.
    	File imageFiles[] = AppUtils.appDir.listFiles();
    	SharedPreferences.Editor editor = getSharedPreferences(AppState.getPrefsName(),Context.MODE_PRIVATE).edit();
    	String src = AppUtils.resolveImagePath(Uri.fromFile(imageFiles[(int)id]));
    	editor.putString("portrait_1", src);
    	editor.commit();
    	finish();
    }
    @Override
    public Object onRetainNonConfigurationInstance() 
    {
        // Every item of the adapter is retained, not only the children attached to the grid, so
        // positions keep matching the folder listing.
        int count = m_adapter.getCount();
        ThumbnailItem[] list = new ThumbnailItem[count];
        for (int i = 0; i < count; i++) 
        {
            list[i] = (ThumbnailItem) m_adapter.getItem(i);
        }
        return list;
    }
}

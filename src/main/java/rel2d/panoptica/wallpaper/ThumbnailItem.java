/*
 * Holds one thumbnail bitmap for the grid adapter and the retained array.
 */
package rel2d.panoptica.wallpaper;

import android.graphics.Bitmap;

class ThumbnailItem 
{
    Bitmap bitmap;
    ThumbnailItem(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
    public Bitmap getBitmap()
    {
        return bitmap;
    }
}

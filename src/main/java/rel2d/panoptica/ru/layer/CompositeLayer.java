/*
 * Abstract bitmap layer that merges a foreground, a mask and a background into one texture.
 * Subclasses set the three bitmaps and call composite with a target width; nothing happens while
 * mask is null. A centred part of the mask is stretched to the foreground's size and the
 * background is drawn over it with DST_ATOP. Foreground and that result are then drawn into a copy
 * at most layoutWidth wide, which is registered as the texture.
 */
package rel2d.panoptica.ru.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import org.w3c.dom.Element;

/**
 * 
 * （组合层）
 */
public abstract class CompositeLayer extends BitmapLayer {
	protected Bitmap mask;
	protected Bitmap foreground;
	protected Bitmap background;

	public CompositeLayer(Element definition) {
		super(definition);
	}

	public void composite(int layoutWidth) {
		// foreground and background must be set whenever mask is.
		if (this.mask != null) {
			Paint maskingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			maskingPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.DST_ATOP));
			float fw = this.foreground.getWidth();
			float mw = this.mask.getWidth();
			float bw = this.background.getWidth();
			float fh = this.foreground.getHeight();
			float mh = this.mask.getHeight();
			float bh = this.background.getHeight();

			Bitmap invertedMaskBitmap = Bitmap.createBitmap((int) fw,
					(int) fh, Bitmap.Config.ARGB_8888);
			Canvas invertedMaskCanvas = new Canvas(invertedMaskBitmap);
			invertedMaskCanvas.setDensity(DisplayMetrics.DENSITY_LOW);
			// scale is the largest factor at which the foreground's shape fits inside the mask.
			// Example: mask 200x100 and foreground 100x100 give min(1, 2) = 1.
			float scale = Math.min(mh / fh, mw / fw);

			Rect srcRect = new Rect(0, 0, (int) fw, (int) fh);
			// Starts as a point at the mask centre and is widened by half the scaled foreground
			// size in each direction.
			Rect destRect = new Rect((int) mw / 2, (int) mh / 2,
					(int) mw / 2, (int) mh / 2);
			destRect.top = (int) (destRect.top - fh * scale / 2.0F);
			destRect.bottom = ((int) (fh * scale / 2.0F + destRect.bottom));
			destRect.left = ((int) (destRect.left - fw * scale / 2.0F));
			destRect.right = ((int) (destRect.right + fw * scale / 2.0F));
			// Here destRect selects the centred region of the mask, and srcRect is the target
			// covering the whole foreground-sized bitmap.
			invertedMaskCanvas.drawBitmap(this.mask, destRect, srcRect, null);

			maskingPaint.setAlpha(255);

			// With DST_ATOP the result takes the background's alpha, showing mask colour where the
			// mask is opaque and background colour where it is transparent.
			invertedMaskCanvas.drawBitmap(this.background, 0.0F, 0.0F,
					maskingPaint);

			// Caps the width at layoutWidth and keeps the aspect ratio, never scaling up. Example:
			// foreground 800x600 with layoutWidth 400 gives 400x300.
			int width = Math.min(layoutWidth, this.foreground.getWidth());
			int height = (int) (this.foreground.getHeight() * width * 1.0D / this.foreground
					.getWidth());

			Bitmap scaledBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas scaledBitmapCanvas = new Canvas(scaledBitmap);
			scaledBitmapCanvas.setDensity(DisplayMetrics.DENSITY_LOW);

			Rect fgRect = new Rect(0, 0, this.foreground.getWidth(),
					this.foreground.getHeight());
			Rect fgRect2 = new Rect(0, 0, width, height);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			scaledBitmapCanvas.drawBitmap(this.foreground, fgRect, fgRect2,
					paint);

			// fgRect also spans invertedMaskBitmap, which has the foreground's size, so both
			// layers are scaled the same way.
			scaledBitmapCanvas.drawBitmap(invertedMaskBitmap, fgRect, fgRect2,
					paint);
			registerTexture(new FrameSet(scaledBitmap, this.transforms));
		}
	}
}

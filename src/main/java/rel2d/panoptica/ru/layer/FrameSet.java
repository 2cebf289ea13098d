/*
 * Holds one pre-scaled copy of a bitmap per LayoutSpec. The constructor computes each layout's
 * pixel size from its size specs and the space available, writes the results back into the
 * layouts, then creates the scaled bitmaps. getFrame returns the copy for the current orientation.
 */
package rel2d.panoptica.ru.layer;

import android.graphics.Bitmap;

import rel2d.panoptica.wallpaper.AppState;

/**
 * 
 * （帧设置）
 */
public class FrameSet {
	private Bitmap[] scaledFrames = null;

	public FrameSet(Bitmap frame, LayoutSpec[] layouts) {
		build(frame, layouts);
	}

	public static void computeSizes(Bitmap frame, LayoutSpec[] layouts) {
		for (int i = 0; i < layouts.length; i++) {
			int availWidth;
			int availHeight;
			// A parent layout supplies the available space; otherwise it comes from the screen.
			if (layouts[i].parent != null) {
				availWidth = (int) layouts[i].parent.width;
				availHeight = (int) layouts[i].parent.height;
			} else {
				// Layout 0 is portrait, the others landscape
				if (i == 0) {
					availWidth = (int) Math.min(
							AppState.screenHeight,
							AppState.screenWidth);
					availHeight = (int) Math.max(
							AppState.screenHeight,
							AppState.screenWidth);
				} else {
					availWidth = (int) Math.max(
							AppState.screenHeight,
							AppState.screenWidth);
					availHeight = (int) Math.min(
							AppState.screenHeight,
							AppState.screenWidth);
				}
			}
			float scale = 1.0F;
			// widthSpec is checked second, so when both specs are set the width wins; aspect ratio
			// is kept. Example: frame 1000x500, widthSpec 1.0 and availWidth 1920 give scale 1.92
			// and 1920x960.
			if (layouts[i].heightSpec > 0.0F) {
				scale = frame != null ? layouts[i].heightSpec * availHeight
						/ frame.getHeight() : layouts[i].heightSpec;
			}
			if (layouts[i].widthSpec > 0.0F) {
				scale = frame != null ? layouts[i].widthSpec * availWidth
						/ frame.getWidth() : layouts[i].widthSpec;
			}
			int w;
			int h;
			if (frame != null) {
				w = (int) (frame.getWidth() * scale);
				h = (int) (frame.getHeight() * scale);
			} else {
				// Without a bitmap the size comes from the available area and is made square
				// whenever a spec is set.
				w = (int) (availWidth * scale);
				h = (int) (availHeight * scale);
				if (layouts[i].widthSpec > 0.0F) {
					h = w;
				}
				if (layouts[i].heightSpec > 0.0F) {
					w = h;
				}
			}
			layouts[i].height = h;
			layouts[i].width = w;
			// Reciprocals let callers such as ScrollingLayer multiply instead of divide; a zero
			// size makes them infinite.
			layouts[i].invHeight = (1.0F / h);
			layouts[i].invWidth = (1.0F / w);
			// aspect is the fraction of the available height that the frame fills.
			layouts[i].aspect =  ((float) h/availHeight);
		}
	}

	private void build(Bitmap sourceFrame, LayoutSpec[] layouts) {
		this.scaledFrames = new Bitmap[layouts.length];
		computeSizes(sourceFrame, layouts);
		for (int i = 0; i < layouts.length; i++) {
			// Scales with filtering to each layout's computed size.
			this.scaledFrames[i] = Bitmap.createScaledBitmap(sourceFrame,
					(int) layouts[i].width, (int) layouts[i].height, true);
		}
	}

	public Bitmap getFrame() {
		// Picks between the first two scaled frames by AppState.orientation parity.
		return this.scaledFrames[AppState.orientation % 2];
	}
}

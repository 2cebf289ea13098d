/*
 * Draws the main background image as a sprite that pans sideways with the scroll offset. onInit
 * sets fixed layouts for both orientations, loads the bitmap named by the XML url attribute and
 * registers it as a texture scaled per orientation. updatePosition then derives the draw offsets
 * from the current orientation's layout before passing control to the parent.
 */
package rel2d.panoptica.ru.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import org.w3c.dom.Element;

import rel2d.panoptica.wallpaper.AppState;
import rel2d.panoptica.wallpaper.AppUtils;

/**
 * 
 * （背景层）
 */

public class BackgroundLayer extends SpriteNode {

	public BackgroundLayer(Element node) {
		super(node);
		this.url = XmlHelper.getAttribute(node, "url");

	}

	private String url = "";

	@Override
	public void onInit(Context context, SurfaceHolder surfaceHolder,
			SharedPreferences prefs) {

		this.textureKey = "mainBackground";
		this.transforms[0].x = 0.5F;
		this.transforms[1].x = 0.5F;
		this.transforms[0].y = 0.5F;
		this.transforms[1].y = 1.0F;
		this.transforms[0].heightSpec = 1.0F;
		// Example: screenHeight 1080 and screenWidth 1920 give 0.3*0.5625+1 = 1.169.
		this.transforms[1].widthSpec = (0.3F * AppState.screenHeight / AppState.screenWidth + 1.0F);

		FrameSet fs = new FrameSet(AppUtils.loadBitmap(url,
				context), this.transforms);

		registerTexture(fs);
		// Anchors the landscape image by its bottom edge, so updatePosition shifts it up by its
		// full height.
		this.transforms[1].bottom = true;
	}

	@Override
	public void updatePosition(Canvas canvas, float xOffset, int flags) {
		// Centres the image on the origin, then moves it by 30% of the scroll offset. Example:
		// width 2000 and scrollOffset 100 give -1000 + 30 = -970.
		this.offsetX = (int) (-0.5 * this.transforms[AppState.orientation].width + 0.3 * AppState.scrollOffset);
		this.offsetY = (int) (this.transforms[AppState.orientation].y);
		if (this.transforms[AppState.orientation].top)
			this.offsetY = 0;
		else if (this.transforms[AppState.orientation].bottom)
			this.offsetY = (int) (-this.transforms[AppState.orientation].height);
		else
			this.offsetY = (int) (-0.5 * this.transforms[AppState.orientation].height);
		super.updatePosition(canvas, xOffset, flags);
	}
}

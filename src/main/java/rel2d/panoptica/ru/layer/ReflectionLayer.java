/*
 * Fills a screen-wide band with a repeating pattern seen in perspective and faded by a vertical
 * gradient. onInit loads the pattern, builds its repeating shader and prepares the paint.
 * updatePosition rebuilds the shader matrix from the clock and scroll offset each frame and
 * composes the shader with the gradient. draw then fills a rectangle above or below a line at
 * gradientRatio of the screen height.
 */
package rel2d.panoptica.ru.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.view.SurfaceHolder;

import org.w3c.dom.Element;

import rel2d.panoptica.wallpaper.AppState;
import rel2d.panoptica.wallpaper.AppUtils;

/**
 * |倒影层|<br>
 */
public class ReflectionLayer extends SpriteNode {
	/**
	 * Fraction of screen height at which the reflection line sits.
	 */
	protected float gradientRatio = 0.61F;
	protected String url = "";
	/**
	 * true draws the band above the line, false below it.
	 */
	protected boolean mirrored = true;
	BitmapShader patternShader;
	Bitmap pattern;

	public ReflectionLayer(Element node) {
		super(node);
		this.url = XmlHelper.getAttribute(node, "url");
	}

	protected void updateMatrix() {
		// Perspective matrix, shifted over time
		this.matrix = new Matrix();
		float[] m = new float[9];
		this.matrix.getValues(m);
		// m[7] is the perspective term on y and m[8] of 3 divides all coordinates by three.
		// Example: screenWidth 1080 and a 270 px pattern give m[7] 0.04.
		m[7] = (0.01F * AppState.screenWidth / this.pattern.getWidth());
		m[8] = 3.0F;
		this.matrix.setValues(m);
		// Squashes the pattern vertically to a quarter.
		this.matrix.preScale(1.0F, 0.25F);
		// The drift follows lastUpdateTime and wraps after 1000000 units, keeping the offset
		// within 10000.
		this.matrix.preTranslate(-(AppState.lastUpdateTime % 1000000L) * 0.01F,
				-(AppState.lastUpdateTime % 1000000L) * 0.01F);
		this.matrix.postScale(AppState.screenWidth
				/ this.pattern.getWidth(),
				AppState.screenWidth
						/ this.pattern.getWidth());
		// Follows 30% of the scroll offset, the same rate as BackgroundLayer.
		this.matrix.postTranslate(AppState.scrollOffset * 0.3F, 0.0F);
	}

	@Override
	public void onInit(Context context, SurfaceHolder surfaceHolder,
			SharedPreferences prefs) {

		this.pattern = AppUtils.loadBitmap(url, context);
		this.patternShader = new BitmapShader(this.pattern, Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);
		if (this.paint == null) {
			this.paint = new Paint();
		}
		this.paint.setAntiAlias(true);
	}

	@Override
	public void updatePosition(Canvas canvas, float xOffset, int flags) {
		updateMatrix();
		this.patternShader.setLocalMatrix(this.matrix);
		// The gradient starts white at half the band height above the line and ends at the line in
		// the second colour; CLAMP holds the end colours beyond that span. Its coordinates are
		// taken in the translated canvas used by draw.
		LinearGradient gradient = new LinearGradient(0.0F, -this.gradientRatio
				* AppState.screenHeight * 0.5F, 0.0F, 0.0F,
				Color.WHITE, 16777215, Shader.TileMode.CLAMP);

		// MULTIPLY combines pattern and gradient per pixel.
		ComposeShader shader = new ComposeShader(this.patternShader, gradient,
				PorterDuff.Mode.MULTIPLY);

		this.paint.setShader(shader);
	}

	@Override
	public void draw(Canvas canvas) {
		// save and restore keep the translation from reaching layers drawn later.
		canvas.save();
		if (this.mirrored) {
			// The origin is the reflection line at mid-width. Example: screenHeight 1920 puts it at y
			// 1171; the mirrored band spans -1171..0 and the gradient covers -586..0.
			canvas.translate(
					AppState.screenWidth * 0.5F,
					AppState.screenHeight * this.gradientRatio);
			float l = -AppState.screenWidth * 0.5F;
			float r = AppState.screenWidth * 0.5F;
			float t = -AppState.screenHeight * this.gradientRatio;
			float b = 0.0F;

			canvas.drawRect(l, t, r, b, this.paint);
		} else {
			// Below the line, the band runs from 0 down to the bottom edge of the screen.
			canvas.translate(
					AppState.screenWidth * 0.5F,
					AppState.screenHeight * this.gradientRatio);
			float l = -AppState.screenWidth * 0.5F;
			float t = 0.0F;
			float r = AppState.screenWidth * 0.5F;
			float b = AppState.screenHeight * (1.0F - this.gradientRatio);
			canvas.drawRect(l, t, r, b, this.paint);
		}
		canvas.restore();
	}
}

/*
 * Draws a text string as a bitmap, centred horizontally with its top at mid-height, plus particles
 * launched from the letters. onInit reads the screen width and renders the text with setText.
 * updatePosition moves live particles, retires those above the top edge and respawns dead ones at
 * random pixels of the text bitmap. draw paints the bitmap, then the particles.
 */
package rel2d.panoptica.ru.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

/**
 * （文字图层）
 */
public class TextLayer extends ParticleEmitter {
	String text;
	private Bitmap textBitmap;
	private float textWidth;
	private float lastTime;
	private int screenWidth;
	private float elapsed;

	@Override
	public void onInit(Context context, SurfaceHolder surfaceHolder,
			SharedPreferences prefs) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// setText fits the text to screenWidth, so it runs after the width is read.
		setText(text);
	}

	@Override
	public void updatePosition(Canvas canvas, float millis, int point) {
		// elapsed is the gap since the previous call.
		elapsed = millis - this.lastTime;
		this.lastTime = millis;
		// Must match the placement in draw so spawn points line up with the drawn text.
		int imageLeft = canvas.getWidth() / 2 - (int) (this.textWidth / 2.0F);
		int imageTop = canvas.getHeight() / 2;
		for (Particle p : this.particles)
			if (p.alive) {
				p.update(bounds);
				if (p.y < 0.0F)
					p.alive = false;
			} else if (this.text.trim().length() > 0) {
				// Respawn at a random pixel covered by the text; blank text has none
				int seedX, seedY, pixel;
				// Picks random points in the text bitmap until one with nonzero red lands on a
				// glyph; the text has red 255 and blank pixels are 0.
				do {
					seedX = (int) (Math.random() * this.textWidth);
					seedY = (int) (Math.random() * 100.0D);
					pixel = textBitmap.getPixel(seedX, seedY);
					seedX += imageLeft;
					seedY += imageTop;
				} while (Color.red(pixel) == 0);
				p.spawnArc(seedX, seedY, (float) (Math.random() * 0.1D),
						(float) (0.1F + Math.random() * 0.1D),
						0.0F, 0.0F);
			}
	}

	@Override
	public void draw(Canvas canvas) {

		int imageLeft = canvas.getWidth() / 2 - (int) (this.textWidth / 2.0F);
		int imageTop = canvas.getHeight() / 2;

		canvas.drawBitmap(this.textBitmap, imageLeft, imageTop, null);

		drawParticles(canvas);
	}

	public void setText(String str) {
		this.text = str;
		float fontSize = 50.0F;
		Canvas cv = new Canvas();
		TextPaint paint = new TextPaint(Paint.LINEAR_TEXT_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setARGB(255, 255, 128, 128);
		paint.setTextSize(fontSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(true);
		float f = 1.0F;
		// Cuts the horizontal scale by 10% per pass until the text fits screenWidth; the first
		// pass applies 1.0, so shrinking starts on the second.
		while (paint.measureText(str) > screenWidth) {
			paint.setTextScaleX(f);
			f = (float) (f * 0.9);
		}
		this.textWidth = paint.measureText(str);
		// One extra pixel covers the fractional width; the height is fixed at 100 with the
		// baseline at 50.
		this.textBitmap = Bitmap.createBitmap((int) this.textWidth + 1, 100,
				Bitmap.Config.ARGB_8888);
		cv.setBitmap(this.textBitmap);
		cv.drawText(str, 0.0F, 50.0F, paint);
	}

	protected TextLayer() {
		// Passes null as the definition to the parent.
		super(null);
	}
}

package rel2d.panoptica.ru.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.SurfaceHolder;

import org.w3c.dom.Element;

import rel2d.panoptica.wallpaper.AppState;
import rel2d.panoptica.wallpaper.AppUtils;

/**
 * （图案层）
 */
public class TiledBackground extends SpriteNode {

	Bitmap tileBitmap;

	public TiledBackground(Element node) {
		super(node);
		this.url = XmlHelper.getAttribute(node, "url");
	}

	private String url = "";
	BitmapShader shader;

	@Override
	public void onInit(Context context, SurfaceHolder surfaceHolder,
			SharedPreferences prefs) {

		tileBitmap = AppUtils.loadBitmap(url, context);
		// The key is fixed, so every tiled background uses the same texture key.
		this.textureKey = "maintileBackground";
		shader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		if (paint == null) {
			paint = new Paint();
		}
		paint.setAntiAlias(true);
	}

	@Override
	public void updatePosition(Canvas canvas, float xOffset, int flags) {

		// One-pixel-wide or -high tiles are stretched over the screen
		matrix = new Matrix();
		// A tile 1 px wide is stretched to the full screen height. Example: a 1x64 tile with
		// screenHeight 1920 is scaled 30 times vertically.
		if (tileBitmap.getWidth() == 1)
			matrix.postScale(1.0f, AppState.screenHeight
					/ tileBitmap.getHeight());
		// A tile 1 px high is stretched horizontally in the same way.
		if (tileBitmap.getHeight() == 1)
			matrix.postScale(AppState.screenWidth
					/ tileBitmap.getWidth(), 1.0f);

		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
	}

	@Override
	public void draw(Canvas canvas) {
		// The shader repeats over the whole screenWidth by screenHeight area.
		canvas.drawRect(0, 0, AppState.screenWidth,
				AppState.screenHeight, paint);
	}
}

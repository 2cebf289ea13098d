/*
 * Bitmap layer drawn with a paint whose alpha is drawn at random each frame, giving a slight
 * flicker.
 */
package rel2d.panoptica.ru.layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.w3c.dom.Element;

/**
 * （灯光层）
 * 
 */
public class FlickerLayer extends BitmapLayer {
	Paint flickerPaint = new Paint();

	public FlickerLayer(Element definition) {
		super(definition);
	}

	@Override
	public void draw(Canvas canvas) {
		// Alpha falls in 245..254, because the int cast truncates.
		this.flickerPaint.setAlpha((int) (Math.random() * 10.0D + 245.0D));
		// Uses the sprite's matrix when one is set, otherwise the plain offsets.
		if (this.matrix == null)
			canvas.drawBitmap(getTexture().getFrame(), this.offsetX, this.offsetY, this.flickerPaint);
		else
			canvas.drawBitmap(getTexture().getFrame(), this.matrix, this.flickerPaint);
	}
}

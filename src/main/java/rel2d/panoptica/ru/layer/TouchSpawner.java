/*
 * Particle emitter that registers for touch input and, while a finger moves, spawns a ballistic
 * particle under each pointer. onTouch stores each pointer's position as a fraction of the screen
 * in touchX and touchY. reset then reads those fields to fill one free slot.
 */
package rel2d.panoptica.ru.layer;

import android.view.MotionEvent;

import org.w3c.dom.Element;

import rel2d.panoptica.wallpaper.AppState;

/**
 * （事件辅助）
 */
public class TouchSpawner extends ParticleEmitter implements TouchListener {
	float touchX;
	float touchY;

	public TouchSpawner(Element node) {
		super(node);
		this.inputMask = InputSource.TOUCH.getMask();
	}

	@Override
	public boolean onTouch(MotionEvent motion) {
		int action = motion.getActionMasked();
		int count = motion.getPointerCount();
		switch (action) {
		// Only moves spawn particles.
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// Spawn a particle under every pointer, in screen-relative units
			for (int i = 0; i < count; i++) {
				this.touchX = motion.getX(i);
				this.touchY = motion.getY(i);
				this.touchX /= AppState.screenWidth;
				this.touchY /= AppState.screenHeight;
				reset();
			}
			break;
		case MotionEvent.ACTION_UP:
		}
		// Returns true for every action, including those that spawn nothing.
		return true;
	}

	@Override
	public void reset() {
		int p = nextFreeIndex();
		// When the pool is full, the touch adds nothing.
		if (p != -1) {
			BallisticParticle fp = new BallisticParticle();
			fp.spawnArc(touchX, touchY, 0.0f, 0.1f, 0, 90);
			this.particles[p]=fp;
		}

	}
}

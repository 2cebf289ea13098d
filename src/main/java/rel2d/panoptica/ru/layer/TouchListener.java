/*
 * Callback through which a layer receives touch events and returns a boolean.
 */
package rel2d.panoptica.ru.layer;

import android.view.MotionEvent;

/**
 * （事件监听）
 */
public interface TouchListener {
	public boolean onTouch(MotionEvent me);
}

/*
 * Turns the first three children of this bitmap layer into hour, minute and second hands,
 * rebuilding each child's matrix from the current local time on every position update. Each matrix
 * is built with pre-operations, so the child is transformed in reverse order: it is centred on its
 * own origin, rotated, halved in size, then moved to the centre of this layer.
 */
package rel2d.panoptica.ru.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Element;

import rel2d.panoptica.wallpaper.AppState;

public class ClockSprite extends BitmapLayer
{
	public ClockSprite(Element el)
	{
		super(el);
	}
	
	@Override
	public void updatePosition(Canvas canvas, float offset, int flags)
	{
		super.updatePosition(canvas, offset, flags);
		
		Date d = Calendar.getInstance().getTime();
		
		// hour hand
		LayoutSpec[] tfs = children.get(0).getTransforms();
		Matrix m = new Matrix();
		m.preTranslate(offsetX + transforms[AppState.orientation].width*0.5f, offsetY+transforms[AppState.orientation].height*0.5f);
		m.preScale(0.5f, 0.5f);
		// 30 degrees per hour plus the fraction of the hour from the minutes; at 3:30 the hand
		// sits at 30*3.5 = 105 degrees.
		m.preRotate(30*(d.getHours()+(d.getMinutes()/60f)));
		m.preTranslate(-tfs[AppState.orientation].width*0.5f, -tfs[AppState.orientation].height*0.5f);
		
		children.get(0).setMatrix(m);
		
		// minute hand
		tfs = children.get(1).getTransforms();
		m = new Matrix();
		m.preTranslate(offsetX+transforms[AppState.orientation].width*0.5f, offsetY+transforms[AppState.orientation].height*0.5f);
		m.preScale(0.5f, 0.5f);
		// 6 degrees per whole minute with no seconds fraction, so this hand steps once a minute;
		// 15 minutes give 90 degrees.
		m.preRotate(6*(d.getMinutes()));
		m.preTranslate(-tfs[AppState.orientation].width*0.5f, -tfs[AppState.orientation].height*0.5f);
		
		children.get(1).setMatrix(m);
		
		// second hand
		tfs = children.get(2).getTransforms();
		m = new Matrix();
		m.preTranslate(offsetX+transforms[AppState.orientation].width*0.5f, offsetY+transforms[AppState.orientation].height*0.5f);
		m.preScale(0.5f, 0.5f);
		m.preRotate(6*(d.getSeconds()));
		m.preTranslate(-tfs[AppState.orientation].width*0.5f, -tfs[AppState.orientation].height*0.5f);
		
		children.get(2).setMatrix(m);
	}
}

/*
 * Moves a particle along a parabola from its spawn point, using the seconds since spawn, and marks
 * it dead once y leaves the 0 to 1 range.
 */
package rel2d.panoptica.ru.layer;

import rel2d.panoptica.wallpaper.AppState;

public class BallisticParticle extends Particle
{
	@Override
	public void update(HitTest bounds)
	{
		if (alive)
		{
			float t = (AppState.lastUpdateTime - startTime)*0.001f;
			x = startX+(vx*t*AppState.inverseAspectRatio);
			y = startY-(t*t*vy)-(0.01f*vy);
		}
		
		if (y<0 || y>1)
		{
			alive = false;
		}
	}
}

/*
 * A particle that sways sideways on a sine wave around its spawn x while sliding down from its
 * spawn y, wrapping back to the top after passing 1.
 */
package rel2d.panoptica.ru.layer;

import rel2d.panoptica.wallpaper.AppState;

public class WaveParticle extends Particle
{
	private int index = 0;	
	private long lastTick = 0;
	private float baseX;
	private float baseY;
	private float phase = 0;
	
	public WaveParticle()
	{
		// A random phase per particle keeps particles from swaying in step.
		phase = (float) (Math.random()*Math.PI*2);
	}
	
	@Override
	public void spawn(float x, float y)
	{
		lastTick =  AppState.lastUpdateTime;
		baseX = x;
		baseY = y;
		super.spawn(x, y);
	}
	
	@Override
	public void update(HitTest bounds)
	{
		if (this.alive)
		{
			long delta =  AppState.lastUpdateTime - lastTick;
			double offset = Math.sin(0.003*delta+phase)*0.01;
			x = (float) (baseX+offset);
			// y grows 0.0001 per time unit, and the delta wraps every 10000 units; the next line
			// keeps only the fractional part, so baseY 0.8 plus 0.3 becomes 0.1.
			y = baseY+((delta%10000)*0.0001f);
			y-=(int)(y);			
		}
				
		// After 1000000 units the tick restarts, which resets the wave and the slide to their
		// start values.
		if ( AppState.lastUpdateTime - lastTick>1000000)
		{
			lastTick =  AppState.lastUpdateTime;
		}
	}
}

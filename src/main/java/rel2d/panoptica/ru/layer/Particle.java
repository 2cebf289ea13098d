/*
 * Base state for a particle: current position, velocity and depth, the spawn point and the update
 * time at spawn, and an alive flag that starts false. The spawn methods reset this state and
 * record the start, and subclasses compute the position in update from the time elapsed since
 * then.
 */
package rel2d.panoptica.ru.layer;

import rel2d.panoptica.wallpaper.AppState;

public abstract class Particle
{
	public float x = 0;
	public float y = 0;
	public float depth = 0;
	public float vx = 0;
	public float vy = 0;
	public float startX = 0;
	public float startY = 0;
	
	protected long startTime = 0;
	
	public boolean alive = false;
	
	public Particle()		
	{
		this.x = 0;
		this.y = 0;
		this.depth = 0;
		this.vx = 0;
		this.vy = 0;
		this.alive = false;
	}
	public void spawn(float x, float y)
	{
		this.x = x;
		this.y = y;
		this.depth = 0;
		this.vx = 0;
		this.vy = 0;
		this.alive = true;
		
		this.startX = this.x;
		this.startY = this.y;
		this.startTime = AppState.lastUpdateTime;
	}
	
	public void spawnWithDepth(float x, float y, float depth)
	{
		spawn(x,y);		
		// spawn clears depth, so depth has to be set after it.
		this.depth = depth;
	}
	
	public void spawnArc(float x, float y, float dx, float dy, float gravity, float spread)
	{
		this.x = x;
		this.y = y;
		this.depth = 0;
				
		this.startX = this.x;
		this.startY = this.y;
		this.startTime = AppState.lastUpdateTime;

		// rotate the initial velocity by a random angle within the spread
		double r = (Math.random()*spread*Math.PI/180)-(0.5*spread*Math.PI/180);
		// With r = 0 the velocity is exactly (dx, dy); a nonzero r mixes the two components by the
		// cosine and sine of r.
		this.vx = (float) ((Math.cos(r)*dx) + (Math.sin(r)*dy));
		this.vy = (float) (((Math.sin(r)*dx) + (Math.cos(r)*dy)));
		this.alive = true;		
	}
	
	public abstract void update(HitTest bounds);
}

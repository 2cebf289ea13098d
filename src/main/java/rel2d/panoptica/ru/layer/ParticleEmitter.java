/*
 * Base layer for emitters that keep a fixed-size pool of particles drawn with one bitmap. The
 * count attribute sizes the pool, and optional bounds and mask children become hit-test regions.
 * Each update passes the bounds to every live particle. Drawing maps each live particle's 0 to 1
 * coordinates onto this layer's size for the current orientation, and skips particles outside the
 * mask when one is set.
 */
package rel2d.panoptica.ru.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import org.w3c.dom.Element;

import rel2d.panoptica.wallpaper.AppState;
import rel2d.panoptica.wallpaper.AppUtils;

public abstract class ParticleEmitter extends BitmapLayer
{
	Bitmap bitmap;
	String particleUrl = "";
	protected Particle[] particles;
	protected int count = 100;
	protected HitTest bounds = null;
	protected HitTest mask= null;
	
	public ParticleEmitter(Element el)
	{
		super(el);

		particleUrl = XmlHelper.getAttribute(el, "url");
		this.count =  Integer.parseInt(XmlHelper.getAttribute(el, "count"));
		
		// Slots start null, and nextFreeIndex treats a null slot the same as a dead particle.
		this.particles = new Particle[count];
		
		Element bo = (Element)XmlHelper.getChild(el, "bounds");
		if (bo!=null) 
		{
			this.bounds = SceneFactory.createBounds(bo);
		}
		
		Element ma = (Element)XmlHelper.getChild(el, "mask");
		if (ma!=null) 
		{
			this.mask = SceneFactory.createBounds(ma);
		}
	}
	
	// search for a vacant particle slot
	protected int nextFreeIndex()
	{
		int i = 0;
		
		for (i=0; i<count; i++)
		{
			if (particles[i]==null || particles[i].alive==false)
				break;
		}
		
		// Returns the lowest null or dead slot, or -1 when all count slots hold live particles.
		if (i>=count)
		{
			return -1;
		}
		else
		{			
			return i;
		}
	}
	
	@Override
	public void onInit(Context context, SurfaceHolder holder, SharedPreferences prefs)
	{
		FrameSet.computeSizes(null, this.transforms);
		bitmap = AppUtils.loadBitmap(particleUrl, context);
	}
	
	@Override
	public void updatePosition(Canvas canvas, float offset, int flags)
	{
		for (Particle p:particles)
		{
			if (p!=null && p.alive)
				p.update(this.bounds);
		}
	}
	
	public void reset()
	{
	}
	
	@Override
	public void draw(Canvas c)
	{
		this.drawParticles(c);
	}
	
	public void drawParticles(Canvas c)
	{
		float offsetX = 0;
		float offsetY = 0;
		LayoutSpec t = this.transforms[AppState.orientation];
		
		if (this.parent!=null)
		{
			offsetX = this.parent.offsetX;
			offsetY = this.parent.offsetY;
		}
		
		for (Particle p : particles)
		{
			if (p!=null && p.alive)
			{
				// With no mask, every live particle is drawn.
				if ((mask!=null && mask.contains(p.x, p.y, t)) || mask==null)
				{
					// Example: x 0.5 on a 400 px wide layer with parent offset 20 and z 0 draws at
					// 220; z scales how far the scroll offset shifts it left.
					c.drawBitmap(bitmap, (p.x*t.width)+offsetX-(t.z*AppState.scrollOffset),(p.y*t.height)+offsetY, null);
				}
			}
		}
	}
}

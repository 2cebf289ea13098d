/*
 * Moves a bitmap layer along a smoothed path, one lap every length milliseconds. The constructor
 * reads points from the first path element, converts them to pixels, and builds a curve of
 * quadratic segments through their midpoints, measuring its total length once. onDraw turns the
 * time since the last lap into a distance along the curve and sets the layer's matrix from that
 * point's position and tangent.
 */
package rel2d.panoptica.ru.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import rel2d.panoptica.wallpaper.AppState;

public class PathWalker extends BitmapLayer 
{		
	private String pathType = "";
	
	private Path path;
	private PathMeasure pm;
	
	private float totalLength;
	private long lastTime = 0;
	
	/**
	 * Lap time in milliseconds; 1000 unless the path sets length.
	 */
	private long length = 1000;
	private boolean closed = false;
	
	public PathWalker(Element el)
	{
		super(el);
		
		Element pathEl = (Element)el.getElementsByTagName("path").item(0);
		
		if(pathEl.hasAttribute("type"))
			pathType = pathEl.getAttribute("type");
		if (pathEl.hasAttribute("close"))
		{
			closed = Boolean.parseBoolean(pathEl.getAttribute("close"));
		}
		if (pathEl.hasAttribute("length"))
		{
			length = Integer.parseInt(pathEl.getAttribute("length"));
		}
		
		NodeList points = pathEl.getElementsByTagName("point");
		
		List li = new ArrayList();		
		
		for (int i=0; i<points.getLength(); i++)
		{
			Element p = (Element)points.item(i);
			PointF pf = new PointF();
			// Points are fractions of screenWidth and screenHeight, which are read once here.
			pf.x = Float.parseFloat(p.getAttribute("x"))*AppState.screenWidth;
			pf.y = Float.parseFloat(p.getAttribute("y"))*AppState.screenHeight;
			li.add(pf);
		}
		
		if (closed)
		{
			// For a closed path the first point is appended and the last original point prepended,
			// so the midpoints join across the seam; points A, B, C become C, A, B, C, A.
			li.add(li.get(0));			
			li.add(0,li.get(points.getLength()-1));
		}

		this.path = new Path();
		
		PointF c,n;		
		c = (PointF) li.get(0);
		// The curve starts at the first point itself, not at a midpoint; each segment uses a point
		// as its control and ends halfway to the next, so for A, B, C the path ends at the
		// midpoint of B and C.
		path.moveTo(c.x, c.y);
		for (int i=0; i<li.size()-1;i++)
		{
			c = (PointF) li.get(i);
			n = (PointF) li.get(i+1);
			// smooth the path through the midpoints of consecutive points
			path.quadTo(c.x,c.y, (n.x+c.x)/2, (c.y+n.y)/2);
		}

		this.pm = new PathMeasure(path,false);
		this.totalLength = pm.getLength();
		this.matrix = new Matrix();
	}
			
	@Override
	protected void onDraw(Canvas c)
	{			
		long now = new Date().getTime();
		float f = (now-lastTime);
		
		// The lap restarts at 0 once more than length ms have passed; lastTime starts at 0, so the
		// first call also starts a lap.
		if (f>this.length)
		{
			f=0;
			lastTime = now;
		}
		
		// f is now the fraction of the lap; 250 ms into a 1000 ms lap gives 0.25 of totalLength.
		f/=this.length;
		
		this.matrix = new Matrix();
		pm.getMatrix(f*totalLength, this.matrix, PathMeasure.POSITION_MATRIX_FLAG+PathMeasure.TANGENT_MATRIX_FLAG);
		// Turns the bitmap a further 90 degrees from the tangent, and the pre-translate then
		// centres the bitmap on the path point.
		this.matrix.preRotate(90);
		this.matrix.preTranslate(-this.transforms[AppState.orientation].width*0.5f,-this.transforms[AppState.orientation].height*0.5f);
	}

}

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Stack;
import java.util.Vector;

/**
* Canvas on top of the main dialog for selecting phenomena, boxes, etc.
* on the geo-panel.
* This canvas is used for previewing polygons, boxes, etc.
* @see MainDialog (geoPanel)
*/
public class GeoCanvas extends Canvas {

/**
* Left world coordinate in view rectangle
* @see getModelLeft
* @see Session
* @see recalcDisplayGeometry
*/
	private double modelLeft;

/**
* Right world coordinate in view rectangle
* @see getModelRight
* @see Session
* @see recalcDisplayGeometry
*/
	private double modelRight;

/**
* Bottom world coordinate in view rectangle
* @see getModelBottom
* @see Session
* @see recalcDisplayGeometry
*/
	private double modelBottom;

/**
* Top world coordinate in view rectangle
* @see getModelTop
* @see Session
* @see recalcDisplayGeometry
*/
	private double modelTop;

/**
* Width of view rectangle
* @see recalcDisplayGeometry
*/
	private double modelWidth;

/**
* Height of view rectangle
* @see recalcDisplayGeometry
*/
	private double modelHeight;

/**
* Scale conversion factor between screen an world coordinate systems.
* Used by methods getModelX, getModelY, getScreenX, getScreenY,
* @see recalcDisplayGeometry
*/
	public double modelScreenFactor = 1.0;

/**
* Stack of view objects. Objects are not copied for perfomance reasons.
* They may only be used for restore.
* @see pushView
* @see popView
*/
	private Stack history = new Stack();

/**
* Waiter running while an image is loaded.
* @see view
* @see redraw
*/
	private ImageWaiter imageWaiter = null;

/**
* Ploted Image
*/
	public Image image = null;

/**
* Start List used as buffers for drawing polygons
*/
	private static int ip;
	/**
	 * These arrays are shared by all canvases and reused by paintRectangle. Box fills need n +
	 * 2(n-1) slots, so at most 500 vertices fit.
	 */
	private static int[] xp = new int[1500];
	private static int[] yp = new int[1500];

/**
* Preview of first line. To clear lines, XORMode is used.
*/
	private boolean previewLine1 = false;
	private double previewLine1X1;
	private double previewLine1Y1;
	private double previewLine1X2;
	private double previewLine1Y2;

/**
* Preview of second line. To clear lines XORMode is used.
*/
	private boolean previewLine2 = false;
	private double previewLine2X1;
	private double previewLine2Y1;
	private double previewLine2X2;
	private double previewLine2Y2;

/**
* Preview of point. To clear lines XORMode is used.
*/
	private boolean previewPoint = false;
	private double previewPointX;
	private double previewPointY;

/**
* Preview of cross. To clear lines XORMode is used.
*/
	private boolean previewCross = false;
	private double previewCrossX;
	private double previewCrossY;

/**
* Preview of poly line. To clear lines XORMode is used.
*/
	private int previewPolylineI;
	private final int previewPolylineImax=500;
	private double[] previewPolylineX = new double[previewPolylineImax];
	private double[] previewPolylineY = new double[previewPolylineImax];
	private Color previewPolylineColor;

/**
* Preview of image. To clear it, XORMode is used.
*/
	private boolean previewImage = false;
	private double previewImageX;
	private double previewImageY;

/**
* Constructs a new canvas.
* The canvas has a white background color and is empty.
*/
	public GeoCanvas () {
		setBackground(Color.white);
		imageWaiter = new ImageWaiter(this, 1.0);
	}


/**
* Show first view.
* This method removes all stack elements from the history stack
* and redraws the canvas.
* @see popView
* @see viewRepaint
*/
	public void firstView () {
		while (!history.empty()) popView();
		// Each pop restores the settings of an older view, so the loop ends with the oldest saved
		// state.
		viewRepaint();
	}


/**
* Bottom world coordinate in view rectangle.
* The bottom coordinate is always smaller than the top coordinate.
* @see recalcDisplayGeometry
*/
	public double getModelBottom () { return(modelBottom); }


/**
* Left world coordinate in view rectangle.
* The left coordinate is always smaller than the right coordinate.
* @see recalcDisplayGeometry
*/
	public double getModelLeft () { return(modelLeft); }


/**
* Right world coordinate in view rectangle.
* The right coordinate is always greater than the left coordinate.
* @see recalcDisplayGeometry
*/
	public double getModelRight () { return(modelRight); }


/**
* Top world coordinate in view rectangle.
* The top coordinate is always greater than the bottom coordinate.
* @see recalcDisplayGeometry
*/
	public double getModelTop () { return(modelTop); }


/**
* Get model x-value (horizontal axis).
* @param screenX value on horizontal axis of screen.
* @return Value on horizontal axis in model coordinate system.
* @see getModelY
* @see getScreenX
* @see getScreenY
*/
	public double getModelX (int screenX) {
		// Example: left 10 and factor 2 map screen x 30 to model x 25, and getScreenX(25) gives 30
		// back.
		return(modelLeft+(double)screenX/modelScreenFactor);
	}


/**
* Get model y-value (vertical axis).
* @param screenY value on vertical axis of screen.
* @return Value on vertical axis in model coordinate system.
* @see getModelX
* @see getScreenX
* @see getScreenY
*/
	public double getModelY (int screenY) {
		return(modelTop-(double)screenY/modelScreenFactor);
	}


/**
* Get screen x-value (horizontal axis).
* @param modelX value on horizontal axis of data.
* @return Value on horizontal axis in screen coordinate system.
* @see getModelX
* @see getModelY
* @see getScreenY
*/
	public int getScreenX (double modelX) {
		// The int cast truncates toward zero, so -0.5 becomes 0 and not -1.
		return((int)(modelScreenFactor*(modelX-modelLeft)));
	}


/**
* Get screen y-value (vertical axis).
* @param modelY value on vertical axis of data.
* @return Value on vertical axis in screen coordinate system.
* @see getModelX
* @see getModelY
* @see getScreenX
*/
	public int getScreenY (double modelY) {
		// Screen y 0 is modelTop, so the screen axis runs opposite to the model axis.
		return((int)(modelScreenFactor*(modelTop-modelY)));
	}


/**
* Handle mouse down event.
* This method calls the event handler of the parent object.
*/
	public boolean mouseDown (Event e, int x, int y) {
		return(getParent().mouseDown(e, x, y));
	}


/**
* Handle mouse drag event.
* This method calls the event handler of the parent object.
*/
	public boolean mouseDrag (Event e, int x, int y) {
		return(getParent().mouseDrag(e, x, y));
	}


/**
* Handle mouse exit event.
* This method calls the event handler of the parent object.
*/
	public boolean mouseExit (Event e, int x, int y) {
		return(getParent().mouseExit(e, x, y));
	}


/**
* Handle mouse move event.
* This method calls the event handler of the parent object.
*/
	public boolean mouseMove (Event e, int x, int y) {
		return(getParent().mouseMove(e, x, y));
	}


/**
* Handle mouse up event.
* This method calls the event handler of the parent object.
*/
	public boolean mouseUp (Event e, int x, int y) {
		return(getParent().mouseUp(e, x, y));
	}


/**
* Overwrite paint method.
* Repaints the view image.
* @see viewRepaint
*/
	public void paint (Graphics g) {
		viewRepaint();
	}


/**
* Paint the selectionBox (phenomena selection).
* @see paintBoxLine
* @see paintBoxGraphics
*/
	public void paintBox () {
		Graphics g = this.getGraphics();
		paintBoxGraphics(g);
	}


/**
* Paint the box (phenomena selection).
* The box is painted on the given graphics object.
* @param g Target graphics object
* @see paintBox
*/
	public void paintBoxGraphics (Graphics g) {
		if (!Session.boxExists()) return;

	  	//--------------------------------
	  	// Paint box, lines
	  	//--------------------------------

		// compute list of points for polygon representing filled box region
		boolean first=true;
		ip=0;
		while (Session.getBoxPolygonVertexNext(first)) {
			// fill start arrays with one vertex at a time
			first=false;
			xp[ip] = getScreenX(Session.getBoxPolygonVertexX());
			yp[ip] = getScreenY(Session.getBoxPolygonVertexY());
			ip++;
		}
		// compute frame lines
		int imax = ip;
		// The vertices are followed, walking backwards, by two shifted points per segment. The
		// filled polygon therefore runs out along the vertices and returns along a parallel
		// offset, which paints a band.
		for (int i=imax-1; i>0; i--) {
			// compute the two outer polygon points of each segment, shifted
			// perpendicular to the segment.
			// the first segment of a format box is 5 pixels wide, others 2.5
            		double d;
			if(Session.isBoxTypeFormatBox() && i == 1)
				d = 5;
			else
				d = 2.5;
			// The arguments are (dx, dy), so the angle is measured from the screen y axis.
			// Example: a segment going 10 pixels right gives atan2(10,0) = 90 degrees, dx = 0 and
			// dy = -2, so it is shifted 2 pixels up.
			double a = Math.atan2(xp[i-1]-xp[i], yp[i-1]-yp[i]);
			double ag = a/Math.PI*180;
			while (ag<0) ag += 360;
			while (ag>360) ag -= 360;
			// The int casts truncate, so a 2.5 offset becomes 2 pixels on an axis-aligned segment.
			int dx = (int)Math.abs(d*Math.cos(a));
			int dy = (int)Math.abs(d*Math.sin(a));
			if (ag>90 && ag<270) dx *= -1;
			if (ag<180) dy *= -1;
			xp[ip] = xp[i] + dx;
			yp[ip] = yp[i] + dy;
			ip++;
			xp[ip] = xp[i-1] + dx;
			yp[ip] = yp[i-1] + dy;
			ip++;
		}
		g.setXORMode(Color.white);
		g.setColor(Layout.ColorSelectionBox);
		g.fillPolygon(xp, yp, ip);
		g.setPaintMode();

	  	//--------------------------------
	  	// Paint cliping polygon
	  	//--------------------------------
		int icp = 0;
		// n clip vertices need n + 2(n-1) slots, so at most 67 fit in 200.
		int[] xcp = new int[200];
		int[] ycp = new int[200];
		Vector v = Session.getBoxClipPolygon();
		// The vector holds alternating x and y Doubles, so its size must be even.
		for (int i=0; i<v.size(); i+=2) {
			Double x = (Double)v.elementAt(i);
			Double y = (Double)v.elementAt(i+1);
			xcp[icp] = getScreenX(x.doubleValue());
			ycp[icp] = getScreenY(y.doubleValue());
			icp++;
		}
		// compute frame lines
		imax = icp;
		for (int i=imax-1; i>0; i--) {
			// compute the two outer polygon points of each segment, shifted
			// perpendicular to the segment
			// fixme: what happens if line is horicontal, vertical or very small?
			double d = 2.5;
			double a = Math.atan2(xcp[i-1]-xcp[i], ycp[i-1]-ycp[i]);
			double ag = a/Math.PI*180;
			while (ag<0) ag += 360;
			while (ag>360) ag -= 360;
			int dx = (int)Math.abs(d*Math.cos(a));
			int dy = (int)Math.abs(d*Math.sin(a));
			if (ag>90 && ag<270) dx *= -1;
			if (ag<180) dy *= -1;
			xcp[icp] = xcp[i] + dx;
			ycp[icp] = ycp[i] + dy;
			icp++;
			xcp[icp] = xcp[i-1] + dx;
			ycp[icp] = ycp[i-1] + dy;
			icp++;
		}
		if (icp>0) {
			g.setXORMode(Color.white);
			g.setColor(Layout.ColorSelectionBox);
			g.fillPolygon(xcp, ycp, icp);
			g.setPaintMode();
		}
	}
	 

/**
 * Paint the box as a line along its vertices.
 * The box is painted on the graphics object of this canvas.
 * @see paintBox
 */
	public void paintBoxLine () {
		if (!Session.boxExists()) return;

		Graphics g = this.getGraphics();

		//--------------------------------
		// compute list of points for polygon representing filled box region
		//--------------------------------
		ip = 0;
		if (Session.getBoxPolygonVertexNext(true)) {
			// first vertex
			xp[ip] = getScreenX(Session.getBoxPolygonVertexX());
			yp[ip] = getScreenY(Session.getBoxPolygonVertexY());
			ip++;
		}
		// remaining vertices
		while (Session.getBoxPolygonVertexNext(false)) {
			xp[ip] = getScreenX(Session.getBoxPolygonVertexX());
			yp[ip] = getScreenY(Session.getBoxPolygonVertexY());
			ip++;
		}

		//--------------------------------
		// Paint box, lines
		//--------------------------------
		for (int i=1; i<ip; i++) {
			// Joins only consecutive vertices, with no segment from the last vertex back to the
			// first. Drawing again in XOR erases the line.
			paintLine(g, xp[i-1], yp[i-1], xp[i], yp[i], Layout.ColorSelectionBox);
		}
	}

/**
* Paint the circle.
* All preview methods draw lines in XOR mode to have dynamic preview.
* Drawing the lines again in XOR mode, will erase them.
* @param g Target graphics object
* @param x horizontal position of left upper corner of box
* @param y vertical position of left upper corner of box
* @param d diameter of circle
* @param f true for filled circle, false for outer contour
* @param c color
*/
	public void paintCircle (Graphics g, int x, int y, int d, boolean f, Color c) {
		g.setXORMode(Color.white);
		g.setColor(c);
		if (f)
			g.fillOval(x, y, d, d);
		else
			g.drawOval(x, y, d, d);
		g.setPaintMode();
	}

/**
 * Paint image, optionally animating the transition from the given screen rectangle.
 */
	private void paintImage (Image im, int x1, int y1, int x2, int y2, boolean animate) {
		if (im == null) return;
		Image buffer = createImage (size().width,size().height);
		Graphics g = buffer.getGraphics ();
		Graphics sg = getGraphics ();
		if(image != null) g.drawImage (image, 0, 0, size().width, size().height, null);

		Rectangle r1 = new Rectangle(size());
		Rectangle r2 = new Rectangle(x1, y1, x2-x1, y2-y1);
		// Rectangle.intersects is false when either rectangle has no width or height, so both
		// areas are positive inside this block and the divisions below cannot be by zero.
		if (animate && r1.intersects(r2)) {
			int s, steps;
			int cx1 = r1.getSize().width/2;
			int cy1 = r1.getSize().height/2;
			int w1  = r1.getSize().width*r1.getSize().height;
			int cx2 = (x1+x2)/2;
			int cy2 = (y1+y2)/2;
			int w2  = r2.getSize().width*r2.getSize().height;
			// The frame count depends on the area ratio. Equal areas (a pan) give one frame per 20
			// pixels of centre distance, and zooming in gives 4 per ratio step, zooming out 2,
			// with at most 10 frames. Example: a 400x300 canvas and a 200x150 target give s=4, so
			// 16 is capped to 10. A pan shorter than 20 pixels gives no frames at all.
			int d = (int)Math.sqrt((cx1-cx2)*(cx1-cx2)+(cy1-cy2)*(cy1-cy2));
			if (w1>w2)	s = w1/w2; 
			else				s = w2/w1;
			if (s == 1)			steps = d/20;
			else if (w1>w2)	steps = 4*s;
			else				steps = 2*s;
			if (steps > 10)             steps = 10;
			for (int i=0; i<=steps-1; i++) {
				// Each edge moves linearly from the start rectangle toward the canvas edge by
				// i/steps. The loop stops one step short, so the full-size image is drawn after
				// the loop.
				int sx1 = (x1>0) ? x1-i*   x1       /steps : x1+i*(-x1)           /steps;
				int sy1 = (y1>0) ? y1-i*   y1       /steps : y1+i*(-y1)           /steps;
				int sx2 = (x2>size().width)  ? x2-i*  (x2-size().width) /steps : x2+i* (size().width -x2)/steps;
				int sy2 = (y2>size().height) ? y2-i*  (y2-size().height)/steps : y2+i* (size().height-y2)/steps;
				g.drawImage (im, sx1, sy1, sx2-sx1, sy2-sy1, null);
				g.setColor(Layout.ColorViewBorder);
				g.drawLine(sx1,  sy1  , sx2  , sy1  );
				g.drawLine(sx1-1,sy1-1, sx2+1, sy1-1);
				g.drawLine(sx2,  sy1  , sx2  , sy2  );
				g.drawLine(sx2+1,sy1-1, sx2+1, sy2+1);
				g.drawLine(sx2,  sy2  , sx1  , sy2  );
				g.drawLine(sx2+1,sy2+1, sx1-1, sy2+1);
				g.drawLine(sx1,  sy2  , sx1  , sy1  );
				g.drawLine(sx1-1,sy2+1, sx1-1, sy1-1);
				sg.drawImage(buffer, 0, 0, this);
				try{java.lang.Thread.sleep(10);}catch(Exception e) {}
			}
		}
		// The final frame is composed off screen with the box overlays and then copied in one
		// piece, so the XOR overlays are drawn once on a fresh image.
		g.drawImage (im, 0, 0, size().width, size().height, null);
		paintBoxGraphics(g);
		paintPlotBoxGraphics(g);
		sg.drawImage(buffer, 0, 0, this);
		sg.dispose();
		g.dispose();		
		buffer.flush();
	}

/**
 * Paint image centered at the given point in XOR mode.
 */
    public void paintImg (Graphics g, int x, int y, Image im) {
		g.setXORMode(Color.white);
		// getWidth returns -1 while the size is unknown, which gives 0 here, so the image is then
		// placed with its corner at (x, y).
		int w = im.getWidth(null)/2;
		int h = im.getHeight(null)/2;
		g.drawImage(im, x-w, y-h, Color.white, null);
		g.setPaintMode();
	}

/**
 * Paint line.
 */
	public void paintLine (Graphics g, int x1, int y1, int x2, int y2, Color c) {
		g.setXORMode(Color.white);
		g.setColor(c);
		g.drawLine(x1, y1, x2, y2);
		g.setPaintMode();
	}

/**
 * Paint the plotBox (phenomena selection).
 * @see paintPlotBoxGraphics
 */
	public void paintPlotBox () {
		Graphics g = this.getGraphics();
		paintPlotBoxGraphics(g);
	}

/**
 * Paint the plotBox (phenomena selection).
 * The box is painted on the given graphics object.
 * @param g Target graphics object
 * @see paintPlotBox
 */
	public void paintPlotBoxGraphics (Graphics g) {
		if (Session.plotBoxExists()) {
			int x1 = getScreenX(Session.getPlotBoxMinX());
			int y1 = getScreenY(Session.getPlotBoxMinY());
			int x2 = getScreenX(Session.getPlotBoxMaxX());
			int y2 = getScreenY(Session.getPlotBoxMaxY());
			paintRectangle(g, x1, y1, x2, y2, Color.green, 2);
		}
	}

/**
* Paint preview cross.
*/
	public void paintPreviewCross (double x, double y, Color c) {
		int width = 16;
		int height = 2;
		if (previewCross) {
			paintRectangle(getGraphics(), getScreenX(previewCrossX)-width/2, getScreenY(previewCrossY)-height/2, width, height, true, c);
			paintRectangle(getGraphics(), getScreenX(previewCrossX)-height/2, getScreenY(previewCrossY)-width/2, height, width, true, c);
		}
		paintRectangle(getGraphics(), getScreenX(x)-width/2, getScreenY(y)-height/2, width, height, true, c);
		paintRectangle(getGraphics(), getScreenX(x)-height/2, getScreenY(y)-width/2, height, width, true, c);
		previewCrossX = x;
		previewCrossY = y;
		// A reset clears only this flag and does not erase the mark, so the next call draws
		// without removing it.
		previewCross = true;
	}

/**
* Paint preview image
*/
	public void paintPreviewImage (double x, double y, Image im) {
		// The old mark is erased by drawing im again, so the image must be the same one that was
		// drawn.
		if (previewImage) paintImg(getGraphics(), getScreenX(previewImageX), getScreenY(previewImageY), im);
		paintImg(getGraphics(), getScreenX(x), getScreenY(y), im);
		previewImageX = x;
		previewImageY = y;
		previewImage = true;
	}

/**
* Paint first preview line.
*/
synchronized public void paintPreviewLine1 (double x1, double y1, double x2, double y2, Color c, boolean boxmode) {
			
		// The old shape is erased with the current boxmode and colour. It disappears only if both
		// match the call that drew it.
		if (previewLine1) {
			if (boxmode) 
				paintRectangle(getGraphics(), getScreenX(previewLine1X1), getScreenY(previewLine1Y1), getScreenX(previewLine1X2), getScreenY(previewLine1Y2), c, 2);
			else
				paintLine(getGraphics(), getScreenX(previewLine1X1), getScreenY(previewLine1Y1), getScreenX(previewLine1X2), getScreenY(previewLine1Y2), c);
		}
		if (boxmode) 
			paintRectangle(getGraphics(), getScreenX(x1), getScreenY(y1), getScreenX(x2), getScreenY(y2), c, 2);
		else
			paintLine(getGraphics(), getScreenX(x1), getScreenY(y1), getScreenX(x2), getScreenY(y2), c);
		previewLine1X1 = x1;
		previewLine1Y1 = y1;
		previewLine1X2 = x2;
		previewLine1Y2 = y2;
		previewLine1 = true;
	}

/**
* Paint second preview line.
*/
synchronized public void paintPreviewLine2 (double x1, double y1, double x2, double y2, Color c, boolean boxmode) {
			
		if (previewLine2) {
			if (boxmode) 
				paintRectangle(getGraphics(), getScreenX(previewLine2X1), getScreenY(previewLine2Y1), getScreenX(previewLine2X2), getScreenY(previewLine2Y2), c, 2);
			else
				paintLine(getGraphics(), getScreenX(previewLine2X1), getScreenY(previewLine2Y1), getScreenX(previewLine2X2), getScreenY(previewLine2Y2), c);
		}
		if (boxmode) 
			paintRectangle(getGraphics(), getScreenX(x1), getScreenY(y1), getScreenX(x2), getScreenY(y2), c, 2);
		else			
			paintLine(getGraphics(), getScreenX(x1), getScreenY(y1), getScreenX(x2), getScreenY(y2), c);
		previewLine2X1 = x1;
		previewLine2Y1 = y1;
		previewLine2X2 = x2;
		previewLine2Y2 = y2;
		previewLine2 = true;
	}

/**
* Paint preview point.
*/
	public void paintPreviewPoint (double x, double y, Color c) {
		int diameter = 6;
		boolean fill = true;
		if (previewPoint) paintCircle(getGraphics(), getScreenX(previewPointX)-diameter/2, getScreenY(previewPointY)-diameter/2, diameter, fill, c);
		paintCircle(getGraphics(), getScreenX(x)-diameter/2, getScreenY(y)-diameter/2, diameter, fill, c);
		previewPointX = x;
		previewPointY = y;
		previewPoint = true;
	}

/**
* Append a point to the preview polyline. This method is synchronized
*/
synchronized public boolean paintPreviewPolylineAppend (double x, double y) {
		// previewPolylineI is the index of the last stored point, so the buffer holds at most 500
		// points.
		if (previewPolylineI+1>=previewPolylineImax)
			// point buffer full
			return false;
		// Draws from the last stored point to the new one before storing it.
		paintLine(getGraphics(), getScreenX(previewPolylineX[previewPolylineI]), getScreenY(previewPolylineY[previewPolylineI]), getScreenX(x), getScreenY(y), previewPolylineColor);
		previewPolylineI++;
		previewPolylineX[previewPolylineI] = x;
		previewPolylineY[previewPolylineI] = y;

		return true;
	}

/**
* Erases whole previewPolyline. This method is synchronized
*/
synchronized public void paintPreviewPolylineClear () {
		// Redrawing every segment in XOR removes it. With no segment stored, nothing is drawn.
		for (int i=1; i<=previewPolylineI; i++) paintLine(getGraphics(), getScreenX(previewPolylineX[i-1]), getScreenY(previewPolylineY[i-1]), getScreenX(previewPolylineX[i]), getScreenY(previewPolylineY[i]), previewPolylineColor);
		previewPolylineI=0;
	}

/**
* Create a new preview polyline. This method is synchronized.
*/
synchronized public boolean paintPreviewPolylineCreate (double x1, double y1, double x2, double y2, Color c) {
		if (previewPolylineI>0) paintPreviewPolylineClear();
		previewPolylineI=2;
		previewPolylineX[0]=x1;
		previewPolylineY[0]=y1;
		previewPolylineX[1]=x2;
		previewPolylineY[1]=y2;
		paintLine(getGraphics(), getScreenX(x1), getScreenY(y1), getScreenX(x2), getScreenY(y2), c);
		// Leaves the two-point state with index 1 as the last point. The colour is kept so that a
		// clear erases with the same colour.
		previewPolylineI=1;
		previewPolylineX[0]=x1;
		previewPolylineY[0]=y1;
		previewPolylineX[1]=x2;
		previewPolylineY[1]=y2;
		previewPolylineColor=c;
		return true;
	}

/**
 * Paint the rangeBox (range selection).
 * @see paintRangeBoxGraphics
 */
	public void paintRangeBox () {
		Graphics g = this.getGraphics();
		paintRangeBoxGraphics(g);
	}

/**
 * Paint the rangeBox.
 * @param g the target graphic
 * @see paintRangeBox
 */
	public void paintRangeBoxGraphics (Graphics g) {
		if (Session.plotBoxExists()) {
			int x1 = getScreenX(Session.getMinX());
			int y1 = getScreenY(Session.getMinY());
			int x2 = getScreenX(Session.getMaxX());
			int y2 = getScreenY(Session.getMaxY());
			paintRectangle(g, x1, y1, x2, y2, Color.red, 4);
		}
	}

/**
* Paint rectangle.
* All preview methods draw lines in XOR mode to have dynamic preview.
* Drawing the lines again in XOR mode, will erase them.
*/
	public void paintRectangle (Graphics g, int x1, int y1, int x2, int y2, Color c, int linesize) {
		g.setXORMode(Color.white);
		g.setColor(c);
		// This overwrites the first ten entries of the shared buffers, so box vertices stored
		// there do not survive a rectangle paint.
		xp[0] = x1-linesize;yp[0] = y1-linesize;
		xp[1] = x2+linesize;yp[1] = y1-linesize;
		xp[2] = x2+linesize;yp[2] = y2+linesize;
		xp[3] = x1-linesize;yp[3] = y2+linesize;
		xp[4] = x1-linesize;yp[4] = y1-linesize;
		xp[5] = x1         ;yp[5] = y1;
		xp[6] = x2         ;yp[6] = y1;
		xp[7] = x2         ;yp[7] = y2;
		xp[8] = x1         ;yp[8] = y2;
		xp[9] = x1         ;yp[9] = y1;
		// The outer ring followed by the inner ring is filled with the even-odd rule, so only a
		// frame linesize pixels wide is painted.
		g.fillPolygon(xp, yp, 10);
		g.setPaintMode();
	}

/**
* Paint rectangle.
* All preview methods draw lines in XOR mode to have dynamic preview.
* Drawing the lines again in XOR mode, will erase them.
* @param g Target graphics object
* @param x horizontal position of left upper corner of box
* @param y vertical position of left upper corner of box
* @param w width of box
* @param h height of box
* @param f true for filled box, false for outer contour of rectangle
* @param c color
* @see paintRectangle
*/
	public void paintRectangle (Graphics g, int x, int y, int w, int h, boolean f, Color c) {
		g.setXORMode(Color.white);
		g.setColor(c);
		if (f)
			g.fillRect(x, y, w, h);
		else
			g.drawRect(x, y, w, h);
		g.setPaintMode();
	}


/**
 * Pop view from history. Keep current image on screen
 * @see previousView
 * @see pushView
 */
	private void popView () {
		if (history.empty()) return;
		if(image != null) image.flush();
		// The old image is flushed before it is replaced. The popped image is not drawn here, so
		// callers repaint afterwards.
		image = (Image)history.pop(); System.gc();
		if(image != null) {
			// These pops must mirror pushView exactly. Each saved view is nine entries with the
			// image on top, and Java evaluates the four Double pops left to right, so the
			// arguments arrive as left, bottom, right, top.
			Session.setImageURL((String)history.pop());
			Session.setBackground((String)history.pop());
			Session.setView((String)history.pop());
			Session.setInfo(((Boolean)history.pop()).booleanValue());

			// popped in order left, bottom, right, top
			recalcDisplayGeometry (
				 ((Double)history.pop()).doubleValue(),
				 ((Double)history.pop()).doubleValue(),
				 ((Double)history.pop()).doubleValue(),
				 ((Double)history.pop()).doubleValue()
			);

			if (!Session.metaMode()) MainMenu.viewPanel.selectView();
			MainDialog.geoPanel.selectBackground();
		}
	}


/**
* Undo last view action.
* Restore all settings in the Session collaboration object
* and repaint the canvas.
* @see view
* @see firstView
*/
	public void previousView () {
		popView();
		viewRepaint();
	}


/**
* Push view on history stack.
* Save the view settings and the current image, if there is one.
* @see view
* @see popView
*/
	private void pushView () {
		if (image != null) {
			// Pushed in the reverse of the order popView reads them. A view is saved only when an
			// image exists, so every entry on the stack is a complete group of nine.
			history.push(new Double(modelTop));
			history.push(new Double(modelRight));
			history.push(new Double(modelBottom));
			history.push(new Double(modelLeft));
			history.push(new Boolean(Session.hasInfo()));
			history.push(Session.getView());
			history.push(Session.getBackground());
			history.push(Session.getImageURL());
			history.push(image);
		}
	}

/**
* Recalculates the redraw parameters such as origin and measure factor
* based on the selected extend and passes the range to the Session.
* @param x1 Left world coordinate
* @param y1 Bottom world coordinate
* @param x2 Right world coordinate
* @param y2 Top world coordinate
* @see view
*/
	private void recalcDisplayGeometry (double x1, double y1, double x2, double y2) {
		if (x1 < x2) {
			modelLeft  = x1;
			modelRight = x2;
		} else {
			modelLeft  = x2;
			modelRight = x1;
		}

		if (y1 < y2) {
			modelBottom = y1;
			modelTop    = y2;
		} else {
			modelBottom = y2;
			modelTop    = y1;
		}

		// Both axes are rescaled with the smaller of the two factors, so the whole requested
		// extent always fits and the other axis is widened around its centre. Example: a 400x200
		// canvas and the extent 0..100 by 0..100 give fw=4 and fh=2, so the factor is 2. Top stays
		// 100, and left becomes -50 and right 150, because 400/2=200 units are centred on the 100
		// requested.
		modelWidth  = modelRight - modelLeft;
		double fw = (double)size().width/modelWidth;
		modelHeight = modelTop - modelBottom;
		double fh = (double)size().height/modelHeight;
		if (fw<fh) modelScreenFactor  = fw;
		else			   modelScreenFactor  = fh;

		// The factor is zero when the canvas has zero width or height. The edges then stay only
		// sorted, and the Session range is not updated.
		if (modelScreenFactor==0) return;

		if (fw<fh) {
			// correct top and bottom
			double delta = (double)size().height/fw;
			modelBottom -= (delta-modelHeight)/2;
			modelTop     = modelBottom + delta;
			modelRight   = modelLeft + (double)size().width/fw;
		} else {
			// correct left and right
			modelTop    = modelBottom + (double)size().height/fh;
			double delta   = (double)size().width/fh;
			modelLeft  -= (delta-modelWidth)/2;
			modelRight  = modelLeft + delta;
		}

		modelWidth  = modelRight - modelLeft;
		modelHeight = modelTop - modelBottom;
		Session.setRange(modelLeft, modelBottom, modelRight, modelTop);
	}

/**
* Reload the image of the current view and paint it.
*/
	public void redraw (double x1, double y1, double x2, double y2, boolean animate) {
		ShopDialog.setStatus(Session.getString("commandStatus.updateScreen"));
		imageWaiter = new ImageWaiter(this, 1.0);
		imageWaiter.start();
		// object view parameter in screen coordinates
		int sx1, sx2, sy1, sy2;
		if (x1<=x2) {
			sx1 = getScreenX(x1);
			sx2 = getScreenX(x2);
		} else {
			sx1 = getScreenX(x2);
			sx2 = getScreenX(x1);
		}
		if (y1<=y2) {
			sy1 = getScreenY(y1);
			sy2 = getScreenY(y2);
		} else {
			sy1 = getScreenY(y2);
			sy2 = getScreenY(y1);
		}
		// request image and draw it
		Image i = Session.getImage (this, size().width, size().height, null);
		imageWaiter.stop();
		paintImage(i, sx1, sy2, sx2, sy1, animate);
		if (image != null) image.flush();
		image = i;
		System.gc();
		if (image == null) {
			if (!Session.isConnected())
				MainMenu.setNotConnected();
			else
				MainMenu.setNoImageGet();
		}
		ShopDialog.setStatus(Session.getString("commandStatus.readyCommand"));
	}


/**
* Reset preview of cross.
*/
	synchronized public void resetPreviewCross () { previewCross = false; }


/**
* Reset preview of image.
*/
	synchronized public void resetPreviewImage () { previewImage = false; }


/**
* Reset first preview line.
*/
	synchronized public void resetPreviewLine1 () { previewLine1 = false; }


/**
* Reset second preview line.
*/
	synchronized public void resetPreviewLine2 () { previewLine2 = false; }


/**
* Reset preview of point.
*/
	synchronized public void resetPreviewPoint () { previewPoint = false; }


/**
 * Interpolates linearly from org towards dest at the given step of steps.
 */
	private int strech (int org, int dest, int step, int steps) {
			 if (org>dest)	return (org-step*(org-dest)/steps);
			 return                 (org+step*(dest-org)/steps);
	}

/** 
* Overwrite update method.
* Repaints the view image.
* @see viewRepaint
*/
	public void update (Graphics g) {
		// Component.update normally clears the background before painting. Painting directly
		// avoids a white flash between frames.
		viewRepaint();
	}


/**
* Show a new view.
* This method pushes the current view on the history stack,
* defines the new view, loads its image and paints it.
* @see firstView
* @see previousView
*/
	public void view(double x1, double y1, double x2, double y2, Vector ids, boolean animate) {
		ShopDialog.setStatus(Session.getString("commandStatus.updateScreen"));
		imageWaiter = new ImageWaiter(this, 1.0);
		imageWaiter.start();

		// Saved before recalcDisplayGeometry, so the stack holds the geometry that was on screen,
		// not the new one.
		pushView();

		// object view parameter in screen coordinates
		int sx1, sx2, sy1, sy2;
		if (x1<=x2) {
			sx1 = getScreenX(x1);
			sx2 = getScreenX(x2);
		} else {
			sx1 = getScreenX(x2);
			sx2 = getScreenX(x1);
		}
		if (y1<=y2) {
			sy1 = getScreenY(y1);
			sy2 = getScreenY(y2);
		} else {
			sy1 = getScreenY(y2);
			sy2 = getScreenY(y1);
		}

		// The screen coordinates above are taken before the geometry changes. They describe the
		// new area inside the old view and serve as the start rectangle of the animation. Moving
		// this call earlier would map the area onto the full canvas.
		recalcDisplayGeometry (x1, y1, x2, y2);
		if (MainMenu.viewPanel != null && !Session.metaMode()) MainMenu.viewPanel.selectView();
		if (MainDialog.geoPanel != null) MainDialog.geoPanel.selectBackground();

		// request image and draw it
		Image i = Session.getImage(this, size().width, size().height, ids);
		imageWaiter.stop();
		// Screen y grows downward, so the larger model y gives the smaller screen y. (sx1, sy2) is
		// the upper left corner and (sx2, sy1) the lower right.
		paintImage(i, sx1, sy2, sx2, sy1, animate);
		if (image != null) image.flush();
		image = i;
		System.gc();
		if (image == null) {
			if (!Session.isConnected())
				MainMenu.setNotConnected();
			else
				MainMenu.setNoImageGet();
		}
		ShopDialog.setStatus(Session.getString("commandStatus.readyCommand"));
	}

	public void view(double x1, double y1, double x2, double y2, boolean animate) {
		view(x1, y1, x2, y2, null, animate);
	}

/**
* Show a new view of the given area centered at (x, y),
* keeping the aspect ratio of the current view.
* @see firstView
* @see previousView
*/
	public void view(double x,  double y, double a, Vector l, boolean animate) {
		// The area a is turned into a box of the current aspect ratio. With a=200 and c=2, w=10
		// and h=5, giving a 20 by 10 box of area 200. If the view has no geometry yet, c is NaN.
		double c = modelWidth/(modelTop-modelBottom);
		double w = Math.sqrt(a*c)/2;
		double h = a/(4*w);
		view(x-w, y-h, x+w, y+h, l, animate);
	}

/**
* Moves current view visually only; no new data are drawn.
* @param x1 horizontal model coordinate of start point
* @param y1 vertical model coordinate of start point
* @param x2 horizontal model coordinate of end point
* @param y2 vertical model coordinate of end point
*/
	public void viewMove(double x1, double y1, double x2, double y2) {
		if (image == null) return;
		Image buffer = createImage (size().width,size().height);
		Graphics g = buffer.getGraphics ();
		int sx1 = getScreenX(x1);
		int sy1 = getScreenY(y1);
		int sx2 = getScreenX(x2);
		int sy2 = getScreenY(y2);
		// Only the end point is clamped to the canvas, so the shift never exceeds the canvas size.
		if (sx2 < 0)            sx2 = 0;
		if (sx2 > size().width) sx2 = size().width;
		if (sy2 < 0)            sy2 = 0;
		if (sy2 > size().height)sy2 = size().height;
		// The image is drawn shifted by the drag. Start (100,100) and end (130,90) place it at
		// (30,-10).
		g.drawImage(image, sx2-sx1, sy2-sy1, null);
		getGraphics().drawImage(buffer, 0, 0, this);
		g.dispose();		
		buffer.flush();
		System.gc();
	}

/** 
* Repaints view image and selection boxes.
* If no image is present the method does nothing.
* @see paint
* @see paintImage
* @see paintBox
* @see paintPlotBox
*/
	public void viewRepaint() {
		if (this.image == null) return;

		// keep status text; paint via buffer to avoid flicker
		String s = ShopDialog.getStatus();
		Image buffer = createImage (size().width,size().height);
		Graphics g = buffer.getGraphics ();
		g.drawImage (image, 0, 0, size().width, size().height, this);
		paintBoxGraphics(g);
		paintPlotBoxGraphics(g);
		this.getGraphics().drawImage(buffer, 0, 0, this);
		g.dispose();	
		buffer.flush();
		System.gc();		

		ShopDialog.setStatus(s);
	}
}

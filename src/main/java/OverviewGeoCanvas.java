import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

//==============================================================================
// Title        : Geo canvas
//------------------------------------------------------------------------------

/**
* Canvas containing image and geo-info
*/

public class
OverviewGeoCanvas extends Canvas
{
	private  double modelLeft;
	private  double modelRight;
	private  double modelBottom;
	private  double modelTop;
	private  double modelWidth;
	private  double modelHeight;
	private  double modelScreenFactor = 1.0;

	private        Image       img = null;
	/**
	 * These arrays are shared by all canvases. paintRectangle fills only the first 10 entries.
	 */
	private static int         ip;
	private static int[]       xp = new int[200];
	private static int[]       yp = new int[200];

	private boolean            PreviewBox = false;
	private double             PreviewBoxX1;
	private double             PreviewBoxY1;
	private double             PreviewBoxX2;
	private double             PreviewBoxY2;

	double                     firstX;
	double                     firstY;
	double                     secondX;
	double                     secondY;

	//--------------------------------------------------------------------------
	//
	// Description	: Constructor
	//
	//--------------------------------------------------------------------------

	/**
	* Constructor
	*/
	public
	OverviewGeoCanvas()
	{
		setBackground(java.awt.Color.white);
	}

	//--------------------------------------------------------------------------
	//
	// Description	: Get model co-ordinate transformation functions
	//
	//--------------------------------------------------------------------------

	/**
	* get model X
	*/
	public double
	getModelX(int screenX)
	{
		// Screen to model conversion, e.g. modelLeft 100, factor 2, x 50 gives 125.
		return (modelLeft + (screenX) / modelScreenFactor);
	}

	/**
	* get model  Y
	*/
	public double
	getModelY(int screenY)
	{
		// Screen y grows downward and model y grows upward, so the axis is flipped from modelTop.
		return (modelTop - (screenY) / modelScreenFactor);
	}

	/**
	* get screen X
	*/
	public int
	getScreenX(double modelX)
	{
		// The cast truncates toward zero.
		return (int)(modelScreenFactor * (modelX - modelLeft));
	}

	/**
	* get screen Y
	*/
	public int
	getScreenY(double modelY)
	{
		return (int)(modelScreenFactor * (modelTop - modelY));
	}

	//--------------------------------------------------------------------------
	//
	// Description	: Mouse actions
	//
	//--------------------------------------------------------------------------

	/**
	* mouseDown.
	*/
	public boolean
	mouseDown(java.awt.Event e, int x, int y)
	{
		firstX = getModelX(x);
		firstY = getModelY(y);
		// Clearing the flag keeps the first drag from XOR-redrawing a stale box.
		resetPreviewBox();
		return true;
	}

	/**
	* mouseDrag.
	*/
	public boolean
	mouseDrag(java.awt.Event e, int x, int y)
	{
		secondX = getModelX(x);
		secondY = getModelY(y);

		// The previous box is drawn again in XOR to erase it, then the new one is drawn.
		paintPreviewBox(firstX, firstY, secondX, secondY, Layout.ColorZoomInBox);
		return true;
	}

	/**
	* mouseUp.
	*/
	public boolean
	mouseUp(java.awt.Event e, int x, int y)
	{
		secondX = getModelX(x);
		secondY = getModelY(y);

		// With the flag cleared, only the release box is toggled. If it equals the last drag box,
		// this erases it.
		resetPreviewBox();
		paintPreviewBox(firstX, firstY, secondX, secondY, Layout.ColorZoomInBox);

		resetPreviewBox();
		// Both axes must differ to zoom to a box. A click, or a drag along one axis, centres
		// instead.
		if(firstX != secondX && firstY != secondY)
		{
			MainDialog.geoPanel.zoomIn(firstX, firstY, secondX, secondY);
		}
		else
		{
			MainDialog.geoPanel.zoomCenter(firstX, firstY);
		}
		return true;
	}

	//--------------------------------------------------------------------------
	//
	// Description	: Draw graphics
	//
	//--------------------------------------------------------------------------

	/**
	* Paint all elements.
	*/
	public void
	paint(Graphics g)
	{
		viewRepaint();
	}

	/**
	* Paint image with offline buffer
	* @param im : imageCanvas
	*/
	private void
	paintImage(Image im)
	{
		if(im == null)
		{
			return;
		}

		// Drawing into an off-screen buffer and copying it once avoids flicker.
		Image buffer = createImage(size().width, size().height);		// Offline buffer
		Graphics g = buffer.getGraphics();							// Graphics for buffer

		if(img != null)
		{
			// The previous image is stretched to the full size as a background. The new image is
			// drawn at its own size on top.
			g.drawImage(img, 0, 0, size().width, size().height, null);
		}
		g.drawImage(im, 0, 0, null);

		// The range box goes into the buffer so it appears in the same copy.
		paintRangeBoxGraphics(g);										// Draw the range

		g.dispose();
		g = getGraphics();
		g.drawImage(buffer, 0, 0, this);	// Draw the buffer to screen
		g.dispose();
		buffer.flush();
	}

	/**
	* paintPreviewBox : draw the preview box
	* @param x1 : model X1
	* @param y1 : model Y1
	* @param x2 : model X2
	* @param y2 : model Y2
	* @param c  : color for paint
	*/
	public synchronized void
	paintPreviewBox(double x1, double y1, double x2, double y2, Color c)
	{
		Graphics g = getGraphics();
		// Drawing the same rectangle twice in XOR mode restores the pixels, which erases the old
		// box.
		if(PreviewBox)
		{
			paintRectangle(g, getScreenX(PreviewBoxX1), getScreenY(PreviewBoxY1), getScreenX(PreviewBoxX2), getScreenY(PreviewBoxY2), c, 2, true);
		}
		paintRectangle(g, getScreenX(x1), getScreenY(y1), getScreenX(x2), getScreenY(y2), c, 2, true);
		g.dispose();

		PreviewBoxX1 = x1;
		PreviewBoxY1 = y1;
		PreviewBoxX2 = x2;
		PreviewBoxY2 = y2;
		PreviewBox   = true;
	}

	/**
	* paintRangeBox.
	*/
	public void
	paintRangeBox()
	{
		Graphics g = getGraphics();

		paintRangeBoxGraphics(g);
	}

	/**
	* paintRangeBoxGraphics.
	* @param g : graphics for paint
	*/
	public void
	paintRangeBoxGraphics(Graphics g)
	{
		// This draws the current Session range as a solid red frame 4 pixels wide, without XOR.
		paintRectangle(g, getScreenX(Session.getMinX()), getScreenY(Session.getMinY()), getScreenX(Session.getMaxX()), getScreenY(Session.getMaxY()), java.awt.Color.red, 4, false);
	}

	/**
	* paint rectangle
	* @param g     : graphics for paint
	* @param x1    : screen X1
	* @param y1    : screen Y1
	* @param x2    : screen X2
	* @param y2    : screen Y2
	* @param color : color for paint
	* @param width : line width
	* @param xor   : paint in XOR mode
	*/
	public void
	paintRectangle(Graphics g, int x1, int y1, int x2, int y2, Color color, int width, boolean xor)
	{
		if(xor)
		{
			g.setXORMode(Color.white);
		}
		g.setColor(color);

		int d;
		// The corners are sorted so that x1 <= x2 and y1 <= y2.
		if(x1 > x2)
		{
			d = x2;
			x2 = x1;
			x1 = d;
		}
		if(y1 > y2)
		{
			d = y2;
			y2 = y1;
			y1 = d;
		}

		// This builds an outer loop of 5 points and an inner loop of 5 points. fillPolygon's
		// even-odd rule fills only the frame between them, e.g. x 10..20 with width 2 gives an
		// outer edge of 8..22.
		xp[ 0] = x1 - width;
		yp[ 0] = y1 - width;
		xp[ 1] = x2 + width;
		yp[ 1] = y1 - width;
		xp[ 2] = x2 + width;
		yp[ 2] = y2 + width;
		xp[ 3] = x1 - width;
		yp[ 3] = y2 + width;
		xp[ 4] = x1 - width;
		yp[ 4] = y1 - width;
		xp[ 5] = x1;
		yp[ 5] = y1;
		xp[ 6] = x2;
		yp[ 6] = y1;
		xp[ 7] = x2;
		yp[ 7] = y2;
		xp[ 8] = x1;
		yp[ 8] = y2;
		xp[ 9] = x1;
		yp[ 9] = y1;
		g.fillPolygon(xp, yp, 10);

		// Paint mode is restored after XOR.
		g.setPaintMode();
	}

	/**
	* Recalc the display geometry and clip the range box
	*/
	public void
	recalcDisplayGeometry(double x1, double y1, double x2, double y2)
	{
		if(x1 < x2)
		{
			modelLeft = x1;
			modelRight = x2;
		}
		else
		{
			modelLeft = x2;
			modelRight = x1;
		}
		if(y1 < y2)
		{
			modelBottom = y1;
			modelTop = y2;
		}
		else
		{
			modelBottom = y2;
			modelTop = y1;
		}
		modelWidth = modelRight - modelLeft;
		double fw = size().width / modelWidth;
		modelHeight = modelTop - modelBottom;
		double fh = size().height / modelHeight;

		// The smaller factor makes the whole range fit on both axes.
		if(fw < fh)
		{
			modelScreenFactor = fw;
		}
		else
		{
			modelScreenFactor = fh;
		}
		// A zero factor, e.g. from a zero-sized canvas, returns early. The bounds are then
		// unfitted and Session is not updated.
		if(modelScreenFactor == 0.0)
		{
			return;
		}

		// Clip the range box
		if(fw < fh)
		{
			double delta = size().height / fw;
			modelBottom -= (delta - modelHeight) / 2.0;
			modelTop     = modelBottom + delta;
			modelRight   = modelLeft + size().width / fw;
		}
		else
		{
			modelTop     = modelBottom + size().height / fh;
			double delta = size().width / fh;
			modelLeft   -= (delta - modelWidth) / 2.0;
			modelRight   = modelLeft +  delta;
		}
		modelWidth     = modelRight - modelLeft;
		modelHeight    = modelTop - modelBottom;
		// The fitted range is written back as the overview range.
		Session.setRangeOverview(modelLeft, modelBottom, modelRight, modelTop);
	}

	/**
	* resetPreviewBox. : reset the preview box
	*/
	public synchronized void
	resetPreviewBox()
	{
		PreviewBox = false;
	}

	/**
	* update. : update the geo canvas, only repaint is allowed
	*/
	public void
	update(Graphics g)
	{
		// This skips the default update, which clears the background before painting.
		viewRepaint();
	}

	/**
	* view screen.
	*/
	public void
	view(double x1, double y1, double x2, double y2)
	{
		ShopDialog.setStatus(Session.getString("commandStatus.updateScreen"));
		ImageWaiter imageWaiter = new ImageWaiter(this, 0.5);
		imageWaiter.start();							// ImageWaiter : waiting indicator while loading

		int screenx1, screenx2, screeny1, screeny2;
		if(x1 <= x2)
		{
			screenx1 = getScreenX(x1);
			screenx2 = getScreenX(x2);
		}
		else
		{
			screenx1 = getScreenX(x2);
			screenx2 = getScreenX(x1);
		}
		if(y1 <= y2)
		{
			screeny1 = getScreenY(y1);
			screeny2 = getScreenY(y2);
		}
		else
		{
			screeny1 = getScreenY(y2);
			screeny2 = getScreenY(y1);
		}

		// The geometry is recalculated before the image request so the image matches the fitted
		// range and canvas size.
		recalcDisplayGeometry(x1, y1, x2, y2);
		x1 = Session.getMinX();
		y1 = Session.getMinY();
		x2 = Session.getMaxX();
		y2 = Session.getMaxY();
		Image i = Session.getImageOverview(this, size().width, size().height, null);
		imageWaiter.stop();
		paintImage(i);	// Paint image with buffering
		// The old image is flushed only after paintImage has used it as the background.
		if(img != null)
		{
			img.flush();
		}
		img = i;
		System.gc();

		// For a null image the message depends on whether the session is still connected.
		if(img == null)
		{
			if(!Session.isConnected())
			{
				MainMenu.setNotConnected();
			}
			else
			{
				MainMenu.setNoImageGet();
			}
		}
		ShopDialog.setStatus(Session.getString("commandStatus.readyCommand"));
	}

	/**
	* viewRepaint.
	*/
	public void
	viewRepaint()
	{
		String s = ShopDialog.getStatus();
		paintImage(img);
		ShopDialog.setStatus(s);
	}
}

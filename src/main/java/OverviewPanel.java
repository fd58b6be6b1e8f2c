/*
 * Shows an overview map: a title strip above a scrollable area holding a bordered
 * OverviewGeoCanvas and lines of help text, with a reset command button in the main menu. The
 * constructor records the Session overview range as the initial range, and the first run builds
 * the canvas and then forces a reset to that range. reset and setViewRange write a new overview
 * range into Session and call set, which has the canvas fetch and draw the image; the canvas then
 * widens that range to its own shape and writes it back to Session. run must come first, since set
 * and setViewRange use the canvas it creates.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

//==============================================================================
// Title			: Overview panel
//------------------------------------------------------------------------------

/*
* Main overview panel
* 
*         +-------------------------------------+
*         | Title                               |
*         +-------------------------------------+
*         | +--------------------------------+  |
*         | |    geoPanel                    |  |
*         | | +----------------------------+ |  |
*         | | |   geoCanvas                | |  |
*         | | |                            | |  |
*         | | |                            | |  |
*         | | |                            | |  |
*         | | |                            | |  |
*         | | +----------------------------+ |  |
*         | +--------------------------------+  |
*         | | help text overviewPanel.help   |  |
*         | |                                |  |
*         | |                                |  |
*         +-------------------------------------+
*/

/**
* Main overview panel
*/
public class OverviewPanel extends Panel
implements Initiable
{
	private       Panel                 title;
	private       Panel                 panel;
	private       GridBagLayout         panelLayout;
	private       Panel                 geoPanel;
	private       GridBagConstraints    textConstraints;
	private       GridBagConstraints    geoConstraints;
	private       Button                resetButton;
	/**
	 * Static, so one canvas is shared by every OverviewPanel; it stays null until run first
	 * executes.
	 */
	private static OverviewGeoCanvas    geoCanvas;

	private boolean                     initialized = false;
	/**
	 * The overview range as read from Session in the constructor, which reset returns to.
	 */
	private double                      initialMinX;
	private double                      initialMinY;
	private double                      initialMaxX;
	private double                      initialMaxY;

	//--------------------------------------------------------------------------
	//
	// Description	: Constructor
	//
	//--------------------------------------------------------------------------

	/**
	* Constructor
	*/
	public OverviewPanel()
	{
		setLayout(new BorderLayout());

		title = new Panel(new FlowLayout(FlowLayout.LEFT));
		title.setBackground(Layout.ColorMenuTitleBackground);
		Label l = new Label(Session.getString("overviewPanel.title"));
		l.setFont(new Font(Session.getFont(), Font.BOLD, 18));
		l.setForeground(Layout.ColorMenuTitleText);
		title.add(l);
		add("North", title);

		panelLayout = new GridBagLayout();
		panel = new Panel(panelLayout);
		add("Center", new ScrollDecorator(panel));

		geoConstraints = new GridBagConstraints();
		geoConstraints.fill      = GridBagConstraints.NONE;
		geoConstraints.gridwidth = GridBagConstraints.REMAINDER;
		geoConstraints.anchor    = GridBagConstraints.CENTER;
		geoConstraints.insets    = new Insets(1, 5, 1, 5);

		int textheight = 14;
		textConstraints = new GridBagConstraints();
		textConstraints.fill    = GridBagConstraints.NONE;
		// The bottom inset of -0.4 * 14 = -5.6 truncates to -5; run later replaces these
		// constraints before any label uses them.
		textConstraints.insets  = new Insets(0, 0, new Double(-0.4*textheight).intValue(), 0);
		textConstraints.insets  = new Insets(0, 0, new Double(-0.4*textheight).intValue(), 0);
		textConstraints.gridwidth = GridBagConstraints.REMAINDER;
		textConstraints.gridx   = GridBagConstraints.RELATIVE;
		textConstraints.gridy   = GridBagConstraints.RELATIVE;

		initialMinX = Session.getMinXOverview();
		initialMinY = Session.getMinYOverview();
		initialMaxX = Session.getMaxXOverview();
		initialMaxY = Session.getMaxYOverview();
	}

	//--------------------------------------------------------------------------
	//
	// Description	: Various actions
	//
	//--------------------------------------------------------------------------

	/**
	* The user selected a field
	*/
	public boolean action(Event e, Object o)
	{
		if(e.target == resetButton)
		{
			reset(true);
			return true;
		}
		return false;
	}

	/**
	* This method is called when an event occurs, after the associated
	* component specific method has been called, and it determines what to
	* do with this event. Returning true means that the event was 'used'
	* up by this component, thus it shouldn't be passed on to the component's
	* container. 
	*/
	public boolean handleEvent(Event e)
	{
		// Returns false for every event without calling the inherited handler, so this panel
		// consumes nothing and leaves events to its container.
		return false;
	}

	//--------------------------------------------------------------------------
	//
	// Description	: Initialize panel
	//
	//--------------------------------------------------------------------------

	/**
	* Initialize panel.
	*/
	public void init()
	{
		MainMenu.removeCommandButtons();
		// A new reset button is made on each init, and action compares events against this latest
		// instance.
		resetButton = new Button(Session.getString("overviewPanel.reset"));
		resetButton.setBackground(Layout.ColorMenuButtonBackground);
		MainMenu.addCommandButton(resetButton);
	}

	//--------------------------------------------------------------------------
	//
	// Description	: Reset panel and set image
	//
	//--------------------------------------------------------------------------

	/**
	* Reset overview area.
	* @param force if true, ignore current setting for reset
	*/
	public void reset(boolean force)
	{
		// Goes ahead when forced, when run has not yet finished, or when the Session overview
		// range differs from the initial one. An unforced call with the range unchanged returns
		// without redrawing.
		boolean ok = force;
		if(!ok)
		{
			ok = !initialized;
		}
		if(!ok && (initialMinX != Session.getMinXOverview() ||
		   initialMinY != Session.getMinYOverview() ||
		   initialMaxX != Session.getMaxXOverview() ||
		   initialMaxY != Session.getMaxYOverview()  ))
		{
			ok = true;
		}
		if(!ok)
		{
			return;
		}

		// The canvas may widen this range to fit its shape during set, so the stored range can
		// differ from the initial values afterward, and the next unforced reset then redraws.
		Session.setRangeOverview(initialMinX, initialMinY, initialMaxX, initialMaxY);
		set();
	}

	//--------------------------------------------------------------------------

	/**
	* Run geo panel.
	*/
	public void run()
	{
		// Builds the canvas and help text only on the first call; later calls do nothing.
		if(!initialized)
		{
			geoPanel = new Panel(new BorderLayout());
			geoCanvas = new OverviewGeoCanvas();
			int gw = MainDialog.geoPanel.geoCanvas.preferredSize().width;
			int gh = MainDialog.geoPanel.geoCanvas.preferredSize().height;
			int w = (int)(MainDialog.mainMenu.size().width * 0.9);
			int h = (int)(w * ((double)gh / (double)gw));
			// Height is made equal to width, so the canvas is square: a 300-pixel-wide main menu
			// gives 270 by 270.
			h = w;
			geoCanvas.resize(w, h);
			geoPanel.resize(w, h);
			geoPanel.add("Center", new BorderDecorator(geoCanvas, 3, Layout.ColorViewBorder, BorderDecorator.BORDERED));
			panel.add(geoPanel, geoConstraints);

			int textheight = 12;
			textConstraints = new GridBagConstraints();
			textConstraints.fill   = GridBagConstraints.NONE;
			textConstraints.anchor = GridBagConstraints.CENTER;
			// -0.6 * 12 = -7.2 truncates to a -7 pixel bottom inset, which pulls the help lines
			// together.
			textConstraints.insets = new Insets(1, 5, new Double(-0.6*textheight).intValue(), 5);
			textConstraints.gridwidth = GridBagConstraints.REMAINDER;
			String help = new String(Session.getString("overviewPanel.help"));
			// StringGetLine takes true for the first line and false for each later one, and the
			// loop stops on null.
			for(String line = Util.StringGetLine(true, help); line != null; line = Util.StringGetLine(false, help))
			{
				Label l = new Label(line);
				l.setFont(new Font(Session.getFont(), Font.PLAIN, textheight));
				l.setForeground(Layout.ColorMenuText);
				panelLayout.setConstraints(l, textConstraints);
				panel.add(l);
			}

			// The flag is set before the forced reset, so later unforced resets compare ranges
			// instead of always proceeding. validate lays out the new components before the first
			// image is drawn.
			initialized = true;
			validate();
			reset(true);
			return;
		}
	}

	/**
	* Set image
	*/
	public void set()
	{
		// The canvas widens this range to match its width-to-height ratio, stores the result back
		// in Session, then fetches and paints an image of its own size.
		geoCanvas.view(Session.getMinXOverview(), Session.getMinYOverview(),
		               Session.getMaxXOverview(), Session.getMaxYOverview());		// Show range
	}

	/**
	* Adjust the overview range to the current range, or just repaint.
	* @param adjust if true, move or enlarge the overview range when needed
	*/
	public void setViewRange(boolean adjust)
	{
		boolean set = false;
		double rminx = 0.0;
		double rminy = 0.0;
		double rmaxx = 0.0;
		double rmaxy = 0.0;
		double ominx = 0.0;
		double ominy = 0.0;
		double omaxx = 0.0;
		double omaxy = 0.0;
		// The overview is only repainted, with no new range, when adjust is false or when the
		// current range partly overlaps the overview or lies inside it.
		if(adjust)
		{
			rminx = Session.getMinX();
			rminy = Session.getMinY();
			rmaxx = Session.getMaxX();
			rmaxy = Session.getMaxY();
			ominx = Session.getMinXOverview();
			ominy = Session.getMinYOverview();
			omaxx = Session.getMaxXOverview();
			omaxy = Session.getMaxYOverview();
			if( rmaxx < ominx ||						// The range does not overlap
			    rminx > omaxx ||
			    rmaxy < ominy ||
			    rminy > omaxy     )
			{
				// Recenters and keeps the size: an overview of x 0..100 with a range of x 200..220
				// gives center 210 and an overview of 160..260.
				double x = (rminx + rmaxx) / 2.0;		// Center on the range, keep the scale
				double y = (rminy + rmaxy) / 2.0;
				double w = omaxx - ominx;
				double h = omaxy - ominy;
				ominx = x - w / 2.0;
				omaxx = x + w / 2.0;
				ominy = y - h / 2.0;
				omaxy = y + h / 2.0;
				set = true;
			}
			else if(	rmaxx > omaxx &&
						rminx < ominx &&
						rmaxy > omaxy &&
						rminy < ominy      )			// overview is completely inside range
			{
				// w and h are twice the range size and are used as half-extents, so the overview
				// becomes four times the range on each axis: a range of x 0..10 gives -15..25.
				double x = (rminx + rmaxx) / 2.0;		// Center on the range, enlarge around it
				double y = (rminy + rmaxy) / 2.0;
				double w = (rmaxx - rminx) * 2;
				double h = (rmaxy - rminy) * 2;
				ominx = x - w;
				omaxx = x + w;
				ominy = y - h;
				omaxy = y + h;
				set = true;
			}
		}
		if(set)
		{
			Session.setRangeOverview(ominx, ominy, omaxx, omaxy);
			set();
		}
		else
		{
			// viewRepaint redraws the image the canvas already holds without fetching a new one.
			geoCanvas.viewRepaint();
		}
	}
}

/*
 * Builds a panel that shows a magnified view of a point on the main GeoPanel canvas and lets the
 * user pick a zoom factor from 1 to 10 or reset it to 3. The constructor lays out the title, a
 * scrollable grid-bag area and the magnifier key. init fills that area only on its first call, but
 * adds a new reset button to the main menu's command bar on every call. Callers must call open
 * before move has any effect, and close stops further moves. Both init and set read MainDialog's
 * static geoPanel and mainMenu, so MainDialog.init must run first.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

public 
class MagnifierPanel
extends Panel
implements Initiable
{
	private Panel title;
	private Panel panel;
	private GridBagLayout panelLayout;
	private GridBagConstraints textConstraints;
	private GridBagConstraints choiceConstraints;
	private GridBagConstraints geoConstraints;
	private Button resetButton;
	/**
	 * Guards the one-time build in init; once true, later init calls only validate and add the
	 * reset button.
	 */
	private boolean initialized = false;
	private Choice choiceMagnifierZoomFactor;
	/**
	 * Font size of the help and factor labels, and the basis of the negative bottom inset between
	 * help lines.
	 */
	private int textheight = 12;

	public Panel      geoPanel;
	public MagnifierGeoCanvas geoCanvas;

	/**
	 * Stays 0 until setDefaults sets 3 or the user picks a value from the choice, which holds 1 to
	 * MagnifierZoomFactorMax.
	 */
	public int MagnifierZoomFactor;
	public int MagnifierZoomFactorMax = 10;
	public int MagnifierZoomFactorLimit = 5;
	/**
	 * Static, so it holds -9999 until a MagnifierPanel is constructed; afterwards it is either an
	 * Event modifier mask or a character code.
	 */
	public static int MagnifierKey = -9999;

	/**
	 * The pair -1.0/-1.0 means no magnifier position is known yet; set uses it to decide which
	 * canvas supplies the center.
	 */
	private double MagnifierXLast = -1.0;
	private double MagnifierYLast = -1.0;
	private boolean MagnifierOpen = false;

	public MagnifierPanel () {
		super();
		setLayout(new BorderLayout());

		/*
		 * title
		 */
		title = new Panel(new FlowLayout(FlowLayout.LEFT));
		title.setBackground(Layout.ColorMenuTitleBackground);
		Label l = new Label(Session.getString("magnifierPanel.title"));
		l.setFont(new Font(Session.getFont(), Font.BOLD, 18));
		l.setForeground(Layout.ColorMenuTitleText);
		title.add(l);
		add("North",title);

		/*
		 * Panel
		 */
		panelLayout = new GridBagLayout();
		panel = new Panel(panelLayout);
		add("Center", new ScrollDecorator(panel));

		/*
		 * constraints
		 */
		geoConstraints = new GridBagConstraints();
		geoConstraints.fill = GridBagConstraints.NONE;
		geoConstraints.gridwidth = GridBagConstraints.REMAINDER;
		geoConstraints.anchor = GridBagConstraints.CENTER;
		geoConstraints.insets = new Insets(1, 5, 1, 5);

		textConstraints = new GridBagConstraints();
		textConstraints.fill = GridBagConstraints.NONE;
		// The bottom inset is -0.6*12 = -7.2, truncated to -7, so consecutive help lines overlap
		// slightly and sit close together.
		textConstraints.insets = new Insets(1, 5, new Double(-0.6*textheight).intValue(), 5);
		textConstraints.gridwidth = GridBagConstraints.REMAINDER;

		choiceConstraints = new GridBagConstraints();
		choiceConstraints.fill = GridBagConstraints.NONE;
		choiceConstraints.anchor = GridBagConstraints.WEST;
		choiceConstraints.insets = new Insets(0, 0, 0, 0);
		choiceConstraints.gridwidth = GridBagConstraints.REMAINDER;

		/*
		 * Magnifier key
		 */
		{
			// The value is upper-cased first, so "shift" matches SHIFT; any other word falls back
			// to its first character, e.g. "m" gives 'M', code 77.
			String value = Session.getString("magnifierPanel.key").toUpperCase();
			if (value.compareTo("CONTROL") == 0) {
				MagnifierKey = Event.CTRL_MASK;
			} else if (value.compareTo("SHIFT") == 0) {
				MagnifierKey = Event.SHIFT_MASK;
			} else {
				MagnifierKey = value.charAt(0);
			}
		}
	}

	/**
	 * Returning true marks the event as handled; false lets AWT pass it on.
	 */
	public boolean action(Event e, Object o) {
		if (e.target == resetButton) {
			setDefaults();
			set();
			return true;
		} else if (e.target == choiceMagnifierZoomFactor) {
			MagnifierZoomFactor = Integer.parseInt(choiceMagnifierZoomFactor.getSelectedItem());
			set();
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Initiable methods
	 */

	public void close(){
		MagnifierOpen = false;
	}

	public void init() {
		// Runs on every call so the command bar holds only this panel's buttons, including the
		// reset button created below.
		MainMenu.removeCommandButtons();

		if (!initialized) {
			panel.removeAll();

			/*
			 * geoPanel
			 */
			geoPanel = new Panel(new BorderLayout());
			geoCanvas = new MagnifierGeoCanvas();
			// Makes the magnifier canvas square, 90% of the main menu's width, e.g. a 200-pixel
			// menu gives a 180x180 canvas.
			int w = (int) (MainDialog.mainMenu.size().width*0.9);
			int h = w;
			geoCanvas.resize(w, h);
			geoPanel.resize(w, h);
			geoPanel.add("Center", new BorderDecorator(geoCanvas,
				3, Layout.ColorViewBorder,
				BorderDecorator.BORDERED));
			panel.add(geoPanel, geoConstraints);

			/*
			 * labels
			 */
			textConstraints = new GridBagConstraints();
			textConstraints.fill = GridBagConstraints.NONE;
			textConstraints.insets = new Insets(1, 5, new Double(-0.6*textheight).intValue(), 5);
			textConstraints.gridwidth = GridBagConstraints.REMAINDER;
			{
				String s = new String(Session.getString("magnifierPanel.help"));
				// StringGetLine is called with true for the first line and false afterwards, and a
				// null result ends the loop; each line becomes its own label.
				for (String line = Util.StringGetLine(true, s); line != null; line = Util.StringGetLine(false, s)) {
					Label l = new Label(line);
					l.setFont(new Font(Session.getFont(), Font.PLAIN, textheight));
					l.setForeground(Layout.ColorMenuText);
					panelLayout.setConstraints(l, textConstraints);
					panel.add(l);
				}
				// An empty label with normal insets acts as a spacer between the help text and the
				// factor row.
				Label l = new Label("");
				l.setFont(new Font(Session.getFont(), Font.PLAIN, textheight));
				l.setForeground(Layout.ColorMenuText);
				textConstraints.insets = new Insets(1, 5, 1, 5);
				textConstraints.gridwidth = GridBagConstraints.REMAINDER;
				panelLayout.setConstraints(l, textConstraints);
				panel.add(l);
				l = new Label(Session.getString("magnifierPanel.Factor"));
				l.setFont(new Font(Session.getFont(), Font.PLAIN, textheight));
				l.setForeground(Layout.ColorMenuText);
				textConstraints.insets = new Insets(1, 5, 1, 5);
				textConstraints.fill = GridBagConstraints.HORIZONTAL;
				// RELATIVE makes the label take all but the last column, so the choice, which uses
				// REMAINDER, shares its row.
				textConstraints.gridwidth = GridBagConstraints.RELATIVE;
				panelLayout.setConstraints(l, textConstraints);
				panel.add(l);
				choiceMagnifierZoomFactor = new Choice();
				choiceMagnifierZoomFactor.setForeground(Layout.ColorMenuTextfieldForeground);
				choiceMagnifierZoomFactor.setBackground(Layout.ColorMenuTextfieldBackground);
				for (int i=1; i<=MagnifierZoomFactorMax; i++) {
					choiceMagnifierZoomFactor.addItem(String.valueOf(i));
				}
				choiceMagnifierZoomFactor.select(String.valueOf(MagnifierZoomFactor));
				panelLayout.setConstraints(choiceMagnifierZoomFactor,choiceConstraints);
				panel.add(choiceMagnifierZoomFactor);
			}

			/*
			 * defaults
			 */
			setDefaults();

			/*
			 * set flag
			 */
			initialized = true;
		}

		/*
		 * validate; wraps up changes
		 */
		validate();

		/*
		 * command buttons
		 */
		resetButton = new Button(Session.getString("magnifierPanel.reset"));
		resetButton.setBackground(Layout.ColorMenuButtonBackground);
		MainMenu.addCommandButton(resetButton);
	}

	/*
	 * magnifier
	 */
	public void move(double x, double y) {
		/*
		 * open not called yet
		 */
		if (!MagnifierOpen) return;

		/*
		 * redraw only if position changed
		 */
		if ((x == MagnifierXLast) && (y == MagnifierYLast)) return;
		MagnifierXLast = x;
		MagnifierYLast = y;

		view(x, y);
	}

	public void open(double x, double y) {
		/*
		 * if opened already; keep the center
		 */
		if (MagnifierOpen) return;
		MagnifierOpen = true;
		view(x, y);
	}

	public void run() {
		set();
	}
	public void set() {
		double x;
		double y;

		/*
		 * mid of the geoCanvas
		 */
		if ((MagnifierXLast == -1.0) && (MagnifierYLast == -1.0)) {
			// mainMenu
			x = (MainDialog.geoPanel.geoCanvas.getModelLeft()+
				 MainDialog.geoPanel.geoCanvas.getModelRight()) /2.0;
			y = (MainDialog.geoPanel.geoCanvas.getModelBottom()+
				 MainDialog.geoPanel.geoCanvas.getModelTop()) /2.0;

		} else {
			// magnifier program
			x = (geoCanvas.getModelLeft()+
				 geoCanvas.getModelRight()) /2.0;
			y = (geoCanvas.getModelBottom()+
				 geoCanvas.getModelTop()) /2.0;
		}

		/*
		 * Reset MagnifierXLast, MagnifierYLast and MagnifierOpen flag
		 * to trigger a reset of the magnifier
		 */
		MagnifierXLast = -1.0;
		MagnifierYLast = -1.0;
		MagnifierOpen = false;

		// open only draws when MagnifierOpen is false, which is why the flag is cleared first;
		// clearing it again afterwards means move ignores positions until the next open.
		open(x, y);
		MagnifierOpen = false;

		/*
		 * give focus to geoPanel
		 */
		MainDialog.geoPanel.requestFocus();
	}
	public void setDefaults() {
		MagnifierZoomFactor = 3;
		choiceMagnifierZoomFactor.select(String.valueOf(MagnifierZoomFactor));
	}
	public void view(double x, double y) {

		/*
		 * exit if not active
		 */
		if (!isVisible()) return;

		/*
		 * exit without geoCanvas
		 */
		if (geoCanvas == null) return;

		/*
		 * simple call
		 */
		boolean status;
		status = geoCanvas.view(x, y);
		// If the first attempt fails, the code below searches for a smaller working limit.
		if (status) return;

		/*
		 * find a workable zoom factor limit
		 */
		int zoomfactorlimitfound = -1;
		int zoomfactorlimit = MagnifierZoomFactorLimit;
		MagnifierZoomFactorLimit = 2;
		do {
			status = geoCanvas.view(x, y);
			if (status) {
				zoomfactorlimitfound = MagnifierZoomFactorLimit;
				MagnifierZoomFactorLimit++;
			} else {
				break;
			}
		} while (MagnifierZoomFactorLimit < zoomfactorlimit);
		// The view is repeated with the best limit found; if that still fails, the code falls
		// through to the restore below.
		if (zoomfactorlimitfound >= 2) {
			MagnifierZoomFactorLimit = zoomfactorlimitfound;
			status = geoCanvas.view(x, y);
		}
		if (status) return;

		/*
		 * nothing found
		 */
		MagnifierZoomFactorLimit = zoomfactorlimit;
		setDefaults();
		if (!Session.isConnected()) {
			MainMenu.setNotConnected();
			return;
		}
		MainMenu.setNoImageGet();

		return;
	}
}

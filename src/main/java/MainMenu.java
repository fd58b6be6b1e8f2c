/*
 * Builds the menu area of the main dialog, which has a row of menu buttons at the top, a card
 * stack of feature panels in the middle and a row of command buttons at the bottom. The
 * constructor creates every button and panel, and init then picks which menu buttons the session
 * allows and which panel opens first. addMenuButtons splits those buttons into pages that each fit
 * one row, using the previous and next buttons to move between pages. setPanel switches the card
 * and records the active panel, and action hands any event it does not handle itself to that
 * panel. All of this state is static, so the static helpers work on whatever the most recent
 * constructor built.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class:	MainMenu<br>
 *			Main menu with menu buttons, menu panels and command buttons.
 *          <p>
 *@see      MainDialog
 */

public class MainMenu extends Panel 
{
	/**
	 * Row at the top that holds the buttons of the current menu page only; its contents are
	 * rebuilt each time a page is measured or shown.
	 */
	private static Panel menuButtons;
	private static Button previousButton;
	private static Button nextButton;
	private static Button orderButton;
	private static Button metaButton;
	private static Button searchButton;
	private static Button viewButton;
	private static Button plotButton;
	private static Button measureButton;
	private static Button magnifierButton;
	private static Button overviewButton;
	private static Button infoButton;
	private static Button legendButton;

	/**
	 * Buttons the session allows, in the order init adds them; addMenuButtons pages them in this
	 * order.
	 */
	private static Vector menuButtonsVector = new Vector(10);
	/**
	 * One Vector of Buttons per page; the previous and next buttons are stored inside the pages
	 * alongside the menu buttons.
	 */
	private static Vector menuButtonsPages = new Vector(5);
	/**
	 * True until the first addMenuButtons call has split menuButtonsVector into pages; pages are
	 * not rebuilt after that.
	 */
	private static boolean menuButtonsFirst = true;
	/**
	 * Index of the page now shown; addMenuButtons keeps it within 0 to menuButtonsPages.size()-1.
	 */
	private static int menuButtonsPage = 0;

	/**
	 * Bottom row that other code fills through addCommandButton and empties through
	 * removeCommandButtons.
	 */
	public static  Panel commandButtons;

	private static Panel menuPanels;
	/**
	 * Switches menuPanels between cards by the names used in the constructor, which are the same
	 * strings setPanel compares against.
	 */
	private static CardLayout menuPanelLayout;

	public static EmptyPanel   emptyPanel;
	public static MetaPanel    metaPanel;
    public static OrderPanel1  orderPanel1;
    public static OrderPanel2  orderPanel2;
    public static OrderPanel3  orderPanel3;
    public static OrderPanel4  orderPanel4;
    public static OrderPanel5  orderPanel5;
    public static OrderPanel6  orderPanel6;
    public static OrderPanel7  orderPanel7;
    public static SearchPanel  searchPanel;
    public static ViewPanel    viewPanel;
    public static PlotPanel    plotPanel;
    public static InfoPanel    infoPanel;
    public static MeasurePanel measurePanel;
    public static MagnifierPanel magnifierPanel;
    public static OverviewPanel  overviewPanel;
    public static LegendPanel  legendPanel;
	public static CoordPanel   coordPanel;

	/**
	 * Panel chosen by the last matching setPanel call; action forwards unhandled events to it.
	 */
	public static Panel actPanel;

	/**
	 * Set by the constructor so that static methods such as setPanel can lay out the instance.
	 */
	private static Panel mainMenu;
	private static boolean overviewPanelFirst = true;
	/**
	 * Last selection box seen by resetOrderPanel while an order step after the first was visible;
	 * a change to any of the four values sends the order flow back to its first panel.
	 */
	private static double l_minx = 0.0;
	private static double l_miny = 0.0;
	private static double l_maxx = 0.0;
	private static double l_maxy = 0.0;

	/**
	 * constuctor of class<br>
	 * - initalize all main panels<br>
	 * - add all descriptions of commands <br>
	 * - initialize command button panel
	 */

	public MainMenu () 
	{
		// The paging state is static and outlives earlier instances, so it is cleared here before
		// a fresh set of buttons is paged.
		mainMenu = this;

		menuButtonsVector.removeAllElements();
		menuButtonsPages.removeAllElements();
		menuButtonsFirst = true;
		menuButtonsPage = 0;

		this.setLayout(new BorderLayout());
		this.setBackground(Layout.ColorMenuBackground);

		menuButtons  = new Panel();		            // Main panel menu button panel
		if (Layout.isMenuPositionLeft() == true)
			menuButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
		else
			menuButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		menuButtons.setBackground(Layout.ColorMenuButtonPlaneBackground);

						// initialize menu buttons
		previousButton     = new Button("<");
		nextButton         = new Button(">");
		searchButton       = new Button(StringResource.getString("mainMenu.searchButton"));
		viewButton         = new Button(StringResource.getString("mainMenu.viewButton"));
		plotButton         = new Button(StringResource.getString("mainMenu.plotButton"));
		measureButton      = new Button(StringResource.getString("mainMenu.measureButton"));
		magnifierButton    = new Button(StringResource.getString("mainMenu.magnifierButton"));
		overviewButton     = new Button(StringResource.getString("mainMenu.overviewButton"));
		infoButton         = new Button(StringResource.getString("mainMenu.infoButton"));
		legendButton       = new Button(StringResource.getString("mainMenu.legendButton"));
		orderButton        = new Button(StringResource.getString("mainMenu.orderButton"));
		metaButton         = new Button(StringResource.getString("mainMenu.metaButton"));

		previousButton.setBackground(Layout.ColorMenuButtonBackground);
		nextButton.setBackground(Layout.ColorMenuButtonBackground);
		searchButton.setBackground(Layout.ColorMenuButtonBackground);
		viewButton.setBackground(Layout.ColorMenuButtonBackground);
		plotButton.setBackground(Layout.ColorMenuButtonBackground);
		measureButton.setBackground(Layout.ColorMenuButtonBackground);
		magnifierButton.setBackground(Layout.ColorMenuButtonBackground);
		overviewButton.setBackground(Layout.ColorMenuButtonBackground);
		infoButton.setBackground(Layout.ColorMenuButtonBackground);
		legendButton.setBackground(Layout.ColorMenuButtonBackground);
		orderButton.setBackground(Layout.ColorMenuButtonBackground);
		metaButton.setBackground(Layout.ColorMenuButtonBackground);

		// Buttons start hidden; a button becomes visible only when addMenuButtonAddToPage or
		// addMenuButtons places it in the row.
		previousButton.setVisible(false);
		nextButton.setVisible(false);
		searchButton.setVisible(false);
		viewButton.setVisible(false);
		plotButton.setVisible(false);
		measureButton.setVisible(false);
		magnifierButton.setVisible(false);
		overviewButton.setVisible(false);
		infoButton.setVisible(false);
		legendButton.setVisible(false);
		orderButton.setVisible(false);
		metaButton.setVisible(false);

		menuPanels = new Panel();	            // panel to hold all main panels
		menuPanelLayout = new CardLayout();
		menuPanels.setLayout(menuPanelLayout);
		menuPanels.setBackground(Layout.ColorMenuPlaneBackground);

													// create all main panels
													// and add them to panel holder
		emptyPanel = new EmptyPanel();				// empty main panel
		// Only the empty panel is initialised here; the others are initialised by setPanel each
		// time they are selected.
		emptyPanel.init();
		menuPanels.add("emptyPanel",emptyPanel);

		orderPanel1 = new OrderPanel1();			// order panel 1 and add them to panel holder
		menuPanels.add("orderPanel1",orderPanel1);
		orderPanel2 = new OrderPanel2();			// order panel 2 and add them to panel holder
		menuPanels.add("orderPanel2",orderPanel2);
		orderPanel3 = new OrderPanel3();			// order panel 3 and add them to panel holder
		menuPanels.add("orderPanel3",orderPanel3);
		orderPanel4 = new OrderPanel4();			// order panel 4 and add them to panel holder
		menuPanels.add("orderPanel4",orderPanel4);
		orderPanel5 = new OrderPanel5();			// order panel 5 and add them to panel holder
		menuPanels.add("orderPanel5",orderPanel5);
		orderPanel6 = new OrderPanel6();			// order panel 6 and add them to panel holder
		menuPanels.add("orderPanel6",orderPanel6);
		orderPanel7 = new OrderPanel7();			// order panel 7 and add them to panel holder
		menuPanels.add("orderPanel7",orderPanel7);
		metaPanel   = new MetaPanel();             // meta panel
		menuPanels.add("metaPanel",metaPanel);
		searchPanel = new SearchPanel();           // search panel
		menuPanels.add("searchPanel",searchPanel);
		viewPanel = new ViewPanel();               // view panel
		menuPanels.add("viewPanel",viewPanel);
		plotPanel = new PlotPanel();			   // plot panel
		menuPanels.add("plotPanel",plotPanel);
		measurePanel = new MeasurePanel();			// measure panel
		menuPanels.add("measurePanel",measurePanel);
		magnifierPanel = new MagnifierPanel();		    // magnifier panel
		menuPanels.add("magnifierPanel",magnifierPanel);
		overviewPanel = new OverviewPanel();		// overview panel
		menuPanels.add("overviewPanel",overviewPanel);
		legendPanel = new LegendPanel();		    // legend panel
		menuPanels.add("legendPanel",legendPanel);
		coordPanel = new CoordPanel();
		menuPanels.add("coordPanel",coordPanel);
		infoPanel = new InfoPanel();
		menuPanels.add("infoPanel",infoPanel);

													// create comand button panel
		commandButtons = new Panel();
		if (Layout.isMenuPositionLeft() == true)
			commandButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		else
			commandButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		commandButtons.setBackground(Layout.ColorMenuButtonPlaneBackground);

													// arrange all parts of main panel
		this.setLayout(new BorderLayout());
		// The menu row goes above the card stack and the command row below it.
		this.add("North",menuButtons);
		this.add("Center",menuPanels);
		this.add("South",commandButtons);
	}

	/**
	 * overwrites all command events.<br>
	 * - decide whitch button is pressed and
	 *   switch to the corresponding panels<br>
	 * - hand all command events to the panels
	 * @return boolean, true if command processed
	 */
	public boolean action (Event e, Object o) 
	{
		boolean status = false;

		// Every action event clears the measurement and info geometry and resets the geo panel
		// state, including events that are passed on to the active panel, so a panel never handles
		// one while an earlier tool is still active.
		MainDialog.geoPanel.setMeasureClean();  // clean all geometry etc.
		MainDialog.geoPanel.setInfoClean();
		MainDialog.geoPanel.setState(GeoPanel.NoAction);

		if (e.target == previousButton) {		// previous button
			// The arguments (true, false) move one page back; the pages themselves were built on
			// the first call.
			addMenuButtons(true, false);
			status = true;
		}

		else if (e.target == nextButton) {		    // next button
			addMenuButtons(false, true);
			status = true;
		}

		else if (e.target == orderButton) {			// select order button
			status = true;
			this.setPanel("orderPanel1");
		}
		else if (e.target == metaButton) {			// meta order button
			status = true;
			this.setPanel("metaPanel");
		}
		else if (e.target == searchButton) {		// select search button
			status = true;
			this.setPanel("searchPanel");
		}
		else if (e.target == viewButton) {			// select view button
			status = true;
			this.setPanel("viewPanel");
		}
		else if (e.target == plotButton) {			// select plot button
			status = true;
			this.setPanel("plotPanel");
		}
		else if (e.target == measureButton) {		// select measure button
			status = true;
			this.setPanel("measurePanel");
		}
		else if (e.target == overviewButton) {		// select overview button
			status = true;
			this.setPanel("overviewPanel");
		}
		else if (e.target == magnifierButton) {		// select magnifier button
			status = true;
			this.setPanel("magnifierPanel");
		}
		else if (e.target == legendButton) {     // select legend button
			status = true;
			this.setPanel("legendPanel");
		}
		else if (e.target == infoButton) {		// select info button
			status = true;
			this.setPanel("infoPanel");
		}
		else {										// all other events are processed
													// within the active panel
			status = actPanel.action(e,o);			// hand command event to panels
		}

		return status;
	}

	// add button to command panel
	public static void addCommandButton(Component b)
	{
		// validate is called straight away so that the new button is laid out without waiting for
		// the next layout pass.
		commandButtons.add(b); commandButtons.validate();
	}

	// add Button to the given menu page, false if it does not fit into the row
	public static boolean addMenuButtonAddToPage(int page, Button b)
	{
		boolean status = true;
		// Only one page is appended here, so page may be at most one past the last existing page.
		if (page >= menuButtonsPages.size())
			menuButtonsPages.addElement(new Vector(5));
		Vector v = (Vector) menuButtonsPages.elementAt(page);

		// add Button to panel
			menuButtons.removeAll();
			for (int i=0; i < v.size(); i++)
			{
				Button bl = (Button) v.elementAt(i);
				bl.setVisible(true);
				menuButtons.add(bl);
			}
			menuButtons.validate();

			Button bl;
			// On an empty page there is nothing to compare against, so the first button always
			// fits.
			if (v.size() <= 0) {
				bl = null;
			} else {
				bl = (Button) v.lastElement();
			}
			b.setVisible(true);
			menuButtons.add(b); menuButtons.validate();
			if (bl != null)
			{
				// button wrapped to a new row
				if (b.bounds().x < (bl.bounds().x + bl.bounds().width))
					status = false;
			}

		if (status == true)
			// add button element to menuButtonsPages
			v.addElement(b);

		return status;
	}

	/**
	 * Takes the last button off a page and returns it, or returns null when the page does not
	 * exist; on an existing empty page, Vector.lastElement throws NoSuchElementException.
	 */
	public static Button addMenuButtonRemoveLastFromPage(int page)
	{
		Button b = null;
		if (page >= menuButtonsPages.size())
			return b;

		Vector v = (Vector) menuButtonsPages.elementAt(page);
		b = (Button) v.lastElement();
		v.removeElement(b);
		return b;
	}

	/**
	 * The first call pages menuButtonsVector, and every call then moves to the previous or next
	 * page as asked and shows that page's buttons. Example with menu buttons A, B, C and D and
	 * room for three per row: A, B and C fill page 0, D does not fit, so a new page starts; the
	 * next button then does not fit on page 0 either, so C is removed and bi goes back to C; page
	 * 0 becomes A, B, next and page 1 becomes previous, C, D.
	 */
	public static void addMenuButtons(boolean previous, boolean next)
	{
		boolean status;
		Button b = null;
		Vector v;
		Enumeration e;

		// The row is hidden while it is being filled and measured and is shown again at the end.
		menuButtons.setVisible(false);

		if (menuButtonsFirst == true)
		{
			menuButtonsFirst = false;
			menuButtonsPage = 0;

			b = orderButton;
			menuButtonsVector.indexOf(b);
			// fill buttons to menu pages
			int bi = 0;
			int pagei = 0;
			int pagebi = 0;
			while (bi < menuButtonsVector.size())
			{
				// Every page after the first begins with the previous button, which is added
				// before the page's first menu button.
				if ((pagei > 0) && (pagebi == 0))
				{
					status = addMenuButtonAddToPage(pagei,previousButton);
				}

				b = (Button) menuButtonsVector.elementAt(bi);
				status = addMenuButtonAddToPage(pagei,b);
				if (status == true)
				{
				   bi++;
				   pagebi++;
				}
				else
				{
				   pagei++;
				   pagebi = 0;
				}

				// This is true only right after a page break, which is when the finished page gets
				// its next button.
				if ((pagei > 0) && (pagebi == 0))
				{
					status = addMenuButtonAddToPage(pagei-1,nextButton);
					if (status == false)
					{
						// make room for the next button on the previous page
						b = addMenuButtonRemoveLastFromPage(pagei-1);
						status = addMenuButtonAddToPage(pagei-1,nextButton);
						// Setting bi back to the removed button makes it the first menu button
						// placed on the new page.
						bi = menuButtonsVector.indexOf(b);
					}
				}
			} // while
		}


		if (previous == true)
			menuButtonsPage--;
		else if (next == true)
			menuButtonsPage++;

		// Clamps the page index. With no pages, size()-1 is -1, so the index drops to -1 and the
		// check below sets it to 0.
		while (menuButtonsPage > (menuButtonsPages.size() - 1))
			menuButtonsPage--;
		if (menuButtonsPage < 0)
			menuButtonsPage = 0;

		menuButtons.removeAll();
		// With no pages (no buttons, or a single menu whose button init removed), the row stays
		// empty.
		if (menuButtonsPages.size() > 0)
		{
			v = (Vector) menuButtonsPages.elementAt(menuButtonsPage);
			e = v.elements();
			while(e.hasMoreElements())
			{
				b = (Button) e.nextElement();
				b.setVisible(true);
				menuButtons.add(b);
			}
		}

		menuButtons.validate();
		menuButtons.setVisible(true);
	}

	/**
	 * Adds a button for each feature the session allows, in a fixed order. The first allowed
	 * feature is the default menu, and the stored "menu" preference overrides it only when that
	 * feature is allowed. For example, with queries, no views and the measure privilege, a
	 * preference of "measure" moves the choice from "search" to "measure". A preference naming a
	 * feature that is not allowed leaves the default in place.
	 */
	public void init() 
	{
		String menu = null;

		String selectedMenu = (String) Session.getPreference("menu");
		// Replacing null with "none" lets the equals calls below run without a null check; "none"
		// matches no menu name.
		if(selectedMenu==null) selectedMenu = "none";

		if (Session.getQueryCount() > 0) {
			menuButtonsVector.addElement(searchButton);
			if(menu==null) menu = "search";
			if(selectedMenu.equals("search")) menu = selectedMenu;
		}

		if (Session.getViewCount() > 0) {
			menuButtonsVector.addElement(viewButton);
			if(menu==null) menu = "view";
			if(selectedMenu.equals("view")) menu = selectedMenu;
		}

		if ((Session.getLegendImage() != null) && (Session.browserMode == true)) {
			menuButtonsVector.addElement(legendButton);
			if(menu==null) menu = "legend";
			if(selectedMenu.equals("legend")) menu = selectedMenu;
		}

		if (Session.getProductCount() > 0) {
			// The meta and order buttons are mutually exclusive: meta mode shows the meta panel in
			// place of the order steps.
			if (Session.metaMode() == true) {
				menuButtonsVector.addElement(metaButton);
				if(menu==null) menu = "meta";
				if(selectedMenu.equals("meta")) menu = selectedMenu;
			}
			else {
				menuButtonsVector.addElement(orderButton);
				if(menu==null) menu = "order";
				if(selectedMenu.equals("order")) menu = selectedMenu;
			}
		}

		if (Session.hasPrivilege("plot") == true) {      // plot ?
			if (Session.browserMode == true) {
				menuButtonsVector.addElement(plotButton);
				if(menu==null) menu = "plot";
				if(selectedMenu.equals("plot")) menu = selectedMenu;
			}
		}

		if (Session.hasPrivilege("measure") == true) {   // measure ?
			menuButtonsVector.addElement(measureButton);
			if(menu==null) menu = "measure";
			if(selectedMenu.equals("measure")) menu = selectedMenu;
		}

		if ((Session.hasPrivilege("info") == true) && Layout.infopanel ) {      // info ?
			menuButtonsVector.addElement(infoButton);
			if(menu==null) menu = "info";
			if(selectedMenu.equals("info")) menu = selectedMenu;
		}

		if ( (Session.hasPrivilege("magnifier") == true) ) { // magnifier ?
			menuButtonsVector.addElement(magnifierButton);
			if(menu==null) menu = "magnifier";
			if(selectedMenu.equals("magnifier")) menu = selectedMenu;
		}

		if (Layout.OverviewDisplay) {     // overview ?
			menuButtonsVector.addElement(overviewButton);
			if(menu==null) menu = "overview";
			if(selectedMenu.equals("overview")) menu = selectedMenu;
		}

		// With no allowed feature, no menu buttons are paged and no panel is selected.
		if(menu==null) return;
		else {
			// a single menu needs no menu buttons
			if (menuButtonsVector.size() == 1)
			   menuButtonsVector.removeAllElements();

			// Paging needs the layout to be measured, so it runs only after the constructor has
			// put the menu row into this container.
			addMenuButtons(false, false);
			this.validate();
			// The panel name comes from the menu name: "order" opens the first order step,
			// "orderPanel1", and every other menu adds "Panel", so "search" becomes "searchPanel".
			if(menu.equals("order")) this.setPanel(menu + "Panel1");
			else                     this.setPanel(menu + "Panel");
		}
	}

	public static void removeCommandButtons()
	{
		commandButtons.removeAll();
	}

	/**
	 * Sends the user back to the first order step when the selection box has changed or no longer
	 * exists, but only when a price function exists and one of order steps 2 to 7 is visible.
	 * Otherwise it returns without touching the cached box.
	 */
	public static void resetOrderPanel()
	{
		boolean reset = false;

		if (Session.hasPriceFunction() == false)
			return;
		if ((orderPanel2.isVisible() == true) ||
		    (orderPanel3.isVisible() == true) ||
		    (orderPanel4.isVisible() == true) ||
		    (orderPanel5.isVisible() == true) ||
		    (orderPanel6.isVisible() == true) ||
		    (orderPanel7.isVisible() == true) )
		{
		}
		else
		  return;

		if (Session.boxExists() == true)
		{
			double minx = Session.getBoxMinX();
			double miny = Session.getBoxMinY();
			double maxx = Session.getBoxMaxX();
			double maxy = Session.getBoxMaxY();
			// The cache starts at all zeros, so the first check with any other box counts as a
			// change; for example, a box of (10, 20, 30, 40) triggers a reset.
			if ((minx != l_minx) || (miny != l_miny) || (maxx != l_maxx) || (maxy != l_maxy))
				reset = true;
			l_minx = minx;
			l_miny = miny;
			l_maxx = maxx;
			l_maxy = maxy;
		}
		else
		{
			// Without a box the later order steps have no area to work on, so the flow always
			// restarts.
			reset = true;
		}

		if (reset == true)
			setPanel("orderPanel1");
	}

	/* set background colors of menu buttons */
	private static void selectButton(Button b)
	{
		orderButton.setBackground(Layout.ColorMenuButtonBackground);
		metaButton.setBackground(Layout.ColorMenuButtonBackground);
		searchButton.setBackground(Layout.ColorMenuButtonBackground);
		viewButton.setBackground(Layout.ColorMenuButtonBackground);
		plotButton.setBackground(Layout.ColorMenuButtonBackground);
		measureButton.setBackground(Layout.ColorMenuButtonBackground);
		magnifierButton.setBackground(Layout.ColorMenuButtonBackground);
		overviewButton.setBackground(Layout.ColorMenuButtonBackground);
		infoButton.setBackground(Layout.ColorMenuButtonBackground);
		legendButton.setBackground(Layout.ColorMenuButtonBackground);
		b.setBackground(Layout.ColorMenuButtonForeground);
	}

	/* set noImageGet menu */
	public static void setNoImageGet ()
	{
		// The card is shown before run is called with the mode constant that tells the empty panel
		// what to display.
		setPanel("emptyPanel");
		emptyPanel.run(EmptyPanel.noImageGet);
	}

	/* set menu if not connected */
	public static void setNotConnected()
	{
		setPanel("emptyPanel");
		emptyPanel.run(EmptyPanel.notConnected);
	}

	/*
	 * set menu panel
	 *
	 * @param  p   String of panel name to selct, used by card layouts
	 */
	public static void setPanel (String p)
	{
		// compareTo() == 0 checks for an exact name match; p must not be null.
		if (p.compareTo("orderPanel1") == 0) {
			orderPanel1.init();
			selectButton(orderButton);
			actPanel = orderPanel1;
		}
		else if (p.compareTo("orderPanel2") == 0) {
			orderPanel2.init();
			selectButton(orderButton);
			actPanel = orderPanel2;
		}
		else if (p.compareTo("orderPanel3") == 0) {
			orderPanel3.init();
			selectButton(orderButton);
			actPanel = orderPanel3;
		}
		else if (p.compareTo("orderPanel4") == 0) {
			orderPanel4.init();
			selectButton(orderButton);
			actPanel = orderPanel4;
		}
		else if (p.compareTo("orderPanel5") == 0) {
			orderPanel5.init();
			selectButton(orderButton);
			actPanel = orderPanel5;
		}
		else if (p.compareTo("orderPanel6") == 0) {
			orderPanel6.init();
			selectButton(orderButton);
			actPanel = orderPanel6;
		}
		else if (p.compareTo("orderPanel7") == 0) {
			orderPanel7.init();
			selectButton(orderButton);
			actPanel = orderPanel7;
		}
		else if (p.compareTo("metaPanel") == 0) {
			metaPanel.init();
			selectButton(metaButton);
			actPanel = metaPanel;
		}
		else if (p.compareTo("searchPanel") == 0) {
			searchPanel.init();
			selectButton(searchButton);
			actPanel = searchPanel;
		}
		else if (p.compareTo("viewPanel") == 0) {
			viewPanel.init();
			selectButton(viewButton);
			actPanel = viewPanel;
		}
		else if (p.compareTo("plotPanel") == 0) {
			plotPanel.init();
			selectButton(plotButton);
			actPanel = plotPanel;
		}
		else if (p.compareTo("measurePanel") == 0) {
			measurePanel.init();
			selectButton(measureButton);
			actPanel = measurePanel;
		}
		else if (p.compareTo("magnifierPanel") == 0) {
			magnifierPanel.init();
			selectButton(magnifierButton);
			actPanel = magnifierPanel;
		}
		else if (p.compareTo("overviewPanel") == 0) {
			overviewPanel.init();
			selectButton(overviewButton);
			actPanel = overviewPanel;
		}
		else if (p.compareTo("legendPanel") == 0) {
			legendPanel.init();
			selectButton(legendButton);
			actPanel = legendPanel;
		}
		else if (p.compareTo("infoPanel") == 0) {
			infoPanel.init();
			selectButton(infoButton);
			actPanel = infoPanel;
		}
		else if (p.compareTo("coordPanel") == 0) {
			coordPanel.init();
			actPanel = coordPanel;
		}
		else if (p.compareTo("emptyPanel") == 0) {
			emptyPanel.init();
			actPanel = emptyPanel;
		}

		// The card is shown and the menu area laid out before any run call below, so those panels
		// start after they are visible and laid out.
		menuPanelLayout.show(menuPanels,p);
		menuPanels.doLayout();
		commandButtons.doLayout();
		mainMenu.doLayout();

		// Only these four panels have a run step after being shown; the others are ready once init
		// has run.
		if (p.compareTo("orderPanel2") == 0) {
			orderPanel2.run();
		}
		else if (p.compareTo("orderPanel7") == 0) {
			orderPanel7.run();
		}
		else if (p.compareTo("magnifierPanel") == 0) {
			magnifierPanel.run();
		}
		else if (p.compareTo("overviewPanel") == 0) {
			overviewPanel.run();
		}
	}
}

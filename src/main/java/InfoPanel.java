/*
 * Shows information about map objects found at a clicked point and lets the user view their
 * attribute values. getInfo asks Session for the objects' links, removes duplicates and calls
 * display, which lists the objects and their option checkboxes. select then turns the chosen
 * link's query parameters into name/value labels, or opens the link in a browser window named
 * "info". displayHighlightObject redraws the map through GeoPanel.geoCanvas to mark the selected
 * object's id or to clear an earlier mark. init must run before anything that reaches display,
 * because display uses the button that init creates.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//*****************************************************************************
public class InfoPanel extends Panel implements Initiable {
//*****************************************************************************

	// Instanzen

	private Panel title;
	private Panel panel;
	private Panel panelObjects;
	private Panel panelValues;
	private GridBagLayout panelLayout;
	private GridBagConstraints constraints;
	private Button infoButton;
	/**
	 * Each entry is a Hashtable with "class", "link" and optionally "id". Null means no query has
	 * run yet, and empty means the query found nothing. Its rows must stay aligned with the rows
	 * of linksList.
	 */
	private Vector linksVector = null;
	private List linksList = null;
	/**
	 * Map coordinates of the last query, shown in the found-objects heading.
	 */
	private double linksX, linksY;
	private Checkbox browserDisplayCheckbox = null;
	private boolean browserDisplay = false;
	private Checkbox highlightObjectCheckbox = null;
	private boolean highlightObject = false;
	/**
	 * highlightObjectID is the object to mark now, and the last ID is the one marked before.
	 * Keeping both lets the old mark be removed exactly once when it is no longer wanted.
	 */
	private Long highlightObjectID = null;
	private Long highlightObjectLastID = null;
	/**
	 * Starts empty, so the first reset with any non-empty view counts as a view change.
	 */
	private String lastView = "";

	// -----------------------------------------------------------------------
	public InfoPanel() {
	// -----------------------------------------------------------------------
		setLayout(new BorderLayout());
		title = new Panel(new FlowLayout(FlowLayout.LEFT));
		title.setBackground(Layout.ColorMenuTitleBackground);
		Label l = new Label(Session.getString("infoPanel.title"));
		l.setFont(new Font(Session.getFont(),Font.BOLD,18));
		l.setForeground(Layout.ColorMenuTitleText);
		title.add(l);
		add("North", title);
		// One constraints object is reused for every add, and GridBagLayout keeps its own copy for
		// each component. Each add must therefore set gridwidth and fill beforehand.
		constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(1,5,1,5);
		panel = new Panel();
		panelLayout = new GridBagLayout();
		panel.setLayout(panelLayout);
		// Object list above values, both in one scrollable column.
		add("Center", new ScrollDecorator(panel));
		panelObjects = new Panel();
		// Each panel needs its own GridBagLayout, so the field is reassigned and ends up holding
		// the last one.
		panelLayout = new GridBagLayout();
		panelObjects.setLayout(panelLayout);
		panel.add(panelObjects,constraints);
		panelValues = new Panel();
		panelLayout = new GridBagLayout();
		panelValues.setLayout(panelLayout);
		panel.add(panelValues,constraints);
		browserDisplay = Layout.infopanelbrowserdefault;
	}

	// EVENT-HANDLING

	public boolean action(Event e, Object o) {
		if (e.target == infoButton) {
			// The info button starts afresh: the panel is fully cleared before geoPanel.setInfo is
			// called.
			this.reset(true);
			MainDialog.geoPanel.setInfo();
			return(true);
		}
		if (e.target == browserDisplayCheckbox) {
			// Re-running select shows the current entry in the newly chosen way at once.
			select();
			return(true);
		}
		if (e.target == highlightObjectCheckbox) {
			highlightObject = highlightObjectCheckbox.getState();
			this.displayHighlightObject();
			return(true);
		}
		return(false);
	}

	private void display() {
		// Rebuilds panelObjects in one of four states: no info available (button disabled), no
		// query yet, objects found, or nothing found. linksList is set to null first, so select
		// sees no list unless the found-objects branch builds one.
		panelObjects.removeAll();
		panelValues.removeAll();	
		this.validate();	
		this.repaint();			
		linksList = null;
		if (Session.hasInfo() == false) {
			infoButton.setEnabled(false);
			Label l = new Label(Session.getString("infoPanel.noObjectsavaiable"));
			l.setForeground(Layout.ColorMenuText);
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			panelObjects.add(l,constraints);
		}
		else {
			infoButton.setEnabled(true);
			if (linksVector==null) {
				Label l = new Label(Session.getString("infoPanel.noselectedObjects"));
				l.setForeground(Layout.ColorMenuText);
				constraints.gridwidth = GridBagConstraints.REMAINDER;
				panelObjects.add(l,constraints);
				// While no query has run, a lost connection is reported through the menu.
				if (Session.isConnected() == false) {		
					MainMenu.setNotConnected();
				}
			} 
			else if (!linksVector.isEmpty()) {
				boolean hasids = false;
				String m = Session.getString("infoPanel.foundObjects") + " " + Util.realToStringbyMeasureAccuracy(linksX) + "/" + Util.realToStringbyMeasureAccuracy(linksY);
				Label l = new Label(m);
				l.setForeground(Layout.ColorMenuText);
				constraints.gridwidth = GridBagConstraints.REMAINDER;
				panelObjects.add(l,constraints);
				linksList = new List(linksVector.size(),false);
				linksList.clear();

				// Iterates over a copy because entries with a blank class or link are removed from
				// linksVector inside the loop. This keeps linksVector rows aligned with linksList
				// rows, which select relies on when it uses the list index. Example: entries A,
				// blank, B give list rows A, B and linksVector A, B.
				Enumeration enumeration = ((Vector)linksVector.clone()).elements();
				while (enumeration.hasMoreElements()){
					Hashtable h = (Hashtable)enumeration.nextElement();
					String object = (String)h.get("class");
					String link = (String)h.get("link");
					Long id = null;
					// The id is optional; a value of another type throws a ClassCastException,
					// which is ignored and leaves id null.
					try {
						id = (Long)h.get("id");
					}
					catch (Exception e){
					}
					if (!(object.trim()).equals("") && !(link.trim()).equals("")) {
						linksList.add(object);
					}
					else {
						linksVector.removeElement(h);
					}
					// Any entry with an id sets hasids, even one removed above, and hasids decides
					// whether the highlight checkbox appears.
					if (id!=null) {
						hasids = true;
					}
				}

				// fill BOTH applies only to the list and is reset to NONE for the labels that
				// follow.
				constraints.fill = GridBagConstraints.BOTH;
				constraints.gridwidth = GridBagConstraints.REMAINDER;
				panelObjects.add(linksList,constraints);
				constraints.fill = GridBagConstraints.NONE;
				l = new Label(Session.getString("infoPanel.selectObjectforValues"));
				l.setForeground(Layout.ColorMenuText);
				constraints.gridwidth = GridBagConstraints.REMAINDER;
				panelObjects.add(l,constraints);
				browserDisplayCheckbox = new Checkbox(Session.getString("infoPanel.displayBrowser"));
				browserDisplayCheckbox.setForeground(Layout.ColorMenuText);
				browserDisplayCheckbox.setState(browserDisplay);			
				// The browser checkbox is created every time with the remembered state. It is
				// added to the panel only when running in a browser and the layout allows the
				// choice.
				if (Session.browserMode && Layout.infopanelbrowserselect) {
					constraints.gridwidth = GridBagConstraints.REMAINDER;
					panelObjects.add(browserDisplayCheckbox,constraints);
				}
				if (hasids) {
					highlightObjectCheckbox = new Checkbox(Session.getString("infoPanel.highlightObject"));
					highlightObjectCheckbox.setForeground(Layout.ColorMenuText);
					highlightObjectCheckbox.setState(highlightObject);
					constraints.gridwidth = GridBagConstraints.REMAINDER;
					panelObjects.add(highlightObjectCheckbox,constraints);
				}
			}
			else {
				Label l = new Label(Session.getString("infoPanel.nofoundObjects"));
				l.setForeground(Layout.ColorMenuText);
				constraints.gridwidth = GridBagConstraints.REMAINDER;
				panelObjects.add(l,constraints);
			}
		}
		this.validate();	
		this.repaint();	
	}	

	// -----------------------------------------------------------------------
	private void displayHighlightObject()	
	// -----------------------------------------------------------------------
	{
		// Marks the object by redrawing the full session extent with its id, and remembers the id
		// so the mark can be undone later.
		if (highlightObjectCheckbox!=null && highlightObjectCheckbox.getState() && highlightObjectID!=null) {
			Vector ids = new Vector(1);
			ids.addElement(highlightObjectID);
			GeoPanel.geoCanvas.view(Session.getMinX(),Session.getMinY(),Session.getMaxX(),Session.getMaxY(), ids, Layout.GeoViewAnimate);
		 	highlightObjectLastID = highlightObjectID;
		}
		else {
			// Otherwise the map is redrawn without ids only if something was marked, so repeated
			// clears cost no redraw.
			if (highlightObjectLastID != null) {
		 		GeoPanel.geoCanvas.view(Session.getMinX(),Session.getMinY(),Session.getMaxX(),Session.getMaxY(), null, Layout.GeoViewAnimate);
		 		highlightObjectLastID = null;
		 	}
		}
	}

	// -----------------------------------------------------------------------
	public void getInfo(double x, double y, String oclass)
	// -----------------------------------------------------------------------
	{
	 	try {
	 		// Shows a searching note in the panel and in the status bar before the lookup.
	 		this.message(Session.getString("commandStatus.searchInfo"));
	 		ShopDialog.setStatus(Session.getString("commandStatus.searchInfo"));		
			linksX = x;
			linksY = y;
		 	linksVector = Session.getLinks(x, y, oclass);
		 	/* doppelte einträge löschen */
		 	boolean eliminated = true;
		 	while (eliminated) {
		 		eliminated = false;
		 		for (int i=0;i<linksVector.size();i++) {
		 			Hashtable h1 = (Hashtable)linksVector.elementAt(i);
		 			String class1 = (String)h1.get("class");
					String link1 = (String)h1.get("link");
					for (int j=i+1;j<linksVector.size();j++){
						Hashtable h2 = (Hashtable)linksVector.elementAt(j);
			 			String class2 = (String)h2.get("class");
						String link2 = (String)h2.get("link");
						if (class1.compareTo(class2)==0 && link1.compareTo(link2)==0){
							eliminated=true;
							linksVector.removeElementAt(j);
						}
						if (eliminated){
							break;
						}
					}
					if (eliminated){
						break;
					}
				}
			}
			this.display();
			// After a successful lookup the first object is selected and its values shown right
			// away.
			if (linksVector != null) {
				if (linksList != null) {
					linksList.select(0);
					this.select();
				}
			}
			
		 	ShopDialog.setStatus(Session.getString("commandStatus.getInfo"));		
		}
	 	catch (Exception e) {
	 		// Any failure, including the NullPointerException from a null getLinks result, leaves
	 		// the panel in the no-query state.
	 		linksVector = null;		
	 		this.display();
	 	}
	}

 	// -----------------------------------------------------------------------
	public void getInfoFirstLink(double x, double y, String oclass)
	// -----------------------------------------------------------------------
	{
	 	try {
	 		ShopDialog.setStatus(Session.getString("commandStatus.searchInfo"));		
		 	// Skips the list and opens only the first link found in the browser window "info". A
		 	// null link only triggers a connection check, and an empty link reports that there is
		 	// no information.
		 	String link = Session.getFirstLink(x, y, oclass);
		 	if (link==null) {
				if (Session.isConnected() == false) {		
					MainMenu.setNotConnected();
				}		 		
		 	}
		 	else if (link.trim().equals("")) {
		 		ShopDialog.setStatus(Session.getString("commandStatus.noInfo"));	
		 	}
			else {
				link = this.prepareLinkBase(link);
				Session.thisApplet.getAppletContext().showDocument(new URL(link), "info");
				ShopDialog.setStatus(Session.getString("commandStatus.getInfo"));		
			}
		}
	 	catch (Exception e) {
	 		ShopDialog.setStatus(Session.getString("commandStatus.noInfo"));
	 	}
	}

	// -----------------------------------------------------------------------
	public boolean handleEvent(Event e)
	// -----------------------------------------------------------------------
	{
		switch (e.id) {
			case Event.LIST_SELECT:
				// List selections are consumed here whatever list they come from; other events go
				// to the default handling.
				if (e.target==linksList) {
					this.select();
				}
				return(true);
		}
		return super.handleEvent(e);
	}
	
	// -----------------------------------------------------------------------
	public void init()
	// -----------------------------------------------------------------------
	{
		// Replaces the menu's command buttons with this panel's single info button, which stays
		// disabled until display finds info. reset(false) then clears the panel only if the view
		// has changed.
		MainMenu.removeCommandButtons();
		infoButton = new Button(Session.getString("infoPanel.infoButton"));
		infoButton.setBackground(Layout.ColorMenuButtonBackground);
		infoButton.setEnabled(false);
		MainMenu.addCommandButton(infoButton);
		reset(false);
	}
	
	// -----------------------------------------------------------------------
	private void message(String message)
	// -----------------------------------------------------------------------
	{
		linksVector = null;
		panelObjects.removeAll();
		panelValues.removeAll();	
		this.validate();	
		this.repaint();		
		// The parent is repainted and validated too, so the surrounding layout reflects the
		// cleared panels.
		this.getParent().repaint();
		this.getParent().validate();
	    Label l = new Label(message);
		l.setForeground(Layout.ColorMenuText);
		constraints.gridwidth = 1;
		panelObjects.add(l,constraints);
		this.validate();	
		this.repaint();	
	}
	
	// -----------------------------------------------------------------------
	private String prepareLinkBase(String link)
	// -----------------------------------------------------------------------
	{
		if (link == null)
		{
			return(link);
		}
		if ((link.trim()).equals("")) 
		{
			return(link);
		}
		if (link.startsWith("/")) 
		{
			link = Session.getParam("server") + link;		
		}
		if (!link.startsWith("http://") && !link.startsWith("https://")) 
		{
			link = "http://" + link;
		}
		// The URL-encoded %user% and %password% tokens are replaced with the session's user name
		// and password.
		link = Util.StringReplace(link,"%25user%25",Session.userName);
		link = Util.StringReplace(link,"%25password%25",Session.userPassword);
		return(link);
	}
	
	// -----------------------------------------------------------------------
	private String prepareLinkDisplay(String link, boolean browser)
	// -----------------------------------------------------------------------
	{
		if (link == null)
		{
			return(link);
		}
		if ((link.trim()).equals("")) 
		{
			return(link);
		}
		// Trenner / Parameter
		if (link.indexOf("?") < 0)
		{
			// Links without a query string pass through unchanged.
			return(link);
		}
		// base keeps the question mark, so the rebuilt link is base followed by the new pairs.
		String base = link.substring(0,link.indexOf("?")+1);
		String values = link.substring(link.indexOf("?")+1);
		String values_new = "";
		// Schleife über Parameter
		Vector pairs = Util.StringParseValues(values,"&");
		Enumeration e1 = pairs.elements();
		while (e1.hasMoreElements())
		{
			String entry = (String)e1.nextElement();
			String name = null, value = null;
			// Paar
			Vector pair = Util.StringParseValues(entry,"=");
			Enumeration e2 = pair.elements();
			if (e2.hasMoreElements())
			{
				name = (String)e2.nextElement();
			}
			if (e2.hasMoreElements())
			{
				value = (String)e2.nextElement();
			}
			if (name != null)
			{
				if (value == null)
				{
					// A parameter without a value is written as "name=".
					value = "";
				}
				// name entfernen
				if ((name.length() > 0) && (name.substring(0,1).compareTo("-") == 0))
				{
					if (browser)
					{
						name = name.substring(1);
					}
					else
					{
						continue;
					}
				}
				// link zusammenbauen
				if (values_new.length() > 0)
				{
					values_new = values_new + "&";
				}
				values_new = values_new + name + "=" + value;
			}
		}
		// eigentlicher rückgabewert
		link = base + values_new;
		return(link);
	}
	
	// -----------------------------------------------------------------------
	public void reset(boolean resetcomplete)
	// -----------------------------------------------------------------------
	{
		// A changed view forces a complete reset whatever the argument says.
		if (lastView.compareTo(Session.getView()) != 0) {
			lastView = Session.getView();
			resetcomplete = true;
		}
		if (resetcomplete) {
			linksVector = null;
			display();
			// Clearing the id before displayHighlightObject removes any mark left on the map.
			highlightObjectID = null;
			this.displayHighlightObject();
	 	}
	}
	
	// -----------------------------------------------------------------------
	private void select()
	// -----------------------------------------------------------------------
	{
		// Values are cleared and highlightObjectID is reset first, so every early return still
		// removes a stale map mark.
		panelValues.removeAll();	
		this.validate();	
		this.repaint();	
		highlightObjectID = null;
	 	try {
	 		if (linksList==null) {
	 			this.displayHighlightObject();
	 			return;
	 		}
	 		int i = linksList.getSelectedIndex();
	 		if (i<0) {
	 			this.displayHighlightObject();
	 			return;
	 		}
	 		// Relies on linksVector and linksList rows being aligned, as display keeps them.
	 		Hashtable h = (Hashtable)linksVector.elementAt(i);
	 		String object = (String)h.get("class");
			String link = (String)h.get("link");
			Long id = null;
			try {
				id = (Long)h.get("id");
			}
			catch (Exception e){
			}
				
			link = this.prepareLinkBase(link);	
			// Browser display is read from the checkbox on each call; without a checkbox it falls
			// back to the panel.
			browserDisplay = false;
			if (browserDisplayCheckbox!=null && browserDisplayCheckbox.isVisible()) {
				browserDisplay = browserDisplayCheckbox.getState();
			}

			// The panel is used unless the user chose the browser and the client is running in
			// one.
			if (browserDisplay==false || Session.browserMode==false) {
				link = this.prepareLinkDisplay(link,false);
				String values = link.substring(link.indexOf("?")+1);
				// Without a question mark no pairs are parsed, so only the object heading is
				// shown.
				Vector pairs = link.indexOf("?") < 0 ? new Vector() : Util.StringParseValues(values,"&");
				Enumeration e1;
				int textheight = 12;
				constraints.insets = new Insets(1,5,1,5);
				Label l;
				// kopfanzeige
			    l = new Label(Session.getString("infoPanel.Object"));
				l.setForeground(Layout.ColorMenuText);
				l.setFont(new Font(Session.getFont(),Font.BOLD,textheight));
				constraints.gridwidth = 1;
				panelValues.add(l,constraints);
				// name anzeige
			    l = new Label(object);
				l.setForeground(Layout.ColorMenuText);
				l.setFont(new Font(Session.getFont(),Font.BOLD,textheight));
				constraints.gridwidth = GridBagConstraints.REMAINDER;
				panelValues.add(l,constraints);
				// The negative bottom inset pulls the rows together: 12 * -0.6 = -7.2, truncated
				// to -7 pixels.
				constraints.insets = new Insets(1,5,new Double(textheight*-0.6).intValue(),5); 
				// schleife über parameter
				e1 = pairs.elements();
				while (e1.hasMoreElements())
				{
					String entry = (String)e1.nextElement();
					String name = null, value = null;
					// paar
					Vector pair = Util.StringParseValues(entry,"=");
					Enumeration e2 = pair.elements();
					if (e2.hasMoreElements())
					{
						name = (String)e2.nextElement();
					}
					if (e2.hasMoreElements())
					{
						value = (String)e2.nextElement();
					}
					if (name != null)
					{			
						if (value == null)
						{
							// A parameter without a value is shown as a dash.
							value = "-";
						}	
						name = Util.URLDecoder(name);
						value = Util.URLDecoder(value);	  
						// name anzeige
					    l = new Label(name);
						l.setForeground(Layout.ColorMenuText);
						l.setFont(new Font(Session.getFont(),Font.BOLD,textheight));
						constraints.gridwidth = 1;
						panelValues.add(l,constraints);
						// value anzeige
					    l = new Label(value);
						l.setForeground(Layout.ColorMenuText);
						l.setFont(new Font(Session.getFont(),Font.PLAIN,textheight));
						constraints.gridwidth = GridBagConstraints.REMAINDER;
						panelValues.add(l,constraints);
					}
				}
				// endanzeige
			    l = new Label("");
				l.setForeground(Layout.ColorMenuText);
				l.setFont(new Font(Session.getFont(),Font.BOLD,textheight));
				constraints.gridwidth = GridBagConstraints.REMAINDER;
				panelValues.add(l,constraints);
				constraints.insets = new Insets(1,5,1,5); 
				constraints.gridwidth = GridBagConstraints.REMAINDER;
				this.validate();	
				this.repaint();	
			}
			else {
				link = this.prepareLinkDisplay(link,true);
				Session.thisApplet.getAppletContext().showDocument(new URL(link), "info");
			}
			if (id==null) {
				highlightObjectID = null;
				
			}
			else {
				highlightObjectID = new Long(id.longValue());
			}
			// Marks the new selection or, when there is no id, clears any earlier mark.
			this.displayHighlightObject();
		}
	 	catch (Exception e) {
	 		// Failures, such as a malformed URL, are only logged.
	 		Log.error("infoPanel.select(): " + e.toString());
	 	}
	}
}

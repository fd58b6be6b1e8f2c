/*
 * Builds a map plot panel where the user picks a paper format and scale, places a plot fence on
 * the map and sends a plot request. init reads a serialized Vector of per-format option tables
 * from a layout URL, fills the format choice and selects the current format. selectFormat copies
 * that format's plot URL, width and height into fields, rebuilds the scale list and calls
 * selectScale, which sizes the session plot box as scale times paper size. plotFence builds a
 * request URL from session state, the format's other keys and optional query parameters, and opens
 * it in the "plot" window. init must run before button events, since it creates the buttons and
 * opts.
 */
import ch.tormelia.io.SerialInputStream;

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
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* MapBuilder Plot Panel.
*/
public class PlotPanel 
	extends Panel
	implements Initiable
{
	/*
			The upper border is the panel title,
		the central panel holds the paper format and scale choices
	*/
	private Panel title, panel;
	private Choice formatChoice, scaleChoice;
	private GridBagConstraints labelConstraints, fieldConstraints;
	private Button placeButton;
	private Button plotButton;
	/**
	 * One Hashtable per paper format, with display_name, plot_url, Double width and height, and
	 * optional scales and queryparameter; an empty Vector after a failed load.
	 */
	private Vector opts = null;
	private String ploturl = null;
	private double width = 1.0;
	private double height = 1.0;
	/**
	 * Scale denominator divided by 1000, so "1:500" gives 0.5.
	 */
	private double scale = 1.0;
	/**
	 * Options of the selected format; if selectFormat finds no match it is left at the last table
	 * it examined.
	 */
	private Hashtable plotkeys = null;
	/**
	 * Used when a format has no scales key; every entry needs a two-character prefix such as "1:",
	 * because selectScale drops the first two characters.
	 */
	private String scalesDefault = "1:200,1:250,1:500,1:1000,1:2000,1:5000,1:10000,1:25000,1:100000";

	public PlotPanel()
	{
		setLayout(new BorderLayout());

		title = new Panel(new FlowLayout(FlowLayout.LEFT));
		title.setBackground(Layout.ColorMenuTitleBackground);
		Label l = new Label(Session.getString("plotPanel.title"));
		l.setFont(new Font(Session.getFont(),Font.BOLD,18));
		l.setForeground(Layout.ColorMenuTitleText);
		title.add(l);
		add("North", title);
		
		panel = new Panel(new FlowLayout(FlowLayout.LEFT));

		labelConstraints = new GridBagConstraints();
		labelConstraints.fill = GridBagConstraints.NONE;
		labelConstraints.gridwidth = GridBagConstraints.RELATIVE;
		labelConstraints.anchor = GridBagConstraints.WEST;
		labelConstraints.insets = new Insets(1,5,1,5);
		fieldConstraints = new GridBagConstraints();
		fieldConstraints.fill = GridBagConstraints.NONE;
		fieldConstraints.gridwidth = GridBagConstraints.REMAINDER;
		fieldConstraints.anchor = GridBagConstraints.WEST;
		fieldConstraints.insets = new Insets(5,5,1,5);

		Panel p = new Panel(new GridBagLayout());		
		Label formatLabel = new Label(Session.getString("plotPanel.paperFormat"));
		formatLabel.setForeground(Layout.ColorMenuText);
		p.add(formatLabel,labelConstraints);
		formatChoice = new Choice();
		formatChoice.setForeground(Layout.ColorMenuTextfieldForeground);
		formatChoice.setBackground(Layout.ColorMenuTextfieldBackground);
		p.add(formatChoice,fieldConstraints);		
		Label scaleLabel = new Label(Session.getString("plotPanel.plotScale"));
		scaleLabel.setForeground(Layout.ColorMenuText);
		p.add(scaleLabel,labelConstraints);
		scaleChoice = new Choice();
		scaleChoice.setForeground(Layout.ColorMenuTextfieldForeground);
		scaleChoice.setBackground(Layout.ColorMenuTextfieldBackground);
		p.add(scaleChoice,fieldConstraints);
		panel.add(p);
		
		add("Center", panel);
	}
	
	/**
	 * Format and scale changes resize the plot box and then repaint the map so the new fence size
	 * shows.
	 */
	public boolean action(Event e, Object o) 
	{
  		if(e.target == formatChoice) 
       	{
   			selectFormat();			
			GeoPanel.geoCanvas.viewRepaint();
   			return true;
		}
  		else if(e.target == scaleChoice) 
       	{
   			selectScale();
			GeoPanel.geoCanvas.viewRepaint();
   			return true;
		}
		else if(e.target == placeButton)
	   	{
			placeFence();
		    return true;
		}
		else if(e.target == plotButton)
	   	{
			plotFence();
		    return true;
		}
	   return false;
	}
	
	public boolean handleEvent(Event e) 
	{
		switch(e.id) 
		{	
		case Event.KEY_PRESS:
		default:
			return super.handleEvent(e);
		}
	} 
   
	public void init()
	{

		MainMenu.removeCommandButtons();
		placeButton = new Button(Session.getString("plotPanel.placeFence"));
		placeButton.setBackground(Layout.ColorMenuButtonBackground);
		MainMenu.addCommandButton(placeButton);
		plotButton = new Button(Session.getString("plotPanel.execute"));
		plotButton.setBackground(Layout.ColorMenuButtonBackground);
		MainMenu.addCommandButton(plotButton);
		// A session layout path is resolved against baseURL; otherwise layout.opt under the plot
		// URL is read.
		if(Session.plotLayout != null)
		{
			loadLayoutOptions(Session.baseURL + Session.plotLayout);
		}
		else
		{
			loadLayoutOptions(plotURL() + "/layout.opt");
		}
		// Cleared first because init can run again and would otherwise duplicate items.
		formatChoice.removeAll();
		for(int i = 0; i < opts.size(); i++)
		{
			Hashtable o = (Hashtable)opts.elementAt(i);
			formatChoice.addItem((String)o.get("display_name"));
		}
		Session.unsetPlotBox();
		// Guards selectFormat, which reads the selected item and cannot handle an empty choice.
		if(formatChoice.getItemCount() > 0)
			selectFormat();
		validate();
		GeoPanel.geoCanvas.viewRepaint();
	} 

	/**
	 * Reads one serialized object from the URL. On any exception it logs and sets opts to an empty
	 * Vector, so init still runs and shows no formats; init ignores the boolean result.
	 */
	private boolean loadLayoutOptions(String url)
	{
		try
		{
			URL opturl = new URL(url);
			try (InputStream fi = opturl.openStream()) {
			SerialInputStream si = new SerialInputStream(fi);
			opts = (Vector)si.read();
			}
  			return true;
  		}
  		catch(Exception e)
   		{
       		Log.error("loadLayoutOptionsDefault(): " + e.toString());
       		opts = new Vector(0);
   			return false;
   		}
	}
	
	private void placeFence()
	{
		Session.unsetPlotBox();
		GeoPanel.geoCanvas.viewRepaint();
		// Clears any old fence before the geo panel switches to fence placement.
		MainDialog.geoPanel.setState(GeoPanel.plotFence);
	}
	
	private void plotFence()
	{
		if(!Session.plotBoxExists())
		{
			ShopDialog.setStatus(Session.getString("commandStatus.noPlotFence"));
		}
		else
		{	
			String url = "";
			url += Session.baseURL + "/plot/" + ploturl + "?";
			url += "base_url=" + Session.baseURL + "&";
			url += "view=" + Session.getViewName() + "&";
			url += "viewname=" + Session.getView() + "&";
			url += "layers=" + Session.getLayerString() + "&";
			// Converts scale back to the denominator: 0.5 becomes 500.
			url += "scale=" + ((int)(scale*1000)) + "&";
			url += "min=" + ((int)(Session.getPlotBoxMinX())) + "/" + ((int)(Session.getPlotBoxMinY())) + "&";
			url += "max=" + ((int)(Session.getPlotBoxMaxX())) + "/" + ((int)(Session.getPlotBoxMaxY())) + "&";
			url += "width="  + width + "&";
			url += "height=" + height + "&";
			// Gives each request a different URL.
			url += "rand=" + ((int)(Math.random()*100000)) + "&";
			url += "language=" + Session.getLanguage();
			Enumeration e = plotkeys.keys();
			while(e.hasMoreElements())
			{
				String k = (String)e.nextElement();
				String v = plotkeys.get(k).toString();
				k = k.toLowerCase();
				// These keys are skipped: plot_url is the path, width and height were already
				// sent, scales is only used for the choice, and queryparameter drives the query
				// part below. Hashtable enumeration order is not fixed, so parameter order can
				// vary.
				if(k.equals("plot_url") || k.equals("width") || k.equals("queryparameter") || k.equals("scales") || k.equals("height"))
				{
				}
				else
				{
					url += ("&" + k + "=" + v);
				}
			}
			String querycode = (String)plotkeys.get("queryparameter");
			// Case-insensitive "NAME" or "DISPLAY_NAME" chooses whether query and field labels
			// come from name or display_name.
			if(querycode != null && (querycode.toUpperCase().compareTo("DISPLAY_NAME") == 0 || querycode.toUpperCase().compareTo("NAME") == 0))
			{
				Hashtable query = Session.getQueryDefinition(Session.getQueryName());
				Hashtable queryparams = Session.getQueryParams();
				if(query != null)
				{
					String key = "name";
					if(querycode.toUpperCase().compareTo("DISPLAY_NAME") == 0)
					{
						key = "display_name";
					}
					// E.g. query "q" with fields a and b, key name, and params {a=1} gives
					// "&query=q;a=1;b=". A field with no value, or no params, gets an empty value.
					String part = "&query=" + (String)query.get(key);
					Vector fields = (Vector)query.get("fields");
					Enumeration e1 = fields.elements();
					while(e1.hasMoreElements())
					{
						Hashtable field = (Hashtable)e1.nextElement();
						String fn = (String)field.get("name");
						String fd = (String)field.get(key);
						String fv = "";
						if(queryparams != null)
						{
							fv = (String)queryparams.get(fn);
							if(fv == null)
							{
								fv = "";
							}
						}
						part = part + ";" + fd + "=" + fv;
					}
					url += part;
				}
			}
			url += "&sessionid=" + Session.sessionId;
			try
			{
				// A bad URL or a missing applet context is ignored without a message.
				Session.thisApplet.getAppletContext().showDocument(new URL(url), "plot");
			}
			catch(Exception e1)
			{
			}
		}
	}

	private String plotURL()
	{
		return Session.baseURL + "/plot";
	}
	
	private void selectFormat()
	{
		// Formats are matched by display name ignoring case; the first match wins.
		String s = formatChoice.getSelectedItem().toLowerCase();
		for(int i = 0; i < opts.size(); i++)
		{
			plotkeys = (Hashtable)opts.elementAt(i);
			String n = ((String)plotkeys.get("display_name")).toLowerCase();
			if(n.equals(s))
			{
				ploturl = (String)plotkeys.get("plot_url");
				width = ((Double)plotkeys.get("width")).doubleValue();
				height = ((Double)plotkeys.get("height")).doubleValue();
				selectFormatsetScales();
				selectScale();
				return;
			}
		}
		Log.error("format " + s + " not found");
	}
	
	public void selectFormatsetScales()
	{
		String s = null;
		String selected = null;
		// Keeps the old selection so the same scale stays chosen when the new list also contains
		// it.
		selected = scaleChoice.getSelectedItem();
		scaleChoice.removeAll();
		if(plotkeys.containsKey("scales"))
		{
			s = (String)plotkeys.get("scales");
		}	
		if(s == null)
		{
			s = scalesDefault;
		}
		// Commas at both ends put every entry between two commas: ",1:500,1:1000," yields p1=1,
		// p2=6 for "1:500", then p1=7, p2=13 for "1:1000", then p2=-1 ends the loop.
		s = "," + s + ",";
		int p1 = s.indexOf(",", 0) + 1;
		int p2 = s.indexOf(",", p1);
		while(p2 >= 0)
		{
			scaleChoice.addItem(s.substring(p1,p2));
			p1 = p2 + 1;
			p2 = s.indexOf(",", p1);
		}
		if(selected != null)
		{
			scaleChoice.select(selected);
		}		
	}
	
	private void selectScale()
	{
		// "1:2000" gives 2000/1000 = 2.0, so the plot box is 2*width by 2*height.
		String s = scaleChoice.getSelectedItem().substring(2);
		scale = (Double.valueOf(s)).doubleValue()/1000.0;
		Session.setPlotBoxSize(scale*width, scale*height);
	}

}

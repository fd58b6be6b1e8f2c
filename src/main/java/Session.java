import ch.tormelia.geoshop.server.IServerModel;
import ch.tormelia.geoshop.server.IServerOrder;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.geoshop.server.IServerSelection;
import ch.tormelia.service.geoshop.client.ClientException;
import ch.tormelia.service.geoshop.client.ClientSession;
import ch.tormelia.util.Map;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base class for a client's session
 */
public class Session {
	/**
	 * <code>baseURL</code> URL of GeoShopServer
	 */
	public static String baseURL = null;
	/**
	 * <code>serverURL</code> URL of GeoShopServer Query / Mapserver GeoShop extensions
	 */
	public static String serverURL = null;
	/**
	 * <code>lastImageURL</code> Regular URL of image in browser query
	 */
	public static String lastImageURL = null;
	/**
	 * <code>params</code> Applet params
	 */
	public static Hashtable params = null;
	/**
	 * <code>thisApplet</code> this applet
	 */
	public static Applet thisApplet = null;
	/**
	 * <code>browserMode</code> true if in browser mode
	 */
	public static boolean browserMode = true;

	/**
	 * <code>info</code> true if there are information objects on the actual image.
	 * because this information does only comes with each query, save a tag
	 */
	public static boolean info = false;


	/**
	 * <code>userName</code> user's name
	 */
	public static String userName = null;
	/**
	 * <code>userPassword</code> user's password
	 */
	public static String userPassword = null;
	/**
	 * <code>sessionId</code> integer session Id
	 */
	public static int sessionId = 0;

	/**
	 * <code>measureAccuracy</code> accuracy of measured distances
	 */
	public static double measureAccuracy = 0.01;

	/**
	 * <code>plotLayout</code> name of selected plot layout
	 */
	public static String plotLayout = null;

	/**
	 * <code>RootProductGroup</code> root of product group hierarchies
	 */
	public static Map RootProductGroup = null;

	/**
	 * <code>ActProductGroup</code> actual Product group
	 */
	public static Map ActProductGroup = null;




	// inch
	private static double inch = 0.0254;

	// a GeoShop client session
	private static ClientSession currentSession = new ClientSession();

	/**
	 * currentQuery holds the display name and currentQueryName the internal name. A non-null zoom
	 * area switches executeQuery to point results.
	 */
	private static String currentQuery = null;
	private static String currentQueryName = null;
	private static Double currentQueryZoomArea = null;
	private static Hashtable currentQueryParams = null;

	// current order including product selection
	private static IServerOrder currentOrder = null;

	// current map representation
	private static Hashtable currentView = null;
	private static Vector currentLayers = null;
	private static String currentBackground = null;
	/**
	 * The current map view in map units. calcScale reads them as metres.
	 */
	private static double minX, minY, maxX, maxY;
	private static double minXOverview, minYOverview, maxXOverview, maxYOverview;
	private static String viewOverview;

	// current overview map representation
	private static String currentOverviewBackground = null;

	// values for selection box type
	public static final String boxEmptyValue = "";
	public static final String boxTypeOff = "OFF";
	public static final String boxTypePolygon = "POLYGON";
	public static final String boxTypeFormatBox = "FORMATBOX";
	public static final String boxTypeRangeBox = "RANGEBOX";
	public static final String boxTypeBox = "BOX";

	/**
	 * The FORMATBOX default is passed to Util.StringParseNameValues with ";" as the entry
	 * separator and "," inside an entry. It is used only when a FORMATBOX product has no
	 * selection_formats of its own.
	 */
	private static String boxTypeFormatBoxFormats = "A4,hoch,1:200,1:250,1:500,1:1000,1:2000,1:5000;"+
										  "A3,quer,1:200,1:250,1:500,1:1000,1:2000,1:5000";
	/**
	 * The RANGEBOX default is split on ",", and each entry becomes one selectable range.
	 */
	private static String boxTypeRangeBoxRanges = "100x50 Meter,500x250 Meter,1000x500 Meter";

	// selection box
	private static boolean boxExists = false; // exists a box ?
	private static String boxType = ""; // formatbox, polygon, rangebox, box
	private static String boxFormat = ""; // Selection Area Format
	private static String boxFormatOrientation = ""; // Selection Area Format Orientation
	private static String boxScale = ""; // Selection Area Scale
	private static double boxMinX, boxMinY, boxMaxX, boxMaxY, boxDX, boxDY;

	/**
	 * boxPMax is the capacity of every vertex array below: current, clip, saved and last box.
	 */
	public static final int boxPMax = 500;
	public static int boxP = 0;
	private static double[] boxPX = new double[boxPMax];
	private static double[] boxPY = new double[boxPMax];

	public static int boxClipP = 0;
	private static double[] boxClipPX = new double[boxPMax];
	private static double[] boxClipPY = new double[boxPMax];

	// keeps save from move and rotate feature
	private static double boxOrgX, boxOrgY;
	private static double boxOrgPX[] = new double[boxPMax];
	private static double boxOrgPY[] = new double[boxPMax];
	private static boolean boxRotFirst;

	// keeps initial rotation angle
	private static double boxRotZeroA;

	// last saved selection box
	private static String lastBoxProduct = "";
	private static String lastBoxType = "";
	private static boolean lastBoxIsRectangle = false;
	public static int lastBoxP = 0;
	private static double[] lastBoxPX = new double[boxPMax];
	private static double[] lastBoxPY = new double[boxPMax];

	// plot selection box
	private static boolean plotBoxExists = false;
	private static double plotBoxX, plotBoxY, plotBoxDX, plotBoxDY;


	public static void addTopic(String model, String topic) {
		currentOrder.getProduct().addTopic(model, topic);
	}

	/**
	 * is the box closed  
	 *
	 * @param
	 * @return true if the box is closed
	 */
	public static boolean boxClosed() {
		if (boxExists == false)
			return false;
		if (boxP < 1)
			return false;
		// The polygon counts as closed when its first and last vertex coincide, so a single vertex
		// already counts as closed.
		if (boxPX[0] == boxPX[boxP-1] && boxPY[0] == boxPY[boxP-1] )
			return true;
		else
			return false;
	}

	/**
	 * exists the box  
	 *
	 * @param
	 * @return true if the box exists
	 */
	public static boolean boxExists() {
		return boxExists;
	}


	/**
	 * calculate the extend boundaries of the box  
	 *
	 * @param
	 * @return
	 */
	private static void calcBoxExtends() {
		// The extents are seeded from vertex 0 so the loop needs no sentinel values. With boxP of
		// 0 they take slot 0 as it stands.
		boxMinX=boxPX[0];
		boxMaxX=boxPX[0];
		boxMinY=boxPY[0];
		boxMaxY=boxPY[0];
		for (int i=0; i<boxP; i++) {
			if(boxPX[i]<boxMinX) 
				boxMinX=boxPX[i];
			if(boxPX[i]>boxMaxX) 
				boxMaxX=boxPX[i];
			if(boxPY[i]<boxMinY) 
				boxMinY=boxPY[i];
			if(boxPY[i]>boxMaxY) 
				boxMaxY=boxPY[i];
		}
	}

	
	/**
	 * calculates the actual mapserver scale
	 *
	 * @param image_width in pixel
	 * @param real_width in map coordination units
	 * @return scale
	 */
	private static int calcScale(int image_width, double real_width) {
		String dpis=getParam("dpi");
		int dpi;
		// An empty "dpi" param falls back to the screen resolution. A non-numeric one makes
		// parseInt throw.
		if (dpis.equals(""))
			dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		else 
			dpi = Integer.parseInt(dpis);
		double pixel_size=inch/dpi;
		// inch is in metres, so real_width must be in metres for a 1:n scale. Example: at 96 dpi a
		// pixel is 0.0254/96 = 0.000264583 m. A 300 pixel image showing 1000 m gives
		// 1000/(300*0.000264583), about 12598, truncated to 12598.
		int scale=(int) Math.abs(real_width/(image_width*pixel_size));
		return scale;
	}

	/**
	 * calculate price with actual order's product
	 *
	 * @param
	 * @return the price vector or null on error
	 */
	public static Vector calculatePrice(){
		Log.debug("calculate price");
		try {
			// The priced range is the box extent when a box exists, otherwise the whole map view.
			// The selection params are refreshed before the server call so the price sees the
			// current box.
			if (boxExists==true)
				currentOrder.getProduct().setRange(boxMinX,boxMinY,boxMaxX,boxMaxY);
			else
				currentOrder.getProduct().setRange(minX,minY,maxX,maxY);
			setProductParamsSelection();

			return currentSession.calculatePrice(currentOrder);
		}
		catch (ClientException e){
			Log.error("Caught Exception on calculatePrice()");
			return null;
		}

	}

	/**
	 * change client's session password 
	 *
	 * @param password
	 * @return true if successfull
	 */
	public static boolean changePassword(String password) {
		try {
			if (currentSession.changePassword(password)) {
				userPassword=password;
				return true;
			} else
				return false;
		}
		catch (Exception ex) {
			return false;
		}
	}

	
	/**
	 * check selection area limit  
	 *
	 * @returns true if the area does lesser as the limit
	 */
	public static boolean checkBoxAreawithinSelectionLimit() {
		if (boxExists==false)
			return true;
		double alimit=getBoxAreaSelectionLimit();
		// A negative limit means the product has none; getBoxAreaSelectionLimit returns -1 when
		// the param is absent.
		if (alimit<0)
			return true;
		double a=getBoxArea();
		if (a<=alimit)
			return true;
		else 
			return false;
	}

	/**
	 * check selection area limit  
	 *
	 * @returns true if the area does lesser as the limit
	 */
	public static boolean checkBoxAreawithinUserPreferenceLimit() {
		try{
			// the area.limits preference is searched by <model>.<topic>, <model>, <model>.* and *
			if (boxExists==false)
				return true;
			double a=getBoxArea();
			Map limits = (Map)currentSession.getPreference("area.limits");
			if (limits==null)
				return true;
			Vector models=currentOrder.getProduct().getModels();
			Enumeration e=models.elements();
			while (e.hasMoreElements()){
				IServerModel model=(IServerModel)e.nextElement();
				String m=model.getModelName();
				Enumeration e2=model.getTopicNames();
				while (e2.hasMoreElements()){
					String t=(String)e2.nextElement();
					String s=m+"."+t;
					Double al=(Double)limits.get(m+"."+t);
					if (al!=null) {
						if (a>al)
							return false;
					}
					else {
						// try <model>
						s=m;
						al=(Double)limits.get(s);
						if (al!=null) {
							if (a>al)
								return false;
						}
						else {
							// try <model>.*
							s=m+".*";
							al=(Double)limits.get(s);
							if (al!=null) {
								if (a>al)
									return false;
							}
							else {
								// try *
								s="*";
								al=(Double)limits.get(s);
								if (al!=null)					
									if (a>al)
										return false;
							}
						}
					}
				}
			}
			return true;
		}
		catch (Exception ex){
			return true;
		}
	}

	/**
	 * connect a session. this function also get neccessary client data  
	 *
	 * @param host 
	 * @param user 
	 * @param pwd 
	 * @return -1 on success or specific error code
	 */
	public static int connect(String host, String user, String pwd) {

		// calculate full hostname
		String h=host.trim();
		if (h.startsWith("http://") || h.startsWith("https://"))
		{
		}
		else  {
			int index=h.indexOf(":");
			if (index==-1)
				
				//no : gefunden
				h="http://"+getAddress(h);
			else if (index>0) 
				
				//: gefunden, hostname ist nicht leer
				h="http://"+getAddress(h.substring(0,index))+":"+h.substring(index+1);
			
			//: an erster Stelle ... bleibt h unverändert
		}
		
		// set URLs
		Session.baseURL=h;
		Session.serverURL=h+"/"+"GeoShop";
		String iconURL=h+"/"+"icons";
		
		
		//set User name/password 
		userName=getPrefix()+user.trim();
		userPassword=pwd.trim();
		
		Log.debug("Connecting to server "+serverURL+" ...");
		
		try {

			// connect to server
			sessionId = currentSession.connect(serverURL,userName,userPassword,"clientg");

			//Set products for downward compatibility
			setCompatibilityProducts();
			
			initRootProductGroup();

			// read icons
			CanvasButton.setIconURL(iconURL);
			CanvasButton.setIcons(currentSession.getIcons());
			
			// remember fixed user preferences
			Double ma=(Double)currentSession.getPreference("measure.accuracy");
			// "measure.distance_accuracy" is consulted only when "measure.accuracy" is absent. The
			// default 0.01 stays when both are missing.
			if (ma==null)
				ma=(Double)currentSession.getPreference("measure.distance_accuracy");
			if (ma!=null)
				measureAccuracy=(double)ma;
			plotLayout=(String)currentSession.getPreference("plot.layout");

			// set start query
			currentQueryName=(String)currentSession.getPreference("search.query");
			// Without a "search.query" preference the first query is used. currentQuery, the
			// display name, stays null if no query has that internal name.
			if (currentQueryName==null) {
				// take first query by default
				Vector qs=getQueries();
				if (qs.size()>0) {
					Hashtable q=(Hashtable)qs.elementAt(0);
					currentQueryName=(String)q.get("name");
				}
			}
			if (currentQueryName!=null) {
				Enumeration e=getQueries().elements();
				while (e.hasMoreElements()) {
					Hashtable q=(Hashtable)e.nextElement();
					String n=(String)q.get("name");
					if (n.compareTo(currentQueryName)==0) {
						currentQuery=(String)q.get("display_name");
						break;
					}
				}
			}
			
			// initialize order and set user data
			currentOrder = new IServerOrder();
			// getParam never returns null, so the chain is safe. An empty or unknown language
			// param gives LANGUAGE_DE.
			if (getParam("language").toLowerCase().equals("en"))
				currentOrder.setLanguage(IServerOrder.LANGUAGE_EN);
			else
				if (getParam("language").toLowerCase().equals("de"))
					currentOrder.setLanguage(IServerOrder.LANGUAGE_DE);
				else
					if (getParam("language").toLowerCase().equals("fr"))
						currentOrder.setLanguage(IServerOrder.LANGUAGE_FR);
					else
						if (getParam("language").toLowerCase().equals("it"))
							currentOrder.setLanguage(IServerOrder.LANGUAGE_IT);
						else
							if (getParam("language").toLowerCase().equals("es"))
								currentOrder.setLanguage(IServerOrder.LANGUAGE_ES);
							else
								currentOrder.setLanguage(IServerOrder.LANGUAGE_DE);
			currentOrder.setName1((String)getPreference("order.name1"));
			currentOrder.setName2((String)getPreference("order.name2"));
			currentOrder.setAdr1((String)getPreference("order.adr1"));
			currentOrder.setAdr2((String)getPreference("order.adr2"));
			currentOrder.setZIP((String)getPreference("order.zip"));
			currentOrder.setCity((String)getPreference("order.city"));
			currentOrder.setCountry((String)getPreference("order.country"));
			currentOrder.setTel((String)getPreference("order.tel"));
			currentOrder.setFax((String)getPreference("order.fax"));
			currentOrder.setEMail((String)getPreference("order.email"));
			currentOrder.setRemark((String)getPreference("order.remark"));
			IServerProduct p = new IServerProduct();
			String name=(String)getPreference("order.product");
			Enumeration e=getProducts().elements();
			
			// Without an order.product preference the first catalog product is copied. With a name
			// that matches no product, p stays a new, empty IServerProduct.
			boolean running = true;
			while ( e.hasMoreElements() && running) {
				IServerProduct pro=(IServerProduct)e.nextElement();
				if (name == null ) {
					p.setName(pro.getName());
					p.setDisplayName(pro.getDisplayName());
					p.setModels(pro.getModels());
					p.setParams(pro.getParams());
					p.setPriceFunction(pro.getPriceFunction());
					running = false;
				}
				else {
					if (name.compareTo(pro.getName())==0) {
						p.setName(name);
						p.setDisplayName(pro.getDisplayName());
						p.setModels(pro.getModels());
						p.setParams(pro.getParams());
						p.setPriceFunction(pro.getPriceFunction());
						running = false;
					}
				}
			}
			currentOrder.setProduct(p);

			currentOrder.setServer(baseURL);

			// set actual view
			currentView=(Hashtable)getViews().elementAt(0);

			String dv=(String)getPreference("display.view");
			if (dv!=null) {
				Enumeration e1=getViews().elements();
				while (e1.hasMoreElements()) {
					Hashtable v=(Hashtable)e1.nextElement();
					if (dv.compareTo((String)v.get("name"))==0) {
						currentView=v;
						break;
					}
				}
			}

			// set actual layers
			currentLayers=currentSession.getLayers(currentView);

			// set default background
			currentBackground="none";

			// remember fixed user preferences
			minX=(Double)getPreference("range.minX");
			minY=(Double)getPreference("range.minY");
			maxX=(Double)getPreference("range.maxX");
			maxY=(Double)getPreference("range.maxY");
			// Each overview bound falls back to the matching main range bound when its own
			// preference is absent.
			Double v=(Double)getPreference("overview.minX");
			if (v==null)
				minXOverview=minX;
			else
				minXOverview=v.doubleValue();
			v=(Double)getPreference("overview.minY");
			if (v==null)
				minYOverview=minY;
			else
				minYOverview=v.doubleValue();
			v=(Double)getPreference("overview.maxX");
			if (v==null)
				maxXOverview=maxX;
			else
				maxXOverview=v.doubleValue();
			v=(Double)getPreference("overview.maxY");
			if (v==null)
				maxYOverview=maxY;
			else
				maxYOverview=v.doubleValue();
			viewOverview=(String)getPreference("overview.view");
			if (viewOverview==null)
				viewOverview=(String)currentView.get("name");


			//reset selection box
			boxExists=false;
			plotBoxExists=false;

				Log.debug("Connected to server "+serverURL);
			
			// -1 signals success; every failure returns the ClientException's error code instead.
			return -1;

		} catch (ClientException gscx) {
			Log.error("exception "+gscx);
			return gscx.getErrorCode();
		}
	}

	/**
	 * count the concrete topics, that can as input for a price calualtion function
	 *
	 * @return real topic count
	 */
	public static int countTopic() 
	{
		int i = 0;

		Vector mods = currentOrder.getProduct().getModels();
		Enumeration e = mods.elements();
		while (e.hasMoreElements()) {
			IServerModel m = (IServerModel)e.nextElement();
			Enumeration e2 = m.getTopicNames();
			while (e2.hasMoreElements()) {
				e2.nextElement();
				i++;
			}
		}
		return i;
	}

	/**
	 * disconnect a session  
	 *
	 * @param
	 * @return
	 */
	public static void disconnect() {
		Log.debug("Disconnecting from server ...");
		
		// Preferences are written while the session is still open, because setPreference goes
		// through it. Failures to store are ignored. The range is saved even when there is no
		// order.
		setPreference("search.query", currentQueryName);

		if (currentOrder!=null) {
			setPreference("order.name1", currentOrder.getName1());
			setPreference("order.name2", currentOrder.getName2());
			setPreference("order.adr1", currentOrder.getAdr1());
			setPreference("order.adr2", currentOrder.getAdr2());
			setPreference("order.zip", currentOrder.getZIP());
			setPreference("order.city", currentOrder.getCity());
			setPreference("order.country", currentOrder.getCountry());
			setPreference("order.tel", currentOrder.getTel());
			setPreference("order.fax", currentOrder.getFax());
			setPreference("order.email", currentOrder.getEMail());
			setPreference("order.remark", currentOrder.getRemark());
			setPreference("order.product", currentOrder.getProduct().getName());
		}

		setPreference("range.minX", new Double(minX));
		setPreference("range.minY", new Double(minY));
		setPreference("range.maxX", new Double(maxX));
		setPreference("range.maxY", new Double(maxY));
		currentSession.disconnect();

		Log.debug("Disconnected.");
	}

	/**
	 * display last box for debugging purpose  
	 *
	 * @param
	 * @return
	 */
	public static void displayLastBox(){
		System.out.println("===================");
		System.out.println( "last box");
		System.out.println("ActualProduct="+currentOrder.getProduct().getName());
		System.out.println("ActualBoxType="+boxType);
		System.out.println("ActualBox    =");
		int p;
		for (p=0; p<boxP; p++) 
			System.out.println(p+":"+boxPX[p]+"/"+boxPY[p]);
		System.out.println("");
		System.out.println("LastBoxProduct  ="+lastBoxProduct);
		System.out.println("LastBoxType  ="+lastBoxType);
		System.out.println("LastBox      =");
		for (p=0; p<lastBoxP; p++) 
			System.out.println(p+":"+lastBoxPX[p]+"/"+lastBoxPY[p]);
	}

	/**
	 * has the product a action to be displayed in price menue
	 *
	 * @param
	 * @return true of false
	 */
	public static boolean displayPriceMenu() {
		boolean status=true;

		Hashtable param=currentOrder.getProduct().getParams();
		String v=(String)param.get("price_menu_display");
		// Only the exact value "OFF" hides the price menu; a missing param shows it.
		if (v!=null && v.compareTo("OFF")==0)
			status=false;

		return status;
	}

	/**
	 * display queries for debugging purpose  
	 *
	 * @param queries the vector of Query items
	 * @return
	 */
	public static void displayQueries(Vector queries) {
		Vector qs;
		if (queries==null) qs=getQueries();
		else qs=queries;
		System.out.println("=========================");
		System.out.println("Queries Display");
		Enumeration e1=qs.elements();
		while (e1.hasMoreElements()) {
			Hashtable q=(Hashtable)e1.nextElement();
			displayQuery(q);
		}
	}

	/**
	 * display query for debugging purpose  
	 *
	 * @param query the Query item
	 * @return
	 */
	public static void displayQuery(Hashtable query) {
		System.out.println("=========================");
		System.out.println("Query="+(String)query.get("name"));
		System.out.println("-------------------------");
		System.out.println("Attributes");
		Enumeration e2=query.keys();
		while (e2.hasMoreElements()) {
			String key=(String)e2.nextElement();
			if (key.equals("fields")==false) {
				Object value=query.get(key);
				System.out.println(key+"="+value);
			}
		}
		Vector v=(Vector)query.get("fields");
		Enumeration e3=v.elements();
		while (e3.hasMoreElements()) {
			Hashtable f=(Hashtable)e3.nextElement();
			System.out.println("-------------------------");
			System.out.println("Field="+(String)f.get("name"));
			Enumeration e4=f.keys();
			while (e4.hasMoreElements()) {
				String key=(String)e4.nextElement();
				Object value=f.get(key);
				System.out.println(key+"="+value);
			}
		}
		System.out.println("=========================");
	}

	/**
	 * display topics for debugging purpose 
	 *
	 * @param
	 * @return
	 */
	public static void displayTopic(){
		Vector mods = currentOrder.getProduct().getModels();
		Enumeration e = mods.elements();
		while (e.hasMoreElements()) {
			IServerModel m = (IServerModel)e.nextElement();
			System.out.println("   "+m.getModelName());
			Enumeration e2 = m.getTopicNames();
			while (e2.hasMoreElements()) {
				String t=(String)e2.nextElement();
			System.out.println("      "+t);
			}
		}
	}

	/**
	 * execute query with given parameters
	 *
	 * @param params query parameters
	 * @return the query result, returns either a point, an area or no result
	 */
	public static Vector executeQuery(Hashtable params) 
	{
		// Returns null when the server returns null or throws a ClientException, and an empty
		// Vector for an empty result. A point gives [x, y, ids] and an area gives [minx, miny,
		// maxx, maxy, ids], where ids are the ids of the rows in the order received.
		Vector values=null;
		
		// execute query
		double xmin = 0, xmax = 0, x1, x2;
		double ymin = 0, ymax = 0, y1, y2;
		Vector ids=null;
		Vector results=null;
		int resultsi = 0;
		String resulttype = "";
		try {
			// The params are remembered before the query runs, so getQueryParams reflects this
			// call even when it fails.
			currentQueryParams=params;
			results=currentSession.executeQuery(currentQueryName, params);
		
			// check results
			if (results==null) {
				 values=null;
			}
			else {
				if (results.size()==0)
				{
					values=new Vector(0);
				}
				else {
					// determine extent of results
					resultsi=0;
					// In zoom-area mode the server returns flat triples (x, y, id); otherwise it
					// returns quintuples (x1, y1, x2, y2, id). A results size that is not a
					// multiple of 3 or 5 makes elementAt throw, and that exception is not caught
					// here.
					if (currentQueryZoomArea!=null) {
						while (resultsi<results.size()) {
							if (resultsi==0) ids=new Vector(1);
							x1=((Double)results.elementAt(resultsi)).doubleValue();
							y1=((Double)results.elementAt(resultsi+1)).doubleValue();
							ids.addElement(results.elementAt(resultsi+2));
							if (resultsi==0) {
								resulttype="point"; xmin=x1; xmax=x1; ymin=y1; ymax=y1;
							}
							else {
								resulttype="area";
								if (x1<xmin) xmin=x1; if (y1<ymin) ymin=y1;
								if (x1>xmax) xmax=x1; if (y1>ymax) ymax=y1;
							}
							resultsi+=3;
						}						
					}
					else {
						while (resultsi<results.size()) {
							if (resultsi==0) ids=new Vector(1);
							x1=((Double)results.elementAt(resultsi)).doubleValue();
							y1=((Double)results.elementAt(resultsi+1)).doubleValue();
							x2=((Double)results.elementAt(resultsi+2)).doubleValue();
							y2=((Double)results.elementAt(resultsi+3)).doubleValue();
							ids.addElement(results.elementAt(resultsi+4));
							if (resultsi==0) {
								resulttype="area"; xmin=x1; ymin=y1; xmax=x2; ymax=y2;
							}
							else {
								if (x1<xmin) xmin=x1; if (y1<ymin) ymin=y1;
								if (x2>xmax) xmax=x2; if (y2>ymax) ymax=y2;
							}
							resultsi+=5;
						}
					}

					
					// resulttype only ever holds the literals "", "point" or "area", so the
					// identity comparison matches them. Exactly one triple gives "point"; several
					// triples or any quintuple give "area".
					if (resulttype=="point") {
						values=new Vector(3);
						values.addElement(new Double(xmin));
						values.addElement(new Double(ymin));
						values.addElement(ids);
					}
					else {
						if (resulttype=="area") {
							// make a little bigger
							double dx=(0.1)*Math.abs(xmax-xmin);xmin-=dx;xmax+=dx;
							double dy=(0.1)*Math.abs(ymax-ymin);ymin-=dy;ymax+=dy;
							
							//grösse beachten
							if (currentQueryZoomArea!=null) {
								// If the padded area is below the query's zoom area, both sides
								// are scaled by sqrt(zoom/area) around the centre. Example: 120 x
								// 60 = 7200 with a zoom area of 28800 gives f=2, so the result is
								// 240 x 120 with the same centre.
								double area = (xmax-xmin)*(ymax-ymin);
								if (area<currentQueryZoomArea.doubleValue()) {
									double f = Math.sqrt(currentQueryZoomArea.doubleValue()/area);
									 x1 = (xmin+xmax)/2; y1 = (ymin+ymax)/2;
									 dx = f*(xmax-xmin); dy = f*(ymax-ymin);
									xmin=x1-dx/2; xmax=x1+dx/2; ymin=y1-dy/2; ymax=y1+dy/2;
								}
							}														
							values=new Vector(5);
							values.addElement(new Double(xmin));
							values.addElement(new Double(ymin));
							values.addElement(new Double(xmax));
							values.addElement(new Double(ymax));
							values.addElement(ids);
						}
						else
							values=new Vector(0);
					}
				}
			}
		} catch (ClientException e) {
			Log.error("Caught Exception on ClientView.executeQuery()");
			return null;
		}
		return values;
	}

	
	/**
	 * check whether a view name exists
	 *
	 * @param name the viewname
	 * @return true if name exists in Views
	 */
	public static boolean existsViewName(String name) {
		Enumeration e=getViews().elements();
		while (e.hasMoreElements()) {
			Hashtable v=(Hashtable)e.nextElement();
			if (name.compareTo((String)v.get("name"))==0)
				return true;
		}
		return false;
	}
	
	/**
	 * get actualProduct group
	 *
	 * @param
	 * @return root productGroup
	 */
	public static Map getActProductGroup()
	{	if (ActProductGroup == null)
			ActProductGroup = RootProductGroup;
		return ActProductGroup;
	}

	/**
	 * get display name of actual Product group
	 *
	 * @param
	 * @return 
	 */
	public static String getActProductGroupDisplayName()
	{	  
		if (ActProductGroup == null)
			ActProductGroup = RootProductGroup;
		Map m = ActProductGroup;
		if (m != null)
			return (String)m.get("display_name");
		else
			return null;
	}

	/**
	 * get product group list of actual Product group
	 *
	 * @param
	 * @return 
	 */
	public static Vector getActProductGroupGroupList(){
		if (ActProductGroup == null)
			ActProductGroup = RootProductGroup;
		Map m = ActProductGroup;
		if (m != null)
			return (Vector)m.get("product_group");
		else
			return null;
	}

	/**
	 * get actualProduct product list
	 *
	 * @param
	 * @return root productGroup
	 */
	public static Vector getActProductGroupProductList()
	{	if (ActProductGroup == null)
			ActProductGroup = RootProductGroup;
		Map m = ActProductGroup;
		if (m != null)
			return (Vector)m.get("product_list");
		else
			return null;
	}


	/**
	 * Returns the host unchanged when it cannot be resolved, so connect still goes on with the
	 * name.
	 */
	private static String getAddress(String host){
		try{
			return InetAddress.getByName(host).getHostAddress();
		}
		catch(Exception ex){
			return host;
		}
	}

	/**
	 * get actual view area in m2  
	 *
	 * @param
	 * @return actual view area in m2
	 */
	public static double getArea(){
		return Math.abs((maxX-minX)*(maxY-minY));
	}

	/**
	 * get overview  area in m2  
	 *
	 * @param
	 * @return actual view area in m2
	 */
	public static double getAreaOverview(){
		return Math.abs((maxXOverview - minXOverview)*(maxYOverview - minYOverview));
	}


	/**
	 * get actual background  
	 *
	 * @param
	 * @return actual background
	 */
	public static String getBackground() {
		return currentBackground;
	}

	/**
	 * get actual selection box angle in rad size  
	 *
	 * @return PI/2 if the angle does not exists
	 */
	public static double getBoxAngle(){
		double a=Math.PI/2;  //koordinates are based on x- right, y-up axis, rotation=0 is y-up
		if (boxExists) 
			if (isBoxTypeFormatBox() || isBoxTypeBox()) 
				a=Math.atan2(boxPX[1]-boxPX[0],boxPY[1]-boxPY[0]);
		return a;
	}

	/**
	 * get actual selection box angle in math degrees  
	 *
	 * @return 0 if the angle does not exists
	 */
	public static double getBoxAngleMathDegrees(){
		double a=getBoxAngle();
		a=a/Math.PI*180;
		// This converts the y-based angle into counter-clockwise degrees from the x axis. PI/2
		// gives 90, then -90+450=360, normalized to 0. An edge pointing straight up (a=0) gives
		// 450, normalized to 90.
		a=(-1*a)+360+90;
		while (a>=360) a-=360;
		while (a<0) a+=360;
		return a;
	}

	/**
	 * get actual selection box area in m2  
	 *
	 * @return 0 if area does not exists
	 */
	public static double getBoxArea() {
		double area=0;
		if (boxExists) 
			area=Util.getPolylineArea(boxPX, boxPY, boxP);
		// The absolute value makes the result independent of the order in which the vertices were
		// entered.
		return Math.abs(area);
	}

	/**
	 * get actual selection area limit  
	 *
	 * @return return -1 if the limit does not exists
	 */
	public static double getBoxAreaSelectionLimit() {
		double area=-1;
		Double d=(Double)currentOrder.getProduct().getParams().get("selection_area_limit");
		if (d!=null)			
			area=d.doubleValue();
		return area;
	}



	/**
	 * get vector of actual clipping selection box polygon coordinates
	 *
	 * @return an empty vector if box polygon does not exists
	 */
	public static Vector getBoxClipPolygon() {
		Vector v = new Vector(2*boxClipP);
		// Vertex 0 is read even when boxP is 0; the origin then comes from whatever that slot
		// holds.
		double xorg=boxPX[0];
		double yorg=boxPY[0];
		boolean first=true;
		Double x,y;

		while (getBoxClipPolygonVertexNext(first)) {
			first=false;
			v.addElement(new Double(xorg+getBoxClipPolygonVertexX()));
			v.addElement(new Double(yorg+getBoxClipPolygonVertexY()));
		}
		if (v.size()>0) {
			double angle=getBoxAngle();
			for (int i=0; i< v.size(); i+=2) {
				x=(Double)v.elementAt(i);
				y=(Double)v.elementAt(i+1);
				double dx=x.doubleValue()-xorg;
				double dy=y.doubleValue()-yorg;
				double d=Math.sqrt(dx*dx + dy*dy);
				// Clip vertices are stored relative to box vertex 0 in the unrotated frame and are
				// turned by the box angle here. With angle PI/2, cos(PI/2+t)=-sin t and
				// sin(PI/2+t)=cos t, so x becomes xorg+dx and y becomes yorg+dy, leaving the
				// points unchanged.
				double a=angle+Math.atan2(dx,dy);
				x=new Double(xorg - d*Math.cos(a));
				y=new Double(yorg + d*Math.sin(a));
				v.setElementAt(x,i);
				v.setElementAt(y,i+1);
			}
		}
		return v;
	}

	/**
	 * get actual clipping selection box polygon coordinates as string
	 *
	 * @return an empty string if box polygon does not exists
	 */
	public static String getBoxClipPolygonToString() {
		String s="";
		Vector v=getBoxClipPolygon();
		for (int i=0; i<v.size();i+=2) {
			Double dx=(Double)v.elementAt(i);
			Double dy=(Double)v.elementAt(i+1);
			if (s.length()!=0) s+=",";
			String x=dx.toString();
			String y=dy.toString();
			// At most three decimals are kept, by cutting the digits rather than rounding.
			// Example: "1234.56789" gives "1234.567", while "12.5" stays "12.5".
			int p=x.indexOf(".");
			if ((x.length()-p)<4) p=(x.length()-p);
			else p=4;
			x=x.substring(0,(x.indexOf(".")+p));
			p=y.indexOf(".");
			if ((y.length()-p)<4) p=(y.length()-p);
			else p=4;
			y=y.substring(0,(y.indexOf(".")+p));
			s+=x+"/"+y;
		}
		return s;
	}

	
	/**
	 * get next clipping selection box polygon vertex and set new actual position
	 * the first vertex position must be read with first=true
	 *
	 * @param first
	 * @return true if the next position is valid
	 */
	public static boolean getBoxClipPolygonVertexNext(boolean first) {
		if (first) {
			boxClipPVertexI=0;
		}
		else {
			boxClipPVertexI++;  // next position
		}
		if (boxClipPVertexI==boxClipP) { // last point already read
			return false;
		}
		return true;
	}
	/**
	 * This cursor is shared by all callers of the clip vertex iteration. getBoxClipPolygon resets
	 * it, so an iteration in progress elsewhere is lost.
	 */
	static int boxClipPVertexI=0; // current point

	/**
	 * get clipping selection box polygon vertex coordinate X
	 *
	 * @param
	 * @return X coordinate
	 */
	public static double getBoxClipPolygonVertexX() {
		return boxClipPX[boxClipPVertexI];
	}

	/**
	 * get clipping selection box polygon vertex coordinate Y
	 *
	 * @param
	 * @return Y coordinate
	 */
	public static double getBoxClipPolygonVertexY() {
		return boxClipPY[boxClipPVertexI];
	}

	/**
	 * get box format  
	 *
	 * @param
	 * @return box format
	 */
	public static String getBoxFormat() {
		return boxFormat;
	}


	/**
	 * get box format orientation  
	 *
	 * @param
	 * @return box format orientation
	 */
	public static String getBoxFormatOrientation() {
		return boxFormatOrientation;
	}

	/**
	 * get actual selection box max-X  
	 *
	 * @return 0 if the box does not exists
	 */
	public static double getBoxMaxX() {
		return boxMaxX;
	}

	/**
	 * get actual selection box max-Y  
	 *
	 * @return 0 if the box does not exists
	 */
	public static double getBoxMaxY() {
		return boxMaxY;
	}


	/**
	 * get actual selection box min-X  
	 *
	 * @return 0 if the box does not exists
	 */
	public static double getBoxMinX() {
		return boxMinX;
	}

	/**
	 * get actual selection box min-Y  
	 *
	 * @return 0 if the box does not exists
	 */
	public static double getBoxMinY() {
		return boxMinY;
	}

	
	/**
	 * get the actual selection box origin point coordinates as string
	 *
	 * @return the box origin point or an empty string if the box does not exists
	 */
	public static String getBoxOriginToString() {
		String s="";
		if (boxP>0) { 
			String x=Double.toString(boxPX[0]);
			String y=Double.toString(boxPY[0]);
			int p=x.indexOf(".");
			if ((x.length()-p)<4) p=(x.length()-p);
			else p=4;
			x=x.substring(0,(x.indexOf(".")+p));			
			p=y.indexOf(".");
			if ((y.length()-p)<4) p=(y.length()-p);
			else p=4;
			y=y.substring(0,(y.indexOf(".")+p));			
			s=x+"/"+y;
		}
		return s;
	}

	/**
	 * get the actual selection box polygon coordinates as string
	 *
	 * @return an empty string if selection box does not exists
	 */
	public static String getBoxPolygonToString() {
		String s="";
		for (int i=0; i<boxP; i++) {
			if (s.length()!=0) s+=",";
			String x=Double.toString(boxPX[i]);
			String y=Double.toString(boxPY[i]);
			int p=x.indexOf(".");
			if ((x.length()-p)<4) p=(x.length()-p);
			else p=4;
			x=x.substring(0,(x.indexOf(".")+p));			
			p=y.indexOf(".");
			if ((y.length()-p)<4) p=(y.length()-p);
			else p=4;
			y=y.substring(0,(y.indexOf(".")+p));			
			s+=x+"/"+y;
		}
		return s;
	}

	/**
	 * get next selection box polygon vertex and set new actual position
	 * the first vertex position must be read with first=true
	 *
	 * @param first
	 * @return true if the next position is valid
	 */
	public static boolean getBoxPolygonVertexNext(boolean first) {
		if (first) {
			boxPVertexI=0;
		}
		else {
			boxPVertexI++;  // next position
		}
		// Without a box this returns false even though the cursor was already moved.
		if (!boxExists) { // the box does not exists
			return false;
		}
		if (boxPVertexI==boxP) { // last point already read
			return false;
		}
		return true;
	}
	static int boxPVertexI=0; // current point

	/**
	 * get selection box polygon vertex coordinate X
	 *
	 * @param
	 * @return X coordinate
	 */
	public static double getBoxPolygonVertexX() {
		return boxPX[boxPVertexI];
	}

	/**
	 * get selection box polygon vertex coordinate Y
	 *
	 * @param
	 * @return Y coordinate
	 */
	public static double getBoxPolygonVertexY() {
		return boxPY[boxPVertexI];
	}

	/**
	 * get box scale  
	 *
	 * @param
	 * @return box scale
	 */
	public static String getBoxScale() {
		return boxScale;
	}

	/**
	 * get box type  
	 *
	 * @param
	 * @return box type
	 */
	public static String getBoxType() {
		return boxType;
	}

	/**
	 * get html dialogheight
	 *
	 * @param
	 * @return height in pixel, 600 if not set
	 */
	public static int getDialogHeight() {
		try{
			return Integer.parseInt(getParam("dialogheight"));
		}
		catch (Exception e) {
			// Any parse failure, including an empty param, gives the default.
			return 600; // default is 600 pixel
		}
	}

	/**
	 * get html dialogwidth
	 *
	 * @param
	 * @return width in pixel, 800 if not set
	 */
	public static int getDialogWidth() {
		try{
			return Integer.parseInt(getParam("dialogwidth"));
		}
		catch (Exception e) {
			return 800; // default is 800 pixel
		}
	}

	/**
	 * get first link from certain coordinates for given class name
	 *
	 * @param x in map units
	 * @param y in map units
	 * @param the layer class name to look up
	 * @return a link found, otherwise null
	 */
	public static String getFirstLink(double x, double y, String oclass){
		try {
			IServerSelection s=new IServerSelection();
			s.setRange(minX,minY,maxX,maxY);
			s.setParams(currentLayers);
			s.setView((String)currentView.get("name"));
			return currentSession.getFirstLink(s, x,y,oclass,calcScale(getWidth(), (maxX - minX)));
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * get fixed font family  
	 *
	 * @param
	 * @return fixed font family name
	 */
	public static String getFixedFont(){
		return "Courier";
	}

	/**
	 * get font family  
	 *
	 * @param
	 * @return font family name
	 */
	public static String getFont(){
		return "SansSerif";
	}

	/**
	 * get the actual canvas height, 200 if the canvas has no height
	 *
	 * @return canvas height in pixels
	 */
	public static int getHeight() {
		int height = GeoPanel.geoCanvas.size().height;
		if (height<=0) height = 200;
		return height;
	}


	/**
	 * get a snapshot image from the server for the current size of the canvas
	 *
	 * @param canvas the graphics area
	 * @return an image
	 */
	public static Image getImage(Canvas canvas, int width, int height, double minx, double miny, double maxx, double maxy, Vector ids, boolean no_annotations)	{
		   try {
				IServerSelection s = new IServerSelection();
				// The layer list is cloned, so appending "no_annotations" and inserting the
				// background do not alter currentLayers. The background goes to the front of the
				// list.
				Vector params=(Vector)currentLayers.clone();
				if (no_annotations) params.addElement("no_annotations");
				// The default background "none" is not empty, so it is passed on as the first
				// param here. getLayerString, by contrast, leaves it out.
				if (!currentBackground.equals("")) params.insertElementAt(currentBackground,0);
				// Bounds are swapped into min/max order so the range and the scale width come out
				// positive.
				if (minx>maxx) {
					double d=maxx; maxx=minx; minx=d;
				}
				if (miny>maxy) {
					double d=maxy; maxy=miny; miny=d;
				}
				s.setParams(params);
				s.setView((String)currentView.get("name"));
				s.setRange(minx,miny,maxx,maxy);
				s.setIds(ids);
				Vector results = currentSession.getImage(s, width, height, calcScale(width, (maxx - minx)));

				Image image;
				try{
					// The server result holds [0] the image URL, [1] a Boolean info flag and [2]
					// the image bytes. waitForID blocks until the image is decoded, so the
					// returned Image is complete.
					image=canvas.getToolkit().createImage((byte[])results.elementAt(2));
					MediaTracker t=new MediaTracker(canvas);
					t.addImage(image,1);
					t.waitForID(1);
					setImageURL((String)results.elementAt(0));
					setInfo(((Boolean)results.elementAt(1)).booleanValue());
				}
				catch (Exception ex){
					Log.error(ex.toString());
					image=null;
				}
				return image;
			} catch (Exception e) {
				Log.error("Caught Exception on getImage()");
				return null;
			}
	}

	/**
	 * get a snapshot image from the server for the current size of the canvas
	 *
	 * @param canvas the graphics area
	 * @return an image
	 */
	public static Image getImage(Canvas canvas, int width, int height, Vector ids)
	{
	   try {
			return getImage(canvas, width, height, minX, minY, maxX, maxY, ids, false);
		} catch (Exception e) {
			Log.error("Caught Exception on getImage()");
			return null;
		}
	}


	/**
	 * get a snapshot image of an overview map from the server for the current size of the canvas
	 *
	 * @param canvas the graphics area
	 * @return an image
	 */
	public static Image getImageOverview(Canvas canvas, int width, int height, Vector ids){
	   try {
			Vector params=new Vector(10);
			// The overview background is taken from the main background only on first use; later
			// background changes do not reach it.
			if (currentOverviewBackground==null)
				currentOverviewBackground=currentBackground;
			if (!currentOverviewBackground.equals(""))
				params.insertElementAt(currentOverviewBackground,0);
			
			// Non-positive sizes fall back to 300 x 200 pixels before the scale is computed from
			// them.
			if (width<=0) width=300;
			if (height<=0) height=200;
			
			IServerSelection s = new IServerSelection();

			int scale=calcScale(width, maxXOverview-minXOverview );

			Vector vs=getViews();
			Vector ls=new Vector(50,10);
			for (int i=0;i<vs.size();i++){
				Hashtable v=(Hashtable)vs.elementAt(i);
				String vn=(String)v.get("name");
				if (vn.equals(viewOverview)){
					ls=(Vector)v.get("layers");
					double area=Math.abs((maxXOverview - minXOverview)*(maxYOverview - minYOverview));
					for (int j=ls.size()-1;j>=0;j--){
						Hashtable l=(Hashtable)ls.elementAt(j);
						if (l!=null){
							String name=(String)l.get("name");
							String state=(String)l.get("state");
							// Layers of the overview view are visited last to first. "off" and
							// "always_off" are skipped. "always_on" ignores the limits, while
							// other layers need min <= value < max on both area and scale.
							// Example: min_scale 1000 and max_scale 50000 show the layer for
							// scales 1000 to 49999.
							if (!state.equals("always_off") && !state.equals("off")) {
								if (!state.equals("always_on")) {
									Double min_range=(Double)l.get("min_range");
									if(min_range!=null && area<min_range.doubleValue()) continue;
									Integer min_scale=(Integer)l.get("min_scale");
									if(min_scale!=null && scale<min_scale.intValue()) continue;
									Double max_range=(Double)l.get("max_range");
									if(max_range!=null && area>=max_range.doubleValue()) continue;
									Integer max_scale=(Integer)l.get("max_scale");
									if(max_scale!=null && scale>=max_scale.intValue()) continue;
								}
								params.addElement(name);
							}
						}
					}
				}
			}
			params.addElement("no_annotations");
			Log.message(">>> overview params are "+params);
			s.setView(viewOverview);
			s.setParams(params);
			s.setRange(minXOverview,minYOverview, maxXOverview, maxYOverview);
			s.setIds(ids);
			Vector results = currentSession.getImage(s, width, height, calcScale(width, (maxXOverview - minXOverview)));

			s.setIds(ids);
			Image image;
			try{
				image=canvas.getToolkit().createImage((byte[])results.elementAt(2));
				MediaTracker t=new MediaTracker(canvas);
				t.addImage(image,1);
				t.waitForID(1);
				setImageURL((String)results.elementAt(0));
				setInfo(((Boolean)results.elementAt(1)).booleanValue());
			}
			catch (Exception ex){
				Log.error(ex.toString());
				image=null;
			}
			return image;
		} catch (Exception e) {
			Log.error("Caught Exception on getImageOverview(): "+e.toString());
			return null;
		}
	}

	
	/**
	 * get the URL of the last image delivered by the server
	 *
	 * @return URL as string
	 */
	public static String getImageURL() {
		return lastImageURL;
	}
	
	/**
	 * calculate a regular URL to the mapserver with the actual view
	 *
	 * @return URL as string
	 */
	public static String getImageURLQuery() {
		// The random number keeps browsers from reusing a cached image. Coordinates are truncated
		// to whole map units.
		String url=baseURL+"/"+"image?reqid=image1&rand="+((int)(Math.random()*100000))
						+"&p1="+((int)minX)+"/"+((int)minY)+"&p2="+((int)maxX)+"/"+((int)maxY)
					   +"&res="+getWidth()+"x"+getHeight()
					   +"&layers="+getLayerString();	
		return url;
	}


	/**
	 * get ISO 2-character language code  
	 *
	 * @param
	 * @return de,fr,it
	 */
	public static String getLanguage() {
		String language=getParam("language");
		if (language==null) return "de";
		if (language.equals("german"))
			return "de";
		else
			if (language.equals("english"))
				return "en";
			else
				return language;
	}

	/**
	 * get last box is shure a rectangle
	 *
	 * @param
	 * @return true if the last box is a rectangle
	 */
	public static boolean getLastBoxIsRectangle() {
	return lastBoxIsRectangle;
	}

	/**
	 * get last selection box polygon vertex count
	 *
	 * @param
	 * @return vertex count
	 */
	public static int getLastBoxP() {
		return lastBoxP;
	}

	/**
	 * get last selection box Product 
	 *
	 * @param
	 * @return the last selection product
	 */
	public static String getLastBoxProduct() {
		return lastBoxProduct;
	}


	/**
	 * get last selection box type 
	 *
	 * @param
	 * @return the last selection type
	 */
	public static String getLastBoxType() {
		return lastBoxType;
	}


	/**
	 * get next last selection box polygon vertex and set new actual position
	 * the first vertex position must be read with first=true
	 *
	 * @param first
	 * @return true if the next position is valid
	 */
	public static boolean getLastBoxVertexNext(boolean first) {
		if (first) {
			lastBoxVertexI=0;
		}
		else
			lastBoxVertexI++;  // next position
		if (lastBoxVertexI==lastBoxP) { // last point already read
			return false;
		}
		return true;
	}
	static int lastBoxVertexI=0; // current point

	/**
	 * get last selection box polygon vertex coordinate X
	 *
	 * @param
	 * @return X coordinate
	 */
	public static double getLastBoxVertexX() {
		return lastBoxPX[lastBoxVertexI];
	}

	/**
	 * get last selection box polygon vertex coordinate Y 
	 *
	 * @param
	 * @return Y coordinate
	 */
	public static double getLastBoxVertexY() {
		return lastBoxPY[lastBoxVertexI];
	}

	/**
	 * get a URL string of the list of actual layers
	 *
	 * @param 
	 * @return URL string of the actual layers
	 */
	public static String getLayerString() {
		String layers = "";
		// The background comes first unless it is null or "none"; the layers follow, separated by
		// commas.
		if (currentBackground!=null && !currentBackground.equals("none")) layers = currentBackground;
		for (int i = 0; i < currentLayers.size(); i++){
			String layer = (String)currentLayers.elementAt(i);
			if (layers.equals("")) {
				layers = layer;
			}
			else {
				layers += ","+layer;
			}
		}

		return layers;
	}

	/**
	 * get the actual layers as a string vector
	 *
	 * @return layer name vector
	 */
	public static Vector getLayers() {
		return currentLayers;
	}

	/**
	 * get the actual views legend image
	 *
	 * @param 
	 * @return the actual legend image or null if not exists
	 */
	public static String getLegendImage() {
		if (currentView == null)
			return null;
		return (String)currentView.get("legend_image");
	}

	/**
	 * get the actual views legend URL
	 *
	 * @param 
	 * @return the actual legend URL or null if not exists
	 */
	public static String getLegendURL() {
		if (currentView == null)
			return null;
		if (currentView.get("legend_url")!=null)			
			return (String)currentView.get("legend_url");
		else
			return (String)currentView.get("legend_image");
	}

	/**
	 * get all links from certain coordinates
	 *
	 * @param x in map units
	 * @param y in map units
	 * @return a hashtable vector (class,id) of ids found, double if there are more at the same point
	 * otherwise null
	 */
	public static Vector getLinks(double x, double y, String oclass){
		try {
			IServerSelection s=new IServerSelection();
			s.setRange(minX,minY,maxX,maxY);
			s.setParams(currentLayers);
			s.setView((String)currentView.get("name"));
			Vector linksorg = currentSession.getAllLinks(s, x,y,calcScale(getWidth(), (maxX - minX)));
			Vector linkssource=new Vector(5);
			// The server returns either alternating class and link Strings, detected by the class
			// name of the first element, or ready-made tables. Each pair becomes a table with a
			// fresh placeholder object as its id.
			if (linksorg.size()>0 && linksorg.elementAt(0).getClass().getName().toUpperCase().indexOf("STRING")>0)
				for (int i=0; i<linksorg.size(); i+=2) {
					Hashtable h=new Hashtable(3);
					h.put("class",linksorg.elementAt(i));
					h.put("id",new Object());
					h.put("link",linksorg.elementAt(i+1));
					linkssource.addElement(h);
				}				
			else {
				for (int i=0; i<linksorg.size(); i++) {
					linkssource.addElement(linksorg.elementAt(i));
				}
			}
			Vector links=new Vector(linkssource.size());
			// The list is returned in reverse of the server's order.
			for (int i=linkssource.size()-1; i>=0; i--) {
				links.addElement(linkssource.elementAt(i));
			}
			return links;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * get actual maxX 
	 *
	 * @param
	 * @return maxX
	 */
	public static double getMaxX() {
		return maxX;
	}

	/**
	 * get maxX overview
	 *
	 * @param
	 * @return
	 */
	public static double getMaxXOverview(){
		return maxXOverview;
	}

	/**
	 * get actual maxY 
	 *
	 * @param
	 * @return maxY
	 */
	public static double getMaxY() {
		return maxY;
	}

	/**
	 * get maxY overview
	 *
	 * @param
	 * @return
	 */
	public static double getMaxYOverview(){
		return maxYOverview;
	}

	/**
	 * get html menuwidth
	 *
	 * @param
	 * @return width in pixel, -1 if not set
	 */
	public static int getMenuWidth(){
		try{
			return Integer.parseInt(getParam("menuwidth"));
		}
		catch (Exception e) {
			return -1;
		}
	}

	/**
	 * get actual minX 
	 *
	 * @param
	 * @return minX
	 */
	public static double getMinX() {
		return minX;
	}

	/**
	 * get minX overview
	 *
	 * @param
	 * @return
	 */
	public static double getMinXOverview(){
		return minXOverview;
	}


	/**
	 * get actual minY 
	 *
	 * @param
	 * @return minY
	 */
	public static double getMinY() {
		return minY;
	}

	/**
	 * get minY overview
	 *
	 * @param
	 * @return
	 */
	public static double getMinYOverview(){
		return minYOverview;
	}

	/**
	 * get order  
	 *
	 * @param
	 * @return order object
	 */
	public static IServerOrder getOrder(){
		return currentOrder;
	}

	/**
	 * get Parameter from browser html page, local parameters or server preferences
	 *
	 * @param key is the searched key
	 * @return the URL decoded value or an empty string if not exists
	 */
	public static String getParam(String key) {
		String value=null;
		// Lookup order is applet param (browser mode only), then local params, then the server
		// preference. The found value is URL-decoded, and "" means not found anywhere. In browser
		// mode initParams(Applet) must have set thisApplet first.
		if (browserMode)
			value=thisApplet.getParameter(key);
		if (value==null)
			value=(String)params.get(key);
		if (value==null) {
			try {
				value=(String)currentSession.getPreference(key);
			}
			catch (Exception e){
			}
		}
		if (value!=null)
			return Util.URLDecoder(value);
		else 
			return "";
	}

	/**
	 * get actual Plot selection box max-X  
	 *
	 * @return 0 if the box does not exists
	 */
	public static double getPlotBoxMaxX() {
		// The plot box is stored as centre and size, so each extent is the centre plus or minus
		// half the size.
		return plotBoxX + plotBoxDX/2;
	}

	/**
	 * get actual plot selection box max-Y  
	 *
	 * @return 0 if the box does not exists
	 */
	public static double getPlotBoxMaxY() {
		return plotBoxY + plotBoxDY/2;
	}

	/**
	 * get actual plot selection box min-X  
	 *
	 * @return 0 if the box does not exists
	 */
	public static double getPlotBoxMinX() {
		return plotBoxX - plotBoxDX/2;
	}

	/**
	 * get actuall plot selection box min-Y  
	 *
	 * @return 0 if the box does not exists
	 */
	public static double getPlotBoxMinY() {
		return plotBoxY - plotBoxDY/2;
	}

	/**
	 * get Preference from the server and browser parameter
	 *
	 * @param name 
	 * @return the Objekt 
	 */
	public static Object getPreference(String name)
	{
		try {
			// A non-empty param overrides the server preference and is converted to the type of
			// the server's value. Example: server value Double and param "2.5" give Double 2.5.
			// For Boolean, anything other than "true", ignoring case, gives false. A failed
			// conversion returns null.
			if (getParam(name).equals(""))
			{
				return currentSession.getPreference(name);
			}
			else {
				Object pref = currentSession.getPreference(name);
				if (pref==null) 
				{
					return getParam(name);
				}
				else if (pref instanceof Double)
				{
					return Double.valueOf(getParam(name));
				}
				else if (pref instanceof Integer)
				{
					return new Integer(Integer.parseInt(getParam(name)));
				}
				else if (pref instanceof Boolean)
				{
					if (getParam(name).toLowerCase().equals("true"))
					{
						return new Boolean(true);
					}
					else
					{
						return new Boolean(false);
					}
				}
				else
				{
					return getParam(name);
				}
			}
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * get Prefix for username from the applet parameter
	 *
	 * @return the prefix 
	 */
	public static String getPrefix()
	{
		String prefix = getParam("prefix");
		if (prefix == null)
		{
			return "";
		}
		else 
		{
			return prefix;
		}
		
	}
	
	/**
	 * get URL printing page  
	 *
	 * @param 
	 * @return the URL printing page or null if not exists
	 */
	public static String getPrintURL(){
		if (currentView==null)  return null;
		return (String)currentView.get("print_url");
	}

	/**
	 * get actual order's product   
	 *
	 * @return actual order's product
	 */
	public static IServerProduct getProduct(){
		return currentOrder.getProduct();
	}

	/**
	 * get product count  
	 *
	 * @param
	 * @return count of related products
	 */
	public static int getProductCount(){
		return getProducts().size();
	}

	/**
	 * get product group by Name
	 * @param Map productgroup, name
	 *
	 * @param name of actualProduct group to search
	 * @return
	 */
	public static Map getProductGroupByName(Map productgroup, String name)
	{	
		if (productgroup !=null)
		{
			// The search is depth-first by display_name, and the first match wins.
			if (name.compareTo((String)productgroup.get("display_name")) == 0)
			{
				return productgroup;
			}
			else
			{
				Vector pg = (Vector)productgroup.get("product_group");
				if (pg != null)
				{
					Enumeration e=pg.elements();
					while (e.hasMoreElements()) {
						Map m=(Map)e.nextElement();
						m = getProductGroupByName(m,name);
						if(m != null)
						{
							return m;
						}
					}
				}
			}
		}
		return null;
	}	

	/**
	 * get product group by Name
	 *
	 * @param name of actualProduct group to search
	 * @return
	 */
	public static Map getProductGroupByName(String name)
	{
		return getProductGroupByName(RootProductGroup, name);
	}

	
	/**
	 * get parameter  
	 *
	 * @param name the parameter name
	 * @return parameter string
	 */
	public static String getProductParam(String name){
		String s = "";
		s = (String)currentOrder.getProduct().getParams().get(name);
		if (s == null)
			s = "";
		return s;
	}

	/**
	 * get products  
	 *
	 * @param
	 * @return list of products
	 */
	public static Vector getProducts()	{
		try {
			return currentSession.getProducts();
		} catch (ClientException e) {
			Log.error("Caught Exception on ClientView.getProducts()");
			return null;
		}
	}


	/**
	 * get queries  
	 *
	 * @param
	 * @return list of queries
	 */
	public static Vector getQueries()	{
		try {
			return currentSession.getQueries();
		} catch (ClientException e) {
			Log.error("Caught Exception on ClientView.getQueries()");
			return null;
		}
	}

	/**
	 * get query  
	 *
	 * @param
	 * @return default query name
	 */
	public static String getQuery(){
		return currentQuery;
	}

	/**
	 * get query count  
	 *
	 * @param
	 * @return count of related queries
	 */
	public static int getQueryCount(){
		return getQueries().size();
	}

	/**
	 * get query definition  
	 *
	 * @param
	 * @return Hashtable object of query definition
	 */
	public static Hashtable getQueryDefinition(String name)
	{
		Enumeration e=getQueries().elements();
		while (e.hasMoreElements()) {
			Hashtable q=(Hashtable)e.nextElement();
			String n=(String)q.get("name");
			if (n.compareTo(name)==0)
				return q;
		}
		return null;
	}


	/**
	 * get query name  
	 *
	 * @param
	 * @return default query name
	 */
	public static String getQueryName(){
		return currentQueryName;
	}

	/**
	 * get actual query params  
	 *
	 * @param
	 * @return 
	 */
	public static Hashtable getQueryParams(){
		return currentQueryParams;
	}

	/**
	 * get actual query zoom area
	 *
	 * @param
	 * @return 
	 */
	public static Double getQueryZoomArea(){
		return currentQueryZoomArea;
	}


	/**
	 * calculates the actual mapserver scale
	 *
	 * @return scale
	 */
	public static int getScale() {
		return calcScale(getWidth(), (maxX - minX));
	}

	/**
	 * get selected models and topics for query 
	 *
	 * @param
	 * @return comma separated topics, the first topic of each model prefixed by "<model>:"
	 */
	public static String getSelectedTopics() { 
		String s="";
		Vector models=currentOrder.getProduct().getModels();
		Enumeration e=models.elements();
		while (e.hasMoreElements()) {
			IServerModel m=(IServerModel)e.nextElement();
			Enumeration e2=m.getTopicNames();
			boolean t_first=true;
			while (e2.hasMoreElements()) {
				String t = (String)e2.nextElement();
				if (s.length()>0) s+=",";
				// Example: model A with topics t1 and t2 and model B with t3 give "A:t1,t2,B:t3".
				// Models without topics add nothing.
				if (t_first) {
					t_first=false;
					s+=m.getModelName()+":";
				}
				s+=t;
			}
		}
		return s;
	}

	/**
	 * get string from the string resources
	 *
	 * @param key is the searched key
	 * @return the String
	 */
	public static String getString(String key) {
		return StringResource.getString(key);
	}


	/**
	 * get actual view name  
	 *
	 * @param
	 * @return actual view name
	 */
	public static String getView(){
		if (currentView==null) return "";
		return (String)currentView.get("display_name");
	}

	/**
	 * count view names  
	 *
	 * @param
	 * @return 
	 */
	public static int getViewCount(){
		Vector views=getViews();
		if (views!=null) return views.size();
		else return 0;
	}

	/**
	 * get actual view name
	 *
	 * @param
	 * @return 
	 */
	public static String getViewName(){
		if (currentView==null) return "";
		return (String)currentView.get("name");
	}

	/**
	 * get views  
	 *
	 * @param
	 * @return list of views
	 */
	public static Vector getViews() {
		try {
			return currentSession.getViews();
		} catch (ClientException e) {
			Log.error("Caught Exception on ClientView.getViews()");
			return null;
		}
	}

	/**
	 * get the actual canvas width, 300 if the canvas has no width
	 *
	 * @return canvas width in pixels
	 */
	public static int getWidth() {
		int width = GeoPanel.geoCanvas.size().width;
		if (width<=0) width = 300;
		return width;
	}

	/**
	 * has info object in this map  
	 *
	 * @return true if info object in this map
	 */
	public static boolean hasInfo() {
		return info;
	}


	/**
	 * the product has a price function
	 *
	 * @param
	 * @return true or false
	 */
	public static boolean hasPriceFunction() {
		if (currentOrder.getProduct().getPriceFunction()==null)
			return false;
		else
			return true;
	}

	/**
	 * has the user a certain privilege
	 *
	 * @param priv is the privilege string
	 * @return true or false
	 */
	public static boolean hasPrivilege(String priv) {
		// Any failure to read the privileges counts as not having the privilege.
		try{
			Enumeration e=currentSession.getPrivileges().elements();
			while (e.hasMoreElements()) {
				String p=(String)e.nextElement();
				if (p.equals(priv)) return true;
			}
			return false;
		}
		catch (Exception ex){
			return false;
		}
	}

	/**
	 * check if product group tree exists
	 * 
	 * @param
	 * @return true if product group tree exists
	 */
	public static boolean hasProductGroup()
	{	
		if (RootProductGroup != null)
			return true;
		else
			return false;
	}

	/**
	 * initialize applet, map and dialog parameters dependent on the given applet
	 *
	 * @param anApplet
	 * @return
	 */
	public static void initParams(Applet anApplet) {
		thisApplet=anApplet;
		if (params==null) params=new Hashtable(10);
		// create default server url
		if (getParam("server").equals("")) {
			try {
				// The default server is the code base with its last path segment removed. A code
				// base ending in "/x/applet/" first loses the trailing "/", then "/applet",
				// leaving "/x".
				String codeBase=anApplet.getCodeBase().toString();
				codeBase=codeBase.substring(0,codeBase.lastIndexOf("/"));
				codeBase=codeBase.substring(0,codeBase.lastIndexOf("/"));
				params.put("server",codeBase);
			} 
			catch (Exception e) {
			}
		}
		try {
			Log.debug("server is "+getParam("server")+", codebase is "+anApplet.getCodeBase().toString());
		} 
		catch (Exception e) {
		}
		// Resources are loaded last because they need the "server" and "language" params settled
		// above.
		StringResource.loadResources(getParam("server"), getParam("language"));
	}

	/**
	 * initialize application, map and dialog parameters dependent given hashtable
	 *
	 * @param ps hashtable with application parameters
	 * @return
	 */
	public static void initParams(Hashtable ps){
		params=ps;
		// In application mode applet parameters are never consulted, so getParam reads only ps and
		// server preferences.
		browserMode=false;
	}

	/**
	 * initialize root product group
	 * 
	 * @param 
	 * @return
	 */
	private static void initRootProductGroup()
	{
		RootProductGroup = null;
		ActProductGroup = null;
		IServerProduct group = null;
		// The loop enumerates a clone because matching products are removed from the Vector
		// returned by getProducts() while looping.
		Enumeration e=((Vector)getProducts().clone()).elements();
		while (e.hasMoreElements()) {
			IServerProduct p=(IServerProduct)e.nextElement();
			// Every product whose lower-cased name starts with "group" is taken out of the product
			// list, but only the first one supplies the group tree.
			if ( p.getName().toLowerCase().indexOf("group") == 0)
			{
				if ( group == null)
				{
					group = p;
				}
				getProducts().removeElement(p);
			}
		}
		if (group != null)
		{
		   // use the product_group parameter if it is not empty
			Vector g = (Vector)group.getParams().get("product_group");
			// The group product must carry a product_group Vector, otherwise this throws. An empty
			// Vector leaves RootProductGroup null, so hasProductGroup reports no tree.
			if (g.size() > 0)
			{
				RootProductGroup = new Map();
				RootProductGroup.put("display_name", "root");
				RootProductGroup.put("product_group", ((Vector)g.clone()));
			}
		}
	}

	/**
	 * is box type "BOX" 
	 *
	 * @param
	 * @return true if box type is "BOX" 
	 */
	public static boolean isBoxTypeBox(){
		if (boxType.compareTo(boxTypeBox)==0)
			return true;
		else
			return false;
	}
		
	/**
	 * is box type "FORMATBOX" 
	 *
	 * @param
	 * @return true if box type is "FORMATBOX" 
	 */
	public static boolean isBoxTypeFormatBox(){
		if (boxType.compareTo(boxTypeFormatBox)==0)
			return true;
		else
			return false;
	}
		
	/**
	 * is box type "off" 
	 *
	 * @param
	 * @return true if box type is "off"
	 */
	public static boolean isBoxTypeOff(){
		if (boxType.compareTo(boxTypeOff)==0)
			return true;
		else
			return false;
	}
		
	/**
	 * is box type "POLYGON" 
	 *
	 * @param
	 * @return true if box type is "POLYGON" 
	 */
	public static boolean isBoxTypePolygon(){
		if (boxType.compareTo(boxTypePolygon)==0)
			return true;
		else
			return false;
	}
		
	/**
	 * is box type "RANGEBOX" 
	 *
	 * @param 
	 * @return true if box type is "RANGEBOX" 
	 */
	public static boolean isBoxTypeRangeBox(){
		if (boxType.compareTo(boxTypeRangeBox)==0)
			return true;
		else
			return false;
	}
		
	/**
	 * is the server still connected by the server proxy
	 *
	 * @return boolean true-is still connected
	 */
	public static boolean isConnected() {
		try{
			// An event poll is used as the connectivity probe; any exception counts as
			// disconnected.
			currentSession.getEvents("", new Long(0), new Long(0));
			return true;
		}
		catch (Exception e){
			return false;
		}
	}


	/**
	 * meta mode is on
	 *
	 * @param
	 * @return boolean true if metamode is on
	 */
	public static boolean metaMode() {
		if (getParam("metaMode").equals("on"))
			return true;
		else
			return false;
	}
	 
	/**
	 * move actual box relative to the initial move position
	 *
	 * @param x new x position
	 * @param y new y position
	 * @return
	 */
	public static void moveBox(double x, double y) {
		// The offset is taken from the snapshot made in moveBoxinit, not from the previous call.
		// Repeated drag events therefore do not add up, and moveBoxinit must run first.
		double dx=x-boxOrgX;
		double dy=y-boxOrgY;
		for (int i=0; i<boxP; i++) {
			boxPX[i]=boxOrgPX[i]+dx;
			boxPY[i]=boxOrgPY[i]+dy;
		}
		calcBoxExtends();
	}


	/**
	 * set initial position for the move of box's
	 *
	 * @param x coord
	 * @param y coord
	 * @return
	 */
	public static void moveBoxinit(double x, double y) {
		boxOrgX=x; boxOrgY=y;
		for (int i=0; i<boxP; i++) {			
			boxOrgPX[i]=boxPX[i];
			boxOrgPY[i]=boxPY[i];
		}
	}

	/**
	 * exists a plot box  
	 *
	 * @return true if it is so
	 */
	public static boolean plotBoxExists() {
		return plotBoxExists;
	}


	/**
	 * reset selection parameters but keep general and price calculate relased ones
	 */
	public static void removeProductParamsSelection(){
		Enumeration e=currentOrder.getProduct().getParams().keys();
		while (e.hasMoreElements()) {
			String key=(String)e.nextElement();
			// Keys are matched by lower-cased prefix. Every key starting with "selection_" is
			// removed unless it starts with one of the listed configuration prefixes. The values
			// written by setProductParamsSelection, such as selection_polygon, selection_url and
			// selection_area, are therefore removed. Because "selection_option" and
			// "selection_formats" are themselves prefixes, the longer names in the list change
			// nothing.
			if ((key.toLowerCase().indexOf("selection_title"))!=0 &&
				(key.toLowerCase().indexOf("selection_type"))!=0 &&
				(key.toLowerCase().indexOf("selection_area_limit"))!=0 &&
				(key.toLowerCase().indexOf("selection_coordinput"))!=0 &&
				(key.toLowerCase().indexOf("selection_formats"))!=0 &&
				(key.toLowerCase().indexOf("selection_formats_position"))!=0 &&
				(key.toLowerCase().indexOf("selection_option"))!=0 &&
				(key.toLowerCase().indexOf("selection_rotate"))!=0 &&
				(key.toLowerCase().indexOf("selection_position"))!=0 &&
				(key.toLowerCase().indexOf("selection_options"))!=0 &&
				(key.toLowerCase().indexOf("selection_options_title"))!=0 &&
				(key.toLowerCase().indexOf("selection_"))==0)
			currentOrder.getProduct().getParams().remove(key);
		}
	}

	/**
	 * remove a topic from the actual product
	 *
	 * @param model the model name
	 * @param topic the topic name
	 * @return
	 */
	public static void removeTopic(String model, String topic) {
		currentOrder.getProduct().removeTopic(model, topic);
	}

	/**
	 * rotate actual box around the initial rotation position
	 *
	 * @param x actual x position
	 * @param y actual y position
	 * @return
	 */
	public static void rotateBox(double x, double y) {
		if (boxRotFirst) {
			boxRotFirst=false;
			// Only the first call after rotateBoxinit records the pointer's starting direction.
			// Every later call rotates the saved vertices by the difference to that direction, so
			// rotation does not accumulate between calls.
			boxRotZeroA=Math.atan2(x-boxOrgX,y-boxOrgY);
		}
		double ab=boxRotZeroA-Math.atan2(x-boxOrgX,y-boxOrgY);
		for (int i=0; i<boxP; i++) {

			double dx=boxOrgPX[i]-boxOrgX;
			double dy=boxOrgPY[i]-boxOrgY;
			double d=Math.sqrt(dx*dx + dy*dy);
			double a=Math.atan2(dx,dy)-ab;
			// Angles here are measured from the y axis, which is why sin gives the x offset and
			// cos the y offset.
			boxPX[i]=boxOrgX + d*Math.sin(a);
			boxPY[i]=boxOrgY + d*Math.cos(a);
		}
		calcBoxExtends();
	}

	/**
	 * set initial position for the rotation of box's
	 *
	 * @param x coord
	 * @param y coord
	 * @return
	 */
	public static void rotateBoxinit(double x, double y) {
		boxRotFirst=true;
		boxOrgX=x; boxOrgY=y;
		for (int i=0; i<boxP; i++) {			
			boxOrgPX[i]=boxPX[i];
			boxOrgPY[i]=boxPY[i];
		}
	}

	/**
	 * save last box  
	 *
	 * @param
	 * @return
	 */
	public static void saveLastBox() {
		// An empty box leaves the previously saved last box untouched.
		if (boxP<=0) return;
		lastBoxProduct=currentOrder.getProduct().getName();
		lastBoxType=boxType;
		lastBoxIsRectangle=false;
		lastBoxP=0;
		while (lastBoxP<boxP) {
			lastBoxPX[lastBoxP]=boxPX[lastBoxP];
			lastBoxPY[lastBoxP]=boxPY[lastBoxP];
			lastBoxP++;
		}
		// test if shurely rectangle
		if (lastBoxP==5 &&
			lastBoxPX[0]==lastBoxPX[3] && lastBoxPX[0]==lastBoxPX[4] &&
			lastBoxPX[1]==lastBoxPX[2] && 
			lastBoxPY[0]==lastBoxPY[1] && lastBoxPY[0]==lastBoxPY[4] &&
			lastBoxPY[2]==lastBoxPY[3]) 
				lastBoxIsRectangle=true;
	}

	/**
	 * search dataset
	 *
	 * @param category, subcategory, keyword
	 * @return vector
	 */
	public static Vector searchDataset(String category, String subcategory, String keyword){
		try {
			Vector results = currentSession.searchDataset(category,subcategory, keyword);
			return (Vector)results.elementAt(0);
		} catch (ClientException e) {
			Log.error("Caught Exception on ClientView.executeQuery()");
			return null;
		}
	}

	
	/**
	 * send an order based on the current session's initialized order  
	 *
	 * @param fileorder order is for files only
	 * @return OrderNumber on success, -2 on error
	 */
	public static long sendOrder(boolean fileorder){
		long orderNr = -1;

		Log.debug("Sending order");
		
		//set ordering data
		// set range
		try {
			IServerProduct p = currentOrder.getProduct();
			if (boxExists==true)
				p.setRange(boxMinX,boxMinY,boxMaxX,boxMaxY);
			else
				p.setRange(minX,minY,maxX,maxY);
			setProductParamsSelection();

			if (fileorder) {
				Vector files=p.getFiles();
				Vector models=p.getModels();
				// A file order carries only the models that have at least one file under
				// "<model>\". The full model list is restored in the finally block even when
				// sending fails.
				Vector filtered_models= new Vector(models.size());
				for (int i=0; i<models.size(); i++) {
					IServerModel m=(IServerModel)models.elementAt(i);
					String mname=m.getModelName();
					boolean found=false;
					for (int j=0; j<files.size(); j++) {
						String fname=(String)files.elementAt(j);
						if (fname.startsWith(mname+"\\")) {
							found=true;
							break;
						}
					}
					if (found) filtered_models.addElement(m);
				}
				p.setModels(filtered_models);
				try {
					orderNr = currentSession.sendOrder(currentOrder);
				} finally {
					p.setModels(models);
				}
			}
			else {
				orderNr = currentSession.sendOrder(currentOrder);
			}
		} catch (ClientException gscx) {
			Log.error("Caught Exception on Order.sendOrder() "+gscx);
			// -2 is returned for a ClientException. Otherwise the value comes from the server's
			// sendOrder.
			return -2;
		}
		
		return orderNr;
	}

	/**
	 * set the actual product group by its display name, searched from the root product group
	 * @param name of actualProduct group to search
	 * @return
	 */
	public static void setActProductGroupByName(String name)
	{	
		ActProductGroup = getProductGroupByName(RootProductGroup, name);
	}

	/**
	 * set background  
	 *
	 * @param 
	 * @return
	 */
	public static void setBackground(String background) {
		currentBackground=background;
	}


	/**
	 * set selection box from the given values
	 *
	 * @param set values
	 * @return
	 */
	public static void setBox(double minx, double miny, double maxx, double maxy) {
		boxExists=true;
		boxMinX=minx; boxMinY=miny; boxMaxX=maxx; boxMaxY=maxy;
		// The width and height are kept so setBoxCenter and setBoxSize can rebuild the box around
		// a new centre.
		boxDX=boxMaxX-boxMinX; boxDY=boxMaxY-boxMinY;
		setBoxPolygonfromMinMax();
		calcBoxExtends();
	}

	/**
	 * set selection box from the given center
	 *
	 * @param set values
	 * @return
	 */
	public static void setBoxCenter(double x, double y) {
		// The angle must be taken before the polygon is rebuilt below, because the rebuild
		// discards any rotation.
		double a=getBoxAngle();
		boxExists=true;
		boxMinX=x-boxDX/2; boxMinY=y-boxDY/2; boxMaxX=x+boxDX/2; boxMaxY=y+boxDY/2;
		setBoxPolygonfromMinMax();
		// setBoxPolygonfromMinMax resets the polygon to the unrotated angle PI/2, so the angle is
		// read beforehand and reapplied here. rotateBox(x+d,y) fixes the zero direction at PI/2,
		// and rotateBox(xr,yr) then turns by PI/2-a. The edge from vertex 0 to vertex 1 therefore
		// ends at angle a again. Any positive d works.
		if (a!=Math.PI/2) {
			double d=100; 
			rotateBoxinit(x,y);
			double xr=x + d*Math.sin(a);
			double yr=y + d*Math.cos(a);
			rotateBox(x+d,y);
			rotateBox(xr,yr);
		}
		calcBoxExtends();
	}

	/**
	 * add one clipping box polygon vertex
	 *
	 * @param the polygon point coordinates
	 * @return
	 */
	public static void setBoxClipPolygonVertex(double x, double y) {
		// Vertices beyond boxPMax are dropped without notice.
		if (boxClipP==boxPMax) return;  //box size exeeded
		boxClipPX[boxClipP]=x; boxClipPY[boxClipP]=y; boxClipP++;
	}

	/**
	 * now a box is existing
	 *
	 * @param
	 * @return
	 */
	public static void setBoxExists() {
		boxExists=true;
	}

	/**
	 * set box format  
	 *
	 * @param 
	 * @return
	 */
	public static void setBoxFormat(String format) {
		if (format==null) boxFormat= "";
		else boxFormat=format;
	}


	/**
	 * set box format orientation  
	 *
	 * @param 
	 * @return
	 */
	public static void setBoxFormatOrientation(String orientation) {
		if (orientation==null) boxFormatOrientation= "";
		else boxFormatOrientation=orientation;
	}

	/**
	 * add one box polygon vertex, if the box does not exists, then create a mini box
	 *
	 * @param the polygon point coordinates
	 * @return
	 */
	public static void setBoxPolygonVertex(double x, double y) {
		// The first vertex after the box was removed starts a new polygon rather than extending
		// the old one.
		if (boxExists==false) {
			boxP=0;
			boxMinX=x; boxMinY=y; boxMaxX=x; boxMaxY=y;
		}
		boxExists=true;
		boxPX[boxP]=x; boxPY[boxP]=y; boxP++;
		calcBoxExtends();
	}

	
	/**
	 * generate a 5 point polygon from the values of min, max
	 *
	 * @param 
	 * @return
	 */
	public static void setBoxPolygonfromMinMax() {
		boxP=5;
		boxPX[0]=boxMinX; boxPY[0]=boxMinY;
		boxPX[1]=boxMaxX; boxPY[1]=boxMinY;
		boxPX[2]=boxMaxX; boxPY[2]=boxMaxY;
		boxPX[3]=boxMinX; boxPY[3]=boxMaxY;
		boxPX[4]=boxMinX; boxPY[4]=boxMinY;
	}

	/**
	 * set box scale  
	 *
	 * @param 
	 * @return
	 */
	public static void setBoxScale(String scale) {
		if (scale==null) boxScale= "";
		else boxScale=scale;
	}

	/**
	 * set selection box size
	 *
	 * @param set values
	 * @return
	 */
	public static void setBoxSize(double dx, double dy) {
		boxDX=dx; boxDY=dy;
		// setBoxCenter always sets boxExists, so the old state is restored afterwards. The centre
		// is taken from the current extents, which for a rotated box is the centre of its bounding
		// box.
		boolean exists=boxExists;  // save state
		setBoxCenter((boxMinX+boxMaxX)/2, (boxMinY+boxMaxY)/2);
		boxExists=exists; // set back old state
	}

	/**
	 * set box type  
	 *
	 * @param type box type
	 * @return
	 */
	public static void setBoxType(String type) {
		boxType=type;
		
		// check validity of type, set to box if not valid
		if (boxType==null) {
			boxType=boxTypeBox;
			return;
		}
		// null, the empty value and any unknown type all become BOX.
		if (	type.compareTo(boxTypeOff)!=0 &&
				type.compareTo(boxTypePolygon)!=0 &&
				type.compareTo(boxTypeRangeBox)!=0 &&
				type.compareTo(boxTypeFormatBox)!=0)  {
			boxType=boxTypeBox;
			return;
		}
	}

	
	/**
	 * convert product parameters given in older string forms into the forms used by this client
	 */
	private static void setCompatibilityProducts() {

		Enumeration e=getProducts().elements();
		while (e.hasMoreElements()) {
			IServerProduct p=(IServerProduct)e.nextElement();

			// convert the selection_formats string of FORMATBOX and RANGEBOX products into a vector of format tables

			String format=null, sscales=null, oris=null;
			String svalues=null, stype=null, sformats=null, ttype=null;
			Vector formats=null, mformats=null, mvalues=null, fvalues=null;

			stype=(String)p.getParams().get("selection_type");
			if (stype==null || (stype.compareTo("FORMATBOX")!=0 && stype.compareTo("RANGEBOX")!=0))
				continue;
			
			// set default, only if not set
			if (p.getParams().containsKey("selection_formats")==false) {
				if (stype.compareTo("RANGEBOX")==0)
					p.getParams().put("selection_formats",boxTypeRangeBoxRanges);
				else
					p.getParams().put("selection_formats",boxTypeFormatBoxFormats);
			}
			// Only a String-valued selection_formats is converted. A Vector left by an earlier run
			// passes through untouched, so repeating the conversion changes nothing.
			ttype=p.getParams().get("selection_formats").getClass().getName().toUpperCase();
			if (ttype.indexOf("STRING")>=0) {
				sformats=(String)p.getParams().get("selection_formats");
				// parse and set new if box for formats
				if (stype.compareTo("FORMATBOX")==0) {
					Hashtable nvformats=Util.StringParseNameValues(sformats, ";", ",", null);
					Enumeration ke=nvformats.keys();
					while (ke.hasMoreElements()) {
						format=null; oris=null; sscales=null;
						String format_default=null,orientation_default=null,scale_default=null;
						format=(String)ke.nextElement();
						svalues=null;
						mvalues=(Vector)nvformats.get(format);
						if (mvalues.size()>0) svalues=(String)mvalues.elementAt(0);
						fvalues=Util.StringParseValues(svalues);

						// search for format defaults
						int i=format.toUpperCase().indexOf("=DEFAULT");
						// A case-insensitive "=DEFAULT" suffix marks the default entry and is cut
						// off the stored value.
						if (i>=0) {
							format=format.substring(0,i);
							format_default="ON";
						}

						// search for ori and scale defaults
						Enumeration ve=fvalues.elements();
						while (ve.hasMoreElements()) {
							String value=(String)ve.nextElement();
							String value_default=null;
							i=value.toUpperCase().indexOf("=DEFAULT");
							if (i>=0) {
								value=value.substring(0,i);
								value_default=value;
							}
							// "hoch" and "quer" are collected as orientations and every other
							// value as a scale. Example: values "hoch" and "1:500=default" give
							// orientations "hoch", scales "1:500" and scale_default "1:500".
							if (value.compareTo("hoch")!=0 && value.compareTo("quer")!=0) {
								if (sscales==null) sscales=value;
								else sscales += ","+value;
								if (value_default!=null) scale_default=value;
							}
							else {
								if (oris==null) oris=value;
								else oris += ","+value;
								if (value_default!=null) orientation_default=value;
							}
						}
						if (format!=null) {
							Hashtable iformat=new Hashtable();
							if (format!=null) iformat.put("format",format);
							if (sscales!=null) iformat.put("scales",sscales);
							if (oris!=null) iformat.put("orientations",oris);
							if (format_default!=null) iformat.put("format_default",format_default);
							if (scale_default!=null) iformat.put("scale_default",scale_default);
							if (orientation_default!=null) iformat.put("orientation_default",orientation_default);
							if (formats==null) formats=new Vector(0);
							formats.addElement(iformat);
						}
					}
				}
				if (stype.compareTo("RANGEBOX")==0) {
					// Each comma-separated RANGEBOX entry becomes a table holding only its
					// "format".
					mformats=Util.StringParseValues(sformats, ",");
					Enumeration ke=mformats.elements();
					while (ke.hasMoreElements()) {
						format=null;
						format=(String)ke.nextElement();
						if (format!=null) {
							Hashtable iformat=new Hashtable();
							if (format!=null) iformat.put("format",format);
							if (formats==null) formats=new Vector(0);
							formats.addElement(iformat);
						}
					}
				}
				if (formats!=null) p.getParams().put("selection_formats",formats);
			}
		}
			
		
		// replace parameter order_la_option<n> & order_ra_option<n> by option vectors

		Enumeration e1=getProducts().elements();
		while (e1.hasMoreElements()) {
			IServerProduct p=(IServerProduct)e1.nextElement();
			Vector options=(Vector)p.getParams().get("order_la_options");
			if (options==null) {
				options=null;
				// Options order_la_option0 to order_la_option20 are gathered in index order into
				// one Vector, and the single entries are removed. This happens only when
				// order_la_options is not already present.
				for (int i=0; i<=20; i++) {
					String option="order_la_option"+i;
					if (p.getParams().containsKey(option)) {
						String ttype=p.getParams().get(option).getClass().getName().toUpperCase();
						if (ttype.indexOf("STRING")>=0) {
							if (options==null) options=new Vector(0);
							options.addElement((String)p.getParams().get(option));
							p.getParams().remove(option);
						}
					}
				}
				if (options!=null) p.getParams().put("order_la_options",options);
			}
		}

			Enumeration e2=getProducts().elements();
			while (e2.hasMoreElements()) {
				IServerProduct p=(IServerProduct)e2.nextElement();
				Vector options=(Vector)p.getParams().get("order_ra_options");
				if (options==null) {
					options=null;
					for (int i=0; i<=20; i++) {
						String option="order_ra_option"+i;
						if (p.getParams().containsKey(option)) {
							String ttype=p.getParams().get(option).getClass().getName().toUpperCase();
							if (ttype.indexOf("STRING")>=0) {
								if (options==null) options=new Vector(0);
								options.addElement((String)p.getParams().get(option));
								p.getParams().remove(option);
							}
						}
					}
					if (options!=null) p.getParams().put("order_ra_options",options);
				}
			}

			// replace parameter single string to string vector

			Enumeration e3=getProducts().elements();
			while (e3.hasMoreElements()) {
				IServerProduct p=(IServerProduct)e3.nextElement();
				// A plain String value is wrapped in a one-element Vector, so later readers always
				// get a Vector.
				String param="topics_preselected_fixed";
				if (p.getParams().get(param)!=null) {
					String ttype=p.getParams().get(param).getClass().getName().toUpperCase();
					if (ttype.indexOf("STRING")>=0) {
						String value=(String)p.getParams().get(param);
						if (value!=null) {
							Vector options = new Vector(1);
							options.addElement(value);
							p.getParams().put(param,options);
						}
					}
				}
			}

			Enumeration e4=getProducts().elements();
			while (e4.hasMoreElements()) {
				IServerProduct p=(IServerProduct)e4.nextElement();
				String param="topics_preselected_choice";
				if (p.getParams().get(param)!=null) {
					String ttype=p.getParams().get(param).getClass().getName().toUpperCase();
					if (ttype.indexOf("STRING")>=0) {
						String value=(String)p.getParams().get(param);
						if (value!=null) {
							Vector options = new Vector(1);
							options.addElement(value);
							p.getParams().put(param,options);
						}
					}
				}
			}

			Enumeration e5=getProducts().elements();
			while (e5.hasMoreElements()) {
				IServerProduct p=(IServerProduct)e5.nextElement();
				String param="topics_choice_dependence";
				if (p.getParams().get(param)!=null) {
					String ttype=p.getParams().get(param).getClass().getName().toUpperCase();
					if (ttype.indexOf("STRING")>=0) {
						String value=(String)p.getParams().get(param);
						if (value!=null) {
							Vector options = new Vector(1);
							options.addElement(value);
							p.getParams().put(param,options);
						}
					}
				}
			}

	
	}

	/**
	 * set the imageURL
	 *
	 * @param url to set
	 * @return
	 */
	public static void setImageURL(String url) {
		// A server-relative URL is prefixed with the "server" param.
		if (url.startsWith("/")) 
			url = getParam("server") + url; 
		lastImageURL=url;
	}

	/**
	 * set has info object on this map  
	 *
	 * @param inf true if there are info objects on this map
	 * @return
	 */
	public static void setInfo(boolean inf) {
		info=inf;
		// verify the panel of buttons
		MainDialog.geoPanel.redrawButtons();
		if (MainDialog.mainMenu.infoPanel.isVisible()) {
			MainDialog.mainMenu.infoPanel.reset(false);					
		}
	}
	

	/**
	 * set layers  
	 *
	 * @param layers an vector of layer names as strings
	 * @return
	 */
	public static void setLayers(Vector layers) {
		currentLayers = layers;
	}

	/**
	 * set Plot selection box from the given values
	 *
	 * @param set values
	 * @return
	 */
	public static void setPlotBox(double plotx, double ploty) {
		plotBoxExists=true;
		plotBoxX=plotx; plotBoxY=ploty;
	}

	/**
	 * set Plot selection box size
	 *
	 * @param set values
	 * @return
	 */
	public static void setPlotBoxSize(double dx, double dy) {
		plotBoxDX=dx; plotBoxDY=dy;
	}

	/**
	 * set a Preference in the server
	 *
	 * @param preference name
	 * @return
	 */
	private static void setPreference(String name, Object value){
		try {
			currentSession.setPreference(name, value);
		}
		catch (Exception e){
		}
	}

	/**
	 * set actual order's product by its display name
	 *
	 * @param name the product display name
	 */
	public static void setProduct(String name) {
		IServerProduct product=null;
			Enumeration e=getProducts().elements();
			while (e.hasMoreElements()) {
				product=(IServerProduct)e.nextElement();
				// A product is found by its display name; an unknown name leaves the order's
				// product unchanged.
				if (product.getDisplayName().compareTo(name)==0)
					break;
				else
					product=null;
			}
			if (product==null)
				return;
			currentOrder.setProduct(new IServerProduct(product));
	}

	/**
	 * set a product param
	 *
	 * @param name and value of the param
	 * @return
	 */
	public static void setProductParam(String name, String value){
		currentOrder.getProduct().getParams().put(name,value);
	}

	/**
	 * set selection parameters
	 *
	 * @return 
	 */
	public static void setProductParamsSelection() {
		try{
			String name,value;
			name="selection_productname"; value=currentOrder.getProduct().getDisplayName();
			currentOrder.getProduct().getParams().put("selection_productname", value);
			// Empty box fields are not written, so values from an earlier selection stay in the
			// params until removeProductParamsSelection clears them.
			if (!boxType.equals("")) {name="selection_type"; value=boxType;
			currentOrder.getProduct().getParams().put("selection_type", value);}
			if (!boxFormat.equals("")) {name="selection_format"; value=boxFormat;
			currentOrder.getProduct().getParams().put("selection_format", value);}
			if (!boxFormatOrientation.equals("")) {name="selection_formatorientation"; value=boxFormatOrientation;
			currentOrder.getProduct().getParams().put("selection_formatorientation", value);}
			if (!boxScale.equals("")) {name="selection_scale"; value=boxScale;
			currentOrder.getProduct().getParams().put("selection_scale", value);}
			if (!getBoxOriginToString().equals("")) {name="selection_origin"; value=getBoxOriginToString();
			currentOrder.getProduct().getParams().put("selection_origin", value);}
			name="selection_topics"; value=getSelectedTopics();
			currentOrder.getProduct().getParams().put("selection_topics", value);
			String urladd="";
			String pol=getBoxPolygonToString();
			if (!pol.equals("")) {
				name="selection_polygon"; value=pol;
				currentOrder.getProduct().getParams().put("selection_polygon", pol);
				urladd+="&pol="+pol;
			}
			pol=getBoxClipPolygonToString();
			if (!pol.equals("")) {
				name="selection_clippolygon"; value=pol;
				currentOrder.getProduct().getParams().put("selection_clippolygon", pol);
				urladd+="&clippol="+pol;
			}
			name="selection_url"; value=getImageURLQuery()+urladd;
			currentOrder.getProduct().getParams().put("selection_url", value);
			// The angle is cut, not rounded, to at most three decimals.
			String s=Double.toString(getBoxAngleMathDegrees());
			int p=s.indexOf(".");
			if ((s.length()-p)<4) p=(s.length()-p);
			else p=4;
			s=s.substring(0,(s.indexOf(".")+p));
			name="selection_angle"; value=s;
			currentOrder.getProduct().getParams().put("selection_angle", s);
			// The area is rounded and raised to at least 1. Example: 0.4 becomes "1", and so does
			// having no box at all.
			long area=Math.round(getBoxArea());
			if (area<1L) area=1L;
			s=String.valueOf(area);
			name="selection_area"; value=s;
			currentOrder.getProduct().getParams().put("selection_area", s);
			// A ClientException from any price limit lookup stops the method. Params already
			// written before that point stay in place.
			Double r=(Double)currentSession.getPreference("price.limit");
			if (r!=null) {
				name="price_limit"; value=r.toString();
				currentOrder.getProduct().getParams().put("price_limit", value);
			}
			r=(Double)currentSession.getPreference("price.limitDay");
			if (r!=null) {
				name="price_limitday"; value=r.toString();
				currentOrder.getProduct().getParams().put("price_limitday", value);
			}
			r=(Double)currentSession.getPreference("price.limitMonth");
			if (r!=null) {
				name="price_limitmonth"; value=r.toString();
				currentOrder.getProduct().getParams().put("price_limitmonth", value);
			}
			r=(Double)currentSession.getPreference("price.limitYear");
			if (r!=null) {
				name="price_limityear"; value=r.toString();
				currentOrder.getProduct().getParams().put("price_limityear", value);
			}
			r=(Double)currentSession.getPreference("price.limitOverall");
			if (r!=null) {
				name="price_limitoverall"; value=r.toString();
				currentOrder.getProduct().getParams().put("price_limitoverall", value);
			}
			
		} catch (ClientException e) {
			Log.error("Caught Exception on setProductParamsSelection()");
		}
	}

	/**
	 * set actual order's query   
	 *
	 * @param name the name to set
	 * @return
	 */
	public static boolean setQuery(String query){
		currentQuery=query;
		Enumeration e=getQueries().elements();
		while (e.hasMoreElements()) {
			Hashtable q=(Hashtable)e.nextElement();
			String n=(String)q.get("display_name");
			// The lookup is by display name. On failure both names are cleared, but
			// currentQueryZoomArea keeps its previous value.
			if (n.compareTo(query)==0) {
				currentQueryName=(String)q.get("name");
				currentQueryZoomArea=(Double)q.get("zoomarea");
				return true;
			}
		}
		currentQuery=null;
		currentQueryName=null;
		return false;
	}

	/**
	 * set query name ( the internal one)  
	 *
	 * @param name the name to set
	 * @return
	 */
	public static boolean setQueryName(String query){
		currentQueryName=query;
		Enumeration e=getQueries().elements();
		while (e.hasMoreElements()) {
			Hashtable q=(Hashtable)e.nextElement();
			String n=(String)q.get("name");
			if (n.compareTo(query)==0) {
				currentQuery=(String)q.get("display_name");
				currentQueryZoomArea=(Double)q.get("zoomarea");
				return true;
			}
		}
		currentQuery=null;
		currentQueryName=null;
		return false;
	}

	/**
	 * set actual order's query   
	 *
	 * @param params the parameter passed
	 * @return
	 */
	public static void setQueryParams(Hashtable params){
		currentQueryParams=params;
	}

	/**
	 * set the actual map range   
	 *
	 * @param min_x	min_y	max_x	max_y
	 * @return
	 */
	public static void setRange(double minx, double miny, double maxx, double maxy){
		minX=minx;
		minY=miny;
		maxX=maxx;
		maxY=maxy;
	}

	/**
	 * set the overveiw map range   
	 *
	 * @param min_x	min_y	max_x	max_y
	 * @return
	 */
	public static void setRangeOverview(double minx, double miny, double maxx, double maxy){
		minXOverview=minx;
		minYOverview=miny;
		maxXOverview=maxx;
		maxYOverview=maxy;
	}

	/**
	 * set actual view by display name   
	 *
	 * @param dname the view display name
	 * @return
	 */
	public static void setView(String dname) {
		Enumeration e=getViews().elements();
		while (e.hasMoreElements()) {
			Hashtable v=(Hashtable)e.nextElement();
			// An unknown display name leaves the current view unchanged.
			if (dname.compareTo((String)v.get("display_name"))==0) {
				currentView=v;
				return;
			}
		}
	}

	/**
	 * set actual view name   
	 *
	 * @param name the name viewname
	 * @return 
	 */
	public static void setViewName(String name) {
		Enumeration e=getViews().elements();
		while (e.hasMoreElements()) {
			Hashtable v=(Hashtable)e.nextElement();
			if (name.compareTo((String)v.get("name"))==0) {
				currentView=v;
				return;
			}
		}
	}

	public static boolean topicIsSelected(String model, String topic) {
		return currentOrder.getProduct().topicIsSelected(model, topic);
	}

	/**
	 * remove the box and save it as last box
	 *
	 * @param
	 * @return
	 */
	public static void unsetBox() {
		// The last box must be saved before boxP is reset, because saveLastBox copies the current
		// vertices.
		saveLastBox();
		boxExists=false;
		boxP=0;
		boxClipP=0;
	}
	
	/**
	 * reset the clipping polygon box
	 *
	 * @param
	 * @return
	 */
	public static void unsetBoxClipPolygon() {
		boxClipP=0;
	}
	
	/**
	 * reset the plot selection box
	 *
	 * @param set values
	 * @return
	 */
	public static void unsetPlotBox() {
		plotBoxExists=false;
	}

}

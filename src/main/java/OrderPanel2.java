import ch.tormelia.geoshop.server.IServerModel;
import ch.tormelia.geoshop.server.IServerProduct;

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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A dialog background panel.
 *
 */
public class OrderPanel2 extends Panel implements Initiable
{
// -----------------------------------------------------------------------------
//  Private Variables
// -----------------------------------------------------------------------------
    Panel title;
    Panel panel;
    GridBagLayout panelLayout;
    GridBagConstraints panelConstraints;

    private Button nextButton;
    private Button backButton;

    int textheight = 12;

// -----------------------------------------------------------------------------
//  Constructor
// -----------------------------------------------------------------------------

  /**
   * Constructs the title in this instance of the dialog background panel.
   */
  public OrderPanel2()
  {
	// set border layout and title-panel
	setLayout(new BorderLayout());
	title = new Panel();
	title.setLayout(new FlowLayout(FlowLayout.LEFT));
	title.setBackground(Layout.ColorMenuTitleBackground);
	Label l = new Label(Session.getString("orderPanel2.title"));
	l.setFont(new Font(Session.getFont(), Font.BOLD, 18));
	l.setForeground(Layout.ColorMenuTitleText);
	title.add(l);
	add("North",title);
	
	// generate panel with grid bag layout
	panel = new Panel();
	panelLayout = new GridBagLayout();
	panel.setLayout(panelLayout);
	panelConstraints = new GridBagConstraints();
	panelConstraints.fill = GridBagConstraints.HORIZONTAL;
	// The bottom inset is negative so that consecutive labels overlap and read as tight text
	// lines: -0.6 * 12 = -7.2, and intValue() truncates it to -7 pixels.
	panelConstraints.insets = new Insets(1,5,new Double(-0.6*textheight).intValue(),5);
	panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
	panelConstraints.weighty = 0.0;
	add("Center",new ScrollDecorator(panel));
  } 

// -----------------------------------------------------------------------------
//  Button press 
// -----------------------------------------------------------------------------

  /**
   * Buttonpress tells next step according to the product's usage conditions.
   * This class falls into the second step.
   * @param e A user event.
   */
  public boolean action(Event e, Object o)
  {
    if(e.target == nextButton)
    {
      Hashtable p = Session.getProduct().getParams();
      String nb = (String) p.get("info_nutzungsbestimmungen");
      // The same parameter test picks the next button's caption in init_price, so both places must
      // stay in step. When the parameter is present, the usage-conditions step comes next;
      // otherwise the order step follows.
      if(nb != null)
        MainMenu.setPanel("orderPanel3");
      else
        MainMenu.setPanel("orderPanel4");
      return true;
    }
    else if(e.target == backButton)
    {
      // Only init_areaLimit and init_price create the buttons, so before either has run, neither
      // branch can match.
      MainMenu.setPanel("orderPanel1");
      return true;
    }
    return false;
  }

// -----------------------------------------------------------------------------
//  initialize 
// -----------------------------------------------------------------------------

  /**
   * Initialize user dialog.
   */
  public void init()
  {
  }

// -----------------------------------------------------------------------------
//  initialize area limit 
// -----------------------------------------------------------------------------

  /**
   * Initialize window with the area limits exceeded by the applied area 
   */
  public void init_areaLimit()
  {
	boolean next=true;
	
	// clear contaiter
	panel.removeAll();
	
	// generate price query warning 
	Label l = new Label(Session.getString("orderPanel2.titleMessage"));
	l.setFont(new Font(Session.getFont(), Font.BOLD, textheight));
	l.setForeground(Layout.ColorMenuText);
	panelConstraints.gridwidth=GridBagConstraints.REMAINDER;
	panelLayout.setConstraints(l,panelConstraints);
	panel.add(l);
		
	// retrieve area information messages
	Vector pi = new Vector(10);
	
	// display selected area first 
	Double area = new Double( Math.floor(Session.getBoxArea()+1.0) );
	pi.addElement("");
	// The shown area is floor(area + 1), so it always exceeds the exact value. For example, 1234.4
	// becomes 1235, and exactly 1234.0 also becomes 1235.
	pi.addElement(  Session.getString("orderPanel2.selectedArea") + ": " + area.longValue() + " m2" );
	
	// display too large area message next
	pi.addElement("");
	String areatoobig = Session.getString("orderPanel2.areaTooBig");
	// The first call passes true and each later call passes false, until null ends the text.
	for (String line = Util.StringGetLine(true, areatoobig); line != null;	line = Util.StringGetLine(false, areatoobig))
	    pi.addElement(line);

	// display area limit for all product layers if the user preference area is exceeded 
	if(  !Session.checkBoxAreawithinUserPreferenceLimit() )
	{
		// display area limit for all product layers 

		// generate a hash "layer-name --> display-name" based on the available product models
		IServerProduct product = Session.getProduct();
		Vector models = product.getModels();
		// This stays null when the product has no models, and the display-name lookup below is
		// then skipped.
		ch.tormelia.util.Map modelsname = null;
		Enumeration m;
		for(m=models.elements(); m.hasMoreElements() ;)
		{
			if(modelsname == null)
				modelsname = new ch.tormelia.util.Map(5);
			IServerModel model = (IServerModel) m.nextElement(); 
			modelsname.put(model.getModelName(), model.getDisplayName());
		}
		
		// display a table of all area limits
		ch.tormelia.util.Map limits = (ch.tormelia.util.Map) Session.getPreference("area.limits");
		String m1,t,key;
		String ml="";
		int p;
		// Keys have the form model.layer. A model or layer of "*", or a key with no layer, is
		// shown as "Alle Ebenen".
		for(Enumeration k=limits.keys(); k.hasMoreElements() ;)
		{
		  key = (String) k.nextElement();
		  area =  (Double) limits.get(key);
		  // Entries whose value is null are left out of the table.
		  if(area!=null)
		  {
			area = new Double( Math.floor(area.doubleValue()) );
			m1="";
			t="";
			// The key is split at the first dot only, so "a.b.c" gives model "a" and layer "b.c".
			p = key.indexOf(".");
			if(p<0)
				m1 =key;
			else
			{
				m1 = key.substring(0, p);
				t =  key.substring(p+1);
			}
			if(m1.compareTo("*") == 0) m1="Alle Ebenen";
			if(t.compareTo("*") == 0) t="Alle Ebenen";
		  if(t.compareTo("") == 0) t="Alle Ebenen";
			// replace modelname with displayname
			if(modelsname!=null)
			  if(modelsname.containsKey(m1))
			    m1 = (String) modelsname.get(m1);
			// display layer name only when listed the first time	
			if(m1.compareTo(ml) != 0)
				pi.addElement(m1);
			// display area limit, indented with whitespaces
			pi.addElement(  "   " + area.longValue() + " m2 " + t);
			// This holds the display name after replacement, so the comparison above is between
			// display names, not raw keys.
			ml=m1;
		  }//if
		}//for
		pi.addElement("");
	}//if(  !Session.checkBoxAreawithinUserPreferenceLimit() )

	// display selection area limit if exceeded					   
	if(  !Session.checkBoxAreawithinSelectionLimit() )
	{
		area =  new Double(Session.getBoxAreaSelectionLimit());
		// This line has no heading of its own. It follows the table, or the too-large message when
		// the preference limit is kept.
		StringBuffer line = new StringBuffer().append(area.longValue()).append(" m2 ").append(" Alle Ebenen");
		pi.addElement(line.toString());
	}//if(  !Session.checkBoxAreawithinSelectionLimit() )
		  	
	// fill panel with area information messages 
	for(Enumeration e=pi.elements(); e.hasMoreElements() ;)
	{
		l = new Label( (String) e.nextElement());
	    // A fixed-width font keeps the space-indented limit lines aligned under their headings.
	    l.setFont(new Font(Session.getFixedFont(), Font.PLAIN, textheight));
		l.setForeground(Layout.ColorMenuText);
		panelConstraints.gridwidth=GridBagConstraints.REMAINDER;
		panelLayout.setConstraints(l,panelConstraints);
		panel.add(l);
	}//for(Enumeration e=pi.elements();e.hasMoreElements();)

	// add back button 
	MainMenu.removeCommandButtons();
	backButton = new Button("< " + Session.getString("orderPanel2.backButton"));
	backButton.setBackground(Layout.ColorMenuButtonBackground);
	MainMenu.addCommandButton(backButton);

	// update menu
	validate();
	repaint();
	
  }



// -----------------------------------------------------------------------------
//  initialize price 
// -----------------------------------------------------------------------------

  /**
   * Initialize window with price for the applied area  
   */
  public void init_price()
  {
    boolean next=true;
    
    // clear container
    panel.removeAll();

    // create next and back button
    MainMenu.removeCommandButtons();
    backButton = new Button("< " + Session.getString("orderPanel2.backButton"));
    backButton.setBackground(Layout.ColorMenuButtonBackground);
    MainMenu.addCommandButton(backButton);
	Hashtable p = Session.getProduct().getParams();
	String nb = (String) p.get("info_nutzungsbestimmungen");
	if(nb != null)
	  nextButton = new Button("> " + Session.getString("orderPanel2.usageConditionButton"));
    else  
  	  nextButton = new Button("> "+Session.getString("orderPanel2.orderButton"));
    nextButton.setBackground(Layout.ColorMenuButtonBackground);
    nextButton.setEnabled(next);
    MainMenu.addCommandButton(nextButton);
    // Both buttons stay disabled while the price is calculated, so no navigation can start during
    // the calculation.
    backButton.disable();
    nextButton.disable();
    
    // fill panel with wait message: calculate price
    Label l;
    String message = new String(Session.getString("commandStatus.calcPrice2"));
    for(String line = Util.StringGetLine(true, message); line!=null; line=Util.StringGetLine(false, message))
    {
		l = new Label(line);
		l.setFont(new Font(Session.getFont(), Font.PLAIN, textheight));
		l.setForeground(Layout.ColorMenuText);
		panelConstraints.gridwidth=GridBagConstraints.REMAINDER;
		panelLayout.setConstraints(l,panelConstraints);
		panel.add(l);
	}//for(String line...)

    // The wait message is laid out here, before the calculation, because the panel is cleared
    // again once it returns.
    validate();
    repaint();
    
    // do calculation of price
    ShopDialog.setStatus(Session.getString("commandStatus.calcPrice"));
    // The result must hold at least two elements. The first is a Double price, the second is
    // skipped, and the rest are display lines.
    Vector pi = Session.calculatePrice();
    ShopDialog.setStatus(Session.getString("commandStatus.readyCommand"));
    
    // start new panel
    panel.removeAll();
    
    // place title message
    Label t;
    t = new Label(Session.getString("orderPanel2.titlePrice"));
    t.setFont(new Font(Session.getFont(), Font.BOLD, textheight));
    t.setForeground(Layout.ColorMenuText);
    panelConstraints.gridwidth=GridBagConstraints.REMAINDER;
    panelLayout.setConstraints(t,panelConstraints);
    panel.add(t);

    // display price or error message
    int i=0;
    Enumeration e = pi.elements();
    Double price = (Double) e.nextElement();
    // A negative price disables the next step. A null first element would fail on unboxing.
    if ( price < 0 )
      next = false;
    // The second element is never displayed.
    e.nextElement();

    // display price
    for(i=0;e.hasMoreElements();)
    {
      i=i+1;
      l = new Label((String)e.nextElement());
      l.setFont(new Font(Session.getFixedFont(), Font.PLAIN, textheight));
      l.setForeground(Layout.ColorMenuText);
      panelConstraints.gridwidth=GridBagConstraints.REMAINDER;
      panelLayout.setConstraints(l,panelConstraints);
      panel.add(l);
      // Only the first displayed line is checked, ignoring case, against the localized price-error
      // text.
      if( i== 1 && l.getText().equalsIgnoreCase(Session.getString("orderPanel2.errorPrice")))
        next=false;
	}
	
	// update buttons
    backButton.enable();
    // Back is always re-enabled. Next is enabled only if neither the price nor the first line
    // signals an error.
    if(next)
      nextButton.enable();
    else
      nextButton.disable();
      
    // update menue
    validate();
    repaint();  
  }

  /**
   * initialize the panel 
   */
  public void run()
  {
	// decide which panel to display: 
	// area information or price information	
    if (Session.checkBoxAreawithinUserPreferenceLimit() && Session.checkBoxAreawithinSelectionLimit() )
		init_price();
	else
	    init_areaLimit();
  }

}

/*
 * Shows the product's usage conditions as the third order step and keeps the next button off until
 * they count as read. init reads a file name from the product parameter
 * "info_nutzungsbestimmungen". A name containing ".htm" after its first character gets an info
 * button that opens the page in the browser through showNBInfo. Any other file is downloaded by
 * setNBFile and shown line by line through setNBText. Read flags are kept per file name in
 * NBStatus, so they last across repeated init calls on the same instance, and action routes the
 * info, next and back buttons.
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
import java.awt.Panel;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A dialog background panel.
 *
 */
public class OrderPanel3 extends Panel implements Initiable
{
// -----------------------------------------------------------------------------
//  Private Variables
// -----------------------------------------------------------------------------
  Panel title;
  Panel panel;
  private GridBagLayout panelLayout;
  private GridBagConstraints panelConstraints;
  private GridBagConstraints textConstraints;
  private Checkbox acceptCheckbox;
  private Checkbox acceptnotCheckbox;
  private Button nextButton;
  private Button backButton;
  private int textheight = 12;
  /**
   * Lines shown as labels; setNBFile fills it, and setNBText replaces it with the error text on
   * failure.
   */
  private Vector NBText = null;
  private String NBUrl = null;
  private boolean next = true;
  CanvasButton NBinfoButton;
  /**
   * Read flag for the current NBFile; init copies it from NBStatus and uses it to enable
   * nextButton.
   */
  private Boolean NBRead = null;
  private String NBFile = null;
  /**
   * Maps a usage-conditions file name to its Boolean read flag; it is created once in the
   * constructor, so a user who comes back to this step keeps the flag.
   */
  private Hashtable NBStatus = null;


// -----------------------------------------------------------------------------
//  Constructor
// -----------------------------------------------------------------------------

  /**
   * Constructs this user dialog instance of the order process.
   * The first step is displaying the title and preparing the layout.
   */
  public OrderPanel3()
  {
	// set border layout and title-panel
    setLayout(new BorderLayout());
    title = new Panel();
    title.setLayout(new FlowLayout(FlowLayout.LEFT));
    title.setBackground(Layout.ColorMenuTitleBackground);
    Label l = new Label(Session.getString("orderPanel3.title"));
    l.setFont(new Font(Session.getFont(), Font.BOLD, 18));
    l.setForeground(Layout.ColorMenuTitleText);
    title.add(l);
    add("North",title);

	// generate panel with grid bag layout
    panel = new Panel();
    panelLayout = new GridBagLayout();
    panel.setLayout(panelLayout);
    add("Center",new ScrollDecorator(panel));

    panelConstraints = new GridBagConstraints();
    panelConstraints.fill = GridBagConstraints.HORIZONTAL;
    panelConstraints.insets = new Insets(1,5,1,5);
    panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
    panelConstraints.weighty = 0.0;

    textConstraints = new GridBagConstraints();
    textConstraints.fill = GridBagConstraints.HORIZONTAL;
    // The bottom inset is -0.6*12 = -7.2, truncated to -7, which pulls consecutive text lines
    // closer together than panelConstraints does.
    textConstraints.insets = new Insets(1,5,new Double(-0.6*textheight).intValue(),5);
    textConstraints.gridwidth = GridBagConstraints.REMAINDER;
    textConstraints.weighty = 0.0;
    
    NBStatus = new Hashtable(5);
  }

// -----------------------------------------------------------------------------
//  Button press 
// -----------------------------------------------------------------------------

  /**
   * Chooses an event according to a button press.
   * This class falls into the third step.
   * @param e A user event.
   */
  public boolean action(Event e, Object o)
  {
    if(e.target == this.NBinfoButton)
    {
          // The status is stored before showNBInfo runs, so a later init enables next even if
          // opening the page fails.
          NBStatus.put(NBFile, new Boolean(true));
          NBinfoButton.setDown(true);
          showNBInfo();
          return true;
    }
    else if(e.target == nextButton)
    {
        MainMenu.setPanel("orderPanel4");
        return true;
    }
    else if (e.target == backButton)
    {
      // Back returns to the price step only when a price function exists and the price menu is
      // displayed; otherwise it goes to the first step.
      if ( Session.hasPriceFunction() && Session.displayPriceMenu() )
        MainMenu.setPanel("orderPanel2");
      else
       MainMenu.setPanel("orderPanel1");
      return true;
    }
    return false;
  }

// -----------------------------------------------------------------------------
//  initialize 
// -----------------------------------------------------------------------------

  /**
   * Initialzing the panel, placing the back and next button. 
   * The next button can be called when the user presses the button,
   * indicating that he have read and accepted the usage-conditions.
   */
  public void init()
  {
    panel.removeAll();
    
    // set ready status
    ShopDialog.setStatus(Session.getString("commandStatus.readyCommand"));

	// get file name from product		
	NBFile = (String) Session.getProduct().getParams().get("info_nutzungsbestimmungen");
	// Unread is the default for a file not seen before; an existing entry, such as true after an
	// earlier read, takes precedence.
	NBRead = new Boolean(false);
	// Hashtable rejects a null key, so the product must carry this parameter; OrderPanel2 sends
	// the user here only when it is set.
	if( NBStatus.get(NBFile) == null) NBStatus.put(NBFile, NBRead);
	NBRead = (Boolean) NBStatus.get(NBFile);
    // indexOf(".htm") > 0 also matches ".html"; a name that starts with ".htm" at position 0 takes
    // the plain-file path.
    if(NBFile.indexOf(".htm")>0)
    {
		setNBHtml();
    }
    else
    {
		setNBFile();	
	}

    // create back and next button 
    
    MainMenu.removeCommandButtons();
    backButton = new Button("< " + Session.getString("orderPanel3.backButton"));
    backButton.setBackground(Layout.ColorMenuButtonBackground);
    MainMenu.addCommandButton(backButton);
    nextButton = new Button("> " + Session.getString("orderPanel3.nextButton"));
    nextButton.setBackground(Layout.ColorMenuButtonBackground);
    MainMenu.addCommandButton(nextButton);
    
    // Must follow setNBFile or setNBHtml: setNBFile sets NBRead to true once the text is loaded,
    // while an HTML page stays unread until the info button is pressed.
    nextButton.setEnabled (NBRead.booleanValue());

    // update user dialog
    validate();
    repaint();
  }


// -----------------------------------------------------------------------------
//  read the usage conditions text file
// -----------------------------------------------------------------------------


   /**
    * read vector with usage condition text lines
    */
  private void setNBFile()
  {
    try
    { 
	  char[] buffer = new char[1024];
      NBText = new Vector(0);
      int i,b,c=0;
      String url;
      // Names starting with "http" are used as absolute URLs; any other name is resolved against
      // Session.baseURL.
      if(NBFile.indexOf("http")==0)
        url = NBFile;
      else
        url = Session.baseURL + NBFile;
      URL NBUrl = new URL(url);
      try (InputStream fi = NBUrl.openStream()) {
      for(i=0;;)
      {
        // Reads one byte at a time and casts it straight to char, so each byte becomes one
        // character with no charset decoding.
        b = fi.read();
        if( b<0 )
          break;
        // c holds the previous byte; an LF right after a CR belongs to the same line end, so
        // "a\r\nb" gives the two lines "a" and "b".
        if(b==0x0A && c==0x0D) // the line feed after a carriage return
        {
          c=b;
          continue;
        }
        c=b;
        // A lone CR or LF ends a line; "a\n\nb" yields "a", "" and "b".
        if(b==0x0A || b==0x0D )
        {
          NBText.addElement(new String(buffer,0,i));
          i=0;
          continue;
        }
        // The buffer doubles when full, 1024 to 2048 and so on, so line length has no fixed limit.
        if(i==buffer.length)
          buffer = java.util.Arrays.copyOf(buffer, 2*i);
        buffer[i]= (char) b;
        i += 1;
      }
      if(i>0)
        NBText.addElement(new String(buffer,0,i)); // the last line without a line end
      }
      // Labels are added only after the whole file is read; on an exception the catch rebuilds
      // NBText, so no partial text is shown.
      setNBText( false );
	  NBRead = new Boolean(true);
	  NBStatus.put(NBFile, NBRead);
    }
    catch (Exception e)
    {
	  Log.error("setNBFile(): " + e.toString());
      // NBRead stays unchanged on failure, so next remains disabled unless the file was read
      // earlier.
      setNBText( true );
    }
  }

    
  /**
   * display the info button and message for usage conditions in a htmlpage
   */
  private void setNBHtml()
  {
    try
    { 
	  String url;
      int p;
	  if(NBFile.indexOf("http")==0)
        url = NBFile;
      else
      {
        // check that the page is reachable
        url = Session.baseURL + NBFile;
        // Only relative names are probed by opening and closing a stream; an unreachable page
        // throws, and the error text is shown in place of the info button.
        URL NBUrl = new URL(url);
        InputStream fi = NBUrl.openStream();
        fi.close();
      }
      
	  // one empty line
	  Label l;
	  l = new Label("");
	  panelConstraints.gridwidth=GridBagConstraints.REMAINDER;
	  panelLayout.setConstraints(l,panelConstraints);
	  panel.add(l);

      // add info
      NBinfoButton = new CanvasButton(null,"infosmall1.gif","infosmall2.gif",this);
      // RELATIVE places the button in the next-to-last cell, and the label added with REMAINDER
      // completes the same row.
      panelConstraints.gridwidth=GridBagConstraints.RELATIVE;
      panel.add(NBinfoButton,panelConstraints);
      l = new Label(Session.getString("orderPanel3.display"));
      l.setForeground(Layout.ColorMenuText);
      l.setFont(new Font(Session.getFont(), Font.BOLD, 12));
      panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
      panel.add(l,panelConstraints);

 	  // put the text to be read
      String message;
      String line;
      message = new String(Session.getString("orderPanel3.message"));
      // Splits the message on "\n"; a trailing newline adds no empty label because the loop ends
      // once message is empty.
      for(; message.length() > 0; )
      {
		p = message.indexOf("\n");
		if (p >= 0)
		{
		    line = new String(message.substring(0,p));
	        message = message.substring(p+1);
        } 
        else
        {
		    line = new String(message);
			message = "";
		}
		l = new Label(line);
	    l.setFont(new Font(Session.getFont(), Font.PLAIN, textheight));
	    l.setForeground(Layout.ColorMenuText);
	    panelConstraints.gridwidth=GridBagConstraints.REMAINDER;
	    panelLayout.setConstraints(l,textConstraints);
	    panel.add(l);
      }
	  // Shows the button pressed when the page was already opened before.
	  NBinfoButton.setDown(NBRead.booleanValue());
    }
    catch (Exception e)
    {
	  Log.error("setNBHtml(): " + e.toString());
      setNBText( true );
    }
  }

  /**
   * Adds NBText as labels; when error is true it first replaces NBText with the lines of the
   * "orderPanel3.error" string.
   */
  private void setNBText( boolean error )
  {

    if( error )
    {
       NBText = new Vector(0);
       String errors = Session.getString("orderPanel3.error");
       String line;
       for(line = Util.StringGetLine(true,errors); line != null;line=Util.StringGetLine(false,errors) )
         NBText.addElement(line);
       // The file name follows the error message as its last line.
       NBText.addElement(NBFile);
    }


    for(Enumeration en = NBText.elements(); en.hasMoreElements(); )
    {
      Label l = new Label( (String) en.nextElement());
      l.setFont(new Font(Session.getFont() ,Font.PLAIN, textheight));
      l.setForeground(Layout.ColorMenuText);
      panelConstraints.gridwidth=GridBagConstraints.REMAINDER;
      panelLayout.setConstraints(l,textConstraints);
      panel.add(l);
    }
  }


// -----------------------------------------------------------------------------
//  show usage conditions in the browser
// -----------------------------------------------------------------------------
  
  private void showNBInfo()
  {
    try
    {
      String url;
      
      if(NBFile.indexOf("http")==0)
        url = NBFile;
      else
        url = Session.baseURL + NBFile;
      // Opens the page in a browser window or frame named "NBinfo" through the applet context, so
      // repeated clicks target the same window.
      Session.thisApplet.getAppletContext().showDocument( new URL(url), "NBinfo");
	  NBRead = new Boolean(true);
	  NBStatus.put(NBFile,NBRead);
	  // The info button is created inside init, which creates nextButton as well, so nextButton is
	  // set whenever this runs.
	  this.nextButton.setEnabled (NBRead.booleanValue());
    }
    catch (Exception e)
    {
	  // A failure is only logged; NBRead and the next button keep their state.
	  Log.error("showNBInfo(): " + e.toString());
    }
  }

}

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
import java.util.Hashtable;
import java.util.Vector;

/**
 * Display an error message panel, e.g. when not connected
 *
 *<PRE>
 *</PRE>
 */
public class EmptyPanel extends Panel implements Initiable {


public static int notConnected = 1;
public static int noImageGet   = 2;


/* UI elements */
private Panel title;
private Panel panel;
private Label label;
private Button backButton;


private String backPanel;


/**
 *
 * Process UI events.
 *
 *<PRE>
 *  Event e           UI event
 *  Object o          New value (e.g. String contains if Choice values changed)
 *</PRE>
 *
 *@returns Event handled
 */
public boolean action(Event e, Object o) {

 if (e.target == backButton) {
    MainMenu.setPanel(backPanel);
    return true;
  }

  return false;

}


/**
 *
 * Init the panel with a blank title bar
 *
 *<PRE>
 *</PRE>
 */
public void init() {

/* initialy dynamic text */
  int label_length = 50;
  String label_value = "";
  int view_length = 0;


/* first fill title with blanks */
  for (int i = 0; i < label_length; i++) {
    label_value = label_value + " ";
  }
  Vector vs = Session.getViews();
  for (int i = 0; i < vs.size(); i++) {
    Hashtable v = (Hashtable) vs.elementAt(i);
    String n = (String) v.get("display_name");
    if (view_length < n.length()) {
      view_length = n.length();
    }
  }
  for (int i = 0; i < view_length - 23; i++) {
    label_value = label_value + " ";
    label_value = label_value + " ";
  }

  int w = Session.getMenuWidth();

  // A known menu width overrides that with one blank per 5 units above 14, so a width of 264 gives
  // 50 blanks.
  if (w > 0) {
    label_value = "";
    for (int l = 14; l < w; l += 5) {
      label_value = label_value + " ";
    }
  }

  // The blank label only widens the title bar; run replaces the whole content.
  removeAll();
  setLayout(new BorderLayout());

/* Title bar */
  title = new Panel();
  title.setLayout(new FlowLayout(FlowLayout.LEFT));
  label = new Label(label_value);
  label.setFont(new Font(Session.getFont(), Font.BOLD, 18));
  title.add(label);
  add("North", title);

  validate();

}


/**
 *
 * Display error type
 *
 *<PRE>
 *</PRE>
 */
public void run(int type) {


  if (type == notConnected) {
    // The text stored under emptyPanel.notConnected is itself used as the key for a second lookup.
    String message = Session.getString(Session.getString("emptyPanel.notConnected"));
    run(message, false, null);

    // Both error types set the same not-connected status.
    ShopDialog.setStatus(Session.getString("commandStatus.notConnected"));
  }

  if (type == noImageGet) {
    String message = Session.getString(Session.getString("emptyPanel.noImageGet"));
    run(message, false, null);

    ShopDialog.setStatus(Session.getString("commandStatus.notConnected"));
  }

  validate();
  repaint();

}  

/**
 *
 * Display error message
 *
 *<PRE>
 *  String message    multiline message
 *  boolean backbutton yes/no
 *  String backpanel  which panel if Back/Cancel pressed
 *</PRE>
 */
public void run(String message, boolean backbutton, String backpanel) {


  Panel title      = null;
  Label l          = null;
  Panel panel      = null;

  GridBagLayout panelLayout;
  GridBagConstraints textConstraints;
  String line = null;

  int textheight = 12;

  MainMenu.removeCommandButtons();
  backPanel = null;
  // The Back button appears only when it is requested and a target panel is given.
  if ((backbutton) && (backpanel != null)) {
    backPanel = backpanel;
    backButton = new Button("< " + Session.getString("orderPanel2.backButton"));
    backButton.setBackground(Layout.ColorMenuButtonBackground);
    MainMenu.addCommandButton(backButton);
  }

  removeAll();

  setLayout(new BorderLayout());

/* Title bar */
  title = new Panel();
  title.setLayout(new FlowLayout(FlowLayout.LEFT));
  title.setBackground(Layout.ColorMenuTitleBackground);
  l = new Label(Session.getString("emptyPanel.title"));
  l.setFont(new Font(Session.getFont(), Font.BOLD, 18));
  l.setForeground(Layout.ColorMenuTitleText);
  title.add(l);
  add("North", title);

  panel = new Panel();

  panelLayout = new GridBagLayout();
  panel.setLayout(panelLayout);
  add("Center", new ScrollDecorator(panel));


/* text block, always each line on a new line */
  textConstraints = new GridBagConstraints();
  textConstraints.fill = GridBagConstraints.HORIZONTAL;
  // The bottom inset is 12 * -0.6 = -7.2, cut to -7, so the lines sit close together.
  textConstraints.insets = new Insets(1, 5, new Double(textheight * -.6).intValue(), 5);
  textConstraints.gridwidth = GridBagConstraints.REMAINDER;


  // The first call with true starts the message; each later call with false returns the next line
  // until null.
  line = Util.StringGetLine(true, message);
  while (line != null) {

    l = new Label(line);
    l.setFont(new Font(Session.getFont(), Font.PLAIN, textheight));
    l.setForeground(Layout.ColorMenuText);
    panelLayout.setConstraints(l, textConstraints);
    panel.add(l);

    line = Util.StringGetLine(false, message);

  }

  validate();
  repaint();

}


}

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
import java.awt.TextField;

/**
 * Enter coordinates, or show mouse coordinates
 *
 *<PRE>
 *
 *  The table is in a scroll panel.
 *
 *  pointI            current number of selected points
 *
 *  inputType         Selection type POLYGON, POLYLINE, POINT, POINT2
 *
 *</PRE>
 */
public class CoordPanel extends Panel implements Initiable {


/* UI elements */
private Panel title;
private Panel panel;
private GridBagLayout panelLayout;
private GridBagConstraints panelConstraints;
private GridBagConstraints panelConstraintsNL;
private GridBagConstraints panelConstraints0;
private GridBagConstraints panelConstraints0NL;
/** Title */
private Label titleLabel;
/** Subtitle */
private Label subtitleLabel;
/** Point number */
private Label coordLabel;
/** Return panel */
private String returnPanel;


private TextField coordRightTextField;
private TextField coordHeightTextField;
private Button coordPointButton;
private Button coordEndButton;
private Label messageLabel;
private Checkbox zoomCoordCheckbox;
private Checkbox zoomRangeCheckbox;
private Button zoomCenterButton;
private Button zoomInButton;
private Button zoomOutButton;

private Button resetButton;


/** Current number of points */
public int pointI;

/** Count */
private boolean pointICount = true;

/** Input type */
private int inputType;
/** First point */
private double firstX;
private double firstY;
/** Last point entered, used for detecting same next point */
private double lastX;
private double lastY;
/** Bounds of the entered points */
private double minX;
private double minY;
private double maxX;
private double maxY;
private String messageTextinit = "....................................................................";


/**
 * Selection type
 */
 public static final int POLYGON  = 0;
 public static final int POLYLINE = 1;
 public static final int POINT    = 2;
 public static final int POINT2   = 3;


/**
 * Standard constructor
 *
 */
public CoordPanel() {

  Panel p = null;
  Panel p2 = null;
  Label l = null;

  setLayout(new BorderLayout());

  title = new Panel(new FlowLayout(FlowLayout.LEFT));
  title.setBackground(Layout.ColorMenuTitleBackground);
  titleLabel = new Label("Points");
  titleLabel.setFont(new Font(Session.getFont(), Font.BOLD, 18));
  titleLabel.setForeground(Layout.ColorMenuTitleText);
  title.add(titleLabel);
  add("North", title);

  panel = new Panel();

  panelLayout = new GridBagLayout();
  panel.setLayout(panelLayout);
  add("Center", new ScrollDecorator(panel));

  panelConstraints = new GridBagConstraints();
  panelConstraints.fill = GridBagConstraints.NONE;
  panelConstraints.anchor = GridBagConstraints.WEST;
  panelConstraints.insets = new Insets(1, 5, 1, 5);
  // RELATIVE puts the component next-to-last in its row; the NL variants use REMAINDER to end the
  // row.
  panelConstraints.gridwidth = GridBagConstraints.RELATIVE;

  /* Deliver new Text always to next line. */
  panelConstraintsNL = new GridBagConstraints();
  panelConstraintsNL.fill = GridBagConstraints.NONE;
  panelConstraintsNL.anchor = GridBagConstraints.WEST;
  panelConstraintsNL.insets = new Insets(1, 5, 1, 5);
  panelConstraintsNL.gridwidth = GridBagConstraints.REMAINDER;

  panelConstraints0 = new GridBagConstraints();
  panelConstraints0.fill = GridBagConstraints.NONE;
  panelConstraints0.anchor = GridBagConstraints.WEST;
  // Negative top and bottom insets pull these rows closer than the default spacing.
  panelConstraints0.insets = new Insets(-5, 5, -5, 0);
  panelConstraints0.gridwidth = GridBagConstraints.RELATIVE;

  panelConstraints0NL = new GridBagConstraints();
  panelConstraints0NL.fill = GridBagConstraints.NONE;
  panelConstraints0NL.anchor = GridBagConstraints.WEST;
  panelConstraints0NL.insets = new Insets(-5, 5, -5, 0);
  panelConstraints0NL.gridwidth = GridBagConstraints.REMAINDER;

  subtitleLabel = new Label("Selektionsbereich");
  subtitleLabel.setFont(new Font(Session.getFont(), Font.BOLD, 18));
  subtitleLabel.setForeground(Layout.ColorMenuTitleText);
  panel.add(subtitleLabel, panelConstraintsNL);


  l = new Label(Session.getString("coordPanel.coordInput"));
  l.setFont(new Font(Session.getFont(), Font.BOLD, 14));
  l.setForeground(Layout.ColorMenuText);
  panel.add(l, panelConstraintsNL);
  
  l = new Label(Session.getString("coordPanel.info"));
  l.setForeground(Layout.ColorMenuText);
  panel.add(l, panelConstraintsNL);

  coordLabel = new Label((pointI + 1) + Session.getString("coordPanel.coord"));
  coordLabel.setForeground(Layout.ColorMenuText);
  panel.add(coordLabel, panelConstraintsNL);
  

  p = new Panel(new FlowLayout());
  l = new Label(Session.getString("coordPanel.coordX"));
  l.setForeground(Layout.ColorMenuText);
  panel.add(l, panelConstraints0);
  coordRightTextField = new TextField(12);
  coordRightTextField.setForeground(Layout.ColorMenuTextfieldForeground);
  coordRightTextField.setBackground(Layout.ColorMenuTextfieldBackground);
  p.add(coordRightTextField, panelConstraints0);

  panel.add(p, panelConstraints0);
  p2 = new Panel(new FlowLayout());
  coordEndButton = new Button(Session.getString("coordPanel.coordEndButton"));
  coordEndButton.setBackground(Layout.ColorMenuButtonBackground);
  p2.add(coordEndButton);
  p.add(p2, panelConstraints0);
  panel.add(p, panelConstraints0NL);

  p = new Panel(new FlowLayout());
  l = new Label(Session.getString("coordPanel.coordY"));
  l.setForeground(Layout.ColorMenuText);
  panel.add(l, panelConstraints0);
  coordHeightTextField = new TextField(12);
  coordHeightTextField.setForeground(Layout.ColorMenuTextfieldForeground);
  coordHeightTextField.setBackground(Layout.ColorMenuTextfieldBackground);
  p.add(coordHeightTextField, panelConstraints0);
  p2 = new Panel(new FlowLayout());
  coordPointButton = new Button(Session.getString("coordPanel.coordPointButton"));
  coordPointButton.setBackground(Layout.ColorMenuButtonBackground);
  p2.add(coordPointButton);
  p.add(p2, panelConstraints0);
  panel.add(p, panelConstraints0NL);

  messageLabel = new Label(messageTextinit);
  messageLabel.setForeground(Layout.ColorMenuText);
  panel.add(messageLabel, panelConstraintsNL);
  

  p = new Panel(new FlowLayout());
  l = new Label(Session.getString("coordPanel.zoom"));
  l.setForeground(Layout.ColorMenuText);
  p.add(l, panelConstraints);
  zoomCoordCheckbox = new Checkbox(Session.getString("coordPanel.zoomCoordCheckbox"));
  zoomCoordCheckbox.setForeground(Layout.ColorMenuTextfieldForeground);
  zoomCoordCheckbox.setState(true);
  p.add(zoomCoordCheckbox, panelConstraints);
  zoomRangeCheckbox = new Checkbox(Session.getString("coordPanel.zoomRangeCheckbox"));
  zoomRangeCheckbox.setForeground(Layout.ColorMenuTextfieldForeground);
  // The two zoom checkboxes work as a pair with exactly one checked; action keeps them opposite.
  zoomRangeCheckbox.setState(! zoomCoordCheckbox.getState());
  p.add(zoomRangeCheckbox, panelConstraints);
  panel.add(p, panelConstraintsNL);

  p = new Panel(new FlowLayout());
  zoomCenterButton = new Button(Session.getString("coordPanel.zoomCenter"));
  zoomCenterButton.setBackground(Layout.ColorMenuButtonBackground);
  p.add(zoomCenterButton);
  zoomInButton = new Button(Session.getString("coordPanel.zoomIn"));
  zoomInButton.setBackground(Layout.ColorMenuButtonBackground);
  p.add(zoomInButton);
  zoomOutButton = new Button(Session.getString("coordPanel.zoomOut"));
  zoomOutButton.setBackground(Layout.ColorMenuButtonBackground);
  p.add(zoomOutButton);
  panel.add(p, panelConstraints0NL);

  validate();

}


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


  if (e.target == resetButton) {
    close();
    return true;
  }
  
  if (e.target == coordPointButton) {
    messageLabel.setText(Session.getString("coordPanel.msgBase"));
    sendCoord(false);
    return true;
  }
  if (e.target == coordEndButton) {
    messageLabel.setText(Session.getString("coordPanel.msgBase"));
    sendCoord(true);
    return true;
  }

  if (e.target == zoomCoordCheckbox) {
    // Unchecking one checks the other, so the pair never ends up both off or both on.
    zoomRangeCheckbox.setState(! zoomCoordCheckbox.getState());
    return true;
  }
  if (e.target == zoomRangeCheckbox) {
    zoomCoordCheckbox.setState(! zoomRangeCheckbox.getState());
    return true;
  }

  if (e.target == zoomCenterButton) {
    messageLabel.setText(Session.getString("coordPanel.msgBase"));
    zoomCenter(); 
    return true; 
  } 
  if (e.target == zoomInButton) {
    messageLabel.setText(Session.getString("coordPanel.msgBase"));
    zoomIn(); 
    return true; 
  } 
  if (e.target == zoomOutButton) {
    messageLabel.setText(Session.getString("coordPanel.msgBase"));
    zoomOut(); 
    return true; 
  } 

  return false;
  
}


/**
 *
 * Close the panel and return to the calling panel.
 *
 *<PRE>
 *</PRE>
 */
public void close() {

  reset();

  if (returnPanel != null) {
    MainMenu.setPanel(returnPanel);
    // Cleared so that a second close does not switch panels again.
    returnPanel = null;
  }

}


/**
 *
 * Get RIGHT value of entry box.
 *
 *<PRE>
 *</PRE>
 *
 *@returns Double.NaN on number format error
 */
public double getCoordX() {


  Double v = null;
  try {
    // Empty or non-numeric text fails here and becomes NaN with the format message; callers treat
    // NaN as no value.
    v = new Double(coordRightTextField.getText());
  } catch (Exception e) {
    v = null;
  }
  
  if (v == null) {
    messageLabel.setText(Session.getString("coordPanel.msgFormatError"));
    return Double.NaN;
  }

  return v.doubleValue();

}


/**
 *
 * Return height value of entry box
 *
 *<PRE>
 *</PRE>
 *
 *@returns Double.NaN on number format error
 */
public double getCoordY() {

  
  Double v = null;
  try {
    v = new Double(coordHeightTextField.getText());
  } catch (Exception e) {
    v = null;
  }
  
  if (v == null) {
    messageLabel.setText(Session.getString("coordPanel.msgFormatError"));
    return Double.NaN;
  }

  return v.doubleValue();

}


/**
 *
 * Event distribution, passes all events to the superclass
 *
 *<PRE>
 *  Event e           An AWT event
 *</PRE>
 *
 *@returns Event handled
 */
public boolean handleEvent(Event e)  {

  switch (e.id) {

    // Passing every event on lets the superclass dispatch to action and keyUp.
    default:
      return super.handleEvent(e);
  }
  
}


/**
 *
 * Init the panel and its command buttons
 *
 *<PRE>
 *</PRE>
 */
public void init() {

  MainMenu.removeCommandButtons();

  // The Back button exists only after init, so until then action never matches it.
  resetButton = new Button(Session.getString("coordPanel.backButton"));
  resetButton.setBackground(Layout.ColorMenuButtonBackground);
  MainMenu.addCommandButton(resetButton);

  validate();

}


/**
 *
 * Process key release in the coordinate fields
 *
 *<PRE>
 *  Event e           An AWT event
 *  int keyChar       Unicode character code
 *</PRE>
 *
 *@returns Event handled
 */
public boolean keyUp(Event e, int keyChar)  {

  // Each key release in either field refreshes the preview; half-typed text shows the format
  // message instead.
  if (e.target == coordRightTextField) {
    messageLabel.setText(Session.getString("coordPanel.msgBase"));
    sendCoordMove();
  } else if (e.target == coordHeightTextField) {
    messageLabel.setText(Session.getString("coordPanel.msgBase"));
    sendCoordMove();
  }

  // Reports every key release as handled, whatever its target.
  return true;

}


/**
 *
 * Open the panel in the main menu. callPanel is used when Exit is pressed.
 *
 *<PRE>
 *  String callPanel      The panel which should appear when the user exits this dialog
 *  String title          Title
 *  String subtitle       Subtitle
 *  int type              Selection type
 *</PRE>
 */
public void open(String callPanel, String title, String subtitle, int type) {


/* error in call */
  if ((type != POLYGON) && (type != POLYLINE) && (type != POINT) && (type != POINT2)) {
    // An unknown type leaves the panel unchanged and not shown.
    return;
  }

  /* Input type */
  inputType = type;
  
  /* set Title */
  titleLabel.setText(title);
  this.title.validate();
  
  /* set SubTitle */
  subtitleLabel.setText(subtitle);
  panel.validate();

  if ((inputType == POLYGON) || (inputType == POLYLINE)) {
    // Only the line types need an End button; point types complete on their own point count.
    coordEndButton.show();
  } else {
    coordEndButton.hide();
  }

  returnPanel = callPanel;
  MainMenu.setPanel("coordPanel");

  reset();
  
  /* reset text */
  messageLabel.setText(messageTextinit);
  validate();
  messageLabel.setText(Session.getString("coordPanel.msgBase"));
 
}


/**
 *
 * Reset form.
 *
 *<PRE>
 *</PRE>
 */
public void reset() {

  // Resets only the count, its label, the bounds and the message; inputType, returnPanel and the
  // entry fields keep their values.
  pointI = 0;
  coordLabel.setText((pointI + 1) + Session.getString("coordPanel.coord"));
  minX = Double.NaN;
  messageLabel.setText(Session.getString("coordPanel.msgBase"));

} 


/**
 *
 * Pass the coordinate set in the right/height fields to the geo panel.
 *
 *<PRE>
 *</PRE>
 */
public void sendCoord(boolean coordend) {

  double x = getCoordX();
  double y = getCoordY();
  
  if (Double.isNaN(x)) { return; }
  if (Double.isNaN(y)) { return; }

  // A repeat of the previous point is refused, except for the first point and when ending, so the
  // closing point may equal the last one.
  if ((pointI >= 1) && (coordend == false)) {
    if ((x == lastX) && (y == lastY)) {
      messageLabel.setText(Session.getString("coordPanel.msgSamePointError"));
      return;
    }
  }

  // The point is counted before the geo panel calls, so pointI == 1 there means the first point of
  // a selection.
  pointI++;

  if (pointI == 1) {
    firstX = x;
    firstY = y;
  }

  // Only a caller named "orderPanel1" gets the point drawn in the geo panel; for any other caller
  // the count, bounds and last point still update.
  if (returnPanel.equals("orderPanel1")) {
    
    if (pointI == 1) {
      MainDialog.geoPanel.setSelectionInit();
    }

    if (inputType == POINT) {
      // Clearing pointICount while the geo panel handles the point stops setCoord from counting it
      // a second time, since pointI was already raised above.
      pointICount = false;
      MainDialog.geoPanel.placeSelectionFormatBoxTerminate(x, y);
      pointICount = true;
    } else if (inputType == POINT2) {
      if (pointI == 1) {
        pointICount = false;
        MainDialog.geoPanel.placeSelectionBox(x, y);
        pointICount = true;
      } else if (pointI == 2) {
        pointICount = false;
        MainDialog.geoPanel.placeSelectionBoxTerminate(x, y);
        pointICount = true;
      }
    } else if (inputType == POLYGON) {
      if (! coordend) {
        pointICount = false;
        MainDialog.geoPanel.placeSelectionPolygon(x, y, false, true);
        pointICount = true;
        // Redraws the moving preview from the same field values once the vertex is fixed.
        sendCoordMove();
      } else {
        // Ending a polygon first asks the geo panel to check the closing point; if it refuses, the
        // polygon is started over, and the form is still reset below.
        boolean status = MainDialog.geoPanel.placeSelectionPolygonCheck(x, y, true);
        if (status) {
          pointICount = false;
          MainDialog.geoPanel.placeSelectionPolygonTerminate(x, y);
          pointICount = true;
        } else {
          MainDialog.geoPanel.placeSelectionPolygonInit(true);
        }
      }
    }

  }

/* bounds compute */
  if (Double.isNaN(minX)) {
    minX = x;
    minY = y;
    maxX = x;
    maxY = y;
  } else { 
    if (x < minX) { minX = x; }
    if (y < minY) { minY = y; }
    if (x > maxX) { maxX = x; }
    if (y > maxY) { maxY = y; }
  }

/* remember last point */
  lastX = x;
  lastY = y;

  // A selection is complete after one POINT, two POINT2 points, or the End button for POLYLINE and
  // POLYGON; reset then sets pointI to 0 and clears the bounds.
  if ((inputType == POINT) && (pointI == 1)) {
    reset();
  } else if ((inputType == POINT2) && (pointI == 2)) {
    reset();
  } else if ((inputType == POLYLINE) && (coordend)) {
    reset();
  } else if ((inputType == POLYGON) && (coordend)) {
    reset();
  }
  
  // Shows the number of the next point, which is 1 after a reset.
  coordLabel.setText((pointI + 1) + Session.getString("coordPanel.coord"));
  
}


/**
 *
 * Show the position in the entry fields as a preview in the geo panel
 *
 *<PRE>
 *</PRE>
 */
public void sendCoordMove() {

  double x = getCoordX();
  double y = getCoordY();
  
  if (Double.isNaN(x)) { return; }
  if (Double.isNaN(y)) { return; }

  if (returnPanel.equals("orderPanel1")) {
    if (inputType == POINT) {
      MainDialog.geoPanel.placeSelectionFormatBox(x, y);
      return;
    } else if (inputType == POINT2) {
      MainDialog.geoPanel.placeSelectionBox(x, y);
      return;
    } else if (inputType == POLYGON) {
      MainDialog.geoPanel.placeSelectionPolygon(x, y, true, false);
    }
  }

}

  
/**
 *
 * Sets the coordinates when editing with the mouse
 *
 *<PRE>
 *</PRE>
 */
public void setCoord(double x, double y) {

  setCoordMove(x, y);

  // A mouse click counts as a new point unless it arrives while sendCoord is handing a point to
  // the geo panel.
  if (pointICount) {
    pointI++;
  }
  
  coordLabel.setText((pointI + 1) + Session.getString("coordPanel.coord"));

}


/**
 *
 * Sets the coordinates during editing with the mouse
 *
 *<PRE>
 *</PRE>
 */
public void setCoordMove(double x, double y) {

  // Mouse positions fill the entry fields through Util.realToStringRound with 3, so a later
  // sendCoord reads back these texts.
  coordRightTextField.setText(Util.realToStringRound(x, 3));
  coordHeightTextField.setText(Util.realToStringRound(y, 3));

}


/**
 *
 * MapView centered on the point or fitted to the selection
 *
 *<PRE>
 *</PRE>
 */
public void zoomCenter() {

  double x;
  double y;
  double x2;
  double y2;

/* if checked for digitized point */
  if (zoomCoordCheckbox.getState()) {

    x = getCoordX();
    y = getCoordY();
    
    if (Double.isNaN(x)) { return; }
    if (Double.isNaN(y)) { return; }

    MainDialog.geoPanel.zoomCenter(x, y);
    sendCoordMove();
    return;
  }

  // Without the point checkbox, the view fits the session box if one exists, else the bounds of
  // the points entered so far, else the point in the fields.
  if (Session.boxExists()) {

    x = Session.getBoxMinX();
    y = Session.getBoxMinY();
    x2 = Session.getBoxMaxX();
    y2 = Session.getBoxMaxY();

  } else { /* use selected line or polygon */

    if (pointI >= 1) {
      x = minX;
      y = minY;
      x2 = maxX;
      y2 = maxY;
    } else {
      x = getCoordX();
      y = getCoordY();
      
      if (Double.isNaN(x)) { return; }
      if (Double.isNaN(y)) { return; }
      
      x2 = x;
      y2 = y;

    }
    
  }

  double dx = x2 - x;
  double dy = y2 - y;

  // A single point or a flat line has no extent, so 20 units are used instead. For one point at
  // (100, 200) the margin is 20 * 1.1 = 22 and the view runs from (78, 178) to (122, 222).
  if (dx <= 0) { dx = 20; }
  if (dy <= 0) { dy = 20; }
  
/* enlarge margin */
  dx = dx * 1.1;
  dy = dy * 1.1;

/* set new corners and update selection preview */
  MainDialog.geoPanel.zoomView(x - dx, y - dy, x2 + dx, y2 + dy);
  sendCoordMove();

}


/**
 *
 * MapView bring closer, centered
 *
 *<PRE>
 *</PRE>
 */
public void zoomIn() {

  double x;
  double y;

/* if checked for digitized point */
  if (zoomCoordCheckbox.getState()) {

    x = getCoordX();
    y = getCoordY();
    
    if (Double.isNaN(x)) { return; }
    if (Double.isNaN(y)) { return; }

    MainDialog.geoPanel.zoomInCenter(x, y);
    sendCoordMove();
    return;
  }

  if (Session.boxExists()) {

    // Same precedence as zoomCenter, but only the midpoint is used: a box from 0 to 100 centres at
    // 50.
    x = (Session.getBoxMinX() + Session.getBoxMaxX()) / 2;
    y = (Session.getBoxMinY() + Session.getBoxMaxY()) / 2;

  } else { /* use selected line or polygon */

    if (pointI >= 1) {
      x = (minX + maxX) / 2;
      y = (minY + maxY) / 2;
    } else {
      x = getCoordX();
      y = getCoordY();
      
      if (Double.isNaN(x)) { return; }
      if (Double.isNaN(y)) { return; }
    }
    
  }

  MainDialog.geoPanel.zoomInCenter(x, y);
  sendCoordMove();

}


/**
 *
 * MapView move out, centered
 *
 *<PRE>
 *</PRE>
 */
public void zoomOut() {

  double x;
  double y;

/* if checked for digitized point */
  if (zoomCoordCheckbox.getState()) {

    x = getCoordX();
    y = getCoordY();
    
    if (Double.isNaN(x)) { return; }
    if (Double.isNaN(y)) { return; }

    MainDialog.geoPanel.zoomOut(x, y);
    sendCoordMove();
    return;
  }

  if (Session.boxExists()) {

    x = (Session.getBoxMinX() + Session.getBoxMaxX()) / 2;
    y = (Session.getBoxMinY() + Session.getBoxMaxY()) / 2;

  } else { /* use selected line or polygon */

    if (pointI >= 1) {
      x = (minX + maxX) / 2;
      y = (minY + maxY) / 2;
    } else {
      x = getCoordX();
      y = getCoordY();
      
      if (Double.isNaN(x)) { return; }
      if (Double.isNaN(y)) { return; }
    }
    
  }

  MainDialog.geoPanel.zoomOut(x, y);
  sendCoordMove();

}


}

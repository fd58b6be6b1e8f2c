/*
 * Builds and drives the first step of an AWT ordering applet, where the user picks a product or
 * walks product groups, draws or sizes a selection area on the map, ticks topics and fills product
 * options. setProduct rebuilds the shared panel from the chosen product's parameter table in a
 * fixed order: selection block, options, topics, optional trailer, then command buttons. Input
 * reaches Session through action, keyUp and the static itemStateChanged, as box size and shape,
 * selected topics and selection_-prefixed product params. itemStateChanged, also called by
 * setselectedArea, re-checks getProductSelectionIsComplete to enable the next button. Panel,
 * buttons, option and topic lists are static, so the static handlers reach them without an
 * instance, and each new panel or product replaces them. selectScale and selectRange turn the
 * format, orientation and scale choices into a box size, and selectScale can also set a clip
 * polygon from a layout_def entry.
 */
import ch.tormelia.geoshop.server.IServerModel;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.util.Map;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The OrderPanel1 offers the user to specify a selection and a product and some other parameters for this product.
 */
public class OrderPanel1 extends Panel implements Initiable {
  /**
   * Display name last passed to setProduct; a repeated name returns at once, so re-selecting the
   * current entry does not rebuild the panel or reset the selection.
   */
  String ProductLast="";
  Panel title;
  Label titleLabel;
  /**
   * Static, so each constructed instance replaces the panel that the static handlers and
   * setProduct fill.
   */
  static Panel panel;
  GridBagLayout panelLayout;
  /**
   * Three shared cell styles: panelConstraints puts a component in one padded cell,
   * panelConstraints0 does the same without padding, and panelConstraintsNL makes the component
   * the last cell of its row.
   */
  GridBagConstraints panelConstraints;
  GridBagConstraints panelConstraints0;
  GridBagConstraints panelConstraintsNL;

  /**
   * Created by initButtons and enabled only when getProductSelectionIsComplete returns true;
   * itemStateChanged does nothing while it is still null.
   */
  static Button nextButton;
  /**
   * Read from the product's selection_coordinput param ("ON" in any case sets it) and passed to
   * every selection placement call on the geo panel.
   */
  static boolean coordinput=false;
  /**
   * False when topics_visible (or, failing that, topic_selection_visible) is "OFF"; then topic
   * checkboxes are not shown, all start ticked, and an empty topic set does not block the next
   * button.
   */
  static boolean topics_visible=true;
  Choice productChoice;
  Choice formatChoice;
  Choice formatOrientationChoice;
  Choice scaleChoice;
  static Button placeBoxButton;
  static Button placePolygonButton;
  static Button moveButton;
  static Button rotateButton;
  static Label selectedAreaLabel;

  /**
   * Stay null until the product or format block creates them; action resets their pressed look on
   * each event, so the null checks are needed.
   */
  CanvasButton productinfoButton = null;
  CanvasButton formatinfoButton = null;
  CanvasButton scaleinfoButton = null;
  /**
   * Parameter table of the current product, set in setProduct once Session holds the new product;
   * most builder methods and the info handlers read it.
   */
  Hashtable ProductParams;

  /**
   * Set true by the topic builders once at least one topic checkbox exists; only then does
   * completeness depend on selected topics.
   */
  static boolean CheckTopics;
  /**
   * Every topic checkbox of the current product, whether shown or not; itemStateChanged scans it
   * for dependent topics. Cleared in setProductOptions.
   */
  static Vector TopicsProduct = new Vector(10);
  /**
   * Maps each option Choice to a table from its shown item to the value stored in the session; for
   * CHOICE both are the same, for CHOICE2 the value is the paired code.
   */
  static Hashtable choiceValues = new Hashtable(10);

  /**
   * Paper sizes as "width/height" in mm, split at "/" by selectScale; the A0 to A4 format names in
   * formatChoice pick among them.
   */
  private String FormatA0="840/1188";
  private String FormatA1="594/840";
  private String FormatA2="420/594";
  private String FormatA3="297/420";
  private String FormatA4="210/297";

  /**
   * Column count of option text fields.
   */
  private static int fieldWidth=20;
  /**
   * Flat list of triples: option name, label, then the widget. Name and label are found at index-2
   * and index-1 of a widget, and the completeness loop steps by 3.
   */
  private static Vector OptionsProduct = new Vector(10);
  /**
   * Prefix of the session product params that hold option, format, orientation and scale values,
   * e.g. option "paper" is stored as "selection_paper".
   */
  String SelectionPrefix = "selection_";
  /**
   * True until the first setProduct call; with product groups that first call opens the "root"
   * group instead of a product.
   */
  boolean ProductGroupFirst = true;

  /**
   * construct the OrderPanel1 which is the panel with selection and product informations.
   */
  public OrderPanel1() {

    // title
    this.setLayout( new BorderLayout() );
    // Title strip along the top; the content panel below goes in the centre.
    this.title = new java.awt.Panel();
    this.title.setLayout( new java.awt.FlowLayout(java.awt.FlowLayout.LEFT) );
    this.title.setBackground(Layout.ColorMenuTitleBackground);
    this.titleLabel = new Label(Session.getString("orderPanel1.title"));
    this.titleLabel.setFont(new java.awt.Font(Session.getFont(),java.awt.Font.BOLD,18));
    this.titleLabel.setForeground(Layout.ColorMenuTitleText);
    this.title.add( this.titleLabel );
    this.add( "North",this.title );

    // panel
    this.panel = new java.awt.Panel();
    this.panelLayout = new java.awt.GridBagLayout();
    this.panel.setLayout(this.panelLayout);
    // The content panel sits in a ScrollDecorator, so long product forms stay reachable when
    // taller than the space.
    this.add( "Center",new ScrollDecorator(this.panel) );
    // GridBagLayout copies the constraints on add, so these objects can be reused for many cells,
    // and a temporary gridwidth change only affects the components added while it holds.
    this.panelConstraints = new java.awt.GridBagConstraints();
    this.panelConstraints.fill = java.awt.GridBagConstraints.NONE;
    this.panelConstraints.anchor = java.awt.GridBagConstraints.WEST;
    this.panelConstraints.insets = new java.awt.Insets(1,5,1,5);
    this.panelConstraints.gridwidth = 1;
    this.panelConstraints0 = new java.awt.GridBagConstraints();
    this.panelConstraints0.fill = java.awt.GridBagConstraints.NONE;
    this.panelConstraints0.anchor = java.awt.GridBagConstraints.WEST;
    this.panelConstraints0.insets = new java.awt.Insets(0,0,0,0);
    this.panelConstraints0.gridwidth = 1;
    // REMAINDER closes the row, so the next component starts on a new line.
    this.panelConstraintsNL = new java.awt.GridBagConstraints();
    this.panelConstraintsNL.fill = java.awt.GridBagConstraints.NONE;
    this.panelConstraintsNL.anchor = java.awt.GridBagConstraints.WEST;
    this.panelConstraintsNL.insets = new java.awt.Insets(1,5,1,5);
    this.panelConstraintsNL.gridwidth = java.awt.GridBagConstraints.REMAINDER;
  }
  /**
   * Handles buttons and choices of this panel by identity of e.target; each matched case returns
   * true, so only one branch runs per event.
   */
  public boolean action(Event e, Object o) {

    // Any event releases the pressed look of the info buttons; the matching branch below presses
    // the one that was clicked.
    if (this.productinfoButton != null) this.productinfoButton.setDown(false);
    if (this.formatinfoButton != null) this.formatinfoButton.setDown(false);
    if (this.scaleinfoButton != null)  this.scaleinfoButton.setDown(false);
    // Any event other than the two place buttons ends a pending map interaction and resets the
    // status line, so starting a box or polygon placement is not cancelled by its own click.
    if (e.target != this.placeBoxButton) {
      if (e.target != this.placePolygonButton) {
        MainDialog.geoPanel.setState(GeoPanel.NoAction);
        ShopDialog.setStatus( Session.getString("commandStatus.readyCommand") );
      }
    }

    // The next button moves on only when both area limit checks pass; failing either one goes to
    // orderPanel2 instead.
    if (e.target == this.nextButton) {
      // test sizelimit
      if (Session.checkBoxAreawithinSelectionLimit()) {
      // test area
      if (Session.checkBoxAreawithinUserPreferenceLimit()) {
        // price
        if (Session.hasPriceFunction()) {
          // With a price function, either the price page orderPanel2 is shown, or the price is
          // computed here and checked before skipping straight to the terms or final page.
          boolean PriceDisplay = Session.displayPriceMenu();
          // next
          if (PriceDisplay) {
            MainMenu.setPanel( "orderPanel2" );
          } else {
            // calculatePrice returns a vector read in order: the price as Double, the currency as
            // String, then any message lines.
            Vector pi = Session.calculatePrice();
            Enumeration pe = pi.elements();
            Double price = (Double)pe.nextElement();
            String currency = (String)pe.nextElement();
            // A negative price marks a failed calculation: the remaining elements are joined one
            // per line and shown on emptyPanel, with "orderPanel1" passed along to it.
            if (price<0) {
              // error
              String message = "";
              while (pe.hasMoreElements()) {
                message = message + (String)pe.nextElement()+"\n";
              }
              MainMenu.setPanel( "emptyPanel" );
              MainMenu.emptyPanel.run (message,true,"orderPanel1");
              return true;
            }
            // check Nutzungsbestimmungen
            String nb = (String) this.ProductParams.get("info_nutzungsbestimmungen");
            // A product with an info_nutzungsbestimmungen param goes to orderPanel3 first; without
            // one the flow goes to orderPanel4.
            if (nb!=null) {
              MainMenu.setPanel( "orderPanel3" );
            } else {
              MainMenu.setPanel( "orderPanel4" );
            }
          }
        } else {
          // check Nutzungsbestimmungen
          String nb = (String) this.ProductParams.get("info_nutzungsbestimmungen");
          if (nb!=null) {
            MainMenu.setPanel( "orderPanel3" );
          } else {
            MainMenu.setPanel( "orderPanel4" );
          }
        }
      }
      else {
      MainMenu.setPanel( "orderPanel2" );
      }
      }
      else {
      MainMenu.setPanel( "orderPanel2" );
      }
      return true;
    }
    if (e.target==this.productChoice) {
      // Rebuilds the panel for the picked entry, which may be a product, a group or the back
      // entry, then switches to the product's own map view if it names one.
      setProduct( ((Choice)e.target).getSelectedItem() );
      setProductView( Session.getProduct() );
      return true;
    }
    if (e.target==this.placeBoxButton) {
      // The box kind decides how the geo panel starts placement: a box sized by format and scale,
      // a box sized by a range format, or a freely drawn box.
      if (Session.isBoxTypeFormatBox()) {
        MainDialog.geoPanel.placeSelectionFormatBoxInit( this.coordinput );
      }
      else if(Session.isBoxTypeRangeBox()){
        MainDialog.geoPanel.placeSelectionRangeBoxInit( this.coordinput );
      }
      else {
        MainDialog.geoPanel.placeSelectionBoxInit( this.coordinput );
      }
      return true;
    }
    if (e.target==this.placePolygonButton) {
      MainDialog.geoPanel.placeSelectionPolygonInit( this.coordinput );
      return true;
    }
    if (e.target==this.moveButton) {
      MainDialog.geoPanel.moveSelection();
      return true;
    }
    if (e.target==this.rotateButton) {
      MainDialog.geoPanel.rotateSelection();
      return true;
    }
    if (e.target == this.productinfoButton) {
      this.productinfoButton.setDown(true);
      showProductInfo();
      return true;
    }
    // For a format box the orientation and scale lists depend on the format, so they are rebuilt
    // before the session values are written and selectScale recomputes the box; a range box only
    // needs the new size.
    if (e.target==this.formatChoice) {
      if (Session.isBoxTypeFormatBox())  {
        setFormatOrientationChoice();
        setScaleChoice();
        Session.setBoxFormatOrientation( this.formatOrientationChoice.getSelectedItem() );
        Session.setBoxFormat( this.formatChoice.getSelectedItem() );
        selectScale();
        GeoPanel.geoCanvas.viewRepaint();
      }
      if (Session.isBoxTypeRangeBox())  {
        Session.setBoxFormat( this.formatChoice.getSelectedItem() );
        selectRange();
        GeoPanel.geoCanvas.viewRepaint();
      }
      return true;
    }
    if (e.target==this.formatOrientationChoice) {
      if (Session.isBoxTypeFormatBox())  {
        // Only format boxes have orientation and scale; for other box kinds these choices change
        // nothing.
        Session.setBoxFormatOrientation( this.formatOrientationChoice.getSelectedItem() );
        selectScale();
        GeoPanel.geoCanvas.viewRepaint();
      }
      return true;
    }
    if (e.target==this.scaleChoice) {
      if (Session.isBoxTypeFormatBox()) {
        Session.setBoxScale( this.scaleChoice.getSelectedItem() );
        selectScale();
        GeoPanel.geoCanvas.viewRepaint();
      }
      return true;
    }
    if (e.target == this.formatinfoButton) {
      this.formatinfoButton.setDown(true);
      showFormatInfo();
      return true;
    }
    if (e.target == this.scaleinfoButton) {
      this.scaleinfoButton.setDown(true);
      showScaleInfo();
      return true;
    }
    // option
    if (OptionsProduct.indexOf(e.target) >= 0 ) {
      // Any option widget's action stores its current value in the session params; completeness is
      // re-checked when a later itemStateChanged runs.
      selectProductOption(e.target);
      return true;
    }
    // Remaining action events from checkboxes, such as topic checkboxes, go to itemStateChanged;
    // any other action event is still reported handled.
    switch (e.id) {
      case Event.ACTION_EVENT:
        if (e.target instanceof Checkbox) this.itemStateChanged(e.target);
        return true;
    }
    return false;
  }

  /**
   * True when one entry of the product's topics_choice_dependence list, parsed into
   * model-to-topics lists, contains both topic1 under model1 and topic2 under model2. A topic
   * paired with itself is true when it appears in any entry.
   */
  private static boolean getProductModelTopicDependence(String model1,String topic1,String model2,String topic2) {
    String param = "topics_choice_dependence";
    Vector options = (Vector) Session.getProduct().getParams().get( param );
    if (options == null) return false;
    if ( ! options.elements().hasMoreElements()) return false;
    Enumeration e = options.elements();
    while (e.hasMoreElements()) {
      String def = (String) e.nextElement();
      Map models =Util.StringParseNameValues(def);
      Vector topics1 = (Vector)models.get(model1);
      if (topics1!=null)
        if (topics1.contains(topic1)) {
          Vector topics2 = (Vector)models.get(model2);
          if (topics2!=null)
            if (topics2.contains(topic2)) return true;
        }
    }
    return false;
  }
  /**
   * True when any entry of the named list param, parsed into model-to-topics lists, holds the
   * topic under the model; a missing or empty param gives false.
   */
  private static boolean getProductModelTopicpreselected(String param,String model,String topic) {
    Vector options = (Vector) Session.getProduct().getParams().get( param );
    if (options == null) return false;
    if ( ! options.elements().hasMoreElements()) return false;
    Enumeration e = options.elements();
    while (e.hasMoreElements()) {
      String def = (String) e.nextElement();
      Map models =Util.StringParseNameValues(def);
      Vector topics = (Vector)models.get(model);
      if (topics!=null) {
        if (topics.contains(topic)) {
          return true;
        }
      }
    }
    return false;
  }

  private static String getProductOptionLabel(Object option) {

    // The label sits right before its widget in OptionsProduct; a widget not in the list gives
    // index -2 and an exception.
    return (String) OptionsProduct.elementAt(OptionsProduct.indexOf(option)-1);
  }
  private static String getProductOptionName(Object option) {

    // The name sits two slots before the widget and is lowercased, so session keys are in lower
    // case.
    return ((String) OptionsProduct.elementAt(OptionsProduct.indexOf(option)-2)).toLowerCase();
  }
  /**
   * Reads a widget's current value by its class name, so subclasses whose names contain CHOICE,
   * TEXTFIELD or CHECKBOX are read the same way; other types give "".
   */
  private static String getProductOptionValue(Object option) {
    String v;
    String c="";

    v = "";

    c = option.getClass().getName().toUpperCase();
    if (c.indexOf("CHOICE") >= 0) {
      Choice o1 = (Choice) option;
      // A Choice missing from choiceValues gives ""; an item without a table entry gives null.
      Hashtable values = (Hashtable) choiceValues.get(o1);
      if (values != null) {
        v = (String) values.get(o1.getSelectedItem());
      }
    } else if (c.indexOf("TEXTFIELD") >= 0) {
      TextField o1 = (TextField) option;
      v = o1.getText();
    } else if (c.indexOf("CHECKBOX") >= 0) {
      Checkbox o1 = (Checkbox) option;
      if (o1.getState())
        v = "on";
      else
        v = "off";
    }

    return v;
  }
  /**
   * Decides whether the next button may be enabled: first the topic and box needs, then every
   * required option.
   */
  private static boolean getProductSelectionIsComplete() {
    String o,l,v;

    // selection
    boolean status = false;
    // With topics, the selection is incomplete if the user sees topics but none is selected, or if
    // a box is required (box type not off) and none exists yet.
    if (CheckTopics) {
      if ((Session.countTopic()<=0)&&topics_visible || (!Session.isBoxTypeOff()&&!Session.boxExists())) {
        status = false;
      } else status = true;
    } else {
      // Without topics only the box matters, and a product whose box type is off needs none.
      if (!Session.isBoxTypeOff())
        if (!Session.boxExists())
          status = false;
        else
          status = true;
      else
        status = true;
    }

    // options
    if (status) {
      // Options whose label ends in " *" are required; a null, blank or "..."-ending value makes
      // the selection incomplete, e.g. a Choice left on an item like "please choose...".
      for (int i = 0; i < OptionsProduct.size(); i = i + 3) {
        o=getProductOptionName( OptionsProduct.elementAt(i+2) );
        l=getProductOptionLabel( OptionsProduct.elementAt(i+2) );
        v=getProductOptionValue( OptionsProduct.elementAt(i+2) );
        if (l.endsWith(" *")) {
          if (v==null) {
            status = false;
            break;
          } else {
            if (v.trim().length() <= 0) {
              status = false;
              break;
            } else {
              if (v.endsWith("...")){
                status = false;
                break;
              }
            }
          }
        }
      }
    }
    return status;
  }
  /**
   * initialize the panel before using it.
   */
  public void init() {
    Vector products;
    String product;

    // Does nothing without products; otherwise shows the session's current product, or the first
    // product when its display name is empty.
    products = Session.getProducts();
    if (products==null) {
      return ;
    }
    if (products.size()<1) {
      return ;
    }

    // default or actual product
    product = Session.getProduct().getDisplayName();
    if (product.equals("")) {
      IServerProduct p1 = (IServerProduct)products.elementAt(0);
      product = p1.getDisplayName();
    }
    // setProduct returns early when the name matches ProductLast, so the buttons are rebuilt here
    // as well to keep them current.
    this.setProduct( product );

    // commandbutton
    initButtons();

    this.validate();
  }
  /**
   * Replaces the shared command bar content with a single next button whose caption says calculate
   * price when the price menu will be shown.
   */
  private void initButtons() {
    // commandbutton
    MainMenu.removeCommandButtons();
    // calculate price?
    if (Session.hasPriceFunction()&&Session.displayPriceMenu())
      this.nextButton = new Button("> "+Session.getString("orderPanel1.calculatePrice"));
    else
      this.nextButton = new Button("> "+Session.getString("orderPanel1.nextButton"));
    this.nextButton.setBackground(Layout.ColorMenuButtonBackground);
    // Starts disabled; setselectedArea then runs itemStateChanged with the new button in place,
    // which enables it if the selection is already complete.
    this.nextButton.setEnabled(false);
    MainMenu.addCommandButton( nextButton );
    // update selected area label
    this.setselectedArea();
  }
  /**
   * itemstatechanged is the eventhandler for changed checkboxes.
   */
  public static void itemStateChanged(Object target) {

    // Before initButtons has run there is no button to update, so the call is ignored.
    if (nextButton==null) return;

      // topic
      if (target instanceof TopicCheckbox) {
        // A fixed preselected topic is forced back on, so unticking it has no effect.
        TopicCheckbox aTopicCheckbox = (TopicCheckbox)target;
        // fixed preselected topics stay selected
        if (getProductModelTopicpreselected("topics_preselected_fixed",aTopicCheckbox.getModelName(),aTopicCheckbox.getTopicName()))
          aTopicCheckbox.setState(true);
                // Writes the checkbox state into the session's topic selection.
                if (aTopicCheckbox.getState())
          setSelectedTopic(aTopicCheckbox.getModelName(),aTopicCheckbox.getTopicName(),true);
                else
          setSelectedTopic(aTopicCheckbox.getModelName(),aTopicCheckbox.getTopicName(),false);

        // topics choice dependence
        // if an element of  depencecollection is ticked, the others are ticked automatically
        for (int i=0;i<TopicsProduct.size();++i) {
          // Dependent checkboxes follow the clicked one: each one whose state differs is set to
          // match and its topics are written to the session too.
          TopicCheckbox topicCheckbox2 = (TopicCheckbox)TopicsProduct.elementAt(i);
          if (getProductModelTopicDependence(aTopicCheckbox.getModelName(),aTopicCheckbox.getTopicName(),topicCheckbox2.getModelName(),topicCheckbox2.getTopicName()))
            if (aTopicCheckbox.getState()!=topicCheckbox2.getState()) {
              // dependence
              if (aTopicCheckbox.getState())
                setSelectedTopic(topicCheckbox2.getModelName(),topicCheckbox2.getTopicName(),true);
              else
                setSelectedTopic(topicCheckbox2.getModelName(),topicCheckbox2.getTopicName(),false);
              // Setting the state in code raises no action event, so only the clicked topic's own
              // dependence partners are updated.
              topicCheckbox2.setState(aTopicCheckbox.getState());
          }
        }
      }
    // button
    nextButton.setEnabled( getProductSelectionIsComplete() );
  }
  /**
   * keyup is the eventhandler for key release events.
   */
  public boolean keyUp(Event evt, int key) {

    // option
    if (OptionsProduct.indexOf(evt.target) >= 0) {
      // Each key release in an option field copies its text into the session params; all key
      // events are reported handled.
      selectProductOption(evt.target);
      return true;
    }

    return true;
  }
  private void newLine(Panel panel) {
    // An empty label that spans the rest of the row, so the next added component starts a new
    // line.
    panel.add( new Label(""),this.panelConstraintsNL );
  }
  /**
   * Stores an option widget's value as session param "selection_" plus the lowercased option name;
   * an option whose name is blank is not stored.
   */
  private void selectProductOption(Object option) {
    String v,n;

    n = ((String) OptionsProduct.elementAt(OptionsProduct.indexOf(option)-2)).toLowerCase();
    v = getProductOptionValue(option);
    if (n.trim().length()>0)
      Session.setProductParam(SelectionPrefix+n,v);
  }
  /**
   * Sets the box size straight from a range format item of two numbers separated by "/" or else
   * "x".
   */
  public void selectRange() {
    String format,w,h;
    double width,height;
    int p;

    format = this.formatChoice.getSelectedItem();
    // The item must contain a separator; only the leading digits of each side are kept, e.g. "500
    // x 300 m" gives width 500 and height 300.
    p=format.indexOf("/");
    if (p<0) p=format.indexOf("x");
    w=format.substring(0,p).trim();
    h=format.substring(p+1).trim();
    for (p=0;p<w.length();++p) {
      if (Character.isDigit(w.charAt(p))) {
      } else {
        break;
      }
    }
    w=w.substring(0,p);
    for (p=0;p<h.length();++p) {
      if (Character.isDigit(h.charAt(p))) {
      } else {
        break;
      }
    }
    h=h.substring(0,p);
    width=Double.valueOf(w).doubleValue();
    height=Double.valueOf(h).doubleValue();
    Session.setBoxSize(width,height);
    // A range box has no clip polygon, so any earlier one is dropped before the area label is
    // refreshed.
    Session.unsetBoxClipPolygon();
    setselectedArea();
  }
  /**
   * calculates the selection box size from format, orientation and scale.
   */
  public void selectScale() {
    String format;
    String f;
    String s;
    String scale;
    Hashtable fmt;

    double width,height,scale1,d;

    // A4,A3,A2,A1,A0
    format = this.formatChoice.getSelectedItem();
    // Picks the paper size by exact format name; any other item is treated as A4 both here and in
    // the layout_def lookup below.
    if (format.compareTo("A4")==0) {
      f=FormatA4;
    } else if (format.compareTo("A3")==0) {
      f=FormatA3;
    } else if (format.compareTo("A2")==0) {
      f=FormatA2;
    } else if (format.compareTo("A1")==0) {
      f=FormatA1;
    } else if (format.compareTo("A0")==0) {
      f=FormatA0;
    } else {
      format="A4";
      f=FormatA4;
    }

    // mm
    int p=f.indexOf("/");
    // Splits "width/height" into millimetres, e.g. A4 gives 210 by 297.
    width=Double.valueOf(f.substring(0,p)).doubleValue();
    height=Double.valueOf(f.substring(p+1)).doubleValue();

    // hoch,querformat
    String orientation = this.formatOrientationChoice.getSelectedItem();
    if (orientation != null)  {
      // An orientation beginning with "quer" swaps the sides, so A4 becomes 297 by 210; a null
      // orientation (no choice items) keeps the sizes.
      if (orientation.indexOf("quer")==0) {
        d=width;
        width=height;
        height=d;
      }
    }

    // massstab
    scale = this.scaleChoice.getSelectedItem();
    s=scale;
    // The scale item must look like "1:N"; N divided by 1000 times the paper size in mm gives
    // ground size in metres. Example: A4 "quer" at "1:2000" gives 297×2 by 210×2, a box of 594 by
    // 420.
    scale1=Double.valueOf(s.substring(2)).doubleValue();
    scale1=scale1/1000.0;
    Session.setBoxSize(scale1*width,scale1*height);
    Session.unsetBoxClipPolygon();

    // layout_def
    //        scale=1:2000
    //        clip_area=p,p,p,p..
    Vector fmts = (Vector)this.ProductParams.get("selection_formats");
    // For the selection_formats entry whose "format" matches, an optional layout_def table can add
    // a clip polygon to the box.
    if (fmts != null) {
      Enumeration e=fmts.elements();
      while (e.hasMoreElements()) {
        fmt=(Hashtable)e.nextElement();
        String value=(String) fmt.get("format");
        if (value!=null) {
          if (value.compareTo(format)==0) {
            // get layout_def, from the most specific key to the most general one
            String lk=null;
            Hashtable ld=null;

            // Missing parts become "*" or "hoch" so that the key patterns below can be built.
            if (format==null) format="*";
            if (orientation==null) orientation="hoch";
            if (scale==null) scale="*";
            // Tries 15 keys from most to least specific, e.g. for A4, hoch, 1:2000 first
            // "layout_def,A4,hoch,1:2000", then "layout_def,A4,hoch,*", down to plain
            // "layout_def"; the first key present wins, and after the last one ld stays null.
            for (int i=0;;) {
              ++i;
              if (i==1)
                lk="layout_def,"+format+","+orientation+","+scale;
              else if (i==2)
                lk="layout_def,"+format+","+orientation+","+"*";
              else if (i==3)
                lk="layout_def,"+format+","+"*"+","+scale;
              else if (i==4)
                lk="layout_def,"+format+","+"*"+","+"*";
              else if (i==5)
                lk="layout_def"+","+"*"+","+orientation+","+scale;
              else if (i==6)
                lk="layout_def"+","+"*"+","+orientation+","+"*";
              else if (i==7)
                lk="layout_def"+","+"*"+","+"*"+","+scale;
              else if (i==8)
                lk="layout_def"+","+"*"+","+"*"+","+"*";
              else if (i==9)
                lk="layout_def,"+format+","+orientation;
              else if (i==10)
                lk="layout_def,"+format+","+"*";
              else if (i==11)
                lk="layout_def"+",*,"+orientation;
              else if (i==12)
                lk="layout_def"+",*"+",*";
              else if (i==13)
                lk="layout_def,"+format;
              else if (i==14)
                lk="layout_def,*";
              else if (i==15)
                lk="layout_def";
              else
                break;
              ld=(Hashtable)fmt.get(lk);
              if (ld!=null)
                break;
            }

            if (ld!=null) {
              String l_scale=(String)ld.get("scale");
              String l_layout_scale=(String)ld.get("layout_scale");
              String l_clip_area=(String)ld.get("clip_area");
              // The polygon is set only when the table gives a base scale, a layout scale and the
              // clip area; otherwise the box stays a plain rectangle.
              if (l_scale!=null&&l_layout_scale!=null&&l_clip_area!=null) {
                double d_scale=Double.valueOf(scale.substring(2)).doubleValue();
                double d_base_scale=Double.valueOf(l_scale.substring(2)).doubleValue();
                double d_layout_scale=Double.valueOf(l_layout_scale.substring(2)).doubleValue();
                // The clip coordinates are scaled by (N / layout scale) / base scale. Example:
                // chosen 1:2000, layout_scale 1:500, scale 1:1000 gives 1/1000 × 4 = 0.004 per
                // unit.
                scale1=1.0/d_base_scale*(d_scale/d_layout_scale);
                // The clip area is a comma list of x,y pairs, each pair added in order as a vertex
                // after scaling.
                StringTokenizer st=new StringTokenizer(l_clip_area,",");
                while (st.hasMoreElements()) {
                  // real coord's
                  double x = Double.valueOf((String)st.nextElement()).doubleValue()*scale1;
                  double y = Double.valueOf((String)st.nextElement()).doubleValue()*scale1;
                  Session.setBoxClipPolygonVertex(x,y);
                }

                // After a polygon is set the loop goes on to the next format entry; otherwise it
                // stops at the first entry with a matching name.
                continue;
              }
            }
            break;
          }
        }
      }
    }
    // Refreshes the area label and, through it, the next button state.
    setselectedArea();
  }
  /**
   * Rebuilds the format list from the product's selection_formats entries in their list order; a
   * product without that param leaves the list empty.
   */
  private void setFormatChoice() {
    String selected,name;
    String param;
    Vector formats;
    Hashtable format;
    Enumeration e;
    String name_default;

    // The previous pick is saved first because removeAll clears it.
    selected=formatChoice.getSelectedItem();
    formatChoice.removeAll();
    name_default=null;

    // selection_formats
    param = "selection_formats";
    if (!Session.getProduct().getParams().containsKey( param )) return;
    // formats
    formats = (Vector) Session.getProduct().getParams().get( param );
    e=formats.elements();
    while (e.hasMoreElements()) {
      format=(Hashtable)e.nextElement();
      // format
      name=(String) format.get("format");
      // format_selected
      if (name_default==null) {
        // The first entry whose format_default is exactly "ON" becomes the default; entries with
        // any other value are passed over.
        name_default=(String) format.get("format_default");
        if (name_default!=null && name_default.compareTo("ON")!=0) {
          name_default=null;
        } else if (name_default!=null) name_default=name;
      }
      formatChoice.addItem(name);
    }
    if (name_default!=null) formatChoice.select(name_default);

    // selection
    if (selected != null) {
      // A previous pick that still exists overrides the default, so switching products with the
      // same format keeps it.
      for (int i=0;i<formatChoice.countItems();++i) {
        if (selected.compareTo(formatChoice.getItem(i))==0) {
          formatChoice.select(selected);
        }
      }
    }
  }
  /**
   * Rebuilds orientations for the selected format from its "orientations" value; the loop ends at
   * the first matching entry whose list parses.
   */
  private void setFormatOrientationChoice() {
    String selected,value,name;
    String format_selected;
    Enumeration ve;
    String param;
    Vector formats;
    Hashtable format;
    Enumeration e;

    // Assumes formatChoice already has a selection; an empty format list gives null here.
    format_selected=formatChoice.getSelectedItem();
    selected=formatOrientationChoice.getSelectedItem();
    formatOrientationChoice.removeAll();

    // selection_formats
    param = "selection_formats";
    if (!Session.getProduct().getParams().containsKey( param )) return;
    // formats
    formats = (Vector) Session.getProduct().getParams().get( param );
    e=formats.elements();
    while (e.hasMoreElements()) {
      format=(Hashtable)e.nextElement();
      name=(String) format.get("format");
      if (format_selected.compareTo(name)==0) {
        value=(String) format.get("orientations");
        if (value != null) {
          Vector vvalues = Util.StringParseValues(value);
          if (vvalues != null) {
            // values
            ve=vvalues.elements();
            while (ve.hasMoreElements()) {
              value = (String)ve.nextElement();
              formatOrientationChoice.addItem(value);
            }
            // format_default
            value=(String) format.get("orientation_default");
            // The entry's orientation_default is selected, then replaced below by a still-present
            // earlier pick.
            if (value != null)
              formatOrientationChoice.select(value);
            break;
          }
        }
      }
    }

    // selection
    if (selected != null) {
      for (int i=0;i<formatOrientationChoice.countItems();++i) {
        if (selected.compareTo(formatOrientationChoice.getItem(i))==0) {
          formatOrientationChoice.select(selected);
        }
      }
    }

    // size
    if (formatOrientationChoice.countItems()<=1) {
      // Hidden with one item or none, since there is nothing to choose; selectScale still reads
      // its selection.
      formatOrientationChoice.hide();
    } else  {
      formatOrientationChoice.show();
    }
  }
  /**
   * Asks the geo panel to show the last placed box again after the selection was reset.
   */
  private void setLastBox() {
    // reset
    MainDialog.geoPanel.placeLastBox();
  }
  /**
   * Rebuilds the whole panel for a product, group or back entry; the session selection box,
   * format, orientation, scale and selection_ params are reset before anything is built.
   */
  private void setProduct(String product) {
    Hashtable params;
    Enumeration ee;
    IServerProduct p = null;
    String selection_position;

    // Same name as the last call: nothing is rebuilt and the current selection stays.
    if (product.compareTo(this.ProductLast)==0) return;
    this.ProductLast = product;

    this.panel.removeAll();
    // selection
    Session.unsetBox();
    // Clears the selection so that a box from the previous product is not used with the new one.
    Session.unsetBoxClipPolygon();
    Session.setBoxType("");
    Session.setBoxFormat("");
    Session.setBoxFormatOrientation("");
    Session.setBoxScale("");
    Session.removeProductParamsSelection();
    GeoPanel.geoCanvas.viewRepaint();

    // isproduct
    boolean isproduct = true;

    // product and productgroup
    if (Session.hasProductGroup()) {
      // go to productgroup root
      if (this.ProductGroupFirst) {
        // The first call opens the root group whatever name was passed.
        isproduct = false;
        Session.setActProductGroupByName("root");
      // productgroup?
      } else if (Session.getProductGroupByName(product)!=null) {
        // A name that matches a product group opens that group instead of loading a product.
        isproduct = false;
        Session.setActProductGroupByName(product);
      } else {
        isproduct = true;
      }
      // back button
      if (product.compareTo(Session.getString("orderPanel1.chooseProductBackMain"))==0) {
        // The back entry is never a product.
        isproduct = false;
      }
      // From now on names are checked as groups or products.
      this.ProductGroupFirst = false;
    }

    // choose product
    Panel productPanel = new Panel(new GridBagLayout());
    Label l = new Label(Session.getString("orderPanel1.chooseProduct"));
    l.setFont(new java.awt.Font(Session.getFont(),java.awt.Font.BOLD,14));
    l.setForeground(Layout.ColorMenuText);
    productPanel.add(l,this.panelConstraints);
    // The product info button is created hidden and shown only when the product has an
    // info_product param.
    this.productinfoButton = new CanvasButton(null,"infosmall1.gif","infosmall2.gif",this);
    productPanel.add(this.productinfoButton,this.panelConstraints);
    this.productinfoButton.hide();
    newLine(productPanel);
    this.productChoice = new java.awt.Choice();
    this.productChoice.setForeground(Layout.ColorMenuTextfieldForeground);
    this.productChoice.setBackground(Layout.ColorMenuTextfieldBackground);
    // With groups, the list holds the subgroups, then the group's products in group order, then
    // the back entry unless the active group is root.
    if (Session.hasProductGroup()) {
      // productgroup product
      if (!isproduct) Session.setActProductGroupByName(product);

      // For a group or back entry the first list entry becomes the selected name, e.g. entering a
      // group whose first entry is a product selects and loads that product.
      if (!isproduct) product=null;
      // productgroup
      Vector grouplist = Session.getActProductGroupGroupList();
      if (grouplist != null) {
        ee = grouplist.elements();
        while (ee.hasMoreElements()) {
          Map gm = (Map)ee.nextElement();
          this.productChoice.add((String)gm.get("display_name"));
          // product?
          if (product==null) product=(String)gm.get("display_name");
        }
      }
      // product
      Vector productlist = Session.getActProductGroupProductList();
      if (productlist != null) {
        ee = productlist.elements();
        while (ee.hasMoreElements()) {
          String pn = (String)ee.nextElement();
          // Group product lists hold internal names, so each is looked up among all products to
          // show its display name.
          Vector products = Session.getProducts();
          Enumeration pe = products.elements();
          IServerProduct pp;
          while (pe.hasMoreElements()) {
            pp = ((IServerProduct) pe.nextElement());
            if (pn.compareTo(pp.getName())==0) {
              this.productChoice.add( pp.getDisplayName() );
              if (product==null) product = pp.getDisplayName();
              break;
            }
          }
        }
      }
      if (Session.getActProductGroupDisplayName().compareTo("root")!=0)
        this.productChoice.add( Session.getString("orderPanel1.chooseProductBackMain") );
      // If the selected name is not a group it is loaded as a product, covering the case where the
      // first entry of a group is a product.
      if (Session.getProductGroupByName(product)==null) isproduct=true;
    }
    // Without groups every product is listed by display name.
    if (!Session.hasProductGroup()) {
      // product
      Vector products = Session.getProducts();
      Enumeration e = products.elements();
      while (e.hasMoreElements()) {
        IServerProduct pp = ((IServerProduct) e.nextElement());
        this.productChoice.add( pp.getDisplayName() );
      }
    }
    // Selects the entry matching the product being shown.
    this.productChoice.select(product);
    productPanel.add(this.productChoice,this.panelConstraintsNL);
    this.panel.add( productPanel,this.panelConstraintsNL );

    // a productgroup was chosen: only the product choice is shown
    if (Session.hasProductGroup()&&!isproduct) {
      // commandbutton
      initButtons();
      // Only the product choice is shown for a group, so the command buttons are rebuilt and the
      // method stops here.
      this.validate();
      return ;
    }

    // product
    if (isproduct) {

    // keep the delivery params of the previous product
    p = Session.getProduct();
    // Keys beginning with delivery_la or delivery_ra are copied from the previous product so its
    // delivery values carry over to the new one.
    params = new Hashtable();
    ee=p.getParams().keys();
    while (ee.hasMoreElements()) {
      String key = (String)ee.nextElement();
      if (key.indexOf("delivery_la")==0||key.indexOf("delivery_ra")==0) {
        params.put(key,(String)p.getParams().get(key));
      }
    }
    // NewProduct
    Session.setProduct(product);
    // Records the product name in ProductLast, which may differ from the passed name when a
    // group's first product was chosen.
    this.ProductLast = product;
    p = Session.getProduct();
    // An unknown name logs and stops before product widgets or command buttons are built.
    if (p==null) { Log.message("unknown product "+product); return ; };
    // Writes the saved delivery values into the new product's params.
    ee=params.keys();
    while (ee.hasMoreElements()) {
      String key = (String)ee.nextElement();
      Session.setProductParam(key,(String)params.get(key));
      params.remove(key);
    }

    this.ProductParams = p.getParams();

    // The box type must be set before the selection, options and topics are built, since all of
    // them test it.
    Session.setBoxType( (String) this.ProductParams.get("selection_type") );
    // info_product
    String info_product = (String) this.ProductParams.get("info_product");
    if (info_product != null) {
      this.productinfoButton.show();
    }
    // The coordinate and topic visibility flags are reset on every product change so that one
    // product's settings do not carry into the next.
    String coordinput_s = (String) this.ProductParams.get("selection_coordinput");
    this.coordinput = false;
    if (coordinput_s != null) if (coordinput_s.toUpperCase().equals("ON")) this.coordinput = true;

    String topics_visible_s = (String) this.ProductParams.get("topics_visible");
    this.topics_visible = true;
    // topic_selection_visible is read only when topics_visible is missing.
    if (topics_visible_s == null) topics_visible_s = (String) this.ProductParams.get("topic_selection_visible");
    if (topics_visible_s != null) if (topics_visible_s.toUpperCase().equals("OFF")) this.topics_visible = false;
    }

    // The selection block goes on top unless selection_position is exactly "BOTTOM".
    selection_position = (String) this.ProductParams.get("selection_position");
    if (selection_position == null) selection_position ="";
    if (selection_position.compareTo("BOTTOM")!=0) selection_position ="TOP";
    if (selection_position.compareTo("TOP")==0) {
      setProductSelection( p );
    }

    // Options are built before topics because setProductOptions clears the topic checkbox list
    // that the topic builders fill.
    setProductOptions( p );

    // A topics_display param replaces the plain model and topic list with its own layout.
    if (p.getParams().containsKey("topics_display")) setProductTopicDisplay( p );
    else setProductModelTopic( p );

    if (selection_position.compareTo("BOTTOM")==0) {
      setProductSelection( p );
    }

    // Trailer
    if (p.getParams().containsKey("product_trailer")) setProductTrailer( p );

    // Restores the last box after the reset above, before initButtons refreshes the area label and
    // the button state.
    setLastBox();

    // commandbutton
    initButtons();

    this.validate();
  }
  /**
   * Lists each model of the product with one checkbox per topic and writes each topic's start
   * state into the session.
   */
  private void setProductModelTopic (IServerProduct p) {
    Label l;
    GridBagConstraints LabelConstraints = new java.awt.GridBagConstraints();

    // Stays false when the product has no models or no topics, so completeness does not depend on
    // topics.
    this.CheckTopics=false;

    LabelConstraints.fill = java.awt.GridBagConstraints.NONE;
    LabelConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    LabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
    LabelConstraints.insets = new java.awt.Insets(00,00,00,00);

    // models
    Vector models = p.getModels();
    if (models==null) return;
    if (!models.elements().hasMoreElements()) return;

    // title
    String title = Session.getString("orderPanel1.chooseTopics");
    // A topics_title param replaces the default heading, and "OFF" hides it.
    if (this.ProductParams.containsKey("topics_title"))
      title = (String) this.ProductParams.get("topics_title");
    if (title.compareTo("OFF") != 0) {
      l = new Label(title);
      l.setFont(new java.awt.Font(Session.getFont(),java.awt.Font.BOLD,14));
      l.setForeground(Layout.ColorMenuText);
      if (this.topics_visible)
        panel.add(l,this.panelConstraintsNL);
    }

    java.awt.Font modelFont = new java.awt.Font(Session.getFont(),java.awt.Font.BOLD,12);
    Enumeration e = models.elements();
    while (e.hasMoreElements()) {
      // model
      IServerModel morg = (IServerModel) e.nextElement();
      // work on a copy of the model
      IServerModel m = new IServerModel(morg);
      String modelName = m.getModelName();
      Label modelNameLabel = new Label( m.getDisplayName() );
      modelNameLabel.setFont(modelFont);
      modelNameLabel.setForeground(Layout.ColorMenuText);
      if (this.topics_visible)
        panel.add( modelNameLabel,this.panelConstraintsNL );
      Enumeration topicEnum = m.getTopicNames();
      while (topicEnum.hasMoreElements()) {
        // topic
        String topicName = (String)topicEnum.nextElement();
        TopicCheckbox topicNameCheckbox = new TopicCheckbox( topicName, modelName );
        // Start state: on for hidden topics, on for fixed or choice preselected topics, off
        // otherwise.
        if (!this.topics_visible)
          topicNameCheckbox.setState( true );
        else if (getProductModelTopicpreselected("topics_preselected_fixed",modelName,topicName))
          topicNameCheckbox.setState(true);
        else if (getProductModelTopicpreselected("topics_preselected_choice",modelName,topicName))
          topicNameCheckbox.setState(true);
        else
          topicNameCheckbox.setState(false);

        topicNameCheckbox.setForeground(Layout.ColorMenuText);
        if (this.topics_visible)
          panel.add( topicNameCheckbox,this.panelConstraintsNL );
        // Hidden checkboxes are kept in the list too, so dependences and states still work when
        // topics are not shown.
        TopicsProduct.addElement(topicNameCheckbox);
        // preset selected topic
        setSelectedTopic(modelName,topicName,false);
        // The topic is removed first and added back only when ticked, so the session matches the
        // checkbox.
        if (topicNameCheckbox.getState()) setSelectedTopic(modelName,topicName,true);
        // set checktopic
        this.CheckTopics=true;
      }
    }
  }
  /**
   * Builds one labelled widget per product option and records each in OptionsProduct; the
   * OptionsProduct and TopicsProduct lists are emptied here on each product change.
   */
  private void setProductOptions( IServerProduct p) {
    Enumeration e;
    Choice opt;
    TextField optText;
    Checkbox optCheckbox;
    Vector vv;
    Panel optionsPanel=null;

    String option_type;
    String option_name;
    String option_default;
    String option_label;
    Vector  option_value_list;
    int option_value_size;

    Label l;

    String value;
    boolean option_first = true;

    OptionsProduct.removeAllElements();

    // reset for changing product
    TopicsProduct.removeAllElements();

    // get options
    Map options = null;
    // Options come as a Map from name to definition, or as a Vector of definitions keyed here by
    // their second element, which then serves as the option name.
    if ( p.getParams().get( "selection_options" ) instanceof Vector ) {
      Vector v = (Vector) p.getParams().get( "selection_options" );
      options = new Map( v.size() );
      for ( int i = 0; i<v.size(); i++ ) {
        Vector values = ch.tormelia.util.StringUtil.toVector( (String) v.elementAt( i ) );
        options.put( values.elementAt( 1 ), v.elementAt( i ) );
      }
    }
    else {
      options = (Map) p.getParams().get( "selection_options" );
    }
    // Without options no options block is built.
    if (options == null) return;
    if (options.size() == 0) return;
    // options
    e = options.keys();
    while (e.hasMoreElements()) {
      option_name = (String)e.nextElement();
      vv=ch.tormelia.util.StringUtil.toVector( (String)options.get(option_name) );
      // A definition lists its type, label and then type-specific values.
      option_type = (String)vv.elementAt(0);
      option_label = (String)vv.elementAt(1);

      // A "query."-prefixed session param may limit the offered values; when it lists any, only
      // listed values appear in CHOICE and CHOICE2 lists.
      option_value_list = Util.StringParseValues(Session.getParam("query."+option_name));
      option_value_size = 0;
      if (option_value_list!=null) option_value_size = option_value_list.size();

      // create GUI
      if (option_type.toUpperCase().compareTo("CHOICE"     )==0||
         option_type.toUpperCase().compareTo("CHOICE2"    )==0||
         option_type.toUpperCase().compareTo("TEXTFIELD"  )==0||
         option_type.toUpperCase().compareTo("CHECKBOX"   )==0) {
        // The options block and its heading are made once, when the first known option type is
        // met; a selection_options_title of "OFF" hides the heading.
        if (option_first) {
          option_first=false;
          optionsPanel = new Panel(new GridBagLayout());
          String title = "Optionen";
          if (this.ProductParams.containsKey("selection_options_title"))
            title = (String) this.ProductParams.get("selection_options_title");
          if ( title.compareTo("OFF") != 0 ) {
            l = new Label(title);
            l.setFont(new java.awt.Font(Session.getFont(),java.awt.Font.BOLD,14));
            l.setForeground(Layout.ColorMenuText);
            // The heading spans the whole row; gridwidth is reset to 1 so later labels keep their
            // own cells.
            this.panelConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
            optionsPanel.add(l,this.panelConstraints);
            this.panelConstraints.gridwidth = 1;
          }
        }
      }
      // CHOICE: every value after the label is an item whose stored value equals its text.
      if (option_type.toUpperCase().compareTo("CHOICE")==0) {
        l=new Label(option_label);
        l.setForeground(Layout.ColorMenuText);
        this.panelConstraints.gridwidth = 1;
        optionsPanel.add(l,panelConstraints);
        opt = new Choice();
          // create hashtable
          Hashtable values = new Hashtable(20);
          // Registered before items are added so getProductOptionValue can find the value table.
          choiceValues.put(opt,values);
        for (int i=2;i<vv.size();++i) {
          boolean ok = true;
          value = (String) vv.elementAt(i);
          // query -> values
          if (option_value_size>0) {
            ok=false;
            for (int j=0;j<option_value_size;++j) {
              String option_value = (String) option_value_list.elementAt(j);
              if (option_value.equals(value)) {
                ok=true;
                break;
              }
            }
          }
          if (ok) {
            values.put(value,value);
            opt.addItem(value);
          }
        }
        opt.setForeground(Layout.ColorMenuTextfieldForeground);
        opt.setBackground(Layout.ColorMenuTextfieldBackground);
        this.panelConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        optionsPanel.add(opt,this.panelConstraints);
        this.panelConstraints.gridwidth = 1;
        // Name, label, widget: the triple order the option helpers depend on.
        OptionsProduct.addElement(option_name);
        OptionsProduct.addElement(option_label);
        OptionsProduct.addElement(opt);
        // value (default)
        value=Session.getProductParam(SelectionPrefix+option_name);
        // Re-selects the value kept in the session, then writes the resulting selection back.
        opt.select(value);
        selectProductOption(opt);
      }
      if (option_type.toUpperCase().compareTo("CHOICE2")==0) {
        l=new Label(option_label);
        l.setForeground(Layout.ColorMenuText);
        this.panelConstraints.gridwidth = 1;
        optionsPanel.add(l,panelConstraints);
        opt = new Choice();
          // create hashtable
          Hashtable values = new Hashtable(20);
          choiceValues.put(opt,values);
        // CHOICE2 values come in pairs of item and code, e.g. "Paper","P","Digital","D" shows
        // Paper and Digital and stores P or D.
        for (int i=2;i<vv.size();i=i+2) {
          boolean ok = true;
          value = (String) vv.elementAt(i);
          // query -> values
          if (option_value_size>0) {
            ok=false;
            for (int j=0;j<option_value_size;++j) {
              String option_value = (String) option_value_list.elementAt(j);
              if (option_value.equals(value)) {
                ok=true;
                break;
              }
            }
          }
          if (ok) {
            // A last item without a code gets an empty stored value.
            if (i+1<vv.size()) {
              values.put(value,(String)vv.elementAt(i+1));
              opt.addItem(value);
            }
            else {
              values.put(value,"");
              opt.addItem(value);
            }
          }
        }
        opt.setForeground(Layout.ColorMenuTextfieldForeground);
        opt.setBackground(Layout.ColorMenuTextfieldBackground);
        this.panelConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        optionsPanel.add(opt,this.panelConstraints);
        this.panelConstraints.gridwidth = 1;
        OptionsProduct.addElement(option_name);
        OptionsProduct.addElement(option_label);
        OptionsProduct.addElement(opt);
        // value (default)
        value=Session.getProductParam(SelectionPrefix+option_name);
        opt.select(value);
        selectProductOption(opt);
      }
      if (option_type.toUpperCase().compareTo("TEXTFIELD")==0) {
        l=new Label(option_label);
        l.setForeground(Layout.ColorMenuText);
        this.panelConstraints.gridwidth = 1;
        optionsPanel.add(l,this.panelConstraints);
        // TEXTFIELD: a text field prefilled from the session value.
        optText = new TextField(fieldWidth);
        optText.setForeground(Layout.ColorMenuTextfieldForeground);
        optText.setBackground(Layout.ColorMenuTextfieldBackground);
        this.panelConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        optionsPanel.add(optText,this.panelConstraints);
        this.panelConstraints.gridwidth = 1;
        OptionsProduct.addElement(option_name);
        OptionsProduct.addElement(option_label);
        OptionsProduct.addElement(optText);
        // * obligatory
        if (option_label.indexOf(" *") >= 0) {
          // The stored label keeps the " *" mark that the completeness check looks for.
          option_label = option_label.substring(0,option_label.indexOf(" *") );
        }
        // value (default)
        value=Session.getProductParam(SelectionPrefix+option_name);
        optText.setText(value);
        selectProductOption(optText);
      }
      if (option_type.toUpperCase().compareTo("CHECKBOX")==0) {
        optCheckbox = new Checkbox(option_label);
        optCheckbox.setForeground(Layout.ColorMenuTextfieldForeground);
        this.panelConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        optionsPanel.add(optCheckbox,this.panelConstraints);
        this.panelConstraints.gridwidth = 1;
        // value (default)
        option_default = (String) vv.elementAt(2);
        // CHECKBOX: the first value is the default, ticked only when it is exactly "on".
        if (option_default.equals("on")) optCheckbox.setState(true);
        else optCheckbox.setState(false);
        OptionsProduct.addElement(option_name);
        OptionsProduct.addElement(option_label);
        OptionsProduct.addElement(optCheckbox);
        selectProductOption(optCheckbox);
      }
    }
    // Adds the options block only when at least one option was built.
    if (optionsPanel != null) {
      this.panel.add( optionsPanel,this.panelConstraints0 );
      newLine(this.panel);
    }
  }
  /**
   * Builds the selection block: heading, optional format and scale row, placement buttons and area
   * label.
   */
  private void setProductSelection( IServerProduct p) {
    // A product whose box type is off gets no selection block.
    if (Session.isBoxTypeOff()) return;
    Label l;
    String selection_formats_position;

    String title = Session.getString("orderPanel1.fence");
    if (this.ProductParams.containsKey("selection_title"))
      title = (String) this.ProductParams.get("selection_title");
    // A selection_title param replaces the default heading, and "OFF" hides it.
    if ( title.compareTo("OFF") != 0 ) {
      l = new Label(title);
      l.setFont(new java.awt.Font(Session.getFont(),java.awt.Font.BOLD,14));
      l.setForeground(Layout.ColorMenuText);
      this.panel.add(l,this.panelConstraintsNL);
    }

    // Format and scale controls go under the buttons unless selection_formats_position is exactly
    // "TOP".
    selection_formats_position = (String) this.ProductParams.get("selection_formats_position");
    if (selection_formats_position == null) selection_formats_position ="";
    if (selection_formats_position.compareTo("TOP")!=0) selection_formats_position ="BOTTOM";

    // Formate (TOP)
    if ((Session.isBoxTypeFormatBox()||Session.isBoxTypeRangeBox())&&selection_formats_position.compareTo("TOP")==0) {
      setProductSelectionFormats(p);
    }

    // buttons
    Panel buttonPanel = new Panel(new FlowLayout());
    // The box button is shown for every box type; the polygon button only for polygon selections.
    this.placeBoxButton = new Button(Session.getString("orderPanel1.fenceBoxButton"));
    this.placeBoxButton.setBackground(Layout.ColorMenuButtonBackground);
    buttonPanel.add(this.placeBoxButton);

    if (Session.isBoxTypePolygon()) {
      this.placePolygonButton = new Button(Session.getString("orderPanel1.fencePolygonButton"));
      this.placePolygonButton.setBackground(Layout.ColorMenuButtonBackground);
      buttonPanel.add(this.placePolygonButton);
    }

    this.moveButton = new Button(Session.getString("orderPanel1.fenceMoveButton"));
    this.moveButton.setBackground(Layout.ColorMenuButtonBackground);
    buttonPanel.add(this.moveButton);

    // rotate
    //   ja: formatbox und polygon
    String selection_rotate = (String) this.ProductParams.get("selection_rotate");
    // Without a selection_rotate param, rotation is offered for format boxes and polygons only;
    // with it, only "ON" in any case shows the button.
    if (selection_rotate == null) if (Session.isBoxTypeFormatBox()) selection_rotate = "ON";
    if (selection_rotate == null) if (Session.isBoxTypePolygon()) selection_rotate = "ON";
    if (selection_rotate == null) selection_rotate = "OFF";

    if (selection_rotate.toUpperCase().equals("ON")) {
      this.rotateButton = new Button(Session.getString("orderPanel1.fenceRotateButton"));
      this.rotateButton.setBackground(Layout.ColorMenuButtonBackground);
      buttonPanel.add(this.rotateButton);
    }
    this.panel.add(buttonPanel,this.panelConstraints0);
    newLine(this.panel);

    // The area label is static so setselectedArea can update it from any handler.
    this.selectedAreaLabel = new Label("");
    this.selectedAreaLabel.setForeground(Layout.ColorMenuText);
    this.panel.add(this.selectedAreaLabel,this.panelConstraints);
    this.panel.add(this.selectedAreaLabel,this.panelConstraintsNL);

    // Shows the area of the current box at once.
    setselectedArea();

    // Formate (BOTTOM)
    if ((Session.isBoxTypeFormatBox()||Session.isBoxTypeRangeBox())&&selection_formats_position.compareTo("BOTTOM")==0) {
      setProductSelectionFormats(p);
    }
  }
  /**
   * Builds the format row, plus orientation and scale for format boxes, with optional info
   * buttons; selected values come from the session where present.
   */
  private void setProductSelectionFormats(IServerProduct p) {
    String value;

    // Format,Mastab
    if (!(Session.isBoxTypeFormatBox()||Session.isBoxTypeRangeBox())) return;

    this.formatChoice = new Choice();
    // Filled before the saved session format is selected, so that item can be found.
    setFormatChoice();

    Panel formatScalePanel = new Panel(new GridBagLayout());
    Label l = new Label("Format");

    l.setForeground(Layout.ColorMenuText);
    formatScalePanel.add(l,this.panelConstraints);
    this.formatChoice.setForeground(Layout.ColorMenuTextfieldForeground);
    this.formatChoice.setBackground(Layout.ColorMenuTextfieldBackground);
    formatScalePanel.add(this.formatChoice,this.panelConstraints);
    // value (default)
    value=Session.getProductParam(SelectionPrefix+"format");
    this.formatChoice.select(value);
    if (Session.isBoxTypeFormatBox()) {
      this.formatOrientationChoice = new Choice();
      setFormatOrientationChoice();
      this.formatOrientationChoice.setForeground(Layout.ColorMenuTextfieldForeground);
      this.formatOrientationChoice.setBackground(Layout.ColorMenuTextfieldBackground);
      formatScalePanel.add(this.formatOrientationChoice,this.panelConstraints);
      // value (default)
      value=Session.getProductParam(SelectionPrefix+"formatorientation");
      this.formatOrientationChoice.select(value);
    }
    // An info button appears when the product names a format info document; otherwise the row is
    // closed with a new line.
    String info_format = (String) this.ProductParams.get("info_format");
    if (info_format != null) {
      this.formatinfoButton = new CanvasButton(null,"infosmall1.gif","infosmall2.gif",this);
      formatScalePanel.add(this.formatinfoButton,this.panelConstraintsNL);
    } else {
      newLine(formatScalePanel);
    }
    // Scale choice and its info button only exist for format boxes; range boxes are sized by the
    // format alone.
    if (Session.isBoxTypeFormatBox()) {
      this.scaleChoice = new java.awt.Choice();
      setScaleChoice();
      l = new Label(Session.getString("orderPanel1.scale"));
      l.setForeground(Layout.ColorMenuText);
      formatScalePanel.add(l,this.panelConstraints);
      this.scaleChoice.setForeground(Layout.ColorMenuTextfieldForeground);
      this.scaleChoice.setBackground(Layout.ColorMenuTextfieldBackground);
      formatScalePanel.add(this.scaleChoice,this.panelConstraints);

      String info_scale = (String) this.ProductParams.get("info_scale");
      if (info_scale != null) {
        this.scaleinfoButton = new CanvasButton(null,"infosmall1.gif","infosmall2.gif",this);
        formatScalePanel.add(this.scaleinfoButton,this.panelConstraintsNL);
      } else {
        newLine(formatScalePanel);
      }
      // value (default)
      value=Session.getProductParam(SelectionPrefix+"scale");
      this.scaleChoice.select(value);
    }
    // The whole row is added as one cell to the main panel.
    this.panel.add( formatScalePanel,this.panelConstraints0 );
    newLine(this.panel);
  }

  /**
   * Builds topic checkboxes from the product's topics_display list, where entries are text lines
   * or topic definitions and each topic checkbox stands for a group of model topics.
   */
  private void setProductTopicDisplay( IServerProduct p) {
    String modelName;
    String topicName;
    Label l;
    Label NameLabel;
    Map models;
    Vector topics;
    String def;
    String label;
    String modeldef;
    String textdef;
    int p1;

    // Negative bottom insets pull rows closer: -(14/2) is -7 with integer division.
    int textheight = 14;
    GridBagConstraints topicConstraints = new GridBagConstraints();
    topicConstraints.fill = java.awt.GridBagConstraints.NONE;
    topicConstraints.anchor = java.awt.GridBagConstraints.WEST;
    topicConstraints.insets = new java.awt.Insets(5,5,new Double(-1*(textheight/2)).intValue(),5);
    topicConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;

    GridBagConstraints textConstraints = new GridBagConstraints();
    textConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    textConstraints.insets = new java.awt.Insets(1,5,new Double(-1*(textheight/2)).intValue(),5);
    textConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;

    // Set true again once a topic checkbox is made.
    this.CheckTopics=false;

    Vector topicsdisplay = (Vector)p.getParams().get("topics_display");
    // Called only when topics_display exists; an empty list adds nothing and leaves CheckTopics
    // false.
    if (!topicsdisplay.elements().hasMoreElements()) return;

    // title
    String title = Session.getString("orderPanel1.chooseTopics");
    if (this.ProductParams.containsKey("topics_title"))
      title = (String) this.ProductParams.get("topics_title");
    if (title.compareTo("OFF") != 0) {
      l = new Label(title);
      l.setFont(new java.awt.Font(Session.getFont(),java.awt.Font.BOLD,14));
      l.setForeground(Layout.ColorMenuText);
      if (this.topics_visible)
        panel.add(l,this.panelConstraintsNL);
    }

    String modelNameLast="";
    modelName="";
    java.awt.Font modelFont = new java.awt.Font(Session.getFont(),java.awt.Font.BOLD,12);
    Enumeration e = topicsdisplay.elements();
    while (e.hasMoreElements()) {
      def = (String)e.nextElement();
      // Each entry is read as "label:rest"; entries must contain ":".
      p1 = def.indexOf(":");
      label=def.substring(0,p1);

      // text
      if (label.toLowerCase().trim().compareTo("text")==0) {
        // A "text:" entry adds its text as a plain label row; an entry with nothing after the
        // colon adds an empty line.
        textdef="";
        if (p1+1<def.length()) {
          textdef=def.substring(p1+1);
        }
        l = new java.awt.Label(textdef);
        l.setForeground(Layout.ColorMenuText);
        panel.add(l,textConstraints);
        continue;
      }
      // check for topic:
      modeldef="";
      // A "topic:" entry uses the text after the colon; any other label uses the whole entry as
      // the definition.
      if (label.toLowerCase().trim().compareTo("topic")==0) {
        if (p1+1<def.length()) {
          modeldef=def.substring(p1+1);
        } else {
        }
      } else {
        modeldef=def;
      }
      // display-topics
      if (modeldef.compareTo("")==0) continue;

      // Only the first model key and its first topic become the checkbox; setSelectedTopic maps
      // that pair to the remaining models' topics.
      models =Util.StringParseNameValues(modeldef);
      Enumeration m = models.keys();
      // only the first model and its first topic are displayed
      if (m.hasMoreElements()) {
        modelName = (String) m.nextElement();
        topics = (Vector)models.get(modelName);
        Enumeration t = topics.elements();
        if (t.hasMoreElements()) {
          topicName = (String) t.nextElement();
          // Entries with a null model or topic are skipped.
          if (modelName==null||topicName==null) continue;

            // model name
            if (modelName.compareTo(modelNameLast)!=0) {
              // A model heading is shown only when the model differs from that of the previous
              // topic entry.
              NameLabel = new Label( modelName );
              NameLabel.setFont(modelFont);
              NameLabel.setForeground(Layout.ColorMenuText);
              if (this.topics_visible)
                panel.add( NameLabel,this.panelConstraintsNL );
            }

            // topic name
            TopicCheckbox topicNameCheckbox = new TopicCheckbox( topicName, modelName );
            if (!this.topics_visible)
              topicNameCheckbox.setState( true );
            else if (getProductModelTopicpreselected("topics_preselected_fixed",modelName,topicName))
              topicNameCheckbox.setState(true);
            else if (getProductModelTopicpreselected("topics_preselected_choice",modelName,topicName))
              topicNameCheckbox.setState(true);
            else
              topicNameCheckbox.setState(false);

            topicNameCheckbox.setForeground(Layout.ColorMenuText);
            if (this.topics_visible)
              panel.add( topicNameCheckbox,topicConstraints );
            TopicsProduct.addElement(topicNameCheckbox);
            // select model/topic (default)
            setSelectedTopic(modelName,topicName,false);
            if (topicNameCheckbox.getState()) setSelectedTopic(modelName,topicName,true);

            // set checkTopic
            this.CheckTopics=true;

        }
      }
      // Text entries skip this line, so a text row between two topics of one model does not repeat
      // the heading.
      modelNameLast=modelName;
    }
  }
  /**
   * Adds each product_trailer line as a full-width label, a null line shown as empty.
   */
  private void setProductTrailer(IServerProduct p) {
    int textheight=12;
    Vector producttrailer = (Vector)p.getParams().get("product_trailer");

    // trailer
    Label l;
    GridBagConstraints textConstraints = new GridBagConstraints();
    textConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    // Bottom inset -(12×0.4) = -4.8 truncates to -4 to tighten the lines.
    textConstraints.insets = new java.awt.Insets(1,5,new Double(-1*(textheight*0.4)).intValue(),5);
    textConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    if (!producttrailer.elements().hasMoreElements()) return;
    Enumeration e = producttrailer.elements();
    while (e.hasMoreElements()) {
      String def = (String)e.nextElement();
      if (def == null) def="";
      // empty trailerline
      l = new java.awt.Label(def);
      l.setForeground(Layout.ColorMenuText);
      // trailer
      panel.add(l,textConstraints);
    }
  }
  /**
   * Applies the current session product's view.
   */
  private void setProductView() {
    setProductView( Session.getProduct() );
  }
  /**
   * Switches the map to the product's "view" param when it names another view that exists;
   * failures are ignored, so the panel works without a view change.
   */
  private void setProductView( IServerProduct p ) {
    String view;
    try {
      // default view
      view = (String) this.ProductParams.get("view");
      if (view == null) return;
      if (view.compareTo(Session.getViewName())==0) return;
      // available views
      if (!Session.existsViewName(view)) return;
      // The view panel must select and redraw after the session view changes.
      Session.setViewName(view);
      MainMenu.viewPanel.selectView();
      MainMenu.viewPanel.updateView();
    }
    catch (Exception e) {
    }
  }
  /**
   * Rebuilds the scale list for the selected format from its "scales" value, with scale_default as
   * default and an earlier pick kept when still present.
   */
  private void setScaleChoice() {
    String format_selected,selected,value,name;
    Enumeration ve;
    String param;
    Enumeration e;
    Hashtable format;
    Vector formats;
    int i;

    // Assumes formatChoice has a selection, as setFormatOrientationChoice does.
    format_selected=formatChoice.getSelectedItem();
    selected=scaleChoice.getSelectedItem();
    scaleChoice.removeAll();

    // selection_formats
    param = "selection_formats";
    if (!Session.getProduct().getParams().containsKey( param )) return;
    // formats
    formats = (Vector) Session.getProduct().getParams().get( param );
    e=formats.elements();
    while (e.hasMoreElements()) {
      format=(Hashtable)e.nextElement();
      name=(String) format.get("format");

      // Only the first matching entry whose scales parse fills the list.
      if (format_selected.compareTo(name)==0) {
          value=(String) format.get("scales");
        if (value != null) {
          // selectScale expects each item in "1:N" form.
          Vector vvalues = Util.StringParseValues(value);
          if (vvalues != null) {
            // values
            ve=vvalues.elements();
            while (ve.hasMoreElements()) {
              value = (String)ve.nextElement();
              scaleChoice.addItem(value);
            }
            // format_default
            value=(String) format.get("scale_default");
            if (value != null)
              scaleChoice.select(value);
            break;
          }
        }
      }
    }

    // selection
    if (selected != null) {
      // Restores a previous scale if the new list contains it.
      for (i=0;i<scaleChoice.countItems();++i) {
        if (selected.compareTo(scaleChoice.getItem(i))==0) {
          scaleChoice.select(selected);
        }
      }
    }
    return;
  }

  /**
   * a public class function which checks for the product specific topics which are available
   * @param model specifies optional topic group
   * @param topic specifies the topic relative to topic group
   * @param add indicates if a topic should be added.
   */
  public static void setSelectedTopic(String model,String topic,boolean add) {
    String def;
    String label;
    String modeldef;
    String modelName;
    String topicName;
    int p1;

    // topic display?
    if (Session.getProduct().getParams().containsKey("topics_display")) {
      // With topics_display, the passed pair is a displayed topic: topics of the other models in
      // each entry whose first model and first topic match are added or removed, and the pair
      // itself is not written.
      Vector topicsdisplay = (Vector)Session.getProduct().getParams().get("topics_display");
      Enumeration e = topicsdisplay.elements();
      while (e.hasMoreElements()) {
        def = (String)e.nextElement();
        p1 = def.indexOf(":");
        // Entries must contain ":"; text entries are skipped and entries with nothing after
        // "topic:" are ignored.
        label=def.substring(0,p1);
        // check for topic:
        modeldef="";
        // text
        if (label.toLowerCase().trim().compareTo("text")==0) {
          continue;
        } else if (label.toLowerCase().trim().compareTo("topic")==0) {
          if (p1+1<def.length()) {
            modeldef=def.substring(p1+1);
          } else {
          }
        } else {
          modeldef=def;
        }
        // display-topics
        if (modeldef.compareTo("")==0) continue;

        // Same parsing as setProductTopicDisplay, so the key chosen first matches the checkbox
        // built there.
        Map models =Util.StringParseNameValues(modeldef);
        Enumeration m = models.keys();
        if (m.hasMoreElements()) {
          modelName = (String) m.nextElement();
          Vector topics = (Vector)models.get(modelName);
          Enumeration t = topics.elements();
          if (t.hasMoreElements()) {
            topicName = (String) t.nextElement();
            // Example: an entry parsed to models A with topic t and B with topics u and v;
            // selecting A/t adds B/u and B/v to the session.
            if (modelName.compareTo(model)==0&&topicName.compareTo(topic)==0) {
              // the displayed topic stands for the topics of the remaining models
              while (m.hasMoreElements()) {
                modelName = (String) m.nextElement();
                topics = (Vector)models.get(modelName);
                t = topics.elements();
                while (t.hasMoreElements()) {
                  topicName = (String) t.nextElement();
                  // add,remove
                  if (add)
                    Session.addTopic(modelName,topicName);
                  else
                    Session.removeTopic(modelName,topicName);
                }
              }
            }
          }
        }
      }

      // collect all if the topic display is active
      return ;
    }

    // add,remove
    if (add)
      Session.addTopic(model,topic);
    else
      Session.removeTopic(model,topic);
  }
  /**
   * display the selected area under a modification of the selection.
   */
  public static void setselectedArea() {
    // Shows the current box area on the label and re-checks the next button state.
    long area;
    String s;

    // selectedarea
    if (selectedAreaLabel != null) {
      if (Session.boxExists()) {
        // Rounds to whole square metres, showing 1 for any existing box under 1 m2 and 0 when
        // there is none, e.g. 0.4 shows 1.
        area = Math.round(Session.getBoxArea());
        if (area < 1) area = 1L;
      } else {
        area = 0L;
      }
      // Padding to 45 characters keeps the label wide enough for longer values.
      s=Session.getString("orderPanel1.selectedArea")+": "+area+" m2";
      while (s.length()<45) s = s + " ";
      selectedAreaLabel.setText( s );
      selectedAreaLabel.validate();
    }
    // actualize area
    itemStateChanged(placeBoxButton);
    // Neither place button is a topic checkbox, so these calls only re-check completeness and set
    // the next button.
    itemStateChanged(placePolygonButton);
  }
  /**
   * Opens the format info document: a value starting with "http" is used as is, anything else is
   * appended to the applet base URL.
   */
  private void showFormatInfo() {
   String file;
   String url;

    try {
      file = (String) this.ProductParams.get("info_format");
      if (file == null) return;
      if (file.indexOf("http")==0)
        url = file;
      else
        url = Session.baseURL + file;
        // Opened in a named target, so repeated clicks reuse one window; bad URLs and other
        // failures are only logged.
        Session.thisApplet.getAppletContext().showDocument(
        new java.net.URL(url),"formatinfo" );
    } catch(Exception e) {
      Log.error("showScaleInfo(): "+e.toString());
    }
  }
  /**
   * Same as the format info, using the product's info_product param.
   */
  private void showProductInfo() {
   String file;
   String url;

    try {
      file = (String) this.ProductParams.get("info_product");
      if (file == null) return;
      if (file.indexOf("http")==0)
        url = file;
      else
        url = Session.baseURL + file;
        Session.thisApplet.getAppletContext().showDocument(
        new java.net.URL(url),"productinfo" );
    } catch(Exception e) {
      Log.error("showProductInfo(): "+e.toString());
    }
  }
  /**
   * Same as the format info, using the product's info_scale param.
   */
  private void showScaleInfo() {
   String file;
   String url;

    try {
      file = (String) this.ProductParams.get("info_scale");
      if (file == null) return;
      if (file.indexOf("http")==0)
        url = file;
      else
        url = Session.baseURL + file;
        Session.thisApplet.getAppletContext().showDocument(
        new java.net.URL(url),"scaleinfo" );
    } catch(Exception e) {
      Log.error("showScaleInfo(): "+e.toString());
    }
  }
}

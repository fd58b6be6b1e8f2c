/*
 * Provides an AWT panel for entering a delivery address plus product-specific order options. All
 * data is kept in Session product parameters under a "delivery_ra" key prefix. The constructor
 * builds only a title bar and an empty grid panel. Each init() call clears and rebuilds the rows
 * from the current product's parameters, restores stored values and installs the back and order
 * command buttons. keyUp and action write edits back to Session as they happen. The order button
 * needs two presses: the first, allowed only when InfoIsComplete passes, arms the confirm state,
 * and the second saves and moves on.
 */
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.util.Map;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//======================================================================
// OrderPanel5 displays a panel for entering delivery RA information.
//
// Constructors
//   OrderPanel5()
//
// Methods
//   action                Catch events from buttons or components
//   init                  Initialize the panel
//   initFields            Initialize user interface
//   keyUp                 Handle key up events
//======================================================================

public class OrderPanel5 extends Panel implements Initiable
{
  //--------------------
  // Private Class Data
  //--------------------

  private static final int NoAction = 0;
  /**
   * Armed state: the order button has been pressed once and relabelled as a confirm button, so the
   * next press commits the order.
   */
  private static final int Order1   = 1;

  /**
   * Static, so the armed state is shared by every instance; init, keyUp, the remark checkbox and a
   * committed order all reset it to NoAction.
   */
  private static int actionMode = NoAction;
  /**
   * Column count passed to every TextField this panel creates.
   */
  private static int fieldWidth = 18;
  /**
   * Static buttons are recreated on each init and given to MainMenu; action identifies them by
   * comparing event.target against these references.
   */
  private static Button backButton;
  private static Button orderButton;

  //-----------------------
  // Private Instance Data
  //-----------------------

  Panel             title;
  /**
   * Label shown in the title bar built by the constructor.
   */
  Label             titleLabel;

  /**
   * Grid panel holding all rows; initFields empties it and the later init steps append rows below
   * the address fields.
   */
  Panel             panel;
  GridBagLayout     panelLayout;
  /**
   * Shared, mutable constraints: gridwidth is switched between 1 (label cell) and REMAINDER (row
   * end), and code that adds a single full-width row relies on it being left at REMAINDER.
   */
  GridBagConstraints panelConstraints;

  /**
   * Created only when the product has an "info_policy" parameter, so it may be null; action and
   * keyUp check for that before resetting its pressed look.
   */
  CanvasButton      policyinfoButton;

  /**
   * In checkbox mode the remark text is edited on orderPanel6; the checkbox only shows whether a
   * remark is stored.
   */
  boolean remarkArea = true;                    // true=>use a checkbox instead of a remark text field

  Label    name1Label;
  TextField name1Field;
  Label    name2Label;
  TextField name2Field;
  Label    adr1Label;
  TextField adr1Field;
  Label    adr2Label;
  TextField adr2Field;
  Label    zipLabel;
  TextField zipField;
  Label    cityLabel;
  TextField cityField;
  Label    countryLabel;
  TextField countryField;
  Label    telLabel;
  TextField telField;
  Label    faxLabel;
  TextField faxField;
  Label    remarkLabel;
  TextField remarkField;
  Checkbox remarkCheckbox;

  /**
   * Flat list of pairs: each even index holds an option's Label and the next index its Choice or
   * TextField. getProductOptionName depends on the label sitting directly before its control.
   */
  Vector OptionsProduct = new Vector(20);
  /**
   * Prefix added to every Session parameter key, so the name1 field is stored as
   * "delivery_raname1".
   */
  String OptionsDeliveryPrefix = new String("delivery_ra");
  /**
   * Names of fields switched off for the product; loaded by init before any row is built, because
   * addLabelAndTextField consults it.
   */
  String FieldsOff = new String("");


  //-------------
  // Constructor
  //-------------

  public OrderPanel5()
  {
    super();

    // set layout
    setLayout(new BorderLayout());

    // Title bar with a left-aligned bold heading, placed North.
    title = new Panel();
    title.setLayout(new FlowLayout(FlowLayout.LEFT));
    title.setBackground(Layout.ColorMenuTitleBackground);

    titleLabel = new Label(Session.getString("orderPanel5.title"));
    titleLabel.setFont(new Font(Session.getFont(), Font.BOLD, 18));
    titleLabel.setForeground(Layout.ColorMenuTitleText);
    title.add(titleLabel);

    add("North", title);

    // create content panel
    panel = new Panel();
    panelLayout = new GridBagLayout();
    panel.setLayout(panelLayout);

    // initialize layout constraints
    panelConstraints = new GridBagConstraints();
    // Default constraints: no stretching, top-left anchor and small insets. gridwidth REMAINDER
    // lets a lone component take a whole row.
    panelConstraints.fill = GridBagConstraints.NONE;
    panelConstraints.anchor = GridBagConstraints.NORTHWEST;
    panelConstraints.insets = new Insets(1, 5, 1, 5);
    panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
    panel.setSize(0,0);

    // The grid panel sits in the Center inside a ScrollDecorator, and all later content goes into
    // panel.
    add("Center", new ScrollDecorator(panel));
  }

  //-------------------------------
  // Determine if product is inputed
  //-------------------------------
  private boolean InfoIsComplete()
  {
    //----------------------------------
    // Ensure that all required data is entered
    //----------------------------------
    for (int i = 0; true; i++)
    {
      // Walks the five address fields treated as required by index (0 name1 through 4 tel); index
      // 5 ends the loop. Required status here is fixed by this list, not by the " *" label suffix.
      TextField tf;
      if (i == 0)
        tf = name1Field;
      else if (i == 1)
        tf = adr1Field;
      else if (i == 2)
        tf = zipField;
      else if (i == 3)
        tf = cityField;
      else if (i == 4)
        tf = telField;
      else
        break;

      // isShowing is false for a field that was never added because it is switched off, and also
      // while the panel is not on screen, so such fields are not checked.
      if (tf.isShowing() == true)
      {
        String s = tf.getText();
        // Trimming makes a whitespace-only entry count as empty.
        if (s.trim().length() <= 0)
          return false;
      }
    }

    //-----------------------------------------
    // Ensure that all product data is entered
    //-----------------------------------------

    // check for required options
    String n;
    String v;
    // Steps by two so i is the label and i+1 the control of each option pair.
    for (int i = 0; i < OptionsProduct.size(); i += 2)
    {
      // The name is the option's label text in lower case, so "Size *" gives "size *".
      n = getProductOptionName(OptionsProduct.elementAt(i + 1));
      v = getProductOptionValue(OptionsProduct.elementAt(i + 1));
      // a field switched off is not on the panel and not required
      if ((n.trim().length() > 0) && (((Component)OptionsProduct.elementAt(i + 1)).getParent() != null))
      {
        // A product option is required when its label contains " *" after the first character.
        // indexOf > 0 means a label starting with " *" does not count.
        if (n.indexOf(" *") > 0)
        {
          if (v.trim().length() <= 0)
            return false;

          // A selection whose text ends in "..." is treated as not yet chosen.
          if (v.endsWith("...") == true)
            return false;
        }
      }
    }

    // Every showing required field and required option has a value.
    return true;
  }

  //---------------------
  // Action event handler
  //---------------------

  public boolean action(Event event, Object arg)
  {
    // Any action releases the policy button's pressed look before the event is dispatched.
    if (policyinfoButton != null)
      policyinfoButton.setDown(false);

    // dispatch event target
    if (event.target == policyinfoButton)
    {
      // policy info
      policyinfoButton.setDown(true);
      // Opens the policy page, then consumes the event.
      showPolicyInfo();
      return(true);
    }
    else if (event.target == remarkCheckbox)
    {
      // Leaving for the remark panel disarms the confirm state. orderPanel6 is handed the remark's
      // full Session key, "delivery_raremark".
      actionMode = NoAction;
      MainMenu.setPanel("orderPanel6");
      MainMenu.orderPanel6.run(OptionsDeliveryPrefix + "remark");
      return(true);
    }
    else if (OptionsProduct.indexOf(event.target) >= 0)
    {
      // Option controls are handled before the ACTION_EVENT check, so they react to any event id.
      // The change is stored, then the order button's enabled state is recomputed.
      selectProductOption(event.target);
      orderButton.setEnabled(InfoIsComplete());
      return(true);
    }
    else if (event.id != Event.ACTION_EVENT)
      return(false);
    else if (event.target == backButton)
    {
      // back button
      setDeliveryRAInformation();
      MainMenu.setPanel("orderPanel4");
      return(true);
    }
    else if (event.target == orderButton &&
             actionMode == NoAction)
    {
      // order button
      // continue button, check if delivery address is complete
      if (InfoIsComplete() == true)
      {
        // First press, allowed only when complete: relabel and recolour the button and arm it. An
        // incomplete form leaves the mode unchanged and the event is still consumed.
        orderButton.setLabel(Session.getString("orderPanel4.orderConfirmButton"));
        orderButton.setBackground(Layout.ColorMenuButtonConfirm);
        actionMode = Order1;
      }
      return(true);
    }
    else if (event.target == orderButton &&
             actionMode == Order1)
    {
      // setup transaction
      setDeliveryRAInformation();

      // Second press: all fields were just saved to Session; disarm and move to orderPanel7.
      actionMode = NoAction;
      MainMenu.setPanel("orderPanel7");
      return(true);
    }

    // Events from other targets are not consumed.
    return(false);
  }

  //----------------------------------------
  // Add a label and text field to the panel
  //----------------------------------------

  private void addLabelAndTextField(Label aLabel, Component aComponent)
  {
    //If the field is to be removed, don't render it.
    if (OrderFields.isFieldOff(aLabel.getText(),  FieldsOff))
      return;

    // A switched-off field (matched on the label text, which may include " *") adds neither label
    // nor control. Otherwise the label takes one cell and the control ends the row, leaving
    // gridwidth at REMAINDER.
    panelConstraints.gridwidth = 1; // one cell wide
    panelLayout.setConstraints(aLabel, panelConstraints);
    panel.add(aLabel);

    panelConstraints.gridwidth = GridBagConstraints.REMAINDER; // last in a row
    panelLayout.setConstraints(aComponent, panelConstraints);
    panel.add(aComponent);
  }

  //-------------------------------
  // get the label for a ProductOption Component
  //-------------------------------
  private String getProductOptionName(Object option)
  {
    String n = "";
    // Precondition: option must be in OptionsProduct, because the label is read from the index
    // just before it.
    Label l = (Label)OptionsProduct.elementAt(OptionsProduct.indexOf(option) - 1);
    n = l.getText().toLowerCase();
    return n;
  }

  //-------------------------------
  // get the value for a ProductOption Component
  //-------------------------------
  private String getProductOptionValue(Object option)
  {
    // Returns "" for controls that are neither Choice nor TextField.
    String c = "";
    String v = "";
    // Picks the type by upper-cased class name, so any class whose name contains CHOICE or
    // TEXTFIELD takes that branch.
    c = option.getClass().getName().toUpperCase();
    if (c.indexOf("CHOICE") >= 0)
    {
      Choice o = (Choice)option;
      v = o.getSelectedItem();
    }
    else if (c.indexOf("TEXTFIELD") >= 0)
    {
      TextField o = (TextField)option;
      v = o.getText();
    }
    return v;
  }

  //---------------------
  // panel initialization
  //---------------------

  public void init()
  {
    // FieldsOff must be loaded before initFields and setProductOptions, which skip switched-off
    // rows. The following calls append rows in order: address fields, product options, the fields
    // message, then the product trailer.
    FieldsOff = OrderFields.getProductOptionsFieldsOff(Session.getProduct(),
                                                             "order_ra_options");
    initFields();

    setProductOptions(Session.getProduct());
    setFieldsTrailer();
    setTrailer(Session.getProduct());

    // Restores previously stored values so returning to this panel shows what was entered.
    name1Field.setText(Session.getProductParam(OptionsDeliveryPrefix + "name1"));
    name2Field.setText(Session.getProductParam(OptionsDeliveryPrefix + "name2"));
    adr1Field.setText(Session.getProductParam(OptionsDeliveryPrefix + "adr1"));
    adr2Field.setText(Session.getProductParam(OptionsDeliveryPrefix + "adr2"));
    zipField.setText(Session.getProductParam(OptionsDeliveryPrefix + "zip"));
    cityField.setText(Session.getProductParam(OptionsDeliveryPrefix + "city"));
    countryField.setText(Session.getProductParam(OptionsDeliveryPrefix + "country"));
    telField.setText(Session.getProductParam(OptionsDeliveryPrefix + "tel"));
    faxField.setText(Session.getProductParam(OptionsDeliveryPrefix + "fax"));
    if (remarkArea == false)
      remarkField.setText(Session.getProductParam(OptionsDeliveryPrefix + "remark"));
    else
    {
      // In checkbox mode the box is ticked exactly when a non-empty remark is stored.
      if (Session.getProductParam(OptionsDeliveryPrefix + "remark").length() > 0)
        remarkCheckbox.setState(true);
      else
        remarkCheckbox.setState(false);
    }

    // initialize command buttons
    MainMenu.removeCommandButtons();

    // New button objects each time, placed in MainMenu's command bar.
    backButton = new Button("< " + Session.getString("orderPanel4.backButton"));
    backButton.setBackground(Layout.ColorMenuButtonBackground);
    MainMenu.addCommandButton(backButton);

    orderButton = new Button(Session.getString("orderPanel4.orderButton"));
    orderButton.setBackground(Layout.ColorMenuButtonBackground);
    // Enabled state reflects the restored values at the time the button is created.
    orderButton.setEnabled(InfoIsComplete());
    MainMenu.addCommandButton(orderButton);

    // initialize local data
    actionMode = NoAction;

    // set status line
    ShopDialog.setStatus(Session.getString("commandStatus.readyCommand"));
  }

  //---------------------
  // Initialize the field
  //---------------------

  protected void initFields()
  {
    // Clears the old rows so repeated init calls do not duplicate them. All field objects below
    // are recreated, replacing earlier references.
    panel.removeAll();

    // Section heading, placed with the full-row default constraints.
    Label l = new Label(Session.getString("orderPanel5.billingAdress"));
    l.setFont(new Font(Session.getFont(), Font.BOLD, 14));
    l.setForeground(Layout.ColorMenuText);
    panelLayout.setConstraints(l, panelConstraints);
    panel.add(l);

    // policy info button, if the product has a policy page
    Hashtable p = Session.getProduct().getParams();
    // The product's "info_policy" parameter decides whether the policy button and its label row
    // appear.
    String s = (String)p.get("info_policy");
    if ( s != null) {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.NONE;
      constraints.gridwidth = 1;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.insets = new Insets(0, 5, 0, 0);

      // Small image button in the first cell, followed by a "Policy" label added with
      // panelConstraints, which is at REMAINDER here and ends the row.
      policyinfoButton = new CanvasButton(null, "infosmall1.gif", "infosmall2.gif", this);
      panel.add(policyinfoButton, constraints);

      l = new Label("Policy");
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      panel.add(l, panelConstraints);
    }


    // name 1 field
    name1Label = new Label(Session.getString("orderPanel4.name1Label") + " *");
    name1Label.setForeground(Layout.ColorMenuText);

    name1Field = new TextField(fieldWidth);
    name1Field.setForeground(Layout.ColorMenuTextfieldForeground);
    name1Field.setBackground(Layout.ColorMenuTextfieldBackground);

    addLabelAndTextField(name1Label, name1Field);

    // name 2 field
    name2Label = new Label(Session.getString("orderPanel4.name2Label"));
    name2Label.setForeground(Layout.ColorMenuText);

    name2Field = new TextField(fieldWidth);
    name2Field.setForeground(Layout.ColorMenuTextfieldForeground);
    name2Field.setBackground(Layout.ColorMenuTextfieldBackground);

    addLabelAndTextField(name2Label, name2Field);

    // adress 1 field
    adr1Label = new Label(Session.getString("orderPanel4.adress1Label") + " *");
    adr1Label.setForeground(Layout.ColorMenuText);

    adr1Field = new TextField(fieldWidth);
    adr1Field.setForeground(Layout.ColorMenuTextfieldForeground);
    adr1Field.setBackground(Layout.ColorMenuTextfieldBackground);

    addLabelAndTextField(adr1Label, adr1Field);

    // adress 2 field
    adr2Label = new Label(Session.getString("orderPanel4.adress2Label"));
    adr2Label.setForeground(Layout.ColorMenuText);

    adr2Field = new TextField(fieldWidth);
    adr2Field.setForeground(Layout.ColorMenuTextfieldForeground);
    adr2Field.setBackground(Layout.ColorMenuTextfieldBackground);

    addLabelAndTextField(adr2Label, adr2Field);

    // zip field
    zipLabel = new Label(Session.getString("orderPanel4.zipLabel") + " *");
    zipLabel.setForeground(Layout.ColorMenuText);

    zipField = new TextField(fieldWidth);
    zipField.setForeground(Layout.ColorMenuTextfieldForeground);
    zipField.setBackground(Layout.ColorMenuTextfieldBackground);

    addLabelAndTextField(zipLabel, zipField);

    // city field
    cityLabel = new Label(Session.getString("orderPanel4.cityLabel") + " *");
    cityLabel.setForeground(Layout.ColorMenuText);

    cityField = new TextField(fieldWidth);
    cityField.setForeground(Layout.ColorMenuTextfieldForeground);
    cityField.setBackground(Layout.ColorMenuTextfieldBackground);

    addLabelAndTextField(cityLabel, cityField);

    // country field
    countryLabel = new Label(Session.getString("orderPanel4.countryLabel"));
    countryLabel.setForeground(Layout.ColorMenuText);

    countryField = new TextField(fieldWidth);
    countryField.setForeground(Layout.ColorMenuTextfieldForeground);
    countryField.setBackground(Layout.ColorMenuTextfieldBackground);

    addLabelAndTextField(countryLabel, countryField);

    // tel field
    telLabel = new Label(Session.getString("orderPanel4.phoneLabel") + " *");
    telLabel.setForeground(Layout.ColorMenuText);

    telField = new TextField(fieldWidth);
    telField.setForeground(Layout.ColorMenuTextfieldForeground);
    telField.setBackground(Layout.ColorMenuTextfieldBackground);

    addLabelAndTextField(telLabel, telField);

    // fax field
    faxLabel = new Label(Session.getString("orderPanel4.faxLabel"));
    faxLabel.setForeground(Layout.ColorMenuText);

    faxField = new TextField(fieldWidth);
    faxField.setForeground(Layout.ColorMenuTextfieldForeground);
    faxField.setBackground(Layout.ColorMenuTextfieldBackground);

    addLabelAndTextField(faxLabel, faxField);

    // remark field
    remarkLabel = new Label(Session.getString("orderPanel4.remarkLabel"));
    remarkLabel.setForeground(Layout.ColorMenuText);

    if (remarkArea == false)
    {
      remarkField = new TextField(fieldWidth);
      remarkField.setForeground(Layout.ColorMenuTextfieldForeground);
      remarkField.setBackground(Layout.ColorMenuTextfieldBackground);

      addLabelAndTextField(remarkLabel, remarkField);
    }
    else
    {
      // Checkbox mode adds the label and checkbox directly rather than through
      // addLabelAndTextField, so FieldsOff never hides the remark row.
      panelConstraints.gridwidth = 1; // one cell wide
      panelLayout.setConstraints(remarkLabel, panelConstraints);
      panel.add(remarkLabel);

      remarkCheckbox = new Checkbox();
      remarkCheckbox.setForeground(Layout.ColorMenuTextfieldForeground);

      panelConstraints.gridwidth = GridBagConstraints.REMAINDER; // last in a row
      panelLayout.setConstraints(remarkCheckbox, panelConstraints);
      panel.add(remarkCheckbox, panelConstraints);
    }
  }

  //--------------------
  // Handle key up event
  //--------------------

  public boolean keyUp(Event event, int key)
  {
    String name;
    String value;

    if (policyinfoButton != null)
      policyinfoButton.setDown(false);

    // Each key release in a field stores that field's full text in Session at once, so edits
    // persist even if the panel is left another way.
    if (event.target == name1Field)
    {
      name = "name1";
      value = name1Field.getText();
      Session.setProductParam(OptionsDeliveryPrefix + name, value);
    }
    else if (event.target == name2Field)
    {
      name = "name2";
      value = name2Field.getText();
      Session.setProductParam(OptionsDeliveryPrefix + name, value);
    }
    else if (event.target == adr1Field)
    {
      name = "adr1";
      value = adr1Field.getText();
      Session.setProductParam(OptionsDeliveryPrefix + name, value);
    }
    else if (event.target == adr2Field)
    {
      name = "adr2";
      value = adr2Field.getText();
      Session.setProductParam(OptionsDeliveryPrefix + name, value);
    }
    else if (event.target == zipField)
    {
      name = "zip";
      value = zipField.getText();
      Session.setProductParam(OptionsDeliveryPrefix + name, value);
    }
    else if (event.target == cityField)
    {
      name = "city";
      value = cityField.getText();
      Session.setProductParam(OptionsDeliveryPrefix + name, value);
    }
    else if (event.target == countryField)
    {
      name = "country";
      value = countryField.getText();
      Session.setProductParam(OptionsDeliveryPrefix + name, value);
    }
    else if (event.target == telField)
    {
      name = "tel";
      value = telField.getText();
      Session.setProductParam(OptionsDeliveryPrefix + name, value);
    }
    else if (event.target == faxField)
    {
      name = "fax";
      value = faxField.getText();
      Session.setProductParam(OptionsDeliveryPrefix + name, value);
    }
    else if (event.target == remarkField)
    {
      // In checkbox mode remarkField is not created, so nothing is stored here.
      if (remarkArea == false)
      {
        name = "remark";
        value = remarkField.getText();
        Session.setProductParam(OptionsDeliveryPrefix + name, value);
      }
    }
    else if (OptionsProduct.indexOf(event.target) >= 0)
    {
      // Option controls that receive keys, such as TextFields, store their value the same way as
      // in action.
      selectProductOption(event.target);
    }

    // Any key release disarms confirm and restores the plain order button, so an edit after the
    // first press requires pressing order again.
    actionMode = NoAction;

    orderButton.setLabel(Session.getString("orderPanel4.orderButton"));
    orderButton.setBackground(Layout.ColorMenuButtonBackground);
    // The enabled state follows completeness after every keystroke.
    orderButton.setEnabled(InfoIsComplete());
    MainMenu.addCommandButton(orderButton);

    return(true);
  }

  private void selectProductOption(Object option)
  {
    // Stores the option's value under its lower-cased label with " *" removed. For label "Size *":
    // n = "size *", cut at index 4 to "size", key "delivery_rasize".
    String n = getProductOptionName(option);
    String v = getProductOptionValue(option);
    int    p;

    if (n.trim().length() > 0)
    {
      p = n.indexOf(" *");
      if (p > 0)
        n = n.substring(0, p);

    }
    // Options with blank labels are not stored.
    if (n.trim().length() > 0)
    {
      Session.setProductParam(OptionsDeliveryPrefix + n, v);
    }
  }


  /**
   * Writes every address field to Session. It is called before leaving by back or by a confirmed
   * order.
   */
  private void setDeliveryRAInformation()
  {
    String name = "";
    String value = "";

    name = "name1";
    value = name1Field.getText();
    Session.setProductParam(OptionsDeliveryPrefix + name, value);

    name = "name2";
    value = name2Field.getText();
    Session.setProductParam(OptionsDeliveryPrefix + name, value);

    name = "adr1";
    value = adr1Field.getText();
    Session.setProductParam(OptionsDeliveryPrefix + name, value);

    name = "adr2";
    value = adr2Field.getText();
    Session.setProductParam(OptionsDeliveryPrefix + name, value);

    name = "zip";
    value = zipField.getText();
    Session.setProductParam(OptionsDeliveryPrefix + name, value);

    name = "city";
    value = cityField.getText();
    Session.setProductParam(OptionsDeliveryPrefix + name, value);

    name = "country";
    value = countryField.getText();
    Session.setProductParam(OptionsDeliveryPrefix + name, value);

    name = "tel";
    value = telField.getText();
    Session.setProductParam(OptionsDeliveryPrefix + name, value);

    name = "fax";
    value = faxField.getText();
    Session.setProductParam(OptionsDeliveryPrefix + name, value);

    // In checkbox mode the remark lives only in Session, set elsewhere. It is kept when non-empty,
    // and null or empty is normalised to "".
    name = "remark";
    if (remarkArea == true)
    {
      value = Session.getProductParam(OptionsDeliveryPrefix + name);
      if ((value == null) || (value.length() > 0) == false)
        Session.setProductParam(OptionsDeliveryPrefix + name, "");
    }
    else
    {
      value = remarkField.getText();
      Session.setProductParam(OptionsDeliveryPrefix + name, value);
    }
  }


//----------------------------------------------------------------------
// Add the fields message trailer for the order panel
//----------------------------------------------------------------------
  private void setFieldsTrailer()
  {
    // Point size for the message lines.
    int        textheight = 12;
    GridBagConstraints textConstraints;

    // layout the defintion message
    textConstraints = new GridBagConstraints();
    textConstraints.fill = GridBagConstraints.HORIZONTAL;
    textConstraints.anchor = GridBagConstraints.NORTHWEST;
    // Negative bottom inset pulls the lines together: -0.6 × 12 = -7.2, truncated by intValue to
    // -7.
    textConstraints.insets = new Insets(1, 5, new Double(-0.6 * textheight).intValue(), 5);
    textConstraints.gridwidth = GridBagConstraints.REMAINDER;

    // format message
    String message = new String(Session.getString("orderPanel4.fieldsMessage"));
    Label l;
    // StringGetLine is called with true for the first line and false for each following one, and
    // null ends the loop. Each line becomes its own full-width label.
    String line = Util.StringGetLine(true, message);
    while (line != null)
    {
      l = new Label(line);
      l.setFont(new Font(Session.getFont(), Font.PLAIN, textheight));
      l.setForeground(Layout.ColorMenuText);
      panelConstraints.gridwidth = GridBagConstraints.REMAINDER; // right column
      panelLayout.setConstraints(l, textConstraints);
      panel.add(l);

      line = Util.StringGetLine(false, message);
    }
  }

  /**
   * Builds one row per product option and records each label/control pair in OptionsProduct.
   */
  private void setProductOptions(IServerProduct p)
  {
    String option;
    Vector options = null;
    Enumeration e;

    String     option_type = "";
    String     option_label = "";
    String     option_remark = "";
    Map nameValues = null;
    Enumeration o;
    Vector vv = null;
    Enumeration  v;

    Log.message("set product option " + p.getName());
    // Drops the previous product's pairs; their components were already removed by initFields'
    // removeAll.
    OptionsProduct.removeAllElements();

    // Find the product options for this product
    options = (Vector)p.getParams().get("order_ra_options");

    // otherwise collect the numbered single options
    if (options == null)
    {
      // Otherwise collects "order_ra_option0" up to "order_ra_option20" (21 keys) in numeric
      // order, skipping missing numbers.
      for (int i = 0; i <= 20; i++)
      {
        String sf = "order_ra_option" + i;
        if (p.getParams().containsKey(sf) == true)
        {
          if (options == null)
            options = new Vector(5);

          options.addElement((String)p.getParams().get(sf));
        }
      }
    }

    // A product without options, or with an empty list, gets no option rows.
    if (options == null)
      return;
    else if (options.elements().hasMoreElements() == false)
      return;

    // layout Options
    GridBagConstraints LabelConstraints = new GridBagConstraints();
    LabelConstraints.fill = GridBagConstraints.NONE;
    LabelConstraints.gridwidth = GridBagConstraints.REMAINDER;
    LabelConstraints.anchor = GridBagConstraints.NORTHWEST;
    LabelConstraints.insets = new Insets(0, 0, 0, 0);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.insets = new Insets(0, 0, 0, 0);

    // Set the options from the product db
    e = options.elements();
    while(e.hasMoreElements() == true)
    {
      option = (String)e.nextElement();

      option_type = "";
      option_label = "";
      option_remark = "";

      Label       l;
      Choice      opt;
      String      search;
      String      value;
      int         i;
      TextField   optText;

      // Only the first key of the parsed option is used: the key is the control type, its first
      // value the label, and the remaining values its contents.
      nameValues = Util.StringParseNameValues(option);
      o = nameValues.keys();
      if (o.hasMoreElements() == true)
      {
        option_type = (String)o.nextElement();
        vv = (Vector)nameValues.get(option_type);
        v = vv.elements();
        if (v.hasMoreElements() == true)
        {
          option_label = (String)v.nextElement();
          // Types other than CHOICE and TEXTFIELD, compared case-insensitively, produce no row.
          if ((option_type.toUpperCase().compareTo("CHOICE") != 0) &&
              (option_type.toUpperCase().compareTo("TEXTFIELD") != 0))
          {}
          else
          {
            // 1. CHOICE
            if (option_type.toUpperCase().compareTo("CHOICE") == 0)
            {
              opt = new Choice();
              while (v.hasMoreElements() == true)
              {
	        // Each remaining value becomes a Choice item, except one containing "REMARK=" in any
	        // case. Its text after the marker becomes a note row, so "Remark=Pick one" yields
	        // "Pick one".
	        search = "REMARK=";
                value = (String)v.nextElement();
                i = value.toUpperCase().indexOf(search);
                if (i >= 0)
                {
                  option_remark = value.substring(i + search.length());
                }
                else
                  opt.addItem(value);
              }

              // The Choice row is added directly, not through addLabelAndTextField, so FieldsOff
              // never hides it.
              l = new Label(option_label);
              l.setForeground(Layout.ColorMenuText);
              panelConstraints.gridwidth = 1; // one cell wide
              panelLayout.setConstraints(l, panelConstraints);
              panel.add(l);

              opt.setForeground(Layout.ColorMenuTextfieldForeground);
              opt.setBackground(Layout.ColorMenuTextfieldBackground);

              panelConstraints.gridwidth = GridBagConstraints.REMAINDER; // last in a row
              panelLayout.setConstraints(opt, panelConstraints);
              panel.add(opt);

              // Label before control, the order OptionsProduct relies on.
              OptionsProduct.addElement(l);
              OptionsProduct.addElement(opt);

              // Select from previous values
              if (option_label.indexOf(" *") >= 0)
                option_label = option_label.substring(0, option_label.indexOf(" *"));
              // Looks up the same key selectProductOption writes: " *" removed and lower-cased, so
              // "Size *" reads "delivery_rasize".
              value = Session.getProductParam(OptionsDeliveryPrefix + option_label.toLowerCase());
              opt.select(value);
              // Writes the shown selection back, so Session matches the Choice even when nothing
              // was stored before.
              selectProductOption(opt);
            }

            // 2. TEXTFIELD
            if (option_type.toUpperCase().compareTo("TEXTFIELD") == 0)
            {
              // A TEXTFIELD option reads at most one more value, used only if it carries a REMARK=
              // note.
              if (v.hasMoreElements() == true)
              {
	        search = "REMARK=";
                value = (String)v.nextElement();
                i = value.toUpperCase().indexOf(search);
                if (i >= 0)
                {
                  option_remark = value.substring(i + search.length());
                }
              }

              l = new Label(option_label);
              l.setForeground(Layout.ColorMenuText);
              optText = new TextField(fieldWidth);
              optText.setForeground(Layout.ColorMenuTextfieldForeground);
              optText.setBackground(Layout.ColorMenuTextfieldBackground);

              // Unlike choices, text options can be switched off. The pair is still recorded with
              // no parent, which InfoIsComplete checks through getParent.
              addLabelAndTextField(l, optText);

              OptionsProduct.addElement(l);
              OptionsProduct.addElement(optText);

              // Select from previous values
              if (option_label.indexOf(" *") >= 0)
                option_label = option_label.substring(0, option_label.indexOf(" *"));
              value = Session.getProductParam(OptionsDeliveryPrefix + option_label.toLowerCase());
              optText.setText(value);
              // Stores the restored text back under the option's key.
              selectProductOption(optText);
            }

            // A note goes under its control as a blank first cell followed by the note text ending
            // the row.
            if (option_remark.length() > 0)
            {
              l = new Label(" ");
              l.setForeground(Layout.ColorMenuText);
              panelConstraints.gridwidth = 1; // one cell wide
              panelLayout.setConstraints(l, panelConstraints);
              panel.add(l);

              l = new Label(option_remark);
              l.setForeground(Layout.ColorMenuText);
              panelConstraints.gridwidth = GridBagConstraints.REMAINDER; // last in a row
              panelLayout.setConstraints(l, panelConstraints);
              panel.add(l);
            }
          }
        }
      }
    }
  }

//----------------------------------------------------------------------
// Add the trailer for the order panel
//----------------------------------------------------------------------
  private void setTrailer(IServerProduct p)
  {
    // Appends the product's "order_la_trailer" lines as full-width labels at the bottom of the
    // panel.
    String def;
    Vector trailer;
    Enumeration e;
    int        textheight = 12;
    Label      l;
    GridBagConstraints textConstraints;

    // format message
    if (p.getParams().containsKey("order_la_trailer") == false)
      return;

    // layout the trailer lines
    trailer = (Vector)p.getParams().get("order_la_trailer");

    textConstraints = new GridBagConstraints();
    textConstraints.fill = GridBagConstraints.HORIZONTAL;
    textConstraints.anchor = GridBagConstraints.NORTHWEST;
    // Bottom inset -0.4 × 12 = -4.8, truncated to -4, tightens line spacing less than the fields
    // message does.
    textConstraints.insets = new Insets(1, 5, new Double(-0.4 * textheight).intValue(), 5);
    textConstraints.gridwidth = GridBagConstraints.REMAINDER;

    // An empty trailer list adds nothing.
    if (trailer.elements().hasMoreElements() == false)
      return;

    e = trailer.elements();
    while (e.hasMoreElements() == true)
    {
      def = (String)e.nextElement();
      // Null entries become empty lines, keeping the spacing.
      if (def == null)
        def = "";

      l = new Label(def);
      l.setForeground(Layout.ColorMenuText);
      // Added with textConstraints, so each line fills its own row.
      panel.add(l, textConstraints);
    }
  }

  //-------------------------------------------------------
  // Show the product policy information web page
  //-------------------------------------------------------
  private void showPolicyInfo()
  {
  String     file;
  String     url;

    try
    {
      // Reads the same "info_policy" parameter that decides in initFields whether the button
      // exists.
      Hashtable p = Session.getProduct().getParams();
      file = (String)p.get("info_policy");

      // A value starting with "http" is used as the full URL. Any other value is appended to
      // Session.baseURL, so "policy.html" becomes baseURL + "policy.html".
      if (file == null)
        return;
      else if (file.indexOf("http") == 0)
        url = file;
      else
        url = Session.baseURL + file;

      // Shows the page in a browser window named "policyinfo", so repeated clicks target the same
      // window.
      Session.thisApplet.getAppletContext().showDocument(new URL(url), "policyinfo");
    }
    catch (Exception e)
    {
      // Any failure, including a malformed URL, is only logged, and the panel stays as it is.
      Log.error("showPolicyInfo(): " + e.toString());
    }
  }
}

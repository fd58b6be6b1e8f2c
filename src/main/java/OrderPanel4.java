/*
 * Shows the order panel in a shop checkout sequence, where the customer enters contact data and
 * the product-specific order options. init() builds the form and prefills it from the session
 * order. keyUp() writes each edited field back to that order and keeps the order button enabled
 * only while orderInfoIsComplete() holds. The static actionMode carries a two-click confirmation
 * between presses of the order button. Before moving to a later panel, setDeliveryLAInformation()
 * copies the form into session product parameters keyed by the "delivery_la" prefix.
 */
import ch.tormelia.geoshop.server.IServerOrder;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.util.Map;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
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

public class OrderPanel4 extends Panel implements Initiable {
	
	/**
	 * These two values are the only states of actionMode: no confirmation pending, and one pending
	 * after the first valid press of the order button.
	 */
	private static final int		NoAction	= 0;
	private static final int		Order1	    = 1;
    /**
     * Static, so the pending-confirmation state is shared by every instance. init(), keyUp(), the
     * checkboxes and leaving the panel all reset it, so a confirmation never outlives an edit or a
     * panel change.
     */
    private static       int        actionMode  = NoAction;

	/**
	 * Column count passed to every TextField this panel creates.
	 */
	private static int	    fieldWidth          = 18;

	/**
	 * Static and recreated on each init(). action() recognises the buttons by comparing identity
	 * with the current instances.
	 */
	private static Button	backButton		= null;
	private static Button	orderButton		= null;

	Panel		title;
		Label       	titleLabel;
	Panel		panel;
		GridBagLayout       panelLayout;
		GridBagConstraints  panelConstraints;

	CanvasButton			policyinfoButton;
	// Billing address option
	boolean                   RAOption            = false;
	Checkbox                  RACheckbox;
	/**
	 * Not reset in init(), so the customer's last choice survives a rebuild of the form and is
	 * reapplied by setRAField().
	 */
	boolean                   RACheckboxState     = true;

		/**
		 * When true, the remark is edited on orderPanel6 and shown here only as a checkbox, so
		 * remarkField stays null. When false, the remark is an inline text field.
		 */
		boolean 	remarkArea = true;

		Label		name1Label;
		TextField	name1Field;
		Label		name2Label;
		TextField	name2Field;
		Label		adr1Label;
		TextField	adr1Field;
		Label		adr2Label;
		TextField	adr2Field;
		Label		zipLabel;
		TextField	zipField;
		Label		cityLabel;
		TextField	cityField;
		Label		countryLabel;
		TextField	countryField;
		Label		telLabel;
		TextField	telField;
		Label		faxLabel;
		TextField	faxField;
		Label		emailLabel;
		TextField	emailField;
		Label		remarkLabel;
		TextField	remarkField;
		Checkbox    remarkCheckbox;

	// Product Options
	Vector          OptionsProduct      = new Vector(20);
	/**
	 * Prepended to option and address names to form session product parameter keys, e.g. label
	 * "Format *" is stored under "delivery_laformat".
	 */
	String          OptionsDeliveryPrefix = "delivery_la";

	/**
	 * Filled in init() before initFields() runs, because addLabelAndTextField() consults it to
	 * skip rows.
	 */
	String          FieldsOff = "";

	/**
	 * Only the frame is built here: a title bar in the north and a scrollable GridBag panel in the
	 * centre. All rows are added later by init(), which clears and refills the panel on every
	 * call.
	 */
	public OrderPanel4() {
		// Simple Layout
		setLayout(new BorderLayout());

		// Title
		title = new Panel();
			title.setLayout(new FlowLayout(FlowLayout.LEFT));
			title.setBackground(Layout.ColorMenuTitleBackground);
			titleLabel = new Label(Session.getString("orderPanel4.title"));
			titleLabel.setFont(new Font(Session.getFont(), Font.BOLD, 18));
			titleLabel.setForeground(Layout.ColorMenuTitleText);
			title.add(titleLabel);
		add("North", title);

		// Main Panel
		panel = new Panel();
			panelLayout = new GridBagLayout();
			panel.setLayout(panelLayout);
			// Constraints
			panelConstraints = new GridBagConstraints();
			panelConstraints.fill = GridBagConstraints.NONE;
			panelConstraints.anchor = GridBagConstraints.NORTHWEST;
			panelConstraints.insets = new Insets(1, 5, 1, 5);
			// REMAINDER is the default so that a component added with these constraints ends its
			// row. Helpers that set gridwidth to 1 restore this value afterwards.
			panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
			panel.setSize(0,0);
		add("Center", new ScrollDecorator(panel));
	}

	/**
	 * The policy button is released on every event before dispatch. The checkbox, remark and
	 * product-option branches are tested before the ACTION_EVENT filter, so they react to any
	 * event id aimed at their components. Only the back and order buttons require an action event.
	 */
	public boolean action(Event evt, Object what) {

		// Reset all Buttons

		if (policyinfoButton != null)  policyinfoButton.setDown(false);

		// Canvas Buttons Actions

		if (evt.target == policyinfoButton) {
			policyinfoButton.setDown(true);
			showPolicyInfo();
			return true;
		}
		if (evt.target == RACheckbox) {
			// Unchecking means a separate billing address is wanted. The order button then becomes
			// a "> billing address" step instead of placing the order, and any pending
			// confirmation is dropped.
			RACheckboxState = RACheckbox.getState();
			if (!RACheckboxState)
				orderButton.setLabel("> " + Session.getString("orderPanel4.billingAdressButton"));
			else
				orderButton.setLabel(Session.getString("orderPanel4.orderButton"));
			orderButton.setBackground(Layout.ColorMenuButtonBackground);
			actionMode = NoAction;
			return true;
		}
		if (evt.target == remarkCheckbox) {
            actionMode = NoAction;
			// Opens the remark editor with the parameter key it should edit, e.g.
			// "delivery_laremark".
			MainMenu.setPanel("orderPanel6");
			MainMenu.orderPanel6.run(OptionsDeliveryPrefix + "remark");
			return true;
		}

		// Targets found in the option list are choices or text fields, at odd positions. The
		// selection is saved at once, and the button state is recomputed because a required option
		// may have just been filled.
		if (OptionsProduct.indexOf(evt.target) >= 0) {
			selectProductOption(evt.target);
			orderButton.setEnabled(orderInfoIsComplete());
			return true;
		}

		if (evt.id != Event.ACTION_EVENT) return false;

		// Buttons Actions

		if (evt.target == backButton) {
			// Walks back past the pages that were shown. orderPanel3 is used when the product has
			// the "info_nutzungsbestimmungen" parameter. Otherwise orderPanel2 is used if a price
			// menu exists, else orderPanel1.
			Hashtable p     = Session.getProduct().getParams();
			String nb       = (String)p.get("info_nutzungsbestimmungen");
			if (nb != null) {
				MainMenu.setPanel("orderPanel3");
				return true;
			}
			if (Session.hasPriceFunction() && Session.displayPriceMenu()) {
				MainMenu.setPanel("orderPanel2");
			}
			else {
				MainMenu.setPanel("orderPanel1");
			}
			return true;
		}
		if (evt.target == orderButton) {
			// With a billing address requested, one press with complete data stores the delivery
			// data and moves to orderPanel5. No confirmation step is used in this case.
			if (RAOption && !RACheckboxState) {
				if (orderInfoIsComplete()) {
                    actionMode = NoAction;
					setDeliveryLAInformation();
					MainMenu.setPanel("orderPanel5");
				}
				return true;
			}
			// First click asks for confirmation, second click places the order
			if (actionMode == NoAction) {
				// First press with complete data: relabel and recolour the button and arm Order1.
				// Incomplete data leaves the mode unchanged, so nothing happens.
				if (orderInfoIsComplete()) {
					orderButton.setLabel(Session.getString("orderPanel4.orderConfirmButton"));
					orderButton.setBackground(Layout.ColorMenuButtonConfirm);
					actionMode = Order1;
				}
				return true;
			}
			// Second press: store the delivery data and go on to orderPanel7. The mode is cleared
			// first so a later return to this panel starts unarmed.
			if (actionMode == Order1) {
                actionMode = NoAction;
				setDeliveryLAInformation();
				MainMenu.setPanel("orderPanel7");
				return true;
			}
			return true;
		}

		return false;
	}

	/**
	 * Adds a label-and-component row. The label takes one cell and the component ends the row. If
	 * OrderFields reports the label text as switched off, neither is added. The component then has
	 * no parent, which orderInfoIsComplete() uses to treat it as not required.
	 */
	private void addLabelAndTextField(Label aLabel, Component aComponent) {
		if (OrderFields.isFieldOff(aLabel.getText(), FieldsOff)) return;
		panelConstraints.gridwidth = 1;
		panelLayout.setConstraints(aLabel, panelConstraints);
		panel.add(aLabel);
		panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		panelLayout.setConstraints(aComponent, panelConstraints);
		panel.add(aComponent);
	}

	/**
	 * OptionsProduct stores label/component pairs, with the label at the even index just before
	 * its component. So option must be a component, never a label. The lowercased label text is
	 * returned, including any " *" marker, e.g. "format *".
	 */
	private String getProductOptionName(Object option) {
		String n = "";
		Label l  = (Label)OptionsProduct.elementAt(OptionsProduct.indexOf(option) - 1);
		n = l.getText().toLowerCase();
		return n;
	}

	private String getProductOptionValue(Object option) {
		String c = "";
		String v = "";
		// Dispatches on the runtime class name, e.g. "JAVA.AWT.CHOICE" or "JAVA.AWT.TEXTFIELD".
		// Any other component yields "".
		c = option.getClass().getName().toUpperCase();
		if (c.indexOf("CHOICE") >= 0) {
			Choice o = (Choice) option;
			v = o.getSelectedItem();
		}
		else if (c.indexOf("TEXTFIELD") >= 0) {
			TextField o = (TextField) option;
			v = o.getText();
		}
		return v;
	}

    /**
     * The order of calls matters. RAOption must be known before initFields() picks the heading,
     * and FieldsOff before any row is added. The options, the billing checkbox and the trailer
     * follow the address rows. The fields are then filled from the order, which expects every
     * getter, including getRemark(), to return non-null.
     */
    public void init() {
		initRAOption(Session.getProduct());
		FieldsOff = OrderFields.getProductOptionsFieldsOff(Session.getProduct(), "order_la_options");
		initFields();
		setProductOptions(Session.getProduct());
		setRAField();
		setFieldsTrailer();
		setTrailer(Session.getProduct());

		// Fields from Order

		IServerOrder o = Session.getOrder();

		name1Field.setText(o.getName1());
		// String.valueOf turns a missing preference into "null", so only an explicit "false" in
		// any case, e.g. "False", locks the field and greys it.
		if (String.valueOf(Session.getPreference("order.name1_edit")).toLowerCase().equals("false")) {
			name1Field.setEditable(false);
			name1Field.setBackground(Color.lightGray);
		}
		name2Field.setText(o.getName2());
		if (String.valueOf(Session.getPreference("order.name2_edit")).toLowerCase().equals("false")) {
			name2Field.setEditable(false);
			name2Field.setBackground(Color.lightGray);
		}
		adr1Field.setText(o.getAdr1());
		if (String.valueOf(Session.getPreference("order.adr1_edit")).toLowerCase().equals("false")) {
			adr1Field.setEditable(false);
			adr1Field.setBackground(Color.lightGray);
		}
		adr2Field.setText(o.getAdr2());
		if (String.valueOf(Session.getPreference("order.adr2_edit")).toLowerCase().equals("false")) {
			adr2Field.setEditable(false);
			adr2Field.setBackground(Color.lightGray);
		}
		zipField.setText(o.getZIP());
		if (String.valueOf(Session.getPreference("order.zip_edit")).toLowerCase().equals("false")) {
			zipField.setEditable(false);
			zipField.setBackground(Color.lightGray);
		}
		cityField.setText(o.getCity());
		if (String.valueOf(Session.getPreference("order.city_edit")).toLowerCase().equals("false")) {
			cityField.setEditable(false);
			cityField.setBackground(Color.lightGray);
		}
		countryField.setText(o.getCountry());
		if (String.valueOf(Session.getPreference("order.country_edit")).toLowerCase().equals("false")) {
			countryField.setEditable(false);
			countryField.setBackground(Color.lightGray);
		}
		telField.setText(o.getTel());
		if (String.valueOf(Session.getPreference("order.tel_edit")).toLowerCase().equals("false")) {
			telField.setEditable(false);
			telField.setBackground(Color.lightGray);
		}
		faxField.setText(o.getFax());
		if (String.valueOf(Session.getPreference("order.fax_edit")).toLowerCase().equals("false")) {
			faxField.setEditable(false);
			faxField.setBackground(Color.lightGray);
		}
		emailField.setText(o.getEMail());
		if (String.valueOf(Session.getPreference("order.email_edit")).toLowerCase().equals("false")) {
			emailField.setEditable(false);
			emailField.setBackground(Color.lightGray);
		}
		// In checkbox mode the box only reflects whether the order already has a remark; the text
		// itself is edited on orderPanel6.
		if (!remarkArea)
			remarkField.setText(o.getRemark());
		else {
			if (o.getRemark().length() > 0)
				remarkCheckbox.setState(true);
			else
				remarkCheckbox.setState(false);
		}

		// The command bar is rebuilt on each init(), and new back and order buttons replace the
		// static ones.
		MainMenu.removeCommandButtons();

		backButton = new Button("< " + Session.getString("orderPanel4.backButton"));
			backButton.setBackground(Layout.ColorMenuButtonBackground);
		MainMenu.addCommandButton(backButton);

		orderButton = new Button(Session.getString("orderPanel4.orderButton"));
		if (RAOption && !RACheckboxState)
			orderButton.setLabel("> " + Session.getString("orderPanel4.billingAdressButton"));
		orderButton.setBackground(Layout.ColorMenuButtonBackground);
		// The button starts disabled when prefilled data or required options are still missing.
		// keyUp() and option selections re-enable it.
		orderButton.setEnabled(orderInfoIsComplete());
		MainMenu.addCommandButton(orderButton);

		// Entering the panel always clears any pending confirmation left from an earlier visit.
		actionMode = NoAction;
        ShopDialog.setStatus(Session.getString("commandStatus.readyCommand"));
	}

	/**
	 * Clears the panel and adds the heading, the optional policy link and the fixed address rows.
	 * Labels ending in " *" mark required fields. In checkbox mode the remark row is added
	 * directly, bypassing the FieldsOff check.
	 */
	protected void initFields() {
		panel.removeAll();

		Label l;
		if (RAOption)
			l = new Label(Session.getString("orderPanel4.shippingAdress"));
		else
			l = new Label(Session.getString("orderPanel4.enterOrderInfo"));
		l.setFont(new Font(Session.getFont(), Font.BOLD, 14));
		l.setForeground(Layout.ColorMenuText);
		panelLayout.setConstraints(l, panelConstraints);
		panel.add(l);

		// Policy info
		Hashtable p = Session.getProduct().getParams();
		String s = (String)p.get("info_policy");
		if (s != null) {
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.fill = GridBagConstraints.NONE;
			constraints.gridwidth = 1;
			constraints.anchor	= GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 5, 0, 0);

			policyinfoButton = new CanvasButton(null, "infosmall1.gif", "infosmall2.gif", this);
			panel.add(policyinfoButton, constraints);
			l = new Label("Policy");
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			panel.add(l, panelConstraints);
		}

		name1Label = new Label(Session.getString("orderPanel4.name1Label") + " *");
		name1Label.setForeground(Layout.ColorMenuText);
		name1Field = new TextField(fieldWidth);
		name1Field.setForeground(Layout.ColorMenuTextfieldForeground);
		name1Field.setBackground(Layout.ColorMenuTextfieldBackground);
		addLabelAndTextField(name1Label, name1Field);

		name2Label = new Label(Session.getString("orderPanel4.name2Label"));
		name2Label.setForeground(Layout.ColorMenuText);
		name2Field = new TextField(fieldWidth);
		name2Field.setForeground(Layout.ColorMenuTextfieldForeground);
		name2Field.setBackground(Layout.ColorMenuTextfieldBackground);
		addLabelAndTextField(name2Label, name2Field);

		adr1Label = new Label(Session.getString("orderPanel4.adress1Label") + " *");
		adr1Label.setForeground(Layout.ColorMenuText);
		adr1Field = new TextField(fieldWidth);
		adr1Field.setForeground(Layout.ColorMenuTextfieldForeground);
		adr1Field.setBackground(Layout.ColorMenuTextfieldBackground);
		addLabelAndTextField(adr1Label, adr1Field);

		adr2Label = new Label(Session.getString("orderPanel4.adress2Label"));
		adr2Label.setForeground(Layout.ColorMenuText);
		adr2Field = new TextField(fieldWidth);
		adr2Field.setForeground(Layout.ColorMenuTextfieldForeground);
		adr2Field.setBackground(Layout.ColorMenuTextfieldBackground);
		addLabelAndTextField(adr2Label, adr2Field);

		zipLabel = new Label(Session.getString("orderPanel4.zipLabel") + " *");
		zipLabel.setForeground(Layout.ColorMenuText);
		zipField = new TextField(fieldWidth);
		zipField.setForeground(Layout.ColorMenuTextfieldForeground);
		zipField.setBackground(Layout.ColorMenuTextfieldBackground);
		addLabelAndTextField(zipLabel, zipField);

		cityLabel = new Label(Session.getString("orderPanel4.cityLabel") + " *");
		cityLabel.setForeground(Layout.ColorMenuText);
		cityField = new TextField(fieldWidth);
		cityField.setForeground(Layout.ColorMenuTextfieldForeground);
		cityField.setBackground(Layout.ColorMenuTextfieldBackground);
		addLabelAndTextField(cityLabel, cityField);

		countryLabel = new Label(Session.getString("orderPanel4.countryLabel"));
		countryLabel.setForeground(Layout.ColorMenuText);
		countryField = new TextField(fieldWidth);
		countryField.setForeground(Layout.ColorMenuTextfieldForeground);
		countryField.setBackground(Layout.ColorMenuTextfieldBackground);
		addLabelAndTextField(countryLabel, countryField);

		telLabel = new Label(Session.getString("orderPanel4.phoneLabel") + " *");
		telLabel.setForeground(Layout.ColorMenuText);
		telField = new TextField(fieldWidth);
		telField.setForeground(Layout.ColorMenuTextfieldForeground);
		telField.setBackground(Layout.ColorMenuTextfieldBackground);
		addLabelAndTextField(telLabel, telField);

		faxLabel = new Label(Session.getString("orderPanel4.faxLabel"));
		faxLabel.setForeground(Layout.ColorMenuText);
		faxField = new TextField(fieldWidth);
		faxField.setForeground(Layout.ColorMenuTextfieldForeground);
		faxField.setBackground(Layout.ColorMenuTextfieldBackground);
		addLabelAndTextField(faxLabel, faxField);

		emailLabel = new Label(Session.getString("orderPanel4.emailLabel") + " *");
		emailLabel.setForeground(Layout.ColorMenuText);
		emailField = new TextField(fieldWidth);
		emailField.setForeground(Layout.ColorMenuTextfieldForeground);
		emailField.setBackground(Layout.ColorMenuTextfieldBackground);
		addLabelAndTextField(emailLabel, emailField);

		remarkLabel = new Label(Session.getString("orderPanel4.remarkLabel"));
		remarkLabel.setForeground(Layout.ColorMenuText);
		if (!remarkArea) {
			remarkField = new TextField(fieldWidth);
			remarkField.setForeground(Layout.ColorMenuTextfieldForeground);
			remarkField.setBackground(Layout.ColorMenuTextfieldBackground);
			addLabelAndTextField(remarkLabel, remarkField);
		}
		else {
			panelConstraints.gridwidth = 1;
			panelLayout.setConstraints(remarkLabel, panelConstraints);
			panel.add(remarkLabel);
			remarkCheckbox = new Checkbox();
			remarkCheckbox.setForeground(Layout.ColorMenuTextfieldForeground);
			panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
			panelLayout.setConstraints(remarkCheckbox, panelConstraints);
			panel.add(remarkCheckbox, panelConstraints);
		}
	}

	/**
	 * The option is on only when "order_ra_option" is present and equals "ON" in any letter case,
	 * e.g. "on". A missing key or any other value leaves it off.
	 */
	private void initRAOption(IServerProduct p) {
		String	option;
		String	value;

		RAOption	= false;
		option		= "order_ra_option";
		if (!p.getParams().containsKey(option)) return;
		value = (String)p.getParams().get(option);
		if (value.toUpperCase().compareTo("ON") != 0) return;
		RAOption = true;
	}

	/**
	 * Each key release copies the edited field into the session order, so the order always matches
	 * the form. Any edit cancels a pending confirmation, restores the normal or billing-address
	 * label and recomputes whether ordering is allowed.
	 */
	public boolean keyUp(Event evt, int key) {
		if (policyinfoButton != null)  policyinfoButton.setDown(false);

		if (evt.target == name1Field) {
			Session.getOrder().setName1(name1Field.getText());
		}
		else if (evt.target == name2Field) {
			Session.getOrder().setName2(name2Field.getText());
		}
		else if (evt.target == adr1Field) {
			Session.getOrder().setAdr1(adr1Field.getText());
		}
		else if (evt.target == adr2Field) {
			Session.getOrder().setAdr2(adr2Field.getText());
		}
		else if (evt.target == zipField) {
			Session.getOrder().setZIP(zipField.getText());
		}
		else if (evt.target == cityField) {
			Session.getOrder().setCity(cityField.getText());
		}
		else if (evt.target == countryField) {
			Session.getOrder().setCountry(countryField.getText());
		}
		else if (evt.target == telField) {
			Session.getOrder().setTel(telField.getText());
		}
		else if (evt.target == faxField) {
			Session.getOrder().setFax(faxField.getText());
		}
		else if (evt.target == emailField) {
			Session.getOrder().setEMail(emailField.getText());
		}
		else if (evt.target == remarkField) {
			// In checkbox mode remarkField is never created, so the remark is not taken from this
			// panel.
			if (!remarkArea)
				Session.getOrder().setRemark(remarkField.getText());
		}
		else if (OptionsProduct.indexOf(evt.target) >= 0) {
			selectProductOption(evt.target);
		}

		actionMode = NoAction;
		orderButton.setLabel(Session.getString("orderPanel4.orderButton"));
		if (RAOption && !RACheckboxState)
			orderButton.setLabel("> " + Session.getString("orderPanel4.billingAdressButton"));
		orderButton.setBackground(Layout.ColorMenuButtonBackground);
		orderButton.setEnabled(orderInfoIsComplete());
		// The rebuilt order button is handed to the command bar again after every key release.
		MainMenu.addCommandButton(orderButton);

		return true;
	}

	/**
	 * The order's own completeness check must pass first. The loop then stops at the first
	 * failure, since c is part of its condition. Each component is at odd index i+1.
	 */
	private boolean orderInfoIsComplete() {
		String n, v;
		boolean c;
		c = Session.getOrder().orderInfoIsComplete();
		for (int i = 0; c && i < OptionsProduct.size(); i += 2) {
			n = getProductOptionName(OptionsProduct.elementAt(i + 1));
			v = getProductOptionValue(OptionsProduct.elementAt(i + 1));
			// a field switched off is not on the panel and not required
			if (n.trim().length() > 0 && ((Component)OptionsProduct.elementAt(i + 1)).getParent() != null) {
				// A label containing " *" after its first character marks a required option. It
				// fails when its value is blank or ends with "...", e.g. a choice still showing
				// "Please select...".
				if (n.indexOf(" *") > 0) {
					if (v.trim().length() <= 0)	c = false;
					if (v.endsWith("...")) c = false;
				}
			}
		}
		return c;
	}

	/**
	 * Strips the required marker and stores the value, e.g. label "format *" with value "A4" sets
	 * "delivery_laformat" to "A4". A blank label stores nothing.
	 */
	private void selectProductOption(Object option) {
		String n,v;
		int p;
		n = getProductOptionName(option);
		v = getProductOptionValue(option);
		if (n.trim().length() > 0) {
			p = n.indexOf(" *");
			if (p > 0) n = n.substring(0, p);
		}
		if (n.trim().length() > 0)
			Session.setProductParam(OptionsDeliveryPrefix + n, v);
	}

	/**
	 * Copies every address field into product parameters under the prefix, e.g.
	 * "delivery_laname1". It runs just before leaving for orderPanel5 or orderPanel7, so those
	 * panels see the latest form values.
	 */
	private void setDeliveryLAInformation() {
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

		name = "email";
		value = emailField.getText();
		Session.setProductParam(OptionsDeliveryPrefix + name, value);

		name = "remark";
		// In checkbox mode the remark text already lives in the parameter written by orderPanel6.
		// Only a missing or empty value is normalised to "", so the key always exists afterwards.
		if (remarkArea) {
			value = Session.getProductParam(OptionsDeliveryPrefix + name);
			if (value != null) { if (value.length() <= 0) value = null; }
			if (value == null) Session.setProductParam(OptionsDeliveryPrefix + name, "");
		}
		else {
			value = remarkField.getText();
			Session.setProductParam(OptionsDeliveryPrefix + name, value);
		}

		// The billing flag is stored without the prefix: "ON" when the shipping address also
		// serves for billing, otherwise "OFF".
		name = "delivery_raasla";
		if (RACheckboxState) value = "ON";
		else                 value = "OFF";
		Session.setProductParam(name, value);
	}

	/**
	 * Adds each line of the localised fields message as its own full-width label. The negative
	 * bottom inset pulls the lines closer together.
	 */
	private void setFieldsTrailer() {
		int textheight = 12;
		GridBagConstraints textConstraints = new GridBagConstraints();
		textConstraints.fill = GridBagConstraints.HORIZONTAL;
		textConstraints.anchor = GridBagConstraints.NORTHWEST;
		// Bottom inset is -(12 * 0.6) = -7.2, truncated by intValue() to -7 pixels.
		textConstraints.insets = new Insets(1, 5, new Double(-(textheight * 0.6)).intValue(), 5);
		textConstraints.gridwidth = GridBagConstraints.REMAINDER;

		String message = new String(Session.getString("orderPanel4.fieldsMessage"));

		Label l;
		String line = Util.StringGetLine(true, message);
		while (line != null) {
			l = new Label(line);
			l.setFont(new Font(Session.getFont(), Font.PLAIN, textheight));
			l.setForeground(Layout.ColorMenuText);
			panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
			panelLayout.setConstraints(l, textConstraints);
			panel.add(l);
			line = Util.StringGetLine(false, message);
		}
	}

	/**
	 * Builds one row per option definition. The definitions come from the Vector parameter
	 * "order_la_options", or, when that is absent, from the single keys "order_la_option0" up to
	 * "order_la_option20" in index order. The label and its component are appended to
	 * OptionsProduct as a pair, and any value saved earlier is restored and written back.
	 */
	private void setProductOptions(IServerProduct p) {
		String			option;
		String			option_type;
		String			option_label;
		String			option_remark;
		String			value;
		String			search;
		int				i;

		Log.message("set product option " + p.getName());

		// Cleared first, because init() rebuilds the form and stale components would otherwise
		// stay in the pair list.
		OptionsProduct.removeAllElements();

		Vector options = (Vector)p.getParams().get("order_la_options");
		if (options == null) {
			for (i = 0; i <= 20; i++) {
				option = "order_la_option" + i;
				if (p.getParams().containsKey(option)) {
					if (options == null) options = new Vector(5);
					options.addElement((String)p.getParams().get(option));
				}
			}
		}
		if (options == null) return;
		if (!options.elements().hasMoreElements()) return;

		Map oo;
		Enumeration e, o, v;

		GridBagConstraints LabelConstraints = new GridBagConstraints();
		LabelConstraints.fill = GridBagConstraints.NONE;
		LabelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		LabelConstraints.anchor = GridBagConstraints.NORTHWEST;
		LabelConstraints.insets = new Insets(0, 0, 0, 0);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor	= GridBagConstraints.NORTHWEST;
		constraints.insets	= new Insets(0, 0, 0, 0);

		Label		l;
		e = options.elements();
		while (e.hasMoreElements()) {
			option  		= (String)e.nextElement();
			option_type     = "";
			option_label   	= "";
			option_remark   = "";
			// Only the first name parsed from the definition is used, as the option type. Its
			// first value becomes the label, and types other than CHOICE or TEXTFIELD are ignored.
			oo	= Util.StringParseNameValues(option);
			o	= oo.keys();
			if (o.hasMoreElements()) {
				option_type =  (String)o.nextElement();
				Vector vv = (Vector)oo.get(option_type);
				v  = vv.elements();
				if (v.hasMoreElements()) {
					option_label = (String)v.nextElement();
					if ((option_type.toUpperCase().compareTo("CHOICE") == 0) || (option_type.toUpperCase().compareTo("TEXTFIELD") == 0)) {
						if (option_type.toUpperCase().compareTo("CHOICE") == 0) {
							Choice opt = new Choice();
							while (v.hasMoreElements()) {
								search = "REMARK=";

								value  = (String)v.nextElement();
								// A value containing "REMARK=" in any letter case becomes help
								// text shown under the option, not an item. For example
								// "remark=See note" yields "See note".
								i = value.toUpperCase().indexOf(search);
								if (i >= 0) {
									option_remark = value.substring(i + search.length());
								}
								else {
									opt.addItem(value);
								}
							}
							l = new Label(option_label);
							l.setForeground(Layout.ColorMenuText);
							panelConstraints.gridwidth = 1;
							panelLayout.setConstraints(l, panelConstraints);
							// Choice rows are added directly, not through addLabelAndTextField(),
							// so FieldsOff never hides them.
							panel.add(l);
							opt.setForeground(Layout.ColorMenuTextfieldForeground);
							opt.setBackground(Layout.ColorMenuTextfieldBackground);
							panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
							panelLayout.setConstraints(opt, panelConstraints);
							panel.add(opt);
							OptionsProduct.addElement(l);
							OptionsProduct.addElement(opt);
							i = option_label.indexOf(" *");
							if (i >= 0) option_label = option_label.substring(0, option_label.indexOf(" *"));
							// The saved value is looked up by the label without its marker, in
							// lowercase, e.g. "Format *" becomes "delivery_laformat".
							value = Session.getProductParam(OptionsDeliveryPrefix + option_label.toLowerCase());
							opt.select(value);
							selectProductOption(opt);
						}
						if (option_type.toUpperCase().compareTo("TEXTFIELD") == 0) {
							// For a text field only the value right after the label is checked for
							// a remark. Further values are ignored.
							if (v.hasMoreElements()) {
								search = "REMARK=";
								value  = (String)v.nextElement();
								i = value.toUpperCase().indexOf(search);
								if (i >= 0) {
									option_remark = value.substring(i + search.length());
								}
							}
							l = new Label(option_label);
							l.setForeground(Layout.ColorMenuText);
							TextField opt = new TextField(fieldWidth);
							opt.setForeground(Layout.ColorMenuTextfieldForeground);
							opt.setBackground(Layout.ColorMenuTextfieldBackground);
							addLabelAndTextField(l, opt);
							OptionsProduct.addElement(l);
							OptionsProduct.addElement(opt);
							i = option_label.indexOf(" *");
							if (i >= 0) option_label = option_label.substring(0, option_label.indexOf(" *"));
							value = Session.getProductParam(OptionsDeliveryPrefix + option_label.toLowerCase());
							opt.setText(value);
							selectProductOption(opt);
						}
						// The remark row puts an empty label in the first column so the help text
						// lines up under the option's component.
						if (option_remark.length() > 0) {
							l = new Label(" ");
							l.setForeground(Layout.ColorMenuText);
							panelConstraints.gridwidth = 1;
							panelLayout.setConstraints(l, panelConstraints);
							panel.add(l);
							l = new Label(option_remark);
							l.setForeground(Layout.ColorMenuText);
							panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
							panelLayout.setConstraints(l, panelConstraints);
							panel.add(l);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs after the options so the billing checkbox appears below them. Its state comes from
	 * RACheckboxState, so the last choice reappears when the form is rebuilt.
	 */
	private void setRAField() {
		if (!RAOption) return;
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor	= GridBagConstraints.NORTHWEST;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.insets = new Insets(0, 5, 0, 0);
		RACheckbox =  new Checkbox(Session.getString("orderPanel4.billingAdressCheckbox"));
		RACheckbox.setForeground(Layout.ColorMenuText);
		panel.add(RACheckbox, constraints);
		RACheckbox.setState(RACheckboxState);
	}

	/**
	 * Appends each entry of the Vector parameter "order_la_trailer" as a full-width text line,
	 * after the fields message. A null entry becomes an empty label.
	 */
	private void setTrailer(IServerProduct p) {
		if (!p.getParams().containsKey("order_la_trailer")) return;
		Vector trailer = (Vector)p.getParams().get("order_la_trailer");

		int textheight = 12;
		GridBagConstraints textConstraints = new GridBagConstraints();
		textConstraints.fill = GridBagConstraints.HORIZONTAL;
		textConstraints.anchor = GridBagConstraints.NORTHWEST;
		textConstraints.insets = new Insets(1, 5, new Double(-(textheight * 0.6)).intValue(), 5);
		textConstraints.gridwidth = GridBagConstraints.REMAINDER;

		if (!trailer.elements().hasMoreElements()) return;

		Label l;
		Enumeration e = trailer.elements();
		while (e.hasMoreElements()) {
			String def = (String)e.nextElement();
			if (def == null) def = "";
			l = new Label(def);
			l.setForeground(Layout.ColorMenuText);
			panel.add(l, textConstraints);
		}
	}

	/**
	 * A value starting with "http" is used as a full URL. Anything else is appended to the session
	 * base URL. The page opens in the browser target named "policyinfo".
	 */
	private void showPolicyInfo() {
		try {
			Hashtable p = Session.getProduct().getParams();
			String file = (String)p.get("info_policy");
			if (file == null) return;
			String url;
			if (file.indexOf("http") == 0)  url = file;
			else                            url = Session.baseURL + file;
			Session.thisApplet.getAppletContext().showDocument(new URL(url), "policyinfo");
		}
		catch (Exception e) {
			Log.error("showPolicyInfo(): " + e.toString());
		}
	}
}

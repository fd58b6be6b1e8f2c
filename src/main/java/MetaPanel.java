/*
 * Builds a three-section panel for searching datasets, ticking some of them and ordering them. The
 * search section fills its category and subcategory choices from a search with all-empty criteria.
 * A search with chosen criteria rebuilds the middle list with one checkbox and one "?" info button
 * per dataset. The checkboxes vector pairs each checkbox with its dataset record, and both the map
 * view and the order read the ticked pairs from it. Ordering takes two clicks on the order button,
 * tracked in the static actionMode. A checkbox click enables the order section only when at least
 * one box is ticked.
 */
import ch.tormelia.geoshop.server.IServerProduct;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Vector;

public class MetaPanel
        extends java.awt.Panel
        implements Initiable {

    private static final int NoAction = 0;
    private static final int Order1 = 1;
    /**
     * Static, so the two-step order state is shared by every MetaPanel instance. NoAction means
     * the next order click asks for confirmation; Order1 means the next click sends.
     */
    private static int actionMode;

    static final int fieldWidth = 25;
    static final int textSplit = 27;

    /**
     * First entry of both choices; searchDatasets turns it into an empty criterion, and
     * selectSubcategory finds no subcategories for it.
     */
    static final String choiceDefault;

    Choice categoryChoice;
    Choice subcategoryChoice;
    /**
     * Maps each category name to a Vector of its distinct subcategory names; loadCategories fills
     * it and selectSubcategory reads it.
     */
    java.util.Hashtable categories;
    TextField keywordField;
    Panel searchPanel;
    Button searchButton = new Button(Session.getString("metaPanel.executeSearchButton"));

    Panel selectPanel;
    Panel selectMenuPanel;
    Button updateButton = new Button(Session.getString("metaPanel.displaySelectionButton"));

    Panel orderPanel;
    Choice productChoice;
    TextField emailField;
    Button orderButton = new Button(Session.getString("orderPanel4.orderButton"));

    /**
     * constraintsL and constraintsR leave the row open (RELATIVE), while constraintsCR closes it
     * (REMAINDER), so each label plus component pair forms one grid row.
     */
    GridBagConstraints constraintsL = new GridBagConstraints();
    GridBagConstraints constraintsR;
    GridBagConstraints constraintsCR;

    /**
     * Guards init so the sections are built and added only once; later init calls only reset the
     * command buttons.
     */
    boolean firstInit;
	/**
	 * Alternating entries: a Checkbox at each even index and the dataset Hashtable it stands for
	 * at the next odd index, so every loop over it steps by two.
	 */
	Vector checkboxes;

    static {
        // Runs when the class loads, so Session.getString must already work by then; the same
        // holds for the button labels set in the field initializers.
        actionMode = NoAction;
        choiceDefault = Session.getString("metaPanel.defaultChoice");
    }

    public MetaPanel() {

        constraintsL.fill = GridBagConstraints.NONE;
        constraintsL.gridwidth = GridBagConstraints.RELATIVE;
        constraintsL.anchor = GridBagConstraints.WEST;
        constraintsL.insets = new Insets(2, 1, 2, 1);

        constraintsR = new GridBagConstraints();
        constraintsR.fill = GridBagConstraints.NONE;
        constraintsR.gridwidth = GridBagConstraints.RELATIVE;
        constraintsR.anchor = GridBagConstraints.EAST;
        constraintsR.insets = new Insets(2, 1, 2, 1);

        constraintsCR = new GridBagConstraints();
        constraintsCR.fill = GridBagConstraints.NONE;
        constraintsCR.gridwidth = GridBagConstraints.REMAINDER;
        constraintsCR.anchor = GridBagConstraints.WEST;
        constraintsCR.insets = new Insets(2, 1, 2, 1);

        this.setLayout(new BorderLayout());
		checkboxes = new Vector(20);

        searchButton.setBackground(Layout.ColorMenuButtonBackground);
        updateButton.setBackground(Layout.ColorMenuButtonBackground);
        orderButton.setBackground(Layout.ColorMenuButtonBackground);

        firstInit = true;
    }

    /**
     * Dispatches AWT 1.0 action events by target; true marks the event handled and false lets it
     * propagate. The named buttons are tested before the generic Button branch, so only the "?"
     * info buttons reach that branch.
     */
    public boolean action(Event e, Object o) {
		if (e.target == searchButton) {
		    searchDatasets();
		    return true;
		}
		if (e.target == updateButton) {
		    updateView();
		    return true;
		}
		if (e.target == productChoice) {
		    Session.setProduct(productChoice.getSelectedItem());
		    return true;
		}
		else if ((e.target == orderButton) && (actionMode == NoAction)) {
		    if (Session.getOrder().orderInfoIsComplete()) {
		        orderButton.setLabel(Session.getString("orderPanel4.orderConfirmButton"));
				orderButton.setBackground(Layout.ColorMenuButtonConfirm);
		        actionMode = Order1;
		    }
		    return true;
		}
		else if ((e.target == orderButton) && (actionMode == Order1)) {
			ShopDialog.setStatus(Session.getString("commandStatus.sendOrderWait"));
			long orderNr = sendOrder();
			orderButton.setBackground(Layout.ColorMenuButtonBackground);
			// A negative number is treated as failure; zero and above are shown as the order
			// number.
			if (orderNr >= 0) {
			    ShopDialog.setStatus(Session.getString("commandStatus.sendOrderSuccess") + orderNr);
		        orderButton.setLabel(Session.getString("orderPanel4.orderButton"));
			}
			else {
		        ShopDialog.setStatus(Session.getString("commandStatus.sendOrderFailed"));
			}
			actionMode = NoAction;
		    return true;
		}
		else if ((e.target == categoryChoice)) {
		    selectSubcategory(((Choice) e.target).getSelectedItem());
		    return true;
		}
		else if (e.target instanceof java.awt.Button) {
			Button b = (Button)e.target;
			if (b.getLabel().equals("?")) {

			    showInfo(b.getActionCommand());

			    return true;
		    }
			else {
			    return false;
			}
		}
		else if (e.target instanceof java.awt.Checkbox) {
  		    for (int i = 0; i < checkboxes.size(); i += 2) {
			    Checkbox b = (Checkbox)checkboxes.elementAt(i);
			    if (b.getState()) {
			        enableOrderMenu(true);
				    return true;
			    }
		    }
			enableOrderMenu(false);
		    return true;
		}
		else {
		    return false;
		}
  	}

	/**
	 * Adds a two-cell row: the label left-aligned, then the component closing the row.
	 */
	private void addLabelAndField(Panel panel, Label aLabel, Component aComponent) {
    	panel.add(aLabel, constraintsL);
    	panel.add(aComponent, constraintsCR);
    }

    /**
     * Builds step three: a product choice and an email field, each as one labelled grid row under
     * a bold title.
     */
    private void createOrderPanel() {

		Panel titlePanel = new Panel();
        titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		titlePanel.setBackground(Layout.ColorMenuTitleBackground);

        Label titleLabel = new Label(Session.getString("metaPanel.step3"));
        titleLabel.setFont(new Font(Session.getFont(), Font.BOLD, 18));
		titleLabel.setForeground(Layout.ColorMenuTitleText);

        titlePanel.add(titleLabel);

        Panel menuPanel = new Panel();
        menuPanel.setLayout(new GridBagLayout());

		Label productLabel = new Label(Session.getString("orderPanel4.productLabel"));
		productLabel.setForeground(Layout.ColorMenuText);
		Vector products = Session.getProducts();
		productChoice = new Choice();
        productChoice.setForeground(Layout.ColorMenuTextfieldForeground);
        productChoice.setBackground(Layout.ColorMenuTextfieldBackground);
		for (Enumeration e = products.elements(); e.hasMoreElements(); ) {
			IServerProduct p = (IServerProduct)e.nextElement();
			// Only products without parameters are offered here.
			if (p.getParams().size() > 0)
				continue;
			productChoice.add(p.getDisplayName());
		}
		addLabelAndField(menuPanel, productLabel, productChoice);
		// Sets the session product to the first entry at once, because no action event fires until
		// the user changes the choice.
		Session.setProduct(productChoice.getSelectedItem());

		Label emailLabel = new Label(Session.getString("orderPanel4.emailLabel"));
		emailLabel.setForeground(Layout.ColorMenuText);
		emailField = new TextField(fieldWidth);
        emailField.setForeground(Layout.ColorMenuTextfieldForeground);
        emailField.setBackground(Layout.ColorMenuTextfieldBackground);
		addLabelAndField(menuPanel, emailLabel, emailField);

        orderPanel = new Panel();
        orderPanel.setLayout(new BorderLayout());

		orderPanel.add(titlePanel, "North");
		orderPanel.add(menuPanel, "Center");
	}

    /**
     * Builds step one: category, subcategory and keyword rows with right-aligned labels, and the
     * search button below. Both choices start with only choiceDefault; loadCategories and
     * selectSubcategory add the rest.
     */
    private void createSearchPanel() {

		Panel titlePanel = new Panel();
        titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		titlePanel.setBackground(Layout.ColorMenuTitleBackground);

        Label titleLabel = new Label(Session.getString("metaPanel.step1"));
        titleLabel.setFont(new Font(Session.getFont(), Font.BOLD, 18));
		titleLabel.setForeground(Layout.ColorMenuTitleText);

        titlePanel.add(titleLabel);

        Panel menuPanel = new Panel();
        menuPanel.setLayout(new GridBagLayout());
        categoryChoice = new Choice();
        categoryChoice.setForeground(Layout.ColorMenuTextfieldForeground);
        categoryChoice.setBackground(Layout.ColorMenuTextfieldBackground);
        categoryChoice.addItem(choiceDefault);
        subcategoryChoice = new Choice();
        subcategoryChoice.setForeground(Layout.ColorMenuTextfieldForeground);
        subcategoryChoice.setBackground(Layout.ColorMenuTextfieldBackground);
        subcategoryChoice.addItem(choiceDefault);
        keywordField = new TextField(fieldWidth);
        keywordField.setForeground(Layout.ColorMenuTextfieldForeground);
        keywordField.setBackground(Layout.ColorMenuTextfieldBackground);
        Label l1 = new Label(Session.getString("metaPanel.section"));
        Label l2 = new Label(Session.getString("metaPanel.subSection"));
        Label l3 = new Label(Session.getString("metaPanel.keyWord"));
		l1.setForeground(Layout.ColorMenuText);
		l2.setForeground(Layout.ColorMenuText);
		l3.setForeground(Layout.ColorMenuText);
        menuPanel.add(l1,constraintsR);
        menuPanel.add(categoryChoice,constraintsCR);
        menuPanel.add(l2,constraintsR);
        menuPanel.add(subcategoryChoice,constraintsCR);
        menuPanel.add(l3,constraintsR);
        menuPanel.add(keywordField,constraintsCR);

		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setBackground(Layout.ColorMenuBackground);
        buttonPanel.add(searchButton);

		searchPanel = new Panel();
		searchPanel.setLayout(new BorderLayout());

		searchPanel.add(titlePanel, "North");
		searchPanel.add(menuPanel, "Center");
		searchPanel.add(buttonPanel, "South");
	}

    /**
     * Builds step two with an empty selectMenuPanel wrapped in a ScrollDecorator; displayDataset
     * fills it after each search.
     */
    private void createSelectPanel() {

		Panel titlePanel = new Panel();
        titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		titlePanel.setBackground(Layout.ColorMenuTitleBackground);

        Label titleLabel = new Label(Session.getString("metaPanel.step2"));
        titleLabel.setFont(new Font(Session.getFont(), Font.BOLD, 18));
		titleLabel.setForeground(Layout.ColorMenuTitleText);

        titlePanel.add(titleLabel);

        selectMenuPanel = new Panel();
        selectMenuPanel.setLayout(new GridBagLayout());

		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setBackground(Layout.ColorMenuBackground);
        buttonPanel.add(updateButton);

		selectPanel = new Panel();
		selectPanel.setLayout(new BorderLayout());

		selectPanel.add("North", titlePanel);
		selectPanel.add("Center", new ScrollDecorator(selectMenuPanel));
		selectPanel.add("South", buttonPanel);
	}

    /**
     * Word-wraps description into lines narrower than 180 pixels in 10-point Dialog. The first
     * line becomes the checkbox text, with a "?" button closing the row; each further line is an
     * indented label on its own row. The checkbox and the record h are then appended as one pair
     * to checkboxes.
     */
    private void displayDataset(String description, String url, java.util.Hashtable h) {

        Font font = new Font("Dialog", Font.PLAIN, 10);
        FontMetrics metrics;
        metrics = this.getFontMetrics(font);

		Checkbox b = null;

        int limit = 180;

        String part;

        // an empty description still gets its checkbox
        if (description.equals("")) description = " ";

        // Each pass takes words from the front of description until the line reaches the limit,
        // then emits that line.
        while (!description.equals("")) {

            part = "";
            String last_part = "";
            String last_description = description;

            for (;;) {

                // With ind at 0 or -1 the rest is taken as the last word; this is how the single "
                // " yields one blank line.
                int ind = description.indexOf(" ");

                if (ind > 0) {
                    if (part.equals("")) part = description.substring(0, ind);
                    else part += " " + description.substring(0, ind);

                    description = description.substring(ind).trim();
                }
                else {
                    if (part.equals("")) part = description;
                    else part += " " + description;
                    description = "";
                }

                // Example: if "a b c" reaches 180 pixels, part rolls back to "a b" and description
                // is restored to "c ...", so "c" starts the next line.
                if (metrics.stringWidth(part) >= limit) {

                    // a single word wider than the limit is kept whole
                    if (!last_part.equals("")) {
                        part = last_part;
                        description = last_description;
                    }

                    break;
                }

                last_part = part;
                last_description = description;
            }
            // Only the first line makes the checkbox; b stays set for the lines after it.
            if (b == null) {
				b = new Checkbox(part);
				b.setForeground(Layout.ColorMenuText);
            	selectMenuPanel.add(b, constraintsL);

				Button but = new Button("?");
        		but.setBackground(Layout.ColorMenuButtonBackground);
				
                // Without a url the info button is disabled, so it cannot fire showInfo.
                if (url != null)
                	but.setActionCommand(url);
				else
					but.enable(false);

            	selectMenuPanel.add(but, constraintsCR);
			}
			else {
				// Five leading spaces indent continuation lines under the checkbox text.
				Label l = new Label("     " + part);
				l.setForeground(Layout.ColorMenuText);
            	selectMenuPanel.add(l, constraintsCR);
			}
		}
        // Added after the loop, so each dataset adds exactly one pair however many lines it wraps
        // to; description is never empty here, so b is set.
        checkboxes.addElement(b);
		checkboxes.addElement(h);
	}

    /**
     * Reads url, description and last_change from each result record; a non-empty last_change is
     * appended in brackets, e.g. "Roads" with "x" gives "Roads (x)".
     */
    private void displayDatasets(Vector results) {

		String url, description;

        for (int i = 0; i < results.size(); i++) {
			java.util.Hashtable h = (java.util.Hashtable) results.elementAt(i);

			url = (String) h.get("url");
			description =  (String) h.get("description");
			String last_change =  (String) h.get("last_change");
			if ((last_change != null) && !last_change.equals(""))
				description = description + " (" + last_change + ")";

			displayDataset(description, url, h); 
        }
		// Lays out the components that were added to selectMenuPanel after it was shown.
		validate();
    }

    /**
     * Even when enabling, the order button is enabled only if Session reports the order info
     * complete.
     */
    private void enableOrderMenu(boolean enable) {
		enablePanel(orderPanel, enable);
		if (enable) {
  		    orderButton.setEnabled(Session.getOrder().orderInfoIsComplete());
		}
		else {
		    orderButton.setEnabled(false);
		}
  	}

    /**
     * Walks nested panels recursively. Labels are greyed rather than disabled; on enabling, a
     * label whose text starts with a digit gets the title colour and the others get the menu text
     * colour. Buttons, text fields and choices are enabled or disabled directly; other component
     * types are left alone.
     */
    private void enablePanel(Panel panel, boolean enable) {
		int i;
		Component[] components = panel.getComponents();

  	    for (i = 0; i < components.length; i++) {
			Component c = components[i];

			if (c instanceof Panel) {
				enablePanel((Panel) c, enable);
			}
			else if (c instanceof Label) {
				if (enable) {
					Label l = (Label) c;
					if (Character.isDigit(l.getText().charAt(0)))
						c.setForeground(Layout.ColorMenuTitleText);
					else
						c.setForeground(Layout.ColorMenuText);
				}
				else
				    c.setForeground(java.awt.Color.gray);
				
				// When the "browser" parameter starts with "Microsoft", each label colour change
				// is followed by an explicit repaint.
				if (Session.getParam("browser").startsWith("Microsoft"))
					c.repaint();
			}
			else if ((c instanceof Button) || (c instanceof TextField) || (c instanceof Choice)) {
				c.enable(enable);
			}
  	    }
  	}

    private void enableSelectMenu(boolean enable) {
		enablePanel(selectPanel, enable);
		enableOrderMenu(false);
	}

    /**
     * The first call builds the three sections, disables steps two and three, adds them, fills the
     * categories and copies the stored email into the field. Every call re-registers the order
     * button with MainMenu.
     */
    public void init() {
        if (firstInit) {
            firstInit = false;

			createSearchPanel();
			createSelectPanel();
			createOrderPanel();

			// The sections must exist before they are disabled, and categoryChoice must exist
			// before loadCategories fills it.
			this.enablePanel(selectPanel, false);
			this.enableOrderMenu(false);

			this.add(searchPanel, "North");
			this.add(selectPanel, "Center");
			this.add(orderPanel, "South");

			loadCategories();
			
			emailField.setText(Session.getOrder().getEMail());
        }
  		initButtons();
  	}

    /**
     * Replaces the main menu's command buttons with the order button, which starts disabled on
     * every call.
     */
    private void initButtons() {
        MainMenu.removeCommandButtons();
		orderButton.setEnabled(false);
		MainMenu.addCommandButton(orderButton);
  	}

    /**
     * Each key released in the email field stores the text in the order and re-checks whether the
     * order button may be enabled. Key events on any target are reported as handled.
     */
    public boolean keyUp(Event e, int key) {

        if ((e.target == emailField)) {
            Session.getOrder().setEMail(emailField.getText());
			orderButton.setEnabled(Session.getOrder().orderInfoIsComplete());
        }
       return true;
    }

    /**
     * Searches with three empty criteria and groups the results. Each new category is added to
     * categoryChoice once, in result order, and its subcategories are collected without
     * duplicates. Example: records (A,x), (A,y), (A,x), (B,x) give the choices A and B, with A
     * mapped to [x,y] and B to [x].
     */
    private void loadCategories() {
        String category;
        String subcategory;
        Vector subcategories;
        boolean insert;

        categories = new java.util.Hashtable(10);

        Vector results = Session.searchDataset("", "", "");

        for (int i = 0; i < results.size();) {

            java.util.Hashtable h = (java.util.Hashtable) results.elementAt(i);

			category = (String) h.get("category");
			subcategory = (String) h.get("subcategory"); 
            subcategories = (Vector) categories.get(category);
            if (subcategories == null) {
                categoryChoice.addItem(category);
                subcategories = new Vector(10);
                categories.put(category, subcategories);
            }

            insert = true;
            for (int j = 0; j < subcategories.size(); j++) {
                String sub = (String) subcategories.elementAt(j);
                if (sub.equals(subcategory))
                    insert = false;
            }
            if (insert) {
                subcategories.addElement(subcategory);
            }
            i++;
        }
    }

    /**
     * The old list is cleared before the results are shown, and the order section is disabled in
     * every case, since no box is ticked yet.
     */
    private void searchDatasets() {

        String category = categoryChoice.getSelectedItem();
        if (category.equals(choiceDefault))
            category = "";

        String subcategory = subcategoryChoice.getSelectedItem();
        if (subcategory.equals(choiceDefault))
            subcategory = "";

        String keyword = keywordField.getText();

        Vector results = Session.searchDataset(category, subcategory, keyword);

		// Clearing both keeps the checkbox pairs in step with the components on screen.
		selectMenuPanel.removeAll();
		checkboxes.removeAllElements();
        if (results.size() == 0) {
			this.enablePanel(selectPanel, false);
    	    this.enableOrderMenu(false);
    		ShopDialog.setStatus(Session.getString("metaPanel.noDataSetFound") + ".");
        }
        else if (results.size() == 1) {
			this.enablePanel(selectPanel, true);
    	    this.enableOrderMenu(false);
            displayDatasets(results);
    		ShopDialog.setStatus("1 " + Session.getString("metaPanel.oneDataSetFound") + ".");
        }
        else {
			this.enablePanel(selectPanel, true);
    	    this.enableOrderMenu(false);
            displayDatasets(results);
    		ShopDialog.setStatus(results.size() + " " + Session.getString("metaPanel.someDataSetsFound") + ".");
        }
    }

    /**
     * Refills the subcategory choice from categories; for choiceDefault or an unknown name only
     * the default entry remains.
     */
    private void selectSubcategory(String category) {
        subcategoryChoice.removeAll();
        subcategoryChoice.addItem(choiceDefault);

        Vector subcategories = (Vector) categories.get(category);

        if (subcategories == null) return;

        for (int i = 0; i < subcategories.size(); i++) {
            String subcategory = (String) subcategories.elementAt(i);
            subcategoryChoice.addItem(subcategory);
        }
    }

    /**
     * Joins the modelname and filename of each ticked dataset with a backslash, e.g. "m" and
     * "f.dat" give "m\f.dat". Stores the list on the session product and returns the order number
     * from Session.sendOrder.
     */
    private long sendOrder() {

        Vector files = new Vector(10);

        for (int i = 0; i < checkboxes.size(); i += 2) {
			Checkbox b = (Checkbox)checkboxes.elementAt(i);
			java.util.Hashtable h = (java.util.Hashtable)checkboxes.elementAt(i + 1);
			if (b.getState()) {
				String model = (String) h.get("modelname");
				String file = (String) h.get("filename"); 
                files.addElement(model + "\\" + file);
			}
		}
	
        Session.getProduct().setFiles(files);
		return Session.sendOrder(true);
	}

	private void showInfo(String link) {
		if (link == null) return;
		if (link.trim().equals("")) return;

		if (link.startsWith("/"))
			link = Session.getParam("server") + link;

		if (!(link.startsWith("http://") || link.startsWith("https://")))
			link = "http://" + link;

		ShopDialog.setStatus("URL = " + link);

		try {
			java.net.URL url;
			url = new java.net.URL(link);
			Session.thisApplet.getAppletContext().showDocument(url, "info");
		}
		catch (Exception ee) {
		}
	}

	/**
	 * Builds one "layer:name" entry per ticked dataset, e.g. layer "L" with "roads.shp" gives
	 * "L:roads". Stores them as the session layers, then has the map canvas view the rectangle
	 * from Session's min to max coordinates.
	 */
	private void updateView() {
        Vector layers = new Vector(10);

        for (int i = 0; i < checkboxes.size(); i += 2) {
			Checkbox b = (Checkbox) checkboxes.elementAt(i);
			java.util.Hashtable h = (java.util.Hashtable)checkboxes.elementAt(i + 1);

			if (b.getState()) {
				String layer = (String) h.get("layer");
				String filename = (String) h.get("filename");
				// Drops the last four characters, so filename must have at least four.
				filename = filename.substring(0, filename.length() - 4);
                layers.addElement(layer + ":" + filename);
            }
		}

        Session.setLayers(layers);

		GeoPanel.geoCanvas.view(
			Session.getMinX(), Session.getMinY(),
			Session.getMaxX(), Session.getMaxY(), Layout.GeoViewAnimate);
    }
}

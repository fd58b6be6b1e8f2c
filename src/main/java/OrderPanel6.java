/*
 * Lets the user edit one of two free-text remarks during ordering and stores it on leaving.
 * run(type) must be called before action: it records the remark type, builds a label and a
 * TextArea for "delivery_laremark" (filled from the order's remark) or "delivery_raremark" (filled
 * from the product parameter of that name), and installs the back button. Pressing back saves the
 * text to the matching places and returns to orderPanel4, orderPanel5 or orderPanel1.
 */
import ch.tormelia.geoshop.server.IServerOrder;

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
import java.awt.TextArea;

/**
 * A dialog background panel.
 *
 */
public class OrderPanel6 extends Panel implements Initiable
{
// -----------------------------------------------------------------------------
//  Private Variables
// -----------------------------------------------------------------------------
  Panel title;
  Panel panel;
  private GridBagLayout panelLayout;
  private GridBagConstraints panelConstraints;
  /**
   * Set by run; action compares it against the two remark types, so run must come first.
   */
  String panelType;
  TextArea remarkArea;
  private Button backButton;
  /**
   * Shared by all instances; the size in rows and columns of each remark area.
   */
  private static int textRows=25;
  private static int textColumns=33;

// -----------------------------------------------------------------------------
//  Constructor
// -----------------------------------------------------------------------------

  /**
   * Constructor. Prepares a title with the dedicated message in this object.
   * Furhter, the basic dialog layout ist set.
   */
  public OrderPanel6()
  {
	// set border layout and title-panel
    setLayout(new BorderLayout());
    title = new Panel();
    title.setLayout(new FlowLayout(FlowLayout.LEFT));
    title.setBackground(Layout.ColorMenuTitleBackground);
    Label l = new Label(Session.getString("orderPanel6.title"));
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
  }

// -----------------------------------------------------------------------------
//  Button press 
// -----------------------------------------------------------------------------

  /**
   * Chooses an event according to a button press.
   * Only the backButton is handled; it stores the remark and returns to the previous panel.
   * @param e A user event.
   */
  public boolean action(Event e, Object o)
  {
    if (e.target == backButton )
    {
        // The delivery_laremark text is written both to the order and to the product parameter
        // named by panelType, then the user goes back to orderPanel4.
        if ( panelType.compareTo("delivery_laremark") == 0 ) 
        {
          Session.getOrder().setRemark(Util.StringRemoveControls(remarkArea.getText())) ;
          Session.setProductParam( panelType, Util.StringRemoveControls(remarkArea.getText()));
          MainMenu.setPanel("orderPanel4");
        }
        else if( panelType.compareTo("delivery_raremark") == 0 )
        {
          // The delivery_raremark text goes only to the product parameter, then the user returns
          // to orderPanel5.
          Session.setProductParam( panelType, Util.StringRemoveControls(remarkArea.getText()));
          MainMenu.setPanel("orderPanel5");
        }
        else
          MainMenu.setPanel("orderPanel1");
        // Any other type saves nothing and goes to orderPanel1; the event counts as handled in
        // every branch.
        return true;
    }
    return false;
  }

// -----------------------------------------------------------------------------
//  initialize 
// -----------------------------------------------------------------------------

  /**
   * Placeholder for panel initialisation
   */
  public void init()
  {
  }

// -----------------------------------------------------------------------------
//  init run 
// -----------------------------------------------------------------------------

  /**
   * Initialise comment panel with input from the order.
   * @param type type of remark
   */
  public void run(String type)
  {
	panelType=type;
	// Removes the widgets of an earlier run; for an unknown type the panel stays empty and only
	// the back button is offered.
	panel.removeAll();

	if(panelType.compareTo("delivery_laremark")==0)   
	{
		Label l = new Label(Session.getString("orderPanel6.deliveryRemark"));
		l.setFont(new Font(Session.getFont(), Font.BOLD, 14));
		l.setForeground(Layout.ColorMenuText);
		panelLayout.setConstraints(l,panelConstraints);
		panel.add(l);
		// A new TextArea is made on each run, so remarkArea always refers to the area of the
		// latest run.
		remarkArea = new TextArea(textRows,textColumns);
		remarkArea.setForeground(Layout.ColorMenuTextfieldForeground);
		remarkArea.setBackground(Layout.ColorMenuTextfieldBackground);
		panelConstraints.gridwidth =GridBagConstraints.REMAINDER;
		panelLayout.setConstraints(remarkArea,panelConstraints);
		panel.add(remarkArea);
		IServerOrder o = Session.getOrder();
		// The stored text passes through StringInsertControls here, and through
		// StringRemoveControls in action when saved.
		remarkArea.setText(Util.StringInsertControls(o.getRemark()));
	}
	if(panelType.compareTo("delivery_raremark")==0)
	{
		Label l = new Label(Session.getString("orderPanel6.billingRemark"));
		l.setFont(new Font(Session.getFont(), Font.BOLD, 14));
		l.setForeground(Layout.ColorMenuText);
		panelLayout.setConstraints(l,panelConstraints);
		panel.add(l);
		remarkArea = new TextArea(textRows,textColumns);
		remarkArea.setForeground(Layout.ColorMenuTextfieldForeground);
		remarkArea.setBackground(Layout.ColorMenuTextfieldBackground);
		panelConstraints.gridwidth =GridBagConstraints.REMAINDER;
		panelLayout.setConstraints(remarkArea,panelConstraints);
		panel.add(remarkArea);
		remarkArea.setText(Util.StringInsertControls(Session.getProductParam(panelType)));
	}
	// Put a back button no matter what panel you are
	MainMenu.removeCommandButtons();
	// The command bar is cleared first so buttons of the previous step do not remain next to this
	// one.
	backButton = new Button("< " + Session.getString("orderPanel6.backButton"));
	backButton.setBackground(Layout.ColorMenuButtonBackground);
	MainMenu.addCommandButton(backButton);

	validate();
	repaint();
  }
}

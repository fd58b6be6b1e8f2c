/*
 * Shows the order-sending step: a title strip, a scrollable text area, and back and next-order
 * command buttons placed in the main menu. init must run before run, because run hides, disables
 * and re-enables the buttons that init creates. run blocks while Session.sendOrder works. It first
 * shows a waiting text, then replaces it with a success or failure text that carries the returned
 * order number, and finally restores the earlier dialog status.
 */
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

//==============================================================================
// Title			: Order data panel
//------------------------------------------------------------------------------

/*
* Order transfer page
* 
*/

public class OrderPanel7 extends Panel
implements Initiable
{
	Panel						title;
	Panel						panel;
	private GridBagLayout		panelLayout;
	private GridBagConstraints	panelConstraints;
	private Button				backButton;
	private Button				nextButton;

	//--------------------------------------------------------------------------
	//
	// Description	: Constructor
	//
	//--------------------------------------------------------------------------

	public OrderPanel7()
	{
		setLayout(new BorderLayout());

		title = new Panel();
		title.setLayout(new FlowLayout(FlowLayout.LEFT));
		title.setBackground(Layout.ColorMenuTitleBackground);

		Label l = new Label(Session.getString("orderPanel7.title"));
		l.setFont(new Font(Session.getFont(), Font.BOLD, 18));
		l.setForeground(Layout.ColorMenuTitleText);
		title.add(l);
		add("North", title);

		panel = new Panel();
		panelLayout = new GridBagLayout();
		panel.setLayout(panelLayout);
		add("Center", new ScrollDecorator(panel));

		panelConstraints = new GridBagConstraints();
		panelConstraints.fill = GridBagConstraints.HORIZONTAL;
		panelConstraints.insets = new Insets(1, 5, 1, 5);
		panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		panelConstraints.weighty = 0.0;
	}

	//--------------------------------------------------------------------------
	//
	// Description	: The user selected a field
	//
	//--------------------------------------------------------------------------

	public boolean action(Event e, Object o)
	{
		// Only the two command buttons return true, so their clicks are consumed. Back leads to
		// orderPanel4 and next leads to orderPanel1, and every other event goes on to the
		// container.
		if(e.target == backButton)
		{
			MainMenu.setPanel("orderPanel4");
			return true;
		}
		else if(e.target == nextButton)
		{
			MainMenu.setPanel("orderPanel1");
			return true;
		}
		return false;
	}

	//--------------------------------------------------------------------------
	//
	// Description	: Initialize
	//
	//--------------------------------------------------------------------------

	public void init()
	{
		// Clears text left from an earlier run and swaps the main menu command buttons for this
		// page's pair, so new Button objects exist after each init.
		panel.removeAll();
		MainMenu.removeCommandButtons();
		backButton = new Button("< " + Session.getString("orderPanel7.backButton"));
		backButton.setBackground(Layout.ColorMenuButtonBackground);
		MainMenu.addCommandButton(backButton);
		nextButton = new Button(Session.getString("orderPanel7.nextOrderButton"));
		nextButton.setBackground(Layout.ColorMenuButtonBackground);
		MainMenu.addCommandButton(nextButton);
		validate();
		repaint();
	}

	//--------------------------------------------------------------------------
	//
	// Description	: Run order
	//
	//--------------------------------------------------------------------------

	public void run()
	{
		int textheight = 12;
		GridBagConstraints textConstraints = new GridBagConstraints();
		textConstraints.fill = GridBagConstraints.HORIZONTAL;
		// The negative bottom inset pulls the lines together: -0.6 * 12 = -7.2, which intValue
		// truncates to -7 pixels.
		textConstraints.insets = new Insets(1, 5, new Double(-0.6 * textheight).intValue(), 5);
		textConstraints.gridwidth = GridBagConstraints.REMAINDER;

		// Neither button can be clicked while sendOrder runs.
		backButton.hide();
		backButton.disable();
		nextButton.disable();
		String status = ShopDialog.getStatus();
		String message = Session.getString("commandStatus.sendOrderWait");
		ShopDialog.setStatus(message);
		message = Session.getString(Session.getString("commandStatus.sendOrderWait2"));
		// StringGetLine is called with true for the first line and false for each later one, and
		// the loop ends when it returns null.
		for(String line = Util.StringGetLine(true, message); line != null; line = Util.StringGetLine(false, message))
		{
			Label l = new Label(line);
			l.setFont(new Font(Session.getFont(), Font.PLAIN, 12));
			l.setForeground(Layout.ColorMenuText);
			panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
			panelLayout.setConstraints(l, textConstraints);
			panel.add(l);
		}
		// Layout and repaint happen before the blocking sendOrder call, so the waiting text is on
		// screen while it runs.
		validate();
		repaint();
		long orderNr = Session.sendOrder(false);
		// A non-negative result is an order number. A result of -2 with no connection switches the
		// main menu to its not-connected state and leaves message holding the waiting text. Any
		// other result shows the failure text and shows the back button again.
		if(orderNr >= 0)
		{
			message = Session.getString(Session.getString("commandStatus.sendOrderSuccess2"));
		}
		else if(orderNr == -2 && !Session.isConnected())
		{
			MainMenu.setNotConnected();
		}
		else
		{
			message = Session.getString(Session.getString("commandStatus.sendOrderFailed2"));
			backButton.show();
		}
		panel.removeAll();
		// A result of 1234 turns %ORDERNR% into 1234, while a failure puts the negative code
		// there.
		message = Util.StringReplace(message, "%ORDERNR%", Long.toString(orderNr));
		for(String line = Util.StringGetLine(true, message); line != null; line = Util.StringGetLine(false, message))
		{
			Label l = new Label(line);
			l.setFont(new Font(Session.getFont(), Font.PLAIN, 12));
			l.setForeground(Layout.ColorMenuText);
			panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
			panelLayout.setConstraints(l, textConstraints);
			panel.add(l);
		}
		ShopDialog.setStatus(status);
		// Both buttons are enabled again, but after success back stays hidden, since only the
		// failure branch shows it.
		backButton.enable();
		nextButton.enable();
		validate();
		repaint();
	}
}

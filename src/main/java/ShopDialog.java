/*
 * Top-level client panel that shows one dialog at a time (login, main or cp) as cards in a
 * CardLayout centre area, with a status bar of one label followed by command buttons at the
 * bottom. All of its state is static and the constructor publishes the instance, so one ShopDialog
 * is assumed, and init must run before the static methods because it creates the panels they use.
 * setDialog builds a new dialog object on every switch, shows it, forwards later action events to
 * it and drops the previous card.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;

public class ShopDialog
    extends Panel
{

	/**
	 * setDialog compares these ids by reference and replaces each with the new dialog's
	 * toString(), so callers must pass the field's current value rather than an equal literal.
	 */
	public static String LoginDialogId = "login";
	public static String MainDialogId = "main";
	public static String CPDialogId = "cp";

	private static Panel shopDialog;
	private static Panel dialogPanel;
	private static CardLayout dialogLayout;

	private static LoginDialog loginDialog;
	public static MainDialog mainDialog;
	private static CPDialog cpDialog;
	private static Panel actDialog = null;

	private static Panel statusPanel;
	private static Label statusLabel;

	private static GridBagConstraints statusLabelConstraints;
	private static GridBagConstraints buttonConstraints;
		
	public ShopDialog()
	{
		shopDialog = this;
	}

	public boolean action(Event e, Object obj)
	{
		// actDialog is set only by setDialog, which init calls with the login id.
		return actDialog.action(e, obj);
	}

	public static void addCommandButton(Button b)
	{
		// Buttons have weight 0 and follow the label, so the label (weight 100) takes the spare
		// width.
		statusPanel.add(b, buttonConstraints);
		statusPanel.doLayout();
	}

	public static String getStatus()
	{
		return statusLabel.getText();
	}

	public void init()
	{
		setLayout(new BorderLayout());

		setBackground(Layout.ColorDialogBackground);
		
		// Dialog-Panel mit CardLayout
		dialogPanel = new Panel();

		dialogLayout = new CardLayout();
		dialogPanel.setLayout(dialogLayout);

		add("Center", dialogPanel);
		
		// Status-Panel
		statusPanel = new Panel(new GridBagLayout());

		add("South", new BorderDecorator(statusPanel,
										 1,
										 Layout.ColorDialogBorder,
										 BorderDecorator.BORDERED));

		statusLabel = new Label();
		statusLabel.setForeground(Layout.ColorDialogStatusText);
		statusLabel.setBackground(Layout.ColorDialogStatusBackground);

		statusLabelConstraints = new GridBagConstraints();
		statusLabelConstraints.weightx = 100.0;
		statusLabelConstraints.fill = GridBagConstraints.BOTH;
		// da kommen die Commands rein beim einloggen, initialisieren
		buttonConstraints = new GridBagConstraints();
		buttonConstraints.weightx = 0.0;
		// Login-Dialog darstellen

		setDialog(LoginDialogId);
	}

	private static void removeCommandButtons()
	{
		statusPanel.removeAll();
		statusPanel.add(statusLabel, statusLabelConstraints);
	}

	/**
	 * Resets the status bar to the bare label, dropping the last dialog's buttons. The new card is
	 * added after the old one, so when two cards are present the old one is at index 0 and is
	 * removed at the end.
	 */
	public static void setDialog(String name)
	{
		statusPanel.removeAll();
		statusPanel.add(statusLabel, statusLabelConstraints);

		if (name == LoginDialogId)
		{
			loginDialog = new LoginDialog();

			// Using the instance's toString() as the card name gives each new dialog its own
			// CardLayout key.
			LoginDialogId = loginDialog.toString();

			// decorator
			dialogPanel.add(LoginDialogId, new BorderDecorator(loginDialog, 5, Layout.ColorDialogBorder, BorderDecorator.BORDERED));
			dialogLayout.show(dialogPanel, LoginDialogId);

			loginDialog.init();

			actDialog = loginDialog;
		}
		else if (name == MainDialogId)
		{
			mainDialog = new MainDialog();

			MainDialogId = mainDialog.toString();

			// keine Umrandung (kein Double-Border)
			dialogPanel.add(MainDialogId, mainDialog);
			dialogLayout.show(dialogPanel, MainDialogId);

			mainDialog.init();

			actDialog = mainDialog;
		}
		else if(name == CPDialogId)
		{
			cpDialog = new CPDialog();

			CPDialogId = cpDialog.toString();

			// decorator
			dialogPanel.add(CPDialogId, new BorderDecorator(cpDialog, 5, Layout.ColorDialogBorder, BorderDecorator.BORDERED));
			dialogLayout.show(dialogPanel, CPDialogId);

			cpDialog.init();

			actDialog = cpDialog;
		}
		// the dialog shown before is made anew when it is needed again
		if (dialogPanel.getComponentCount() > 1)
			dialogPanel.remove(0);
	}

	public static void setStatus(String message)
	{
		statusLabel.setText(message);
	}
}

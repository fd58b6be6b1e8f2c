/*
 * Builds the main screen: the GeoPanel in the center and the MainMenu on the east or west side as
 * Layout chooses, each framed by a BorderDecorator, plus change-password and logout buttons in
 * ShopDialog's command bar. geoPanel and mainMenu are static so other panels, such as
 * MagnifierPanel, can reach them once init has run. Logout disconnects the session and then
 * returns to the login dialog or opens the configured logout URL.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Panel;
import java.net.URL;

public 
class MainDialog
extends Panel
{
	public  static GeoPanel geoPanel;
	private static Button logoutButton;
	private static Button cpButton;
	public static MainMenu mainMenu;

	/**
	 * Only the two command buttons are handled; any other event returns false so AWT passes it on.
	 */
	public boolean action(Event e, Object obj) {
		if (e.target == logoutButton) {
			logout();
			return true;
		} else if (e.target == cpButton) {
			changePassword();
			return true;
		}
		return false;
	}

	public static void changePassword() {
		ShopDialog.setDialog(ShopDialog.CPDialogId);
	}

	public boolean handleEvent(Event e) {
		return false;
	}

	public void init() {
	        setLayout(new BorderLayout());
		/*
		 * geoPanel
		 */
		geoPanel = new GeoPanel();
		add("Center", new BorderDecorator(geoPanel,
			5, Layout.ColorViewBorder,
			BorderDecorator.BORDERED));

		/*
		 * mainMenu
		 */
		mainMenu = new MainMenu();
		String mp = "East";
		if (Layout.isMenuPositionLeft()) mp = "West";
		add(mp, new BorderDecorator(mainMenu,
			5, Layout.ColorMenuBorder,
			BorderDecorator.BORDERED));

		/*
		 * command buttons
		 */
		cpButton = new Button();
		cpButton.setBackground(Layout.ColorDialogButtonBackground);
		cpButton.setLabel(Session.getString("selectionDialog.cpButton"));
                // The button is always created, but it is only shown to users with the
                // change_password privilege.
                if (Session.hasPrivilege("change_password"))
                        ShopDialog.addCommandButton(cpButton);
		logoutButton = new Button();
		logoutButton.setBackground(Layout.ColorDialogButtonBackground);
		logoutButton.setLabel(Session.getString("selectionDialog.logoutButton"));
                // let's print Logout Button only if autoLogin is not in use,
                // or AutoLoginLogoutURL is defined
                if ( !LoginDialog.autoLogin || Layout.AutoLoginLogoutURL != null )
                        ShopDialog.addCommandButton(logoutButton);

		/*
		 * validate; wraps up changes
		 */
		validate();

		/*
		 * initiate geoCanvas
		 */
		geoPanel.init();

		/*
		 * init Menu
		 */
		mainMenu.init();
        }

        /**
         * Any exception, such as a malformed logout URL or a failure while disconnecting, is
         * logged and logout simply returns.
         */
        public static void logout() {
        	try {
        		/*
        		 * disconnect
        		 */
			Session.disconnect();

			/*
			 * reopen LoginDialog if autoLogin not set (default behaviour)
			 */
			if (!LoginDialog.autoLogin) {
				ShopDialog.setDialog(ShopDialog.LoginDialogId);
				return;
			}

                        // we exit here if AutoLoginLogoutURL is not defined
                        if ( Layout.AutoLoginLogoutURL == null)
                                return;

                        // open AutoLoginLogoutURL in the same Browser
			Session.thisApplet.getAppletContext().showDocument(new URL(Layout.AutoLoginLogoutURL));
                                
		} catch(Exception e) {
			Log.error("logout: "+e.toString());
			return;
		}
	}
}

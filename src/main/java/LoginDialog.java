/*
 * Builds the login panel: a title bar and a grid of host, language, user and password rows, with
 * each row shown only when its session parameter is empty. init fills the language texts, builds
 * the fields through initFields and, on the first call with all three credentials prefilled,
 * starts an AutoLogin thread. connect is reached from the login button, the Enter key or that
 * thread. It stores the chosen language, reloads resources and maps the Session.connect result to
 * the next dialog or a status message.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class LoginDialog extends Panel {
  /**
   * Filled in init before initFields reads it, so initFields must not run before the first init.
   */
  private static String[] languageText;

  private Panel title;
  private Label hostNameLabel;
  private TextField hostNameField;
  private Label languageLabel;
  private Choice languageChoice;
  private Label userNameLabel;
  private TextField userNameField;
  private Label passwordLabel;
  private TextField passwordField;

  private Panel loginPanel;
  private Button loginButton;
  private Button logoutButton;

  /**
   * Set in the constructor and cleared at the end of init, so automatic login can start only on
   * the first init.
   */
  private boolean firstInit;

  /**
   * Reset to false by every constructor and set to true once init starts the AutoLogin thread.
   */
  public static boolean autoLogin = false;

 // AutoLogin: the login dialog automatically calls the connect method
  public LoginDialog () {
    setLayout(new BorderLayout());

    // title
    title = new Panel (new GridBagLayout());
    title.setBackground(Layout.ColorDialogTitleBackground);
    GridBagConstraints c = new GridBagConstraints ();

    Label l;
    l = new Label ("GeoShop Client Version 2.12a");
    l.setFont(new Font(Session.getFont(),Font.PLAIN,18));
    l.setForeground(Layout.ColorDialogTitleText);
    c.anchor = c.WEST;
    c.weightx = 100;
    title.add (l, c);
    l = new Label ("(c) Sample Maps Ltd, 1998-2011");
    l.setFont(new Font(Session.getFont(),Font.PLAIN,18));
    l.setForeground(Layout.ColorDialogTitleText);
    c.weightx = 0;
    title.add (l, c);

    // login panel
    loginPanel = new Panel ();
    loginPanel.setLayout(new GridBagLayout ());

    // Set values for AutoLogin
    firstInit = true;
    autoLogin = false;
  }

  public boolean action (Event e, Object obj) {
    if (e.target == loginButton) {
      connect ();
      return true;
    }
    return false;
  }

  /**
   * The label takes one cell and the component ends the row through REMAINDER; the shared
   * constraints object keeps that gridwidth afterwards.
   */
  protected void addLabelAndTextField (Panel aPanel, GridBagConstraints c,
				       Label aLabel, Component aComponent) {
    GridBagLayout gridbag = (GridBagLayout) aPanel.getLayout();

    c.gridwidth = 1;
    gridbag.setConstraints (aLabel, c);
    aPanel.add (aLabel);
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    gridbag.setConstraints (aComponent, c);
    aPanel.add (aComponent);
  }

  public void connect () {
    if (! loginIsPossible()) return;

    ShopDialog.setStatus (Session.getString ("commandStatus.Login"));
    // The choice has a parent only when initFields added it because the language parameter was
    // empty, so a preset language is never overwritten.
    if (languageChoice.getParent() != null) {
      // Index 0 maps to "de" and every other index to "en", matching the order in which init fills
      // languageText.
      Session.params.put ("language", languageChoice.getSelectedIndex() == 0 ? "de" : "en");
      StringResource.loadResources (hostNameField.getText(), Session.getParam ("language"));
    }
    int c = Session.connect (hostNameField.getText(), userNameField.getText(), passwordField.getText());
    // -1 means success and opens the main dialog, 1000 means rejected credentials, and any other
    // code is appended to the network error text, e.g. 5 gives that text followed by "5".
    switch (c) {
    case -1:
      ShopDialog.setDialog (ShopDialog.MainDialogId);
      break;
    case 1000:
      ShopDialog.setStatus (Session.getString ("commandStatus.unknownUserPassword"));
      break;
    default:
      ShopDialog.setStatus (Session.getString ("commandStatus.networkErrorWithState")+c);
    }
  }

  public void init () {
    add ("North", title);
    add ("Center", loginPanel);
    languageText = new String[2] ;
      languageText[0] = Session.getString ("loginDialog.languageGerman");
      languageText[1] =Session.getString ("loginDialog.languageEnglish");

    // initFields recreates loginButton, so it must be enabled only after this call.
    initFields();
    loginButton.enable (loginIsPossible());
    loginButton.requestFocus ();

    ShopDialog.setStatus (Session.getString ("commandStatus.readyCommand"));

    // All three fields are filled only when their parameters were preset, so automatic login
    // happens without user input.
    if (loginIsPossible() && firstInit){
        new AutoLogin(this).start(); // waits in its own thread until the dialog is showing
        autoLogin = true;
    }
    else {
        ShopDialog.addCommandButton (loginButton);
        ShopDialog.addCommandButton (logoutButton);
    }

    // Later init calls therefore never start another AutoLogin thread.
    firstInit = false;
  }

  protected void initFields () {
    // Rebuilding from scratch lets init run again without duplicate rows.
    loginPanel.removeAll();

    GridBagLayout layout = (GridBagLayout) loginPanel.getLayout();
    GridBagConstraints c = new GridBagConstraints ();
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets (5,5,1,5);

    hostNameLabel = new Label (Session.getString ("loginDialog.serverNameLabel"));
    hostNameLabel.setForeground (Layout.ColorDialogText);
    hostNameField = new TextField (20);
    hostNameField.setForeground (Layout.ColorDialogTextfieldForeground);
    hostNameField.setBackground (Layout.ColorDialogTextfieldBackground);
    // getParam must not return null here, since equals on null throws.
    String param = Session.getParam ("server");
    hostNameField.setText (param);
    // With a server parameter the row stays hidden, but the field still holds the value that
    // connect and loginIsPossible read.
    if (param.equals("")) addLabelAndTextField (loginPanel, c, hostNameLabel, hostNameField);

    languageLabel = new Label (Session.getString ("loginDialog.languageLabel"));
    languageLabel.setForeground (Layout.ColorDialogText);
    languageChoice = new Choice ();
    languageChoice.setForeground (Layout.ColorDialogTextfieldForeground);
    languageChoice.setBackground (Layout.ColorDialogTextfieldBackground);
    for (int i=0; i<languageText.length; i++) languageChoice.addItem (languageText[i]);
    param = Session.getParam("language");
    if (param.equals("")) addLabelAndTextField (loginPanel, c, languageLabel, languageChoice);

    userNameLabel = new Label (Session.getString ("loginDialog.userNameLabel"));
    userNameLabel.setForeground (Layout.ColorDialogText);
    userNameField = new TextField (20);
    userNameField.setForeground (Layout.ColorDialogTextfieldForeground);
    userNameField.setBackground (Layout.ColorDialogTextfieldBackground);
    param = Session.getParam("user");
    userNameField.setText (param);
    if (param.equals("")) addLabelAndTextField (loginPanel, c, userNameLabel, userNameField);

    passwordLabel = new Label (Session.getString ("loginDialog.passwordLabel"));
    passwordLabel.setForeground (Layout.ColorDialogText);
    passwordField = new TextField (20);
    passwordField.setForeground (Layout.ColorDialogTextfieldForeground);
    passwordField.setBackground (Layout.ColorDialogTextfieldBackground);
    passwordField.setEchoCharacter ('*');
    param = Session.getParam("password");
    passwordField.setText (param);
    if (param.equals("")) addLabelAndTextField (loginPanel, c, passwordLabel, passwordField);

    loginButton = new Button (Session.getString ("loginDialog.loginButton"));
    loginButton.setBackground (Layout.ColorDialogButtonBackground);
    // Both buttons start disabled; init and keyUp re-enable only the login button, depending on
    // loginIsPossible.
    loginButton.disable ();

    logoutButton = new Button (Session.getString ("loginDialog.logoutButton"));
    logoutButton.setBackground (Layout.ColorDialogButtonBackground);
    logoutButton.disable ();

    validate();
  }

  public boolean keyUp (java.awt.Event e, int key) {
    // Enter tries to log in; any other key re-checks whether login is possible and registers the
    // buttons again. Returning true consumes every key.
    if (key == Event.ENTER) { connect (); }
    else {
      loginButton.enable (loginIsPossible());
      ShopDialog.addCommandButton (loginButton);
      ShopDialog.addCommandButton (logoutButton);
    }

    return true;
  }

  public boolean loginIsPossible () {
    // Login needs non-empty host, user and password texts, including those from hidden, prefilled
    // fields.
    if (hostNameField.getText() == null || hostNameField.getText().equals("") ||
        userNameField.getText() == null || userNameField.getText().equals("") ||
        passwordField.getText() == null || passwordField.getText().equals(""))
      return false;
    return true;
  }

    /**
     * connect then runs on this thread rather than the AWT event thread.
     */
    public static class AutoLogin extends Thread {
        private final LoginDialog loginDialog;

        public AutoLogin(LoginDialog loginDialog) {
            this.loginDialog = loginDialog;
        }

        public void run () {
            Log.debug("AutoLogin started.");

            // Polls every 250 ms; if the dialog is never shown, the thread keeps waiting and never
            // logs in.
            while( ! loginDialog.isShowing() ) {
                try {
                    Thread.sleep(250);
                } catch(Exception e) {
                }
            }

            loginDialog.connect ();
        }
    }
}

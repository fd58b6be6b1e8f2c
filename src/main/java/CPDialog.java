/*
 * Builds a password-change screen: a title bar on top and a grid-bag panel whose two masked input
 * rows are rebuilt by each call to init(). The change and cancel buttons are not placed in the
 * panel but handed to ShopDialog's command bar. After every key release, keyUp re-checks
 * cpIsPossible, so the change button is enabled only when both fields are non-empty and equal.
 * Enter, or the change button, runs changePassword, which sends the text to Session and either
 * returns to the main dialog or shows an error status. All widgets live in static fields, so
 * init() must run before action, keyUp or cpIsPossible read them.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class CPDialog extends Panel {
    private static String[] languageText;

    /**
     * The widgets are static, so every instance shares them and each initFields call replaces
     * them; action compares event targets against whichever buttons were created last.
     */
    private static Label PasswordLabel;

    private static TextField PasswordField;

    private static Label confirmPasswordLabel;

    private static TextField confirmPasswordField;

    private static Panel cpPanel;

    private static Button cpButton;

    private static Button cancelButton;

    public CPDialog() {
        super();

        setLayout(new BorderLayout());
        // The two title labels share one constraints object: the first is anchored west with
        // weightx 100 and takes up the spare width, and the second is anchored east with weightx 0
        // so that it sits at the right edge.
        Panel title = new Panel(new GridBagLayout());
        title.setBackground(Layout.ColorDialogTitleBackground);

        GridBagConstraints c = new GridBagConstraints();
        Label l = new Label("GeoShop Client Version 2.12a");
        l.setFont(new Font(Session.getFont(), Font.PLAIN, 18));
        l.setForeground(Layout.ColorDialogTitleText);
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 100;
        title.add(l, c);
        l = new Label("(c) Sample Vendor Ltd., 1998-2011");
        l.setFont(new Font(Session.getFont(), Font.PLAIN, 18));
        l.setForeground(Layout.ColorDialogTitleText);
        c.anchor = GridBagConstraints.EAST;
        c.weightx = 0;
        title.add(l, c);

        cpPanel = new Panel();
        cpPanel.setLayout(new GridBagLayout());

        add("North", title);
        add("Center", cpPanel);
    }

    /**
     * The change button runs the guarded changePassword, and cancel returns to the main dialog
     * without changing anything; any other target returns false so the event is not consumed here.
     */
    public boolean action(Event e, Object obj) {
        if (e.target == cpButton) {
            changePassword();
            return true;
        }
        if (e.target == cancelButton) {
            ShopDialog.setDialog(ShopDialog.MainDialogId);
            return true;
        }
        return false;
    }

    /**
     * Adds one grid row: the label gets a single cell, and the component gets REMAINDER, which
     * ends the row. The caller's constraints object is changed and is left with gridwidth
     * REMAINDER.
     */
    protected void addLabelAndTextField(Panel aPanel, GridBagConstraints c,
            Label aLabel, java.awt.Component aComponent) {
        GridBagLayout gridbag = (GridBagLayout) aPanel.getLayout();

        c.gridwidth = 1;
        gridbag.setConstraints(aLabel, c);
        aPanel.add(aLabel);

        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(aComponent, c);
        aPanel.add(aComponent);
    }

    public void changePassword() {
        // This guard is needed because Enter in keyUp calls this method whatever the button's
        // state is.
        if (!cpIsPossible())
            return;
        // Only the confirmation text is sent; cpIsPossible has already made sure it equals the
        // first field.
        if (Session.changePassword(confirmPasswordField.getText())) {
            ShopDialog.setDialog(ShopDialog.MainDialogId);
            return;
        }
        ShopDialog.setStatus(Session.getString("cpDialog.cpError"));
    }

    /**
     * A null or empty value in either field, or any difference between them, gives false; "abc"
     * and "abd" fail, while "abc" and "abc" pass.
     */
    public boolean cpIsPossible() {
        if ((PasswordField.getText() == null)
                || PasswordField.getText().equals(""))
            return false;
        if ((confirmPasswordField.getText() == null)
                || confirmPasswordField.getText().equals(""))
            return false;
        if (!PasswordField.getText().equals(confirmPasswordField.getText()))
            return false;
        return true;
    }

    public void init() {
        initFields();
        // initFields has just created new empty fields, so cpIsPossible is false here and the new
        // change button stays disabled until the user types matching values.
        cpButton.enable(cpIsPossible());
        cpButton.requestFocus();
        ShopDialog.addCommandButton(cpButton);
        ShopDialog.addCommandButton(cancelButton);
        ShopDialog.setStatus(Session.getString("commandStatus.readyCommand"));
    }

    protected void initFields() {
        // Clearing the panel first keeps repeated init calls from stacking duplicate rows.
        cpPanel.removeAll();

        GridBagLayout layout = (GridBagLayout) cpPanel.getLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        // The 5-pixel top and 1-pixel bottom insets are shared by both rows because they reuse
        // this constraints object.
        c.insets = new Insets(5, 5, 1, 5);
        PasswordLabel = new Label(Session.getString("cpDialog.PasswordLabel"));
        PasswordLabel.setForeground(Layout.ColorDialogText);
        PasswordField = new TextField(20);
        PasswordField.setForeground(Layout.ColorDialogText);
        PasswordField.setBackground(Layout.ColorDialogTextfieldBackground);
        // The echo character masks the typed password in both fields.
        PasswordField.setEchoCharacter('*');
        addLabelAndTextField(cpPanel, c, PasswordLabel, PasswordField);

        confirmPasswordLabel = new Label(
                Session.getString("cpDialog.confirmPasswordLabel"));
        confirmPasswordLabel.setForeground(Layout.ColorDialogText);
        confirmPasswordField = new TextField(20);
        confirmPasswordField.setForeground(Layout.ColorDialogText);
        confirmPasswordField
                .setBackground(Layout.ColorDialogTextfieldBackground);
        confirmPasswordField.setEchoCharacter('*');
        addLabelAndTextField(cpPanel, c, confirmPasswordLabel,
                confirmPasswordField);

        // Buttons are shown in the shop's command bar, not in this panel
        cpButton = new Button(Session.getString("cpDialog.cpButton"));
        cpButton.setBackground(Layout.ColorDialogButtonBackground);
        c.weightx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(20, 5, 5, 5);
        // The change button starts disabled; keyUp enables it once both fields match.
        cpButton.disable();

        cancelButton = new Button(Session.getString("cpDialog.cancelButton"));
        cancelButton.setBackground(Layout.ColorDialogButtonBackground);
        c.weightx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(20, 5, 5, 5);
        cancelButton.enable();

        // The rows were replaced, so the layout is validated again.
        validate();
    }

    /**
     * Returning true consumes every key release. Keys other than Enter refresh the change button's
     * enabled state and hand both buttons to the command bar again.
     */
    public boolean keyUp(Event e, int key) {
        if (key == Event.ENTER) {
            changePassword();
        } else {
            cpButton.enable(cpIsPossible());
            ShopDialog.addCommandButton(cpButton);
            ShopDialog.addCommandButton(cancelButton);
        }
        return true;
    }
}

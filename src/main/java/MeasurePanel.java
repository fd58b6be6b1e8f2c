/*
 * Builds an AWT side panel that shows measurement readouts: the live coordinate, a picked point, a
 * distance, and a polygon's area and perimeter. The constructor lays out headings, three mode
 * buttons and placeholder labels inside a GridBagLayout panel wrapped in a ScrollDecorator, and
 * init puts a reset button into MainMenu's command button area. Pressing a mode button blanks the
 * matching readout and asks MainDialog.geoPanel to switch its measure type. Results come back
 * through the set methods, which format each value with Util.realToStringbyMeasureAccuracy and
 * treat a negative value as a request to blank the readout.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

public class MeasurePanel extends Panel implements Initiable {
    /**
     * title is the coloured header bar; panel is the GridBag content area that every setter and
     * reset revalidates after changing label text.
     */
    private Panel title, panel;
    private GridBagLayout panelLayout;
    /**
     * panelConstraints leaves the next component on the same row, panelConstraintsNL ends the row
     * with REMAINDER, and panelConstraints0 is the same as panelConstraints but with zero insets.
     */
    private GridBagConstraints panelConstraints, panelConstraints0, panelConstraintsNL;
    /**
     * Each value label starts as a run of spaces so its preferred width reserves room for later
     * formatted numbers.
     */
    private Label coordRightLabel, coordHeightLabel, pointRightLabel, pointHeightLabel, lengthLabel, areaLabel, areaLengthLabel;
    /**
     * resetButton stays null until init creates it, so before init no event target can match it in
     * action.
     */
    private Button pointButton, lengthButton, areaButton, resetButton;

    /**
     * 放置元件及元件的屬性
     */
    public MeasurePanel() {
        // The header goes in the north slot and the scrollable content in the centre.
        setLayout(new BorderLayout());

        // ------ title ------ [
        title = new Panel(new FlowLayout(FlowLayout.LEFT));
        title.setBackground(Layout.ColorMenuTitleBackground);
        Label label = new Label(Session.getString("measurePanel.title"));
        label.setFont(new Font(Session.getFont(), Font.BOLD, 18));
        label.setForeground(Layout.ColorMenuTitleText);
        title.add(label);
        add(BorderLayout.NORTH, title);
        // ]

        // ------ panel ------ [
        panel = new Panel();
        panelLayout = new GridBagLayout();
        panel.setLayout(panelLayout);

        // 放在ScrollDecorator裡
        add(BorderLayout.CENTER, new ScrollDecorator(panel));

        panelConstraints = new GridBagConstraints();
        panelConstraints.fill = GridBagConstraints.NONE;
        panelConstraints.anchor = GridBagConstraints.WEST;
        panelConstraints.insets = new Insets(1, 5, 1, 5);
        panelConstraints.gridwidth = 1;

        panelConstraints0 = new GridBagConstraints();
        panelConstraints0.fill = GridBagConstraints.NONE;
        panelConstraints0.anchor = GridBagConstraints.WEST;
        panelConstraints0.insets = new Insets(0, 0, 0, 0);
        panelConstraints0.gridwidth = 1;

        panelConstraintsNL = new GridBagConstraints();
        panelConstraintsNL.fill = GridBagConstraints.NONE;
        panelConstraintsNL.anchor = GridBagConstraints.WEST;
        panelConstraintsNL.insets = new Insets(1, 5, 1, 5);
        panelConstraintsNL.gridwidth = GridBagConstraints.REMAINDER;

        // With textheight 14, the bottom inset is -0.4 * 14 = -5.6, and intValue truncates it to
        // -5, so stacked text rows are pulled 5 pixels closer together.
        int textheight = 14;
        GridBagConstraints textConstraints = new GridBagConstraints();
        textConstraints.fill = GridBagConstraints.HORIZONTAL;
        textConstraints.insets = new Insets(0, 0, new Double(-0.4 * textheight).intValue(), 0);
        textConstraints.insets = new Insets(0, 0, new Double(-0.4 * textheight).intValue(), 0);
        textConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // RELATIVE grid positions place each added component directly after the previous one, so
        // only gridwidth decides where a row ends.
        textConstraints.gridx = GridBagConstraints.RELATIVE;
        textConstraints.gridy = GridBagConstraints.RELATIVE;

        // 放入測量精度
        Panel accuracyPanel = new Panel(new GridLayout());
        label = new Label(Session.getString("measurePanel.precision") + ":");
        label.setForeground(Layout.ColorMenuText);
        // textConstraints is one shared object that is changed before every add; this works
        // because GridBagLayout copies the constraints when a component is added.
        textConstraints.gridwidth = GridBagConstraints.RELATIVE;
        accuracyPanel.add(label, textConstraints);
        // Shows the configured accuracy itself, formatted by the same routine that formats every
        // readout value.
        label = new Label(Util.realToStringbyMeasureAccuracy(Session.measureAccuracy));
        label.setForeground(Layout.ColorMenuText);
        textConstraints.gridwidth = GridBagConstraints.RELATIVE;
        accuracyPanel.add(label, textConstraints);
        panel.add(accuracyPanel, panelConstraintsNL);


        // 放入座標顯示
        label = new Label(Session.getString("measurePanel.coordinateDisplay"));
        label.setFont(new Font(Session.getFont(), Font.BOLD, 14));
        label.setForeground(Layout.ColorMenuText);
        panel.add(label, panelConstraintsNL);

        // 放入X座標顯示
        Panel coordinatePanel = new Panel(new GridBagLayout());
        label = new Label(Session.getString("measurePanel.coordX") + ":");
        label.setForeground(Layout.ColorMenuText);
        textConstraints.gridwidth = GridBagConstraints.RELATIVE;
        coordinatePanel.add(label, textConstraints);
        coordRightLabel = new Label("                              ");
        coordRightLabel.setForeground(Layout.ColorMenuText);
        textConstraints.gridwidth = GridBagConstraints.REMAINDER;
        coordinatePanel.add(coordRightLabel, textConstraints);
        // 放入Y座標顯示
        label = new Label(Session.getString("measurePanel.coordY") + ":");
        label.setForeground(Layout.ColorMenuText);
        textConstraints.gridwidth = GridBagConstraints.RELATIVE;
        coordinatePanel.add(label, textConstraints);
        coordHeightLabel = new Label("                              ");
        coordHeightLabel.setForeground(Layout.ColorMenuText);
        textConstraints.gridwidth = GridBagConstraints.REMAINDER;
        coordinatePanel.add(coordHeightLabel, textConstraints);
        panel.add(coordinatePanel, panelConstraintsNL);


        // space
        newLine(panel);

        // 放入測量點位
        label = new Label(Session.getString("measurePanel.measurePoint"));
        label.setFont(new Font(Session.getFont(), Font.BOLD, 14));
        label.setForeground(Layout.ColorMenuText);
        // The heading uses panelConstraints so the button wrapper added next sits to its right,
        // and that wrapper then ends the row.
        panel.add(label, panelConstraints);

        // 放入pointButton
        Panel fillPointPanel = new Panel(new FlowLayout());
        pointButton = new Button(Session.getString("measurePanel.pointButton"));
        pointButton.setBackground(Layout.ColorMenuButtonBackground);
        fillPointPanel.add(pointButton);
        panel.add(fillPointPanel, panelConstraintsNL);

        // 放入測量點座標
        Panel pointPanel = new Panel(new GridBagLayout());
        label = new Label(Session.getString("measurePanel.coordX") + ":");
        label.setForeground(Layout.ColorMenuText);
        textConstraints.gridwidth = GridBagConstraints.RELATIVE;
        pointPanel.add(label, textConstraints);
        pointRightLabel = new Label("                              ");
        pointRightLabel.setForeground(Layout.ColorMenuText);
        textConstraints.gridwidth = GridBagConstraints.REMAINDER;
        pointPanel.add(pointRightLabel, textConstraints);
        label = new Label(Session.getString("measurePanel.coordY") + ":");
        label.setForeground(Layout.ColorMenuText);
        textConstraints.gridwidth = GridBagConstraints.RELATIVE;
        pointPanel.add(label, textConstraints);
        pointHeightLabel = new Label("                              ");
        pointHeightLabel.setForeground(Layout.ColorMenuText);
        textConstraints.gridwidth = GridBagConstraints.REMAINDER;
        pointPanel.add(pointHeightLabel, textConstraints);
        panel.add(pointPanel, panelConstraintsNL);

        newLine(panel);

        // 放入測量距離
        label = new Label(Session.getString("measurePanel.measureDistance"));
        label.setFont(new Font(Session.getFont(), Font.BOLD, 14));
        label.setForeground(Layout.ColorMenuText);
        panel.add(label, panelConstraints);

        // 放入lengthButton
        Panel fillLengthPanel = new Panel(new FlowLayout());
        lengthButton = new Button(Session.getString("measurePanel.distanceButton"));
        lengthButton.setBackground(Layout.ColorMenuButtonBackground);
        fillLengthPanel.add(lengthButton);
        panel.add(fillLengthPanel, panelConstraintsNL);

        // 放入測量距離結果
        Panel lengthPanel = new Panel(new GridBagLayout());
        label = new Label(Session.getString("measurePanel.distance") + ":");
        label.setForeground(Layout.ColorMenuText);
        textConstraints.gridwidth = GridBagConstraints.RELATIVE;
        lengthPanel.add(label, textConstraints);
        lengthLabel = new Label("                              ");
        lengthLabel.setForeground(Layout.ColorMenuText);

        textConstraints.gridwidth = GridBagConstraints.REMAINDER;
        lengthPanel.add(lengthLabel, textConstraints);
        panel.add(lengthPanel, panelConstraintsNL);

        newLine(panel);

        // 放入計算面積
        label = new Label(Session.getString("measurePanel.measureArea") + ":");
        label.setFont(new Font(Session.getFont(), Font.BOLD, 14));
        label.setForeground(Layout.ColorMenuText);
        panel.add(label, panelConstraints);

        // 放入areaButton
        Panel fillAreaPanel = new Panel(new FlowLayout());
        areaButton = new Button(Session.getString("measurePanel.polygonButton"));
        areaButton.setBackground(Layout.ColorMenuButtonBackground);
        fillAreaPanel.add(areaButton);
        panel.add(fillAreaPanel, panelConstraintsNL);

        // 放入面積計算結果
        Panel areaPanel = new Panel(new GridBagLayout());
        label = new Label(Session.getString("measurePanel.area") + ":");
        label.setForeground(Layout.ColorMenuText);
        textConstraints.gridwidth = GridBagConstraints.RELATIVE;
        areaPanel.add(label, textConstraints);
        areaLabel = new Label("                              ");
        areaLabel.setForeground(Layout.ColorMenuText);
        textConstraints.gridwidth = GridBagConstraints.REMAINDER;
        areaPanel.add(areaLabel, textConstraints);
        label = new Label(Session.getString("measurePanel.perimeter") + ":");
        label.setForeground(Layout.ColorMenuText);
        textConstraints.gridwidth = GridBagConstraints.RELATIVE;
        areaPanel.add(label, textConstraints);
        areaLengthLabel = new Label("                              ");
        areaLengthLabel.setForeground(Layout.ColorMenuText);
        textConstraints.gridwidth = GridBagConstraints.REMAINDER;
        areaPanel.add(areaLengthLabel, textConstraints);
        panel.add(areaPanel, panelConstraintsNL);

        // ]
    }

    /**
     * action 事件處理，作用為點選時產生的反應
     * @param e
     * @param o
     * @return boolean
     */
    public boolean action(Event e, Object o) {
        // This uses the AWT 1.0 event model: returning true marks the action as consumed, and the
        // branches are chosen by comparing the event target with each button.
        if (e.target == resetButton) // reset the measure
        {
            reset();
            return true;
        } else if (e.target == pointButton) // begin point measure
        {
            // Starting a point measure blanks the live coordinate readout; the picked point labels
            // keep their old values until setPoint or reset is called.
            coordRightLabel.setText(" ");
            coordHeightLabel.setText(" ");
            // When geoPanel is null, only the readout is blanked, but the event is still reported
            // as handled.
            if (MainDialog.geoPanel != null)
                MainDialog.geoPanel.setMeasure(GeoPanel.measureTypePoint);
            return true;
        } else if (e.target == lengthButton) {
            lengthLabel.setText(" ");
            if (MainDialog.geoPanel != null)
                MainDialog.geoPanel.setMeasure(GeoPanel.measureTypeLength);
            return true;
        } else if (e.target == areaButton) {
            // Only the area value is blanked here, so the perimeter label shows its previous value
            // until setAreaLength is called again.
            areaLabel.setText(" ");
            if (MainDialog.geoPanel != null)
                MainDialog.geoPanel.setMeasure(GeoPanel.measureTypeArea);
            return true;
        }

        // Any other action target is passed on unhandled.
        return false;
    }

    /**
     * 事件交由父類別處理
     * @param e
     * @return boolean
     */
    public boolean handleEvent(Event e) {
        // The switch has only a default case, so every event goes to super.handleEvent, which in
        // AWT 1.0 routes action events to action above.
        switch (e.id) {
        default:
            break;
        }

        return super.handleEvent(e);
    }

    /**
     * 初始化
     */
    public void init() {
        // Existing command buttons are removed before the reset button is added; doing these steps
        // in the other order would remove the new reset button too. Each call creates a new button
        // and replaces the field.
        MainMenu.removeCommandButtons();

        // 重置按鈕
        resetButton = new Button(Session.getString("measurePanel.reset"));
        resetButton.setBackground(Layout.ColorMenuButtonBackground);
        MainMenu.addCommandButton(resetButton);

        // Re-lays out the panel after init has run.
        validate();
    }

    /**
     * 在這panel下秀出一個元件，把它換一行
     * @param panel
     */
    private void newLine(Panel panel) {
        // REMAINDER makes the empty label take up the rest of its row, so the next component
        // starts on a new line.
        panel.add(new Label(""), panelConstraintsNL);
    }

    /**
     * 重置歸零
     */
    public void reset() {
        // Every readout is cleared to a single space, the same text the setters use for a negative
        // value, and panel.validate then recomputes the layout for the changed text.
        coordRightLabel.setText(" ");
        coordHeightLabel.setText(" ");
        pointRightLabel.setText(" ");
        pointHeightLabel.setText(" ");

        lengthLabel.setText(" ");
        areaLabel.setText(" ");
        areaLengthLabel.setText(" ");
        panel.validate();
    }

    /**
     * 設定面積，用實數值
     * @param v
     */
    public void setArea(double v) {
        // A negative value is the signal to blank the label, while zero is still shown:
        // setArea(-1) clears the label and setArea(0) shows 0 formatted at the measure accuracy.
        if (v < 0) {
            areaLabel.setText(" ");
        } else {
            areaLabel.setText(Util.realToStringbyMeasureAccuracy(v));
        }
        panel.validate();
    }

    /**
     * 設定邊長，為圖面多邊行的周長
     * @param v
     */
    public void setAreaLength(double v) {
        // The same negative-means-blank rule as setArea applies to the perimeter readout.
        if (v < 0) {
            areaLengthLabel.setText(" ");
        } else {
            areaLengthLabel.setText(Util.realToStringbyMeasureAccuracy(v));
        }
        panel.validate();
    }

    /**
     * 設定目前座標，x 為負時清空
     * @param x
     * @param y
     */
    public void setCoord(double x, double y) {
        // Only x is tested, so setCoord(-1, 5) blanks both labels, while setCoord(3, -2) formats
        // and shows both values, including the negative y.
        if (x < 0) {
            coordRightLabel.setText(" ");
            coordHeightLabel.setText(" ");
        } else {
            coordRightLabel.setText(Util.realToStringbyMeasureAccuracy(x));
            coordHeightLabel.setText(Util.realToStringbyMeasureAccuracy(y));
        }
        panel.validate();
    }

    /**
     * 設定長度
     * @param v
     */
    public void setLength(double v) {
        // A negative distance blanks the readout, and zero or positive values are formatted.
        if (v < 0) {
            lengthLabel.setText(" ");
        } else {
            lengthLabel.setText(Util.realToStringbyMeasureAccuracy(v));
        }
        panel.validate();
    }

    /**
     * 設定測量點座標，x 為負時清空
     * @param x
     * @param y
     */
    public void setPoint(double x, double y) {
        // As in setCoord, only x decides whether the pair is blanked: setPoint(-1, 0) clears both
        // labels, and any non-negative x shows both values.
        if (x < 0) {
            pointRightLabel.setText(" ");
            pointHeightLabel.setText(" ");
        } else {
            pointRightLabel.setText(Util.realToStringbyMeasureAccuracy(x));
            pointHeightLabel.setText(Util.realToStringbyMeasureAccuracy(y));
        }
        panel.validate();
    }

}

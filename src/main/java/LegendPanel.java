/*
 * Shows the map legend as one image under a title bar, inside a scrollable panel. init puts a
 * single hidden button in the main menu's command area, then loads the session's legend image
 * synchronously and sizes the canvas to it. Without a legend image the canvas takes 90% of the
 * main menu's size and stays blank. On a load failure the error is logged and MainMenu is told
 * through setNotConnected or setNoImageGet, depending on Session.isConnected.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.net.URL;

public class LegendPanel extends Panel implements Initiable {

    private Panel title;
    private Panel panel;
    private GridBagLayout panelLayout;
    private GridBagConstraints geoConstraints;

    private LegendCanvas canvas;
    private Button dummybutton;

    public LegendPanel() {
        setLayout(new BorderLayout());

        title = new Panel(new FlowLayout(FlowLayout.LEFT));
        title.setBackground(Layout.ColorMenuTitleBackground);
        Label l = new Label(Session.getString("legendPanel.title"));
        l.setFont(new Font(Session.getFont(), Font.BOLD, 18));
        l.setForeground(Layout.ColorMenuTitleText);
        title.add(l);
        this.add("North", title);

        panelLayout = new GridBagLayout();
        panel = new Panel(panelLayout);
        this.add("Center", new ScrollDecorator(panel));

        geoConstraints = new GridBagConstraints();
        geoConstraints.fill = GridBagConstraints.NONE;
        geoConstraints.gridwidth = GridBagConstraints.REMAINDER;
        geoConstraints.anchor = GridBagConstraints.CENTER;
        geoConstraints.insets = new Insets(1, 5, 1, 5);

        canvas = new LegendCanvas(this);
        panel.add(canvas);

        dummybutton = new Button("dummy");
        dummybutton.hide();
    }

    /**
     * In the AWT 1.0 event model, false marks the event as not handled so it passes to the parent;
     * handleEvent does the same.
     */
    public boolean action(Event e, Object o) {
        return false;
    }

    public boolean handleEvent(Event e) {
        return false;
    }

    public void init() {
        MainMenu.removeCommandButtons();
        MainMenu.addCommandButton(dummybutton);

        if (Session.getLegendImage() != null) {
            Image image;
            try {
                image = panel.getToolkit().getImage(new URL(Session.baseURL + Session.getLegendImage()));
                MediaTracker t = new MediaTracker(panel);
                // waitForID blocks until the image has loaded or failed, so the width and height
                // read below are known; the same ID ties the add, the wait and the error check
                // together.
                t.addImage(image, 38);
                t.waitForID(38);
                // Turns a load error into an exception so it shares the catch block with a
                // malformed URL or an interrupted wait.
                if (t.isErrorID(38)) throw new java.io.IOException(Session.getLegendImage());
            } catch (Exception e) {
                Log.error(e.toString());
                image = null;
                if (!Session.isConnected()) {
                    MainMenu.setNotConnected();
                } else {
                    MainMenu.setNoImageGet();
                }
            }

            // After a failure the canvas keeps its previous size and paints nothing.
            if (image != null)
                canvas.setSize(image.getWidth(this), image.getHeight(this));
            canvas.setImage(image);
        } else {
            // Example: a 300 by 400 main menu gives a 270 by 360 canvas; the int cast drops any
            // fraction.
            int w = (int) (MainDialog.mainMenu.size().width * 0.9);
            int h = (int) (MainDialog.mainMenu.size().height * 0.9);
            canvas.setSize(w, h);
            canvas.setImage(null);
        }
        validate();
    }

    static class LegendCanvas extends Canvas {
        private final LegendPanel owner;
        private Image image;

        LegendCanvas(LegendPanel owner) {
            this.owner = owner;
        }

        public void paint(Graphics g) {
            if (image != null)
                g.drawImage(image, 0, 0, this);
        }

        public void setImage(Image image) {
            this.image = image;
        }

        /**
         * Draws the image without first clearing the background, which the default update would
         * do.
         */
        public void update(Graphics g) {
            if (image != null)
                g.drawImage(image, 0, 0, this);
        }

        private void viewRepaint() {
            if (image == null)
                return;
            getGraphics().drawImage(image, 0, 0, this);
        }
    }

}

/*
 * Shows a clickable image button on a Canvas, with images decoded from a shared table of byte
 * arrays keyed by name. The constructor loads the up image and the optional down and selected
 * images with a MediaTracker. On success the button is enabled and sized to the up image; if
 * loading fails it gets size 0 by 0 and stays disabled. paint picks an image from the down,
 * selected, selectedactive and enabled flags. A press inside the image followed by a release calls
 * the listener's action. Hovering starts a BalloonWaiter thread that draws a yellow help balloon
 * straight onto the map canvas after one second; leaving the button hides it and repaints the map.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.util.Hashtable;

public class CanvasButton extends Canvas {
    private static String iconURL;

    /**
     * Shared name-to-image-bytes table used by every button; setIcons must be called before any
     * button is constructed, or initImage fails and the button ends up disabled with size 0.
     */
    private static Hashtable icons;

    /**
     * w and h cache the up image's size for the hit test in mouseDown.
     */
    int w;

    int h;

    /**
     * clicked records that a press started inside an enabled button and decides whether mouseUp
     * notifies the listener; down only chooses the pressed image in paint.
     */
    boolean clicked;

    boolean selected;

    /**
     * selectedactive only matters while a selected button is pressed, where it chooses the
     * selected-down image.
     */
    boolean selectedactive;

    boolean down;

    boolean enabled;

    Image UPimage;

    Image DOWNimage;

    Image SELECTimage;

    Image SELECTDOWNimage;

    Image DISABLEimage;

    Component listener;

    /**
     * Holds the map canvas's Graphics while a balloon is drawn; a non-null value means a balloon
     * is showing.
     */
    Graphics balloon = null;

    String balloonHelp = null;

    /**
     * The waiter thread for the current hover; a waiter shows the balloon only if it is still the
     * one stored here.
     */
    BalloonWaiter balloonWaiter = null;

    public CanvasButton(String help, String up, Component listener) {
        this(help, up, null, null, null, listener);
    }

    public CanvasButton(String help, String up, String down, Component listener) {
        this(help, up, down, null, null, listener);
    }

    public CanvasButton(String help, String up_url, String down_url,
            String select_url, String select_down_url, Component listener) {
        super();

        balloonHelp = help;
        clicked = false;
        down = false;
        selected = false;
        selectedactive = false;
        enabled = false;
        if (initImage(up_url, down_url, select_url, select_down_url)) {
            // The button is enabled only when every requested image was decoded, and its size
            // comes from the up image.
            enabled = true;
            w = UPimage.getWidth(this);
            h = UPimage.getHeight(this);
            setSize(UPimage.getWidth(this), UPimage.getHeight(this));
        }
        else
            setSize(0, 0);
        this.listener = listener;
    }

    public void balloonHide() {
        if (balloon != null) {
            balloon.dispose();
            balloon = null;
            // The balloon was painted straight onto the map canvas and is not a component, so the
            // canvas has to be repainted to erase it.
            MainDialog.geoPanel.geoCanvas.viewRepaint();
        }
    }

    public void balloonShow() {
        if (balloonHelp == null)
            return;
        if (balloon == null) {
            int bw, bh, bx, by, bf;
            bf = 11;
            // temporary hidden label, used only to measure the text width
            Label l = new Label(balloonHelp);
            l.setFont(new Font(Session.getFont(), Font.PLAIN, bf));
            l.hide();
            // The measuring label is briefly added to the shown panel so that its preferred width
            // reflects the real font, and it is then removed again.
            MainDialog.geoPanel.add(l);
            bw = l.preferredSize().width;
            MainDialog.geoPanel.remove(l);
            // The balloon is 15 pixels high; the text starts 6 pixels in, with its baseline 12
            // pixels down.
            bh = 15;
            by = 0;
            // center the balloon above the button, in map canvas coordinates
            bx = getParent().getParent().location().x
                    + getParent().location().x + location().x
                    - MainDialog.geoPanel.geoCanvas.getParent().location().x
                    + preferredSize().width / 2 - bw / 2;
            // The balloon is clamped inside the canvas. For example, with a 400-pixel canvas, bw
            // 60 and bx 350, 350 + 60 + 6 exceeds 400, so bx becomes 400 - 60 - 6 = 334.
            if (bx < 0)
                bx = 0;
            if ((bx + bw + 6) > MainDialog.geoPanel.geoCanvas
                    .preferredSize().width)
                bx = MainDialog.geoPanel.geoCanvas.preferredSize().width - bw
                        - 6;
            // Drawing goes straight onto the canvas's Graphics, so any later repaint of the canvas
            // can paint over the balloon.
            balloon = MainDialog.geoPanel.geoCanvas.getGraphics();
            balloon.setColor(Color.yellow);
            balloon.fillRect(bx, by, bw, bh);
            balloon.setColor(Color.black);
            balloon.drawRect(bx, by, bw, bh);
            balloon.setFont(new Font(Session.getFont(), Font.PLAIN, bf));
            balloon.setColor(Color.black);
            balloon.drawString(balloonHelp, bx + 6, by + 12);
        }
    }

    public static Hashtable getIcons() {
        return icons;
    }

    public Dimension getMinimumSize() {
        // The minimum size is the same as the preferred size, so layouts do not shrink the button
        // below its image.
        return getPreferredSize();
    }

    public Dimension getPreferredSize() {
        try {
            // If the up image never loaded, UPimage is null; the exception is caught and the size
            // falls back to 0 by 0.
            return new Dimension(UPimage.getWidth(this), UPimage
                    .getHeight(this));
        } catch (Exception e) {
            return new Dimension(0, 0);
        }
    }

    private boolean initImage(String up, String down, String select,
            String select_down) {
        // Only the up image is required, and each optional image is tracked under its own ID. If
        // the table is absent or a name has no entry, an exception is thrown, caught, and false is
        // returned.
        try {
            MediaTracker tracker = new MediaTracker(this);
            UPimage = getToolkit().createImage(
                    (byte[]) icons.get(up));
            tracker.addImage(UPimage, 0);
            if (down != null) {
                DOWNimage = getToolkit().createImage(
                        (byte[]) icons.get(down));
                tracker.addImage(DOWNimage, 1);
            }
            if (select != null) {
                SELECTimage = getToolkit()
                        .createImage(
                                (byte[]) icons
                                        .get(select));
                tracker.addImage(SELECTimage, 2);
            }
            if (select_down != null) {
                SELECTDOWNimage = getToolkit().createImage(
                        (byte[]) icons.get(select_down));
                tracker.addImage(SELECTDOWNimage, 3);
            }
            // waitForAll blocks until every image has loaded, so the constructor can read the real
            // width and height straight away.
            tracker.waitForAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            return false;
        }
        // The disabled look is made by filtering the up image rather than loading one more icon.
        DISABLEimage = createImage(new FilteredImageSource(UPimage.getSource(),
                new CanvasButtonDisableFilter(this)));
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean mouseDown(Event e, int x, int y) {
        // The hit test is strict on both sides, so only points 1 to w-1 and 1 to h-1 count, and
        // only while the button is enabled.
        if (x < w && y < h && x > 0 && y > 0 && enabled) {
            clicked = true;
            down = true;
            repaint();
        }
        return true;
    }

    public boolean mouseEnter(Event e, int x, int y) {
        // Each entry starts a new waiter thread and replaces any earlier one.
        balloonWaiter = new BalloonWaiter(this);
        balloonWaiter.start();
        return true;
    }

    public boolean mouseExit(Event e, int x, int y) {
        // Clearing balloonWaiter makes a show request that is still queued do nothing, because the
        // waiter finds it is no longer the current one.
        if (balloonWaiter != null) {
            balloonWaiter.end();
            balloonWaiter.stop();
        }
        balloonWaiter = null;
        return true;
    }

    public boolean mouseMove(Event e, int x, int y) {
        return true;
    }

    public boolean mouseUp(Event e, int x, int y) {
        if (down) {
            down = false;
            // The released image is painted at once through getGraphics instead of waiting for a
            // queued repaint.
            paint(getGraphics());
        }
        // The listener is notified on any release that follows a valid press, even if the pointer
        // has moved off the button.
        if (clicked)
            listener.action(e, "button pressed");
        clicked = false;
        return true;
    }

    public void paint(Graphics g) {
        // Examples: pressed, selected and selectedactive with no select-down image falls back to
        // DOWNimage; enabled and selected with no select image also uses DOWNimage; not pressed
        // and not enabled shows DISABLEimage.
        if (down)
            if (selected && selectedactive)
                if (SELECTDOWNimage != null)
                    g.drawImage(SELECTDOWNimage, 0, 0, this);
                else
                    g.drawImage(DOWNimage, 0, 0, this);
            else
                g.drawImage(DOWNimage, 0, 0, this);
        else if (enabled)
            if (selected)
                if (SELECTimage != null)
                    g.drawImage(SELECTimage, 0, 0, this);
                else
                    g.drawImage(DOWNimage, 0, 0, this);
            else
                g.drawImage(UPimage, 0, 0, this);
        else
            g.drawImage(DISABLEimage, 0, 0, this);
    }

    public void setDown(boolean b) {
        // Like the other setters, this repaints only when the value actually changes.
        if (down != b) {
            down = b;
            repaint();
        }
    }

    public void setEnabled(boolean b) {
        if (enabled != b) {
            enabled = b;
            repaint();
        }
    }

    public static void setIconURL(String iconURL) {
        CanvasButton.iconURL = iconURL;
    }

    public static void setIcons(Hashtable icons) {
        CanvasButton.icons = icons;
    }

    public void setSelected(boolean b) {
        if (selected != b) {
            selected = b;
            repaint();
        }
    }

    public void setSelectedActive(boolean b) {
        // No repaint is done here; the new value takes effect the next time the button is pressed
        // and painted.
        if (selectedactive != b) {
            selectedactive = b;
        }
    }

    static class CanvasButtonDisableFilter extends RGBImageFilter {
        private final CanvasButton owner;

        public CanvasButtonDisableFilter(final CanvasButton _owner) {
            owner = _owner;
            // The result depends only on the colour value, not on x or y, so the filter may be
            // applied to an indexed palette instead of to each pixel.
            canFilterIndexColorModel = true;
        }

        // keeps the color and makes every visible pixel half transparent
        public int filterRGB(int x, int y, int rgb) {
            // Any pixel with non-zero alpha gets alpha 0x80, so 0xFF336699 becomes 0x80336699; a
            // pixel with alpha 0 is returned unchanged.
            return (rgb >>> 24) == 0 ? rgb : rgb & 0xFFFFFF | 0x80000000;
        }
    }

    public static class BalloonWaiter extends Thread {
        private final CanvasButton owner;

        public BalloonWaiter(final CanvasButton _owner) {
            owner = _owner;
        }

        public void end() {
            // Hiding goes through the owner, which releases the Graphics and repaints the map.
            owner.balloonHide();
        }

        public void run() {
            long timeout = 1000;
            long start = System.currentTimeMillis();
            // busy-wait one second before showing the help balloon
            while (System.currentTimeMillis() < (start + timeout)) {
            }
            // The balloon is drawn on the AWT event thread, and only if this waiter is still the
            // owner's current one, so a waiter cleared on exit or replaced by a later entry shows
            // nothing.
            java.awt.EventQueue.invokeLater(() -> {
                if (owner.balloonWaiter == this)
                    owner.balloonShow();
            });
        }
    }
}

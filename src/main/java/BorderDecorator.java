/*
 * Wraps a given component in a panel that puts it in the centre of a BorderLayout and surrounds it
 * with four plain Canvas strips of the requested thickness. The constructor chooses the strip
 * colours from the style argument. FLAT paints all four dark gray, RAISED puts white on the top
 * and left and dark gray on the bottom and right, and LOWERED swaps those two. BORDERED uses the
 * supplied colour on every side. Any other style value throws IllegalArgumentException before any
 * strip is created.
 */
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Panel;

public class BorderDecorator extends Panel {
    /**
     * Style codes accepted by the constructor's anAreaStyle argument; a value outside 1 to 4 ends
     * construction with IllegalArgumentException.
     */
    public final static int FLAT = 1;
    public final static int RAISED = 2;
    public final static int LOWERED = 3;
    public final static int BORDERED = 4;
    /**
     * These hold copies of the constructor arguments; the defaults are always overwritten by the
     * constructor.
     */
    private int borderSize = 1;
    private int areaStyle = FLAT;
    private Color borderColor = Color.black;

    public BorderDecorator(Component aComponent, int aBorderSize,
            Color aBorderColor, int anAreaStyle) {
        super();
        borderSize = aBorderSize;
        areaStyle = anAreaStyle;
        borderColor = aBorderColor;

        setLayout(new BorderLayout());

        add("Center", aComponent);
        Color northColor, southColor, eastColor, westColor;
        // With RAISED, for example, the north and west strips become white and the south and east
        // strips dark gray, which gives light edges on the top and left.
        switch (areaStyle) {
        case FLAT:
            westColor = Color.darkGray;
            northColor = Color.darkGray;
            eastColor = Color.darkGray;
            southColor = Color.darkGray;
            break;
        case RAISED:
            northColor = Color.white;
            westColor = Color.white;
            southColor = Color.darkGray;
            eastColor = Color.darkGray;
            break;
        case LOWERED:
            northColor = Color.darkGray;
            westColor = Color.darkGray;
            southColor = Color.white;
            eastColor = Color.white;
            break;
        case BORDERED:
            northColor = aBorderColor;
            westColor = aBorderColor;
            southColor = aBorderColor;
            eastColor = aBorderColor;
            break;
        default:
            throw new IllegalArgumentException();
        }
        Canvas borderNorth = new Canvas();
        // Each strip is sized as an aBorderSize square; BorderLayout stretches the north and south
        // strips across the width and the east and west strips down the height, so only one side
        // of each square sets the strip's thickness.
        borderNorth.resize(aBorderSize, aBorderSize);
        borderNorth.setBackground(northColor);
        Canvas borderWest = new Canvas();
        borderWest.resize(aBorderSize, aBorderSize);
        borderWest.setBackground(westColor);
        Canvas borderSouth = new Canvas();
        borderSouth.resize(aBorderSize, aBorderSize);
        borderSouth.setBackground(southColor);
        Canvas borderEast = new Canvas();
        borderEast.resize(aBorderSize, aBorderSize);
        borderEast.setBackground(eastColor);
        // The position strings, not the order of these calls, decide where each strip goes.
        add("North", borderNorth);
        add("West", borderWest);
        add("East", borderEast);
        add("South", borderSouth);
    }

    private int getAreaStyle() {
        return areaStyle;
    }

    private int getBorderSize() {
        return borderSize;
    }
}

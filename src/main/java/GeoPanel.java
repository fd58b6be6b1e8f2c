/*
 * Runs an AWT map panel: a toolbar of zoom, selection, measure, info, legend, print and help
 * buttons above a GeoCanvas, with an optional background-layer chooser below it. Mouse and key
 * events on the canvas are dispatched by one integer, actionState, which only setState changes;
 * setState also clears measure and info graphics, ends or discards selections, sets the status
 * text and shows the pressed button. Zoom tools derive a new model-coordinate extent from
 * Session's current min/max and hand it to view(), which updates the canvas and the overview.
 * Selection tools build a box, format box, range box or polygon in Session using canvas preview
 * lines, while measure and info state lives in static fields shared by every instance. The
 * constructor only creates containers; init() must run next to create the buttons, place the
 * canvas and apply any query parameters through viewinit().
 */
import ch.tormelia.util.Map;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Uses the AWT 1.0 event methods (action, mouseDown, keyDown and the like), where returning true
 * marks an event as handled and false lets it travel on to the parent container.
 */
public class GeoPanel extends Panel {

// state enumeration: the action state of engine
public final static int NoAction=0;  
/**
 * Private states can only be entered by this class's own handlers. Pairs ending in 1 and 2 are the
 * first and second step of a click-click or press-drag gesture. The values are not contiguous, so
 * setState's switch lists each one explicitly.
 */
private final static int ZoomIn1=1;
private final static int ZoomIn2=2;
private final static int ZoomOut=3;
private final static int ZoomCenter=4;
private final static int Measure=7;
public final static int getInfo=9;
public final static int plotFence=10;
private final static int ZoomPan1=11;
private final static int ZoomPan2=12;
public final static int SelectionPolygon1=21;
public final static int SelectionPolygon2=22;
public final static int SelectionFormatBox1=23;
public final static int SelectionFormatBox2=24;
public final static int SelectionBox1=25;
public final static int SelectionBox2=26;
public final static int SelectionMove1=27;
public final static int SelectionMove2=28;
public final static int SelectionRotate1=29;
public final static int SelectionRotate2=30;
public final static int SelectionRangeBox1=31;
public final static int SelectionRangeBox2=32;
/**
 * actionStateLast holds the tool to resume after one-shot buttons such as print, legend and help.
 * setState updates it for every listed state except ZoomIn2 and SelectionBox2.
 */
public int actionState=NoAction;
public int actionStateLast=NoAction;
double veryfirstX;
double veryfirstY;
/**
 * Model coordinates of the press that starts a zoom rectangle, a pan or a box move or rotate;
 * mouseDrag and mouseUp measure the gesture from this point.
 */
double firstX;
double firstY;
/**
 * Static, so other panels can read the latest pointer position in model coordinates; every move
 * and drag updates it, and the magnifier opens and moves at this point.
 */
public static double secondX;
public static double secondY;

// measure
static boolean measurePointPlaced=false;
/**
 * The placed flags record whether a point cross or a length or area preview polyline is on screen,
 * so setMeasureClean knows which of them to remove.
 */
static boolean measureLengthPlaced=false;
static boolean measureAreaPlaced=false;
static double measurePointX=0;
static double measurePointY=0;
static double measureFirstX=0;
static double measureFirstY=0;
static double measureSecondX=0;
static double measureSecondY=0;
/**
 * Number of vertices currently stored in the measure arrays. setMeasurePoint stops at
 * measurePolylineIMax-1 so one slot stays free for the closing copy of vertex 0 that area
 * measuring writes.
 */
static int measurePolylineI=0;
final static int measurePolylineIMax=100;
/**
 * Measure vertex coordinates, filled from index 0 up to measurePolylineI-1.
 */
private double[] measurePolylineX= new double[measurePolylineIMax];
private double[] measurePolylineY= new double[measurePolylineIMax];
static String measureMsg;
/**
 * Active measure mode, one of the measureType constants below; setMeasureClean resets it to
 * measureTypeNone.
 */
static int measureType=0;
public static int measureTypeNone=0;
public static int measureTypePoint=1;
public static int measureTypeLength=2;
public static int measureTypeArea=3;

/**
 * The info point is the last clicked spot, marked with infoImage or with a cross; infoPointPlaced
 * tells setInfoClean and setInfoPoint that a marker exists and must be removed first.
 */
static boolean infoPointPlaced=false;
static double infoPointX=0;
static double infoPointY=0;
static double infoFirstX=0;
static double infoFirstY=0;
static double infoSecondX=0;
static double infoSecondY=0;
/**
 * Marker icon loaded by setInfoImage; when it is null every info marker is drawn as a cross in
 * Layout.ColorInfoPoint.
 */
static java.awt.Image infoImage=null;

/**
 * Key currently held, or -1 for none. keyDown stores codes of 97 and up lowered by 32, and
 * mouseMove stores Event.CTRL_MASK while the control key is held, when that mask is the magnifier
 * key.
 */
public static int KeyDown=-1;

Panel buttons;
Panel zoomControlPanel;
Panel selectionControlPanel;
CanvasButton zoomInButton;
CanvasButton zoomOutButton;
CanvasButton zoomMagnifierButton;
CanvasButton zoomPreviousButton;
CanvasButton zoomHomeButton;
CanvasButton zoomCenterButton;
CanvasButton zoomPanButton;
CanvasButton selectButton;
CanvasButton measureButton;
CanvasButton infoButton;
CanvasButton printButton;
CanvasButton legendButton;
CanvasButton helpButton;

/**
 * backgroundLayers holds the layer tables of the view named background. backgroundChoiceLayers
 * holds layer names in the same order as the items of backgroundChoice, so an item index maps
 * straight to a layer name.
 */
Panel backgroundPanel;
Vector backgroundLayers;
Choice backgroundChoice;
Vector backgroundChoiceLayers;

/**
 * One static canvas shared through the class; each constructor call replaces it with a new
 * GeoCanvas.
 */
public static GeoCanvas geoCanvas;

/**
 * Points placed in the current selection gesture; setSelectionInit and setSelectionTerminate reset
 * it to 0. First holds the opening corner or vertex, Last the vertex placed most recently.
 */
int placeSelectionPointI=0;
double placeSelectionFirstX;
double placeSelectionFirstY;
double placeSelectionLastX;
double placeSelectionLastY;

/**
 * Builds empty containers only. The buttons, the canvas placement and the initial view come from
 * init(), so init must run before any handler that touches a button.
 */
public GeoPanel() {
    super();

    // layout: button panels, filled in init()
    setLayout(new BorderLayout());
    // GridBag lets the zoom group, with weightx 100, take all spare width while the selection
    // group, with weightx 0, keeps its preferred width on the right.
    buttons=new Panel();
    buttons.setLayout(new GridBagLayout());
    GridBagConstraints buttonConstraints=new GridBagConstraints();
    setBackground(Layout.ColorPanelBackground);

    zoomControlPanel=new Panel();
    zoomControlPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));

    buttonConstraints.weightx=100; buttonConstraints.fill=GridBagConstraints.BOTH;
    buttons.add(zoomControlPanel,buttonConstraints);

    selectionControlPanel=new Panel();
    selectionControlPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 3));

    buttonConstraints.weightx=0;
    buttons.add(selectionControlPanel,buttonConstraints);

    backgroundPanel=new Panel();
    backgroundPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));

    // Created here, but added to the panel only in init().
    geoCanvas=new GeoCanvas();

    ShopDialog.setStatus(Session.getString("commandStatus.updateScreen"));
} // GeoPanel()

/**
 * Handles toolbar and chooser clicks. Print, legend and help open a browser window and then call
 * setState(actionStateLast), so the tool in use before the click stays active. Every branch
 * returns true, including the branch for unknown targets.
 */
public boolean action(Event e, Object obj) {
	if (e.target==zoomInButton) setState(ZoomIn1);

	else if (e.target==zoomPanButton) setState(ZoomPan1);

	else if (e.target==zoomOutButton) setState(ZoomOut);

	else if (e.target==zoomMagnifierButton) MainMenu.setPanel("magnifierPanel");

	else if (e.target==zoomCenterButton)  setState(ZoomCenter);

	else if (e.target==zoomPreviousButton) {
        zoomPrevious();
        setState(NoAction);
    }

	else if (e.target==zoomHomeButton) {
        zoomHome();
        setState(NoAction);
    }

    else if (e.target==selectButton) {
       // Starts a rectangle selection without opening the coordinate panel.
       placeSelectionBoxInit(false);
    }

	else if (e.target==measureButton) {
        // The measure button always starts in length mode and shows the measure panel.
        setMeasure(measureTypeLength);
        MainMenu.setPanel("measurePanel"); 
	}

    else if (e.target==infoButton) {
        setInfo();
    }

	else if (e.target==printButton) {
        printScreen();
        setState(actionStateLast);
	}

	else if (e.target==legendButton) {
        showLegend();
        setState(actionStateLast);
    }

	else if (e.target==helpButton) {
        showHelp();
        setState(actionStateLast);
	}

    else if (e.target==backgroundChoice) {
		 // Maps the chosen index through backgroundChoiceLayers to a layer name, then redraws the
		 // current extent so the new background appears.
		 Session.setBackground((String)backgroundChoiceLayers.elementAt(backgroundChoice.getSelectedIndex()));
	     view(Session.getMinX(), Session.getMinY(), Session.getMaxX(), Session.getMaxY(),Layout.GeoViewAnimate);
         return true;
	}
    else {
        return true;
    }
    return true;
}

/**
 * Returns the layer name of the selected background item, or null while selectBackground has not
 * yet built the chooser.
 */
public String getBackgroundLayer() {
		if (backgroundChoice==null) return null;
		return (String)backgroundChoiceLayers.elementAt(backgroundChoice.getSelectedIndex());
}

@SuppressWarnings("unchecked")
public void init() {
    
    // Takes the layers of the first view named background. If no such view exists,
    // backgroundLayers stays null, selectBackground returns at once and the south panel is never
    // added.
    Vector views=Session.getViews();
    for (int i=0; i<views.size(); i++) {
	 Hashtable h=(Hashtable)views.elementAt(i);
	 String name=(String)h.get("name");
	 if (name.equals("background")) {
	  backgroundLayers=(Vector)h.get("layers");
	  break;
	 }
    }

    // Runs before the buttons exist; selectBackground touches only the background panel.
    selectBackground();

    // Both button groups are emptied first, so a repeated init rebuilds them instead of appending
    // a second set.
    zoomControlPanel.removeAll();

    zoomCenterButton=new CanvasButton(Session.getString("balloonHelp.zoomCenter"),"zoomcenter1.gif","zoomcenter2.gif",this);
    zoomControlPanel.add(zoomCenterButton);

    zoomPanButton=new CanvasButton(Session.getString("balloonHelp.zoomPan"),"zoompan1.gif","zoompan2.gif",this);
    zoomControlPanel.add(zoomPanButton);

    zoomInButton=new CanvasButton(Session.getString("balloonHelp.zoomIn"),"zoomin1.gif","zoomin2.gif",this);
    zoomControlPanel.add(zoomInButton);

    zoomOutButton=new CanvasButton(Session.getString("balloonHelp.zoomOut"),"zoomout1.gif","zoomout2.gif",this);
    zoomControlPanel.add(zoomOutButton);

    zoomMagnifierButton=new CanvasButton(Session.getString("balloonHelp.zoomMagnifier"),"zoomglass1.gif","zoomglass2.gif",this);
    zoomControlPanel.add(zoomMagnifierButton);

    zoomPreviousButton=new CanvasButton(Session.getString("balloonHelp.zoomPrevious"),"zoomprev1.gif","zoomprev2.gif",this);
    zoomControlPanel.add(zoomPreviousButton);

    zoomHomeButton=new CanvasButton(Session.getString("balloonHelp.zoomHome"),"zoomhome1.gif","zoomhome2.gif",this);
    zoomControlPanel.add(zoomHomeButton);

    selectionControlPanel.removeAll();

    // The only button built with four images. Its setSelected flag tracks whether a selection box
    // exists, and pressButton toggles its active flag.
    selectButton=new CanvasButton(Session.getString("balloonHelp.selection"),"select1.gif","select2.gif","select3.gif","select4.gif",this);
    selectionControlPanel.add(selectButton);
    // In the new selection mode the button stays hidden; redrawButtons repeats this check after it
    // sets visibility from the product count.
    if (Layout.isSelectionNewMode()) {
        selectButton.setVisible(false);
    }

    measureButton=new CanvasButton(Session.getString("balloonHelp.measure"),"measure1.gif","measure2.gif",this);
    selectionControlPanel.add(measureButton);

    infoButton=new CanvasButton(Session.getString("balloonHelp.info"),"info1.gif","info2.gif",this);
    selectionControlPanel.add(infoButton);

    legendButton=new CanvasButton(Session.getString("balloonHelp.legend"),"legend1.gif","legend2.gif",this);
    selectionControlPanel.add(legendButton);

    printButton=new CanvasButton(Session.getString("balloonHelp.print"),"print1.gif","print2.gif",this);
    selectionControlPanel.add(printButton);

    helpButton=new CanvasButton(Session.getString("balloonHelp.help"),"help1.gif","help2.gif",this);
    selectionControlPanel.add(helpButton);

    // Loads the info marker now, so the first info click can draw it.
    setInfoImage();

    add("North",buttons);
    add("Center",geoCanvas);
    if (backgroundLayers!=null) add("South",backgroundPanel);
    // Shows a selection box that already exists in Session on the button.
    selectButton.setSelected(Session.boxExists());
    // setState needs every button to exist, because pressButton touches all the tool buttons.
    setState(NoAction);
    redrawButtons();  // maybe some buttons are not needed

    // viewinit shows the start extent and applies any query parameters; setState(NoAction) is
    // repeated afterwards to select the configured start tool again.
    viewinit();

    setState(NoAction);
}

/**
 * Lowering codes of 97 and up by 32 turns a-z into A-Z, so the magnifier key matches in either
 * case. While that key is held, the magnifier opens at the last pointer position; keyUp closes it.
 */
public boolean keyDown(Event e, int key) {
    if (key>=97) key-=32;
    KeyDown=key;

    // magnifier key
    if (KeyDown==MainMenu.magnifierPanel.MagnifierKey) {
        if (!MainMenu.magnifierPanel.isVisible()) MainMenu.setPanel("magnifierPanel");
        MainMenu.magnifierPanel.open(GeoPanel.secondX, GeoPanel.secondY);
    }

    return true;
}

/**
 * Compares the stored KeyDown, not the released key, so releasing any key closes the magnifier
 * while the magnifier key is the one recorded.
 */
public boolean keyUp(Event e, int key) {
    if (key>=97) key-=32;
 
    if (KeyDown==MainMenu.magnifierPanel.MagnifierKey) {
        MainMenu.magnifierPanel.close();
    }

    KeyDown=-1;

    return true;
}

/**
 * Dispatches a press on the canvas by actionState, converting pixels to model coordinates through
 * geoCanvas. Presses on other components return false so AWT passes them on.
 */
public boolean mouseDown(Event e, int x, int y) {
    if (e.target!=geoCanvas) return false;
    // First corner of a zoom rectangle. mouseDrag then draws the rubber band from it and mouseUp
    // performs the zoom.
    if (actionState==ZoomIn1) {
        firstX=geoCanvas.getModelX(x);
        firstY=geoCanvas.getModelY(y);
        geoCanvas.resetPreviewLine1();
        setState(ZoomIn2);
    } else if (actionState==ZoomIn2) {
        // mouse down again
        geoCanvas.resetPreviewLine1();
    } else if (actionState==ZoomPan1) {
        firstX=geoCanvas.getModelX(x);
        firstY=geoCanvas.getModelY(y);
        setState(ZoomPan2);
    } else if (actionState==ZoomOut) {
        // ZoomOut stays the active tool, so every further click zooms out again around the clicked
        // point.
        actionStateLast=actionState;
        zoomOut(geoCanvas.getModelX(x),geoCanvas.getModelY(y));
    } else if (actionState==ZoomCenter) {
        zoomCenter(geoCanvas.getModelX(x),geoCanvas.getModelY(y));
    } else if (actionState==SelectionPolygon1) {
        // The first click of a double click adds a vertex. The second click, with clickCount above
        // 1, hits placeSelectionPolygon's repeated-point check and then closes the polygon.
        placeSelectionPolygon(geoCanvas.getModelX(x),geoCanvas.getModelY(y),false,true);
        if (e.clickCount>1) placeSelectionPolygonTerminate(geoCanvas.getModelX(x),geoCanvas.getModelY(y));
    } else if (actionState==SelectionPolygon2) {
        placeSelectionPolygon(geoCanvas.getModelX(x),geoCanvas.getModelY(y),false,true);
        if (e.clickCount>1) placeSelectionPolygonTerminate(geoCanvas.getModelX(x),geoCanvas.getModelY(y));
    } else if (actionState==SelectionFormatBox1) {
        // Format and range boxes follow the pointer in mouseMove; a press fixes the box center
        // where it is and ends the selection.
        placeSelectionFormatBoxTerminate(geoCanvas.getModelX(x),geoCanvas.getModelY(y));
    } else if (actionState==SelectionRangeBox1) {
        placeSelectionRangeBoxTerminate(geoCanvas.getModelX(x),geoCanvas.getModelY(y));
    } else if (actionState==SelectionBox1) {
        // The first press fixes the corner. The rectangle then ends either on release after a drag
        // or on a second press after moving.
        placeSelectionBox(geoCanvas.getModelX(x),geoCanvas.getModelY(y));
    } else if (actionState==SelectionBox2) {
        placeSelectionBoxTerminate(geoCanvas.getModelX(x),geoCanvas.getModelY(y));
    } else if (actionState==SelectionMove1) {
        firstX=geoCanvas.getModelX(x);
        firstY=geoCanvas.getModelY(y);
		// Session gets the grab point before mouseDrag starts calling moveBox with the pointer
		// position.
		Session.moveBoxinit(firstX,firstY);
        setState(SelectionMove2);
    } else if (actionState==SelectionRotate1) {
        firstX=geoCanvas.getModelX(x);
        firstY=geoCanvas.getModelY(y);
		// Rotation takes two gestures: this press gives Session the start point and the release
		// switches to SelectionRotate2, then a press-drag-release rotates the box and mouseUp
		// finishes it.
		Session.rotateBoxinit(firstX,firstY);
    } else if (actionState==SelectionRotate2) {
    } else if (actionState==Measure) {
        // The first click of a double click has already added its vertex, so the second click,
        // with clickCount above 1, only ends the measurement.
        secondX=geoCanvas.getModelX(x);
        secondY=geoCanvas.getModelY(y);
        if (e.clickCount>1)	setMeasureEnd();	
        else setMeasurePoint(secondX,secondY);
    } else if (actionState==getInfo) {
        secondX=geoCanvas.getModelX(x);
        secondY=geoCanvas.getModelY(y);
        if (e.clickCount>1)	setInfoEnd();	
        else setInfoPoint(secondX,secondY);
        // Layout.infopanel chooses between filling the info panel and opening the first link found
        // at the clicked point.
        if (Layout.infopanel) MainMenu.infoPanel.getInfo(geoCanvas.getModelX(x),geoCanvas.getModelY(y),"*");
        else MainMenu.infoPanel.getInfoFirstLink(geoCanvas.getModelX(x),geoCanvas.getModelY(y),"*");
    } else if (actionState==plotFence) {
        // One click fixes the plot box that mouseMove has been dragging with the pointer, then the
        // start tool returns.
        Session.setPlotBox(geoCanvas.getModelX(x),geoCanvas.getModelY(y));
        geoCanvas.viewRepaint();
        setState(NoAction);
    } else {
        // States without their own branch, such as SelectionMove2 or ZoomPan2, center the map on
        // the click and fall back to the start tool.
        zoomCenter(geoCanvas.getModelX(x),geoCanvas.getModelY(y));
        setState(NoAction);
    }
    return true;
}

/**
 * When the pointer drags outside this panel's bounds while the magnifier is visible, the event
 * goes first to the magnifier's canvas; if that canvas handles it, nothing else runs.
 */
public boolean mouseDrag(Event e, int x, int y) {
    if (e.target!=geoCanvas) return false;
    
	// magnifier
	if (!inside(x,y) && MainMenu.magnifierPanel.isVisible()) {
	    if (MainMenu.magnifierPanel.geoCanvas.mouseDragExtern(e,x,y)) return true;
	}

    secondX=geoCanvas.getModelX(x);
    secondY=geoCanvas.getModelY(y);
    
    MainMenu.coordPanel.setCoordMove(secondX, secondY);

    if (actionState==ZoomIn2) {
        geoCanvas.paintPreviewLine1(firstX,firstY,secondX,secondY,Layout.ColorZoomInBox,true);
    } else if (actionState==ZoomPan2) {
        // Clamping the target to the current extent limits one drag to at most one view width or
        // height, since the press point already lies inside the extent.
        if (secondX<Session.getMinX()) secondX=Session.getMinX(); 
        if (secondX>Session.getMaxX()) secondX=Session.getMaxX(); 
        if (secondY<Session.getMinY()) secondY=Session.getMinY(); 
        if (secondY>Session.getMaxY()) secondY=Session.getMaxY(); 
        geoCanvas.viewMove(firstX,firstY,secondX,secondY);
    } else if (actionState==SelectionBox2) {
		placeSelectionBox(geoCanvas.getModelX(x),geoCanvas.getModelY(y));
    } else if (actionState==SelectionMove2) {
		// The box is painted once before and once after Session changes it; every box and plot-box
		// update in this class keeps this pairing.
		geoCanvas.paintBox();
		Session.moveBox(secondX,secondY);
		geoCanvas.paintBox();
    } else if (actionState==SelectionRotate2) {
		geoCanvas.paintBox();
		Session.rotateBox(secondX,secondY);
		geoCanvas.paintBox();
    }

    return true;
}

/**
 * Only the measure and info tools react when the pointer leaves the canvas.
 */
public boolean mouseExit(Event e, int x, int y) {
    if (e.target!=geoCanvas) return false;
    if (actionState==Measure) setMeasureExit(x,y);
    else if (actionState==getInfo) setInfoExit(x,y);
    return true;
}

/**
 * Every move updates the shared pointer position and the measure and coordinate readouts, then
 * redraws the preview of the active tool.
 */
public boolean mouseMove(Event e, int x, int y) {
    if (e.target!=geoCanvas) return false;

	secondX=geoCanvas.getModelX(x);
	secondY=geoCanvas.getModelY(y);
	setMeasureCoord(secondX,secondY);

	MainMenu.coordPanel.setCoordMove(secondX,secondY);

    if (actionState==Measure) {
	    setMeasureMove(secondX,secondY);
    } else if (actionState==getInfo) {
	    setInfoMove(secondX,secondY);
 	} else if (actionState==plotFence) {
	  geoCanvas.paintPlotBox();
      Session.setPlotBox(geoCanvas.getModelX(x),geoCanvas.getModelY(y));
	  geoCanvas.paintPlotBox();
    } else if (actionState==SelectionBox2) {
		placeSelectionBox(geoCanvas.getModelX(x),geoCanvas.getModelY(y));
    } else if (actionState==SelectionFormatBox1) {
		placeSelectionFormatBox(geoCanvas.getModelX(x),geoCanvas.getModelY(y));
    } else if (actionState==SelectionRangeBox1) {
		placeSelectionRangeBox(geoCanvas.getModelX(x),geoCanvas.getModelY(y));
	} else if (actionState==SelectionPolygon2) {
		// move=true draws only rubber bands and adds no vertex.
		placeSelectionPolygon(geoCanvas.getModelX(x),geoCanvas.getModelY(y),true,true);
	}

    // magnifier (key code 2: control key)
    if (MainMenu.magnifierPanel.MagnifierKey==Event.CTRL_MASK) {
        if (e.controlDown()) {
            if (KeyDown!=MainMenu.magnifierPanel.MagnifierKey) {
                if (!MainMenu.magnifierPanel.isVisible()) MainMenu.setPanel("magnifierPanel");
                MainMenu.magnifierPanel.open(GeoPanel.secondX, GeoPanel.secondY);
            }
            KeyDown=Event.CTRL_MASK;
        } else {
            if (KeyDown==MainMenu.magnifierPanel.MagnifierKey) MainMenu.magnifierPanel.close();
            KeyDown=-1;
        }
    }
    // While the magnifier key is held, the magnifier follows the pointer.
    if (KeyDown==MainMenu.magnifierPanel.MagnifierKey) MainMenu.magnifierPanel.move(GeoPanel.secondX, GeoPanel.secondY);

    return true;
}

/**
 * A release within one pixel of the press on both axes counts as a click and zooms in by
 * ZoomFactor around that point; otherwise the dragged rectangle becomes the new extent. Example:
 * press at screen (100,80) and release at (101,79) zoom around the point. Either way ZoomIn1 is
 * set again, ready for the next zoom.
 */
public boolean mouseUp(Event e, int x, int y) {
    if (e.target!=geoCanvas) return false;

    if (actionState==ZoomIn2) {
		int x1=geoCanvas.getScreenX(firstX);
    	int y1=geoCanvas.getScreenY(firstY);
        if (Math.abs(x1-x)<=1&&Math.abs(y1-y)<=1) {
            zoomInCenter(firstX,firstY);
        } else {
            zoomIn(firstX,firstY,secondX,secondY);
        }
        setState(ZoomIn1);
    } else if (actionState==ZoomPan2) {
        // The pan ends, and ZoomPan1 waits for the next grab.
        zoomPan(firstX,firstY,secondX,secondY);
        setState(ZoomPan1);
    } else if (actionState==SelectionMove2) {
		Session.moveBox(secondX,secondY);
		geoCanvas.viewRepaint();
		setState(NoAction);
		// Refreshes the order panel, because the selected area has changed.
		OrderPanel1.setselectedArea();
    } else if (actionState==SelectionRotate1) {
		setState(SelectionRotate2);
    } else if (actionState==SelectionRotate2) {
		Session.rotateBox(secondX,secondY);
		geoCanvas.viewRepaint();
		setState(NoAction);
		OrderPanel1.setselectedArea();
    } else if (actionState==SelectionBox2) {
		// A rectangle drawn by press, drag and release ends here.
		placeSelectionBoxTerminate(geoCanvas.getModelX(x),geoCanvas.getModelY(y));
    }
    return true;
}

/**
 * Does nothing without a selection box. It sets the state on MainDialog.geoPanel rather than on
 * this, so it acts on that registered panel.
 */
public void moveSelection() {
	if (!Session.boxExists()) return;
	MainDialog.geoPanel.setState(SelectionMove1);
}

/**
 * Re-creates the previous selection by replaying its stored vertices through the polygon tool.
 * Polygons are always replayed, range boxes only for the same product name, plain boxes only if
 * they were rectangles, and format boxes or other types not at all.
 */
public void placeLastBox() {
	if (!Session.isBoxTypePolygon()) {
	if (Session.isBoxTypeRangeBox()) {
	    if (Session.getLastBoxProduct().compareTo(Session.getProduct().getName())!=0) return;
	} else if (Session.isBoxTypeBox()) {
		if (!Session.getLastBoxIsRectangle()) return;
	} else if (Session.isBoxTypeFormatBox()) {
		return ;
	} else {
		return;
	}
	}
	// Type and format are saved here and restored at the end, because placeSelectionPolygonInit
	// overwrites them with POLYGON and empty values.
	String type=Session.getBoxType(), format=Session.getBoxFormat();
	placeSelectionPolygonInit(false);
	boolean first=true;
	int pi=0;
    // Vertices are counted from 1; vertex number getLastBoxP closes the polygon and all the others
    // are added. Example: with getLastBoxP 5, vertices 1 to 4 are added and vertex 5 terminates.
    // Any later vertex does nothing, since termination leaves the polygon states.
    while (Session.getLastBoxVertexNext(first)) {
		first=false;
		pi++;
		// closemode false skips the closing preview line while replaying.
		if (pi!=Session.getLastBoxP()) placeSelectionPolygon(Session.getLastBoxVertexX(),Session.getLastBoxVertexY(),false,false);
		else placeSelectionPolygonTerminate(Session.getLastBoxVertexX(),Session.getLastBoxVertexY());
	}
	Session.setBoxType(type); Session.setBoxFormat(format);
}

/**
 * The first call fixes the opening corner and switches to SelectionBox2; each later call redraws
 * the rubber-band rectangle from that corner to (x,y).
 */
public void placeSelectionBox(double x,double y) {
    placeSelectionPointI++;
    if (placeSelectionPointI==1) {
		placeSelectionFirstX=x;
		placeSelectionFirstY=y;
		geoCanvas.resetPreviewLine1();
		setState(SelectionBox2);
	} else {
      	geoCanvas.paintPreviewLine1(placeSelectionFirstX,placeSelectionFirstY,x,y,Layout.ColorSelectionBox,true);
	}
}

/**
 * Clears any existing selection, then enters SelectionBox1 with type BOX; format and scale are
 * emptied. With coordpanel the coordinate panel opens for entering two points.
 */
public void placeSelectionBoxInit(boolean coordpanel) {
    setSelectionInit();
	MainDialog.geoPanel.setState(SelectionBox1);
	Session.setBoxType("BOX");
	Session.setBoxFormat("");
	Session.setBoxScale("");
	if (coordpanel) MainMenu.coordPanel.open("orderPanel1",Session.getString("orderPanel1.title"),Session.getString("orderPanel1.fence"),CoordPanel.POINT2);
}

/**
 * Draws the final rectangle but stores it only if both x and y differ from the first corner.
 * Example: first corner (10,20) and end (10,50) store no box, because the widths are equal.
 */
public void placeSelectionBoxTerminate(double x,double y) {
      geoCanvas.resetPreviewLine1();
      geoCanvas.paintPreviewLine1(placeSelectionFirstX,placeSelectionFirstY,x,y,Layout.ColorSelectionBox,true);
	if (placeSelectionFirstX!=x&&placeSelectionFirstY!=y) Session.setBox(placeSelectionFirstX,placeSelectionFirstY,x,y);
	geoCanvas.viewRepaint();
    // Still in SelectionBox2 here, so setSelectionTerminate returns at once; setState(NoAction)
    // calls it again with the new state, and that call does the cleanup.
    setSelectionTerminate();
	setState(NoAction);
}

/**
 * The box center follows the pointer; Session keeps the box's other properties.
 */
public void placeSelectionFormatBox(double x,double y) {
	geoCanvas.paintBox();
	Session.setBoxCenter(x,y);
	geoCanvas.paintBox();
}

/**
 * Takes format, orientation and scale from the order panel's choices at the moment the tool
 * starts.
 */
public void placeSelectionFormatBoxInit(boolean coordpanel) {
    setSelectionInit();
	MainDialog.geoPanel.setState(SelectionFormatBox1);
	Session.setBoxType("FORMATBOX");
	Session.setBoxFormat(MainMenu.orderPanel1.formatChoice.getSelectedItem());
	Session.setBoxFormatOrientation(MainMenu.orderPanel1.formatOrientationChoice.getSelectedItem());
	Session.setBoxScale(MainMenu.orderPanel1.scaleChoice.getSelectedItem());
	MainMenu.orderPanel1.selectScale();
	if (coordpanel)	MainMenu.coordPanel.open("orderPanel1",Session.getString("orderPanel1.title"),Session.getString("orderPanel1.fence"),CoordPanel.POINT);
}

public void placeSelectionFormatBoxTerminate(double x,double y) {
	placeSelectionFormatBox(x,y);
	setSelectionTerminate();
	setState(NoAction);
}

/**
 * With move set, only rubber bands are drawn: one from the last vertex to the pointer and, from
 * two vertices on, one closing line back to the first vertex. Otherwise a click in
 * SelectionPolygon1 stores the first vertex, and in SelectionPolygon2 it adds a vertex unless it
 * repeats the last one or its edge would cross an earlier edge.
 */
public void placeSelectionPolygon(double x,double y,boolean move, boolean closemode) {
	if (move) {
	    geoCanvas.paintPreviewLine1(placeSelectionLastX,placeSelectionLastY,x,y,Layout.ColorSelectionBox,false);
		if (placeSelectionPointI>=2) geoCanvas.paintPreviewLine2(placeSelectionFirstX,placeSelectionFirstY,x,y,Layout.ColorSelectionBox,false);
		return;
	}
	if (actionState==SelectionPolygon1) {
		placeSelectionPointI++;
		geoCanvas.resetPreviewLine1();
		geoCanvas.resetPreviewLine2();
		Session.setBoxPolygonVertex(x,y);
		MainMenu.coordPanel.setCoord(x,y);
		setState(SelectionPolygon2);
		placeSelectionFirstX=x;
		placeSelectionFirstY=y;
		placeSelectionLastX=x;
		placeSelectionLastY=y;
	} else if (actionState==SelectionPolygon2) {
		// Ignoring a repeated point also absorbs the second click of a double click before
		// mouseDown terminates the polygon.
		if (placeSelectionLastX==x&&placeSelectionLastY==y) return;
        boolean status=placeSelectionPolygonCheck(x,y,false);
        if(status) {
		placeSelectionPointI++;
		geoCanvas.resetPreviewLine1();
		geoCanvas.paintPreviewLine1(placeSelectionLastX,placeSelectionLastY,x,y,Layout.ColorSelectionBox,false);
		geoCanvas.resetPreviewLine1();
		if (closemode&&placeSelectionPointI>2) geoCanvas.resetPreviewLine2();
		if (closemode&&placeSelectionPointI>2) geoCanvas.paintPreviewLine2(placeSelectionFirstX,placeSelectionFirstY,x,y,Layout.ColorSelectionBox,false);
		if (closemode&&placeSelectionPointI>2) geoCanvas.resetPreviewLine2();
		geoCanvas.paintBox();
		Session.setBoxPolygonVertex(x,y);
		geoCanvas.paintBox();
		MainMenu.coordPanel.setCoord(x,y);
		placeSelectionLastX=x;
		placeSelectionLastY=y;
        }
	}
	// Once the count reaches 499, the polygon is discarded and the tool restarts empty in
	// SelectionPolygon1.
	if (placeSelectionPointI==499) placeSelectionPolygonInit(false);

}

/**
 * Walks the stored vertices, treating each consecutive pair (x1,y1)-(x2,y2) as an edge, and
 * returns false if the new edge from the last placed vertex to (x,y) intersects any of them. With
 * closecheck, the closing edge from (x,y) to the first vertex (xf,yf) is tested as well. Example:
 * vertices A, B, C give edges AB and BC, tested from pi 2 on.
 */
public boolean placeSelectionPolygonCheck(double x, double y, boolean closecheck) {
    double xf = 0;
    double yf = 0;
    double x1 = 0;
    double y1 = 0;
    double x2 = 0;
    double y2 = 0;
    boolean status = true;
    int pi=0;
    boolean first = true;
    // Passing true restarts Session's vertex iteration; false advances it.
    while (Session.getBoxPolygonVertexNext(first)) {
     first=false;
     pi++;
     x2=Session.getBoxPolygonVertexX();
     y2=Session.getBoxPolygonVertexY();
     if (pi>=2) {
      boolean  intersect=Util.isIntersectionLines(x1,y1,x2,y2,x,y,placeSelectionLastX,placeSelectionLastY);
      if (intersect) {
       status=false;
       break;
       }
      if (closecheck) {
        intersect=Util.isIntersectionLines(x1,y1,x2,y2,x,y,xf,yf);
        if (intersect) {
         status=false;
         break;
         }
        }
     }
     x1=x2;
     y1=y2;
     // The first vertex is kept as the end point of the closing edge.
     if (pi==1) {
      xf=x1;
      yf=y1;
      }
    }
    return status;
}

/**
 * Clears the selection, sets type POLYGON with empty format, orientation and scale, and resets the
 * coordinate panel.
 */
public void placeSelectionPolygonInit(boolean coordpanel) {
    setSelectionInit();
	MainDialog.geoPanel.setState(SelectionPolygon1);
	Session.setBoxType("POLYGON");
	Session.setBoxFormat("");
    Session.setBoxFormatOrientation("");
	Session.setBoxScale("");
    MainMenu.coordPanel.reset();
    if (coordpanel) MainMenu.coordPanel.open("orderPanel1",Session.getString("orderPanel1.title"),Session.getString("orderPanel1.fence"),CoordPanel.POLYGON);
}

/**
 * If the last edge or the closing edge would cross the outline, it returns and the tool stays
 * active. With three or more vertices the first vertex is stored again to close the ring; with
 * fewer the partial polygon is discarded.
 */
public void placeSelectionPolygonTerminate(double x,double y) {
	boolean status=placeSelectionPolygonCheck(x,y,true);
    if (!status) return;
	if (placeSelectionPointI>1) {
		geoCanvas.resetPreviewLine1();
		geoCanvas.paintPreviewLine1(placeSelectionLastX,placeSelectionLastY,x,y,Layout.ColorSelectionBox,false);
		geoCanvas.resetPreviewLine1();
	}
	if (placeSelectionPointI>2) {
		geoCanvas.resetPreviewLine2();
		geoCanvas.paintPreviewLine2(placeSelectionFirstX,placeSelectionFirstY,x,y,Layout.ColorSelectionBox,false);
		geoCanvas.resetPreviewLine2();
	}
    // Terminating before any vertex only refreshes the order panel; setState below then ends the
    // tool.
    if (actionState==SelectionPolygon1) OrderPanel1.setselectedArea();
    else if (actionState==SelectionPolygon2) {
		if (placeSelectionPointI<3) setSelectionInit();
		if (placeSelectionPointI>=3) {
			Session.setBoxPolygonVertex(placeSelectionFirstX,placeSelectionFirstY);
			geoCanvas.viewRepaint();
		}
    	setSelectionTerminate();
    }
   	setState(NoAction);
}

/**
 * Same center-following update as placeSelectionFormatBox, used for range boxes.
 */
public void placeSelectionRangeBox(double x,double y) {
  	geoCanvas.paintBox();
	Session.setBoxCenter(x,y);
	geoCanvas.paintBox();
}

/**
 * Only the format is taken from the order panel here; selectRange is then called on that panel.
 */
public void placeSelectionRangeBoxInit(boolean coordpanel) {
    setSelectionInit();
	MainDialog.geoPanel.setState(SelectionRangeBox1);
	Session.setBoxType("RANGEBOX");
	Session.setBoxFormat(MainMenu.orderPanel1.formatChoice.getSelectedItem());
	MainMenu.orderPanel1.selectRange();
	if (coordpanel)	MainMenu.coordPanel.open("orderPanel1",Session.getString("orderPanel1.title"),Session.getString("orderPanel1.fence"),CoordPanel.POINT);
}

public void placeSelectionRangeBoxTerminate(double x,double y) {
	placeSelectionRangeBox(x,y);
 	setSelectionTerminate();
	setState(NoAction);
}

/**
 * Releases all eight tool buttons and then presses b, so exactly one tool shows as down. The
 * selection button's active flag is true only while b is that button.
 */
private void pressButton(CanvasButton b) {
    if (b == selectButton) {
        selectButton.setSelectedActive(true);
    }
    else {
        selectButton.setSelectedActive(false);
    }
    zoomCenterButton.setDown(false);
    zoomPanButton.setDown(false);
    zoomInButton.setDown(false);
    zoomOutButton.setDown(false);
    zoomMagnifierButton.setDown(false);
    measureButton.setDown(false);
    selectButton.setDown(false);
    infoButton.setDown(false);

    b.setDown(true);
}

/**
 * Builds an image request for the current view, layers and extent, with coordinates cut to int and
 * a random number from 0 to 99999 added. If a print URL is configured, that image URL is
 * URL-encoded as UTF-8 into the print page's query string instead. The page opens in a browser
 * window named print, and any exception, such as a malformed URL, is ignored.
 */
private void printScreen() {
    try {
        String image_url = Session.baseURL+"/webclient?reqid=image1&"
          +"view="+Session.getViewName()+"&"
          +"layers="+Session.getLayerString()+"&"
          +"p1="+(int)Session.getMinX()+"/"+(int)Session.getMinY()+"&"
          +"p2="+(int)Session.getMaxX()+"/"+(int)Session.getMaxY()+"&"
          +"res="+Session.getWidth()+"x"+Session.getHeight()+"&"
          +"rand="+(int)(Math.random()*100000)+"&"
          +"sessionid="+Session.sessionId;

        if (Session.getPrintURL()!=null) {
          image_url = Session.baseURL+Session.getPrintURL()+"?"
          +"view="+Session.getView()+"&"
          +"layers="+Session.getLayerString()+"&"
          +"min="+(int)Session.getMinX()+"/"+(int)Session.getMinY()+"&"
          +"max="+(int)Session.getMaxX()+"/"+(int)Session.getMaxY()+"&"
          +"language="+Session.getLanguage()+"&"
          +"image_url="+java.net.URLEncoder.encode(image_url,"UTF-8");
        }

        Session.thisApplet.getAppletContext().showDocument(new URL(image_url),"print");
    } catch (Exception e) {}
}

/**
 * Shows each optional button only when its condition holds: selection when products exist and the
 * new selection mode is off, info with privilege and info data, legend with a legend URL in
 * browser mode, magnifier with privilege, print with privilege in browser mode, help in browser
 * mode. validate lays the toolbar out again after the changes.
 */
public void redrawButtons() {
	if (Session.getProductCount()>0) selectButton.setVisible(true);
    else selectButton.setVisible(false);
    if (Layout.isSelectionNewMode()) {
        selectButton.setVisible(false);
    }
    if (Session.hasPrivilege("info")&&Session.hasInfo()) infoButton.setVisible(true);
	else infoButton.setVisible(false);
    if (Session.getLegendURL()!=null&&Session.browserMode) legendButton.setVisible(true);
    else legendButton.setVisible(false);
    if (Session.hasPrivilege("magnifier")) zoomMagnifierButton.setVisible(true);
    else zoomMagnifierButton.setVisible(false);
    if (Session.hasPrivilege("print")&&Session.browserMode) printButton.setVisible(true);
    else printButton.setVisible(false);
    if (Session.browserMode) helpButton.setVisible(true);
    else helpButton.setVisible(false);
    validate();
}

/**
 * Replaces only the first occurrence of substring and returns input unchanged when it is absent.
 * Example: replace("a-b-c","-","+") gives "a+b-c". An empty substring matches at index 0, so the
 * replacement is prepended.
 */
private String replace(String input, String substring, String replacement) {
	int index=input.indexOf(substring);
	if (index<0) return input;
	String output="";
	output=input.substring(0,index);
	output=output+replacement;
	output=output+input.substring(index+substring.length());
	return output;
}

/**
 * Does nothing without a selection box; otherwise the registered panel enters the first rotate
 * step.
 */
public void rotateSelection() {
	if (!Session.boxExists()) return;
	MainDialog.geoPanel.setState(SelectionRotate1);
}

/**
 * Rebuilds the background chooser for the current map area and scale. A layer is listed when it is
 * not always_off, area is at least min_range and below max_range, and scale is at least min_scale
 * and below max_scale; a missing bound does not restrict. Example: min_range 100 and max_range
 * 1000 list the layer at area 500 but not at 1000.
 */
public void selectBackground() {
	int act=-1;
	if (backgroundLayers==null) return;
    // Read before the old chooser is removed, since getBackgroundLayer consults it.
    String backgroundact=getBackgroundLayer();
    double area=Session.getArea();
	backgroundPanel.removeAll();

    Label lab=new Label(Session.getString("geoPanel.background")+":");
    lab.setForeground(Layout.ColorPanelText);
	backgroundPanel.add(lab);
    backgroundChoice=new Choice();
    backgroundChoice.setBackground(Layout.ColorPanelTextfieldBackground);
    backgroundChoice.setForeground(Layout.ColorPanelText);
	backgroundPanel.add(backgroundChoice);
	backgroundChoiceLayers=new Vector(10);

	int j=0;
    int scale=Session.getScale();
	for (int i=0; i<backgroundLayers.size(); i++) {
			 Hashtable l=(Hashtable)backgroundLayers.elementAt(i);
			 String state=(String)l.get("state");
			 if (state.equals("always_off")) continue;

			 Double min_range=(Double)l.get("min_range");
			 // The range tests are written as negations, so a NaN area passes both of them.
			 if (min_range==null||!(area<min_range)) {
				 Integer min_scale=(Integer)l.get("min_scale");
				 if (min_scale==null||scale>=min_scale) {
					 Double max_range=(Double)l.get("max_range");
					 if (max_range==null||!(area>=max_range)) {
						 Integer max_scale=(Integer)l.get("max_scale");
						 if (max_scale==null||scale<max_scale) {
							// j is the item's index in the chooser; the first listed layer with
							// state on becomes the default.
							if (state.equals("on")&&act<0) {
								act=j;
							}
							backgroundChoice.addItem((String)l.get("display_name"));
							backgroundChoiceLayers.addElement((String)l.get("name"));
							j++;
                        }
					}
				}
			}
	}
	// The previously chosen layer wins if it is still listed; otherwise the first on-layer is
	// chosen, and failing that index 0.
	if (backgroundact!=null) {
		for (int i=0; i<backgroundChoiceLayers.size(); i++) {
			String val=(String)backgroundChoiceLayers.elementAt(i);
			if (val.equals(backgroundact)) {
                act=i;
                break;
			}
		}
	}
	if (act<0) act=0;

	backgroundChoice.select(act);

	// Session is told the chosen layer each time the list is rebuilt, even when it has not
	// changed.
	Session.setBackground((String)backgroundChoiceLayers.elementAt(backgroundChoice.getSelectedIndex()));

	validate();
}

/**
 * Clears any old info marker, enters getInfo and, with Layout.infopanel, shows and resets the info
 * panel.
 */
public void setInfo() {
     setInfoClean();
     setState(getInfo);
     if (Layout.infopanel)	{
         MainMenu.setPanel("infoPanel");
         MainMenu.infoPanel.reset(true);
     }
     ShopDialog.setStatus(Session.getString("commandStatus.getInfo"));
     pressButton(infoButton);
 }

 /**
  * Removes a placed info marker with the reset-paint-reset sequence, on the image preview or the
  * cross preview depending on whether infoImage loaded, then clears infoPointPlaced and sets the
  * ready status.
  */
 public void setInfoClean() {
     if (infoImage!=null)	{
		if (infoPointPlaced) {
			geoCanvas.resetPreviewImage();
	    	geoCanvas.paintPreviewImage(infoPointX,infoPointY,infoImage);
	    }
	    geoCanvas.resetPreviewImage();
	} else {
	    if (infoPointPlaced) {
			geoCanvas.resetPreviewCross();
			geoCanvas.paintPreviewCross(infoPointX,infoPointY,Layout.ColorInfoPoint);
	    }
	    geoCanvas.resetPreviewCross();
	}
	infoPointPlaced=false;
	ShopDialog.setStatus(Session.getString("commandStatus.readyCommand"));
}

public void setInfoEnd() {
}

/**
 * Leaving the canvas draws the marker at the exit position, like a move.
 */
public void setInfoExit(double x, double y) {
		setInfoMove(x,y);
}

/**
 * Decodes infopoint.gif from CanvasButton's icon table and waits for it with a MediaTracker. A
 * load error, an interruption or any other exception leaves infoImage null, and crosses are drawn
 * instead.
 */
public void setInfoImage() {
    Hashtable icons=CanvasButton.getIcons();
    try {
        MediaTracker tracker=new MediaTracker(this);
    	infoImage=getToolkit().createImage((byte[])icons.get("infopoint.gif"));
    	tracker.addImage(infoImage,0);
    	tracker.waitForAll();
    	if (tracker.isErrorAny()) infoImage=null;
        } catch (InterruptedException e) {
            infoImage=null;
        } catch (Exception e) {
            infoImage=null;
    }
}

/**
 * The marker follows the pointer; the image is used when it loaded, otherwise a cross.
 */
public void setInfoMove(double x, double y) {
      infoSecondX = x;
      infoSecondY = y;
      if (infoImage!=null) geoCanvas.paintPreviewImage(infoSecondX,infoSecondY,infoImage);
      else geoCanvas.paintPreviewCross(infoSecondX,infoSecondY,Layout.ColorInfoPoint);
}

/**
 * Fixes a marker at the clicked point and removes the previously placed one, then records the
 * point as both infoPoint and infoFirst.
 */
public void setInfoPoint(double x, double y) {
    infoSecondX = x;
    infoSecondY = y;
    if (infoImage!=null) {
        geoCanvas.paintPreviewImage(infoSecondX,infoSecondY,infoImage);
        geoCanvas.resetPreviewImage();
        if (infoPointPlaced) {
            geoCanvas.resetPreviewImage();
            geoCanvas.paintPreviewImage(infoPointX,infoPointY,infoImage);
            geoCanvas.resetPreviewImage();
        }
    } else {
        geoCanvas.paintPreviewCross(infoSecondX,infoSecondY,Layout.ColorInfoPoint);
        geoCanvas.resetPreviewCross();
        if (infoPointPlaced) {
            geoCanvas.resetPreviewCross();
            geoCanvas.paintPreviewCross(infoPointX,infoPointY,Layout.ColorInfoPoint);
            geoCanvas.resetPreviewCross();
        }
    }
 
    infoPointPlaced=true;
    
    infoPointX=infoSecondX;
    infoPointY=infoSecondY;
    infoFirstX=infoSecondX;
    infoFirstY=infoSecondY;
}

/**
 * Starts a measure mode: removes earlier measure graphics, enters Measure, and resets the panel
 * readout for that mode to -1. measureType is set after setState, because setMeasureClean has just
 * reset it to none; an unknown type leaves it at none.
 */
public void setMeasure(int type) {
    setMeasureClean();
    setState(Measure);
    measureType=type;
    if (measureType==measureTypePoint) {
        ShopDialog.setStatus(Session.getString("commandStatus.measurePointFirst"));
        pressButton(measureButton);
        MainMenu.measurePanel.setPoint(-1,-1);
    } else if (measureType==measureTypeLength) {
        ShopDialog.setStatus(Session.getString("commandStatus.measureLengthFirst"));
        pressButton(measureButton);
        MainMenu.measurePanel.setLength(-1);
    } else if (measureType==measureTypeArea) {
        ShopDialog.setStatus(Session.getString("commandStatus.measureAreaFirst"));
        pressButton(measureButton);
        MainMenu.measurePanel.setArea(-1);
        MainMenu.measurePanel.setAreaLength(-1);
    } else {
        measureType=measureTypeNone;
        setState(actionStateLast);
    }
}

/**
 * Removes the point cross and any preview polyline, resets the preview lines, empties the vertex
 * list and sets measureType to none. setState calls this on entering any state other than Measure.
 */
public void setMeasureClean() {
    if (measurePointPlaced) {
	geoCanvas.resetPreviewCross();
	geoCanvas.paintPreviewCross(measurePointX,measurePointY,Layout.ColorMeasureLine);
    }
    if (measureLengthPlaced) {
	geoCanvas.paintPreviewPolylineClear();
    }
    if (measureAreaPlaced) {
	geoCanvas.paintPreviewPolylineClear();
    }

    geoCanvas.resetPreviewCross();
    geoCanvas.resetPreviewLine1();
    geoCanvas.resetPreviewLine2();
    measurePointPlaced=false;
    measureLengthPlaced=false;
    measureAreaPlaced=false;
    measurePolylineI=0;
    measureType=measureTypeNone;
    ShopDialog.setStatus(Session.getString("commandStatus.readyCommand"));
}

/**
 * The coordinate readout updates only while the measure panel is visible.
 */
public void setMeasureCoord(double x,double y) {
    if (MainMenu.measurePanel.isVisible()) MainMenu.measurePanel.setCoord(x,y);
}

/**
 * Called on a double click. Length mode reports the polyline length and restarts with no vertices.
 * Area mode with more than two vertices first appends a copy of vertex 0, if the canvas accepts
 * that segment, then reports the area and restarts. Example: four clicked vertices become five,
 * the fifth equal to the first.
 */
public void setMeasureEnd() {
    if (measureType==measureTypePoint) {
    } else if (measureType==measureTypeLength) {
	double v=Util.getPolylineLength(measurePolylineX,measurePolylineY,measurePolylineI);
        ShopDialog.setStatus("Länge= "+Util.realToStringbyMeasureAccuracy(v)+" m"+"  "+Session.getString("commandStatus.measureLengthFirst"));
        measurePolylineI=0;
    } else if (measureType==measureTypeArea) {
	if (measurePolylineI>2) {
		boolean ok=geoCanvas.paintPreviewPolylineAppend(measurePolylineX[0],measurePolylineY[0]);
		if (ok) {
			measurePolylineX[measurePolylineI]=measurePolylineX[0];
			measurePolylineY[measurePolylineI]=measurePolylineY[0];
			measurePolylineI++;
		}
	}
	double v=Util.getPolylineArea(measurePolylineX,measurePolylineY,measurePolylineI);
        Util.getPolylineLength(measurePolylineX,measurePolylineY,measurePolylineI);
        ShopDialog.setStatus("Fläche= "+Util.realToStringbyMeasureAccuracy(v)+" m2"+"  "+Session.getString("commandStatus.measureAreaFirst"));
        measurePolylineI=0;
    } else {
        measureType=measureTypeNone;
        ShopDialog.setStatus(Session.getString("commandStatus.readyCommand"));
    }
}

/**
 * Draws the cross at the exit position in each of the three measure modes.
 */
public void setMeasureExit(double x, double y) {
      measureSecondX = x;
      measureSecondY = y;
    if (measureType==measureTypePoint) {
	geoCanvas.paintPreviewCross(measureSecondX,measureSecondY,Layout.ColorMeasureLine);
    } else if (measureType==measureTypeLength) {
	geoCanvas.paintPreviewCross(measureSecondX,measureSecondY,Layout.ColorMeasureLine);
    } else if (measureType==measureTypeArea) {
	geoCanvas.paintPreviewCross(measureSecondX,measureSecondY,Layout.ColorMeasureLine);
    }
}

/**
 * Draws the cursor cross and, once a vertex exists, a rubber band from the last vertex. Area mode
 * adds a second band back to vertex 0 from two vertices on.
 */
public void setMeasureMove(double x, double y) {
      measureSecondX = x; 
      measureSecondY = y;
    if (measureType==measureTypePoint) {
		geoCanvas.paintPreviewCross(measureSecondX,measureSecondY,Layout.ColorMeasureLine);
    } else if (measureType==measureTypeLength) {
		geoCanvas.paintPreviewCross(measureSecondX,measureSecondY,Layout.ColorMeasureLine);
		if (measurePolylineI>=1) {
			geoCanvas.paintPreviewLine1(measureFirstX,measureFirstY,x,y,Layout.ColorMeasureLine,false);
    	    return;
		}
    } else if (measureType==measureTypeArea) {
		geoCanvas.paintPreviewCross(measureSecondX,measureSecondY,Layout.ColorMeasureLine);
		if (measurePolylineI>=1) geoCanvas.paintPreviewLine1(measureFirstX,measureFirstY,measureSecondX,measureSecondY,Layout.ColorMeasureLine,false);
		if (measurePolylineI>=2) geoCanvas.paintPreviewLine2(measurePolylineX[0],measurePolylineY[0],measureSecondX,measureSecondY,Layout.ColorMeasureLine,false);
    }
}

/**
 * Stops at 99 stored vertices when measurePolylineIMax is 100, keeping index 99 free for the
 * closing copy that area mode writes.
 */
public void setMeasurePoint(double x, double y) {
    if (measurePolylineI>=measurePolylineIMax-1) return;
    measureSecondX = x;
    measureSecondY = y;
    // Point mode keeps one point: the new cross is fixed, the previous one is removed, and the
    // panel and status show its coordinates.
    if (measureType==measureTypePoint) {
		geoCanvas.paintPreviewCross(measureSecondX,measureSecondY,Layout.ColorMeasureLine);
        geoCanvas.resetPreviewCross();
        if (measurePointPlaced) {
            geoCanvas.resetPreviewCross();
            geoCanvas.paintPreviewCross(measurePointX,measurePointY,Layout.ColorMeasureLine);
            geoCanvas.resetPreviewCross();
        }

        measurePointPlaced=true;
        measurePointX=measureSecondX;
        measurePointY=measureSecondY;
 
        MainMenu.measurePanel.setPoint(measurePointX,measurePointY);
        ShopDialog.setStatus("Punkt= "+Util.realToStringbyMeasureAccuracy(measurePointX)+"/"+Util.realToStringbyMeasureAccuracy(measurePointY)+"  "+Session.getString("commandStatus.measurePointFirst"));
    } else if (measureType==measureTypeLength) {
	// Appends the vertex; from the second vertex on, the segment from the previous vertex is fixed
	// on screen.
	measurePolylineX[measurePolylineI]=measureSecondX;
	measurePolylineY[measurePolylineI]=measureSecondY;
	measurePolylineI++;
	if (measurePolylineI>=2) {
		geoCanvas.resetPreviewLine1();
		geoCanvas.paintPreviewLine1(measureFirstX,measureFirstY,measureSecondX,measureSecondY,Layout.ColorMeasureLine,false);
		geoCanvas.resetPreviewLine1();
	}
    // The first vertex of a new line removes any polyline left by the previous measurement and
    // resets the panel length to -1.
    if (measurePolylineI==1) {
		if (measureLengthPlaced)	{
			measureLengthPlaced=false;
			geoCanvas.paintPreviewPolylineClear();
		}
        ShopDialog.setStatus(Session.getString("commandStatus.measureLengthNext")+"  "+Session.getString("commandStatus.measureLengthEnd"));
        MainMenu.measurePanel.setLength(-1);
    } else if ((geoCanvas.getScreenX(measureFirstX)!=geoCanvas.getScreenX(measureSecondX))||(geoCanvas.getScreenY(measureFirstY)!=geoCanvas.getScreenY(measureSecondY))) {
		boolean ok=false;
		if (!measureLengthPlaced) ok=geoCanvas.paintPreviewPolylineCreate(measureFirstX,measureFirstY,measureSecondX,measureSecondY,Layout.ColorMeasureLine);
		else ok=geoCanvas.paintPreviewPolylineAppend(measureSecondX,measureSecondY);
		measureLengthPlaced=true;
		if (ok)	{
			double v=Util.getPolylineLength(measurePolylineX,measurePolylineY,measurePolylineI);
			ShopDialog.setStatus("Länge= "+Util.realToStringbyMeasureAccuracy(v)+" m"+"  "+Session.getString("commandStatus.measureLengthNext")+"  "+Session.getString("commandStatus.measureLengthEnd"));
			MainMenu.measurePanel.setLength(v);
		}
    }
    } else if (measureType==measureTypeArea) {
	// Appends the vertex as in length mode; from the third vertex on, the closing edge to vertex 0
	// is also fixed.
	measurePolylineX[measurePolylineI]=measureSecondX;
	measurePolylineY[measurePolylineI]=measureSecondY;
	measurePolylineI++;
	if (measurePolylineI>=2) {
		geoCanvas.resetPreviewLine1();
		geoCanvas.paintPreviewLine1(measureFirstX,measureFirstY,measureSecondX,measureSecondY,Layout.ColorMeasureLine,false);
		geoCanvas.resetPreviewLine1();
	}
    	if (measurePolylineI>=3) {
		geoCanvas.resetPreviewLine2();
			geoCanvas.paintPreviewLine2(measurePolylineX[0],measurePolylineY[0],measureSecondX,measureSecondY,Layout.ColorMeasureLine,false);
		geoCanvas.resetPreviewLine2();
	}
    if (measurePolylineI==1) {
		if (measureAreaPlaced) {
			measureAreaPlaced=false;
			geoCanvas.paintPreviewPolylineClear();
		}
        ShopDialog.setStatus(Session.getString("commandStatus.measureAreaNext")+"  "+Session.getString("commandStatus.measureAreaEnd"));
        MainMenu.measurePanel.setArea(-1);
        MainMenu.measurePanel.setAreaLength(-1);
    } else if ((geoCanvas.getScreenX(measureFirstX)!=geoCanvas.getScreenX(measureSecondX))||(geoCanvas.getScreenY(measureFirstY)!=geoCanvas.getScreenY(measureSecondY))) {
		boolean ok=false;
		if (!measureAreaPlaced) ok=geoCanvas.paintPreviewPolylineCreate(measureFirstX,measureFirstY,measureSecondX,measureSecondY,Layout.ColorMeasureLine);
		else ok=geoCanvas.paintPreviewPolylineAppend(measureSecondX,measureSecondY);
		measureAreaPlaced=true;
		if (ok)	{
			// close the polygon temporarily for area and perimeter
			measurePolylineX[measurePolylineI]=measurePolylineX[0];
			measurePolylineY[measurePolylineI]=measurePolylineY[0];
			measurePolylineI++;
			double v=Util.getPolylineArea(measurePolylineX,measurePolylineY,measurePolylineI);
			double l=Util.getPolylineLength(measurePolylineX,measurePolylineY,measurePolylineI);
			// Drops the temporary closing copy again, so the next click overwrites that slot.
			measurePolylineI--;
			ShopDialog.setStatus("Fläche= "+Util.realToStringbyMeasureAccuracy(v)+" m2"+"  "+Session.getString("commandStatus.measureAreaNext")+"  "+Session.getString("commandStatus.measureAreaEnd"));
			MainMenu.measurePanel.setArea(v);
			MainMenu.measurePanel.setAreaLength(l);
		}
    }
    } else {
        measureType=measureTypeNone;
        setState(actionStateLast);
    }
    // The placed point becomes the start of setMeasureMove's rubber band and of the next fixed
    // segment.
    measureFirstX=measureSecondX;
    measureFirstY=measureSecondY;
}

/**
 * Removes the selection box from Session, redraws, clears the button's selected look and refreshes
 * the order panel; each selection Init method calls this before entering its state.
 */
public void setSelectionInit() {
    placeSelectionPointI=0;
	Session.unsetBox();
	geoCanvas.viewRepaint();
	selectButton.setSelected(false);
	OrderPanel1.setselectedArea();
}

/**
 * Returns at once while a selection-drawing state is active. Otherwise it discards the box if the
 * old state was the first step of a selection tool and the new state is not NoAction, or if
 * Session reports the box as not closed. Example: in SelectionBox1, pressing zoom-in calls
 * setState(ZoomIn1) while actionStateLast is still SelectionBox1, so the box is removed.
 */
public void setSelectionTerminate() {
	boolean cleanup=false;
	if (actionState==SelectionPolygon1||actionState==SelectionPolygon2) return;
    else if (actionState==SelectionFormatBox1||actionState==SelectionFormatBox2) return;
    else if (actionState==SelectionRangeBox1||actionState==SelectionRangeBox2) return;
    else if (actionState==SelectionBox1||actionState==SelectionBox2) return;
	if (actionState!=NoAction&&(actionStateLast==SelectionPolygon1||actionStateLast==SelectionFormatBox1||actionStateLast==SelectionRangeBox1||actionStateLast==SelectionBox1)) cleanup=true;
	if (cleanup) Session.unsetBox();
	else if (!Session.boxClosed()) Session.unsetBox();
	geoCanvas.viewRepaint();
	placeSelectionPointI=0;
	OrderPanel1.setselectedArea();
    selectButton.setSelected(Session.boxExists());
	MainMenu.coordPanel.close();
}

/**
 * The new state is stored before the clean-up calls, so they see the target state while
 * actionStateLast still holds the old one. NoAction is never kept: it is replaced by the start
 * tool named in Layout.ZoomButtonStart, which is zoomin, zoomout, or zoom center for any other
 * value.
 */
public void setState(int actionState) {	
	this.actionState=actionState;
	if (this.actionState!=Measure) setMeasureClean();
    if (this.actionState!=getInfo) setInfoClean();
	setSelectionTerminate();
	// no action: fall back to the configured start zoom tool
	if (this.actionState==NoAction) {
		actionStateLast=this.actionState;
		if (Layout.ZoomButtonStart.toLowerCase().equals("zoomin")) this.actionState=ZoomIn1;
		else if (Layout.ZoomButtonStart.toLowerCase().equals("zoomout")) this.actionState=ZoomOut;
		else this.actionState=ZoomCenter;
	}	// NoAction
	switch (this.actionState) {
		case NoAction:
			actionStateLast=this.actionState;
			break;
		case ZoomIn1:
			actionStateLast=this.actionState;
			ShopDialog.setStatus(Session.getString("commandStatus.zoomSelectionDrag"));
			pressButton(zoomInButton);
			break;
		// ZoomIn2 and SelectionBox2 leave actionStateLast unchanged, so it keeps pointing at the
		// first step of the gesture.
		case ZoomIn2:
			ShopDialog.setStatus(Session.getString("commandStatus.zoomSelectionDrag"));
			break;
		case ZoomOut:
			actionStateLast=this.actionState;
			ShopDialog.setStatus(Session.getString("commandStatus.zoomOut"));
			pressButton(zoomOutButton);
			break;
		case ZoomCenter:
			actionStateLast=this.actionState;
			ShopDialog.setStatus(Session.getString("commandStatus.zoomCenter"));
			pressButton(zoomCenterButton);
			break;
		case ZoomPan1:
			actionStateLast=this.actionState;
			ShopDialog.setStatus(Session.getString("commandStatus.zoomPanFirst"));
			pressButton(zoomPanButton);
			break;
		case ZoomPan2:
			actionStateLast=this.actionState;
			ShopDialog.setStatus(Session.getString("commandStatus.zoomPanDrag"));
			pressButton(zoomPanButton);
			break;
		case SelectionPolygon1:
			actionStateLast=this.actionState;
			ShopDialog.setStatus(Session.getString("commandStatus.selectionPolygonFirst"));
			pressButton(selectButton);
			break;
		case SelectionPolygon2:
			actionStateLast=this.actionState;
			ShopDialog.setStatus(Session.getString("commandStatus.selectionPolygonSecond")+" "+Session.getString("commandStatus.selectionPolygonEnd"));
			pressButton(selectButton);
			break;
		case SelectionFormatBox1:
			actionStateLast=this.actionState;
			ShopDialog.setStatus(Session.getString("commandStatus.selectionFormatBox"));
			pressButton(selectButton);
			break;
		case SelectionRangeBox1:
			actionStateLast=this.actionState;
			ShopDialog.setStatus(Session.getString("commandStatus.selectionFormatBox"));
			pressButton(selectButton);
			break;
		case SelectionBox1:
			actionStateLast=this.actionState;
			ShopDialog.setStatus(Session.getString("commandStatus.selectionBoxDrag"));
			pressButton(selectButton);
			break;
		case SelectionBox2:
			ShopDialog.setStatus(Session.getString("commandStatus.selectionBoxDrag"));
			pressButton(selectButton);
			break;
		case SelectionMove1:
		    actionStateLast=this.actionState;
		    ShopDialog.setStatus(Session.getString("commandStatus.selectionMove"));
			pressButton(selectButton);
			break;
		case SelectionMove2:
			actionStateLast=this.actionState;
		    ShopDialog.setStatus(Session.getString("commandStatus.selectionMove"));
			pressButton(selectButton);
		    break;
		case SelectionRotate1:
			actionStateLast=this.actionState;
			ShopDialog.setStatus(Session.getString("commandStatus.selectionRotateFirst"));
			pressButton(selectButton);
			break;
		case SelectionRotate2:
			actionStateLast=this.actionState;
			ShopDialog.setStatus(Session.getString("commandStatus.selectionRotateSecond"));
			pressButton(selectButton);
			break;
		// Measure sets no status or button here; setMeasure does that after this call returns.
		case Measure:
			actionStateLast=this.actionState;
			break;
		case getInfo:
			actionStateLast=this.actionState;
			ShopDialog.setStatus(Session.getString("commandStatus.getInfo"));
			pressButton(infoButton);
			break;
		case plotFence:
			actionStateLast=this.actionState;
			ShopDialog.setStatus(Session.getString("commandStatus.plotFence"));
			break;
		// Any value not listed above throws, including SelectionFormatBox2 and SelectionRangeBox2.
		default: throw(new IllegalArgumentException());
	}

}

/**
 * Opens the help URL in a browser window named help; any exception is ignored.
 */
private void showHelp() {
	try {
        String url=Layout.getHelpUrl();
        Session.thisApplet.getAppletContext().showDocument(new URL(url),"help");
    } catch (Exception e) {}
}

/**
 * Passes the view, the layers and the current map area to the legend page, opened in a window
 * named legend; any exception is ignored.
 */
private void showLegend() {
    	try {
            String url=Session.baseURL+Session.getLegendURL()+"?"
           	+"view="+Session.getView()+"&"
			+"layers="+Session.getLayerString()+"&"
			+"zoomarea="+Session.getArea();
			Session.thisApplet.getAppletContext().showDocument(new URL(url),"legend");
		} catch (Exception e) {}
}

/**
 * Shared path for extent changes: resets the order panel, moves the canvas and syncs the overview
 * when it is visible. Home and previous use their own canvas calls instead.
 */
@SuppressWarnings("unchecked")
private void view(double x1,double y1, double x2, double y2,boolean animate) {
    MainMenu.resetOrderPanel();
    geoCanvas.view(x1,y1,x2,y2,animate);
    if (MainMenu.overviewPanel.isVisible()) MainMenu.overviewPanel.setViewRange(true);
}

/**
 * Shows the session's start extent, then runs up to 20 query parameters, query and query2 to
 * query20. Results of successful queries are merged into one bounding box and one id list, the map
 * zooms to the merged point or area, and the first successful query's name and parameters stay set
 * in Session.
 */
@SuppressWarnings("unchecked")
public void viewinit() {
	int queryi=0;
	boolean queryfirst=true;
	String querytype="";
	String querysubtype="";
	String querydef=null;
	Map querymap=null;
	Hashtable queryparams=null;
	Vector queryresults=null;
	String querynamefirst="";
	Hashtable queryparamsfirst=null;
	double x1=0;
	double y1=0;
	double x2=0;
	double y2=0;
	Vector idssub=null;
	double xmin=0;
	double ymin=0;
	double xmax=0;
	double ymax=0;
	Vector ids=null;
	Double zoomarea=null;

	// initial view
	view(Session.getMinX(), Session.getMinY(), Session.getMaxX(), Session.getMaxY(), false);

	// query parameters "query", "query2" .. "query20"
	while (true) {
		queryi++;
		// The loop ends when queryi reaches 21.
		if (queryi==1) querydef=Session.getParam("query");
		else if (queryi>1&&queryi<=20) querydef=Session.getParam("query"+queryi);
		else break;
		if (!querydef.equals("")) {
			querymap=Util.StringParseNameValues(querydef,";","=",",");
			Enumeration k=querymap.keys();
			// The first key from the parsed map is taken as the query name; the remaining keys
			// become parameters.
			if (k.hasMoreElements()) {
				String queryname=(String)k.nextElement();
				if (Session.setQueryName(queryname)) {
					queryparams=new Hashtable(10);
					while (k.hasMoreElements()) {
						String name=(String)k.nextElement();
						String value="";
						Vector values=(Vector)querymap.get(name);
						Enumeration v=values.elements();
						while (v.hasMoreElements()) {
							// Several values for one name are joined with commas. Example: values
							// a and b give "a,b".
							if (value!="") value=value+",";
							value+=(String)v.nextElement();
						}
						queryparams.put(name,value);
					}
					queryresults=Session.executeQuery(queryparams);
					if (queryresults!=null&&queryresults.size()!=0) {
						if (queryfirst) {
							querynamefirst=queryname;
							queryparamsfirst=queryparams;
						}

						querysubtype="";
						// Three or fewer result elements are read as a point (x, y, ids); more are
						// read as an area (x1, y1, x2, y2, ids).
						if (queryresults.size()<=3) {
							querysubtype="point";
							x1=((Double)queryresults.elementAt(0)).doubleValue();
							y1=((Double)queryresults.elementAt(1)).doubleValue();
							x2=x1;
							y2=y1;
							idssub=(Vector)queryresults.elementAt(2);
						} else {
							querysubtype="area";
							x1=((Double)queryresults.elementAt(0)).doubleValue();
							y1=((Double)queryresults.elementAt(1)).doubleValue();
							x2=((Double)queryresults.elementAt(2)).doubleValue();
							y2=((Double)queryresults.elementAt(3)).doubleValue();
							idssub=(Vector)queryresults.elementAt(4);
						}
						// One area result makes the whole outcome an area; a point sets the type
						// only if nothing was found before.
						if (querysubtype=="point") {
							if (querytype=="") querytype=querysubtype;
						} else if (querysubtype=="area") {
							querytype=querysubtype;
						}
						if (querysubtype!="") {
							// The first result starts the bounding box and later ones widen it.
							// Example: points (5,7) and (2,9) give xmin 2, ymin 7, xmax 5, ymax 9.
							if (queryfirst) {
								queryfirst=false;
								xmin=x1;
								ymin=y1;
								xmax=x2;
								ymax=y2;
                            } else {
								if (x1<xmin) xmin=x1;
								if (y1<ymin) ymin=y1;
								if (x2>xmax) xmax=x2;
								if (y2>ymax) ymax=y2;
							}
							if (idssub!=null) {
								if (ids==null) ids=new Vector(1);
								for (int j=0; j<idssub.size(); j++) ids.addElement(idssub.elementAt(j));
							}
						}
					} else {
						// A query with no results, or one whose name Session rejects, clears the
						// query name.
						Session.setQueryName("");
					}
				} else {
					Session.setQueryName("");
				}
			}
		}
	}

	if (querytype!="") MainMenu.resetOrderPanel();
	// A point result zooms to (xmin,ymin) using the query zoom area from Session; with several
	// point queries this is the lower-left corner of their merged box.
	if (querytype=="point") {
		zoomarea=Session.getQueryZoomArea();
		geoCanvas.view(xmin,ymin,zoomarea.doubleValue(),ids,Layout.GeoViewAnimate);
	} else if (querytype=="area") {
		geoCanvas.view(xmin,ymin,xmax,ymax,ids,Layout.GeoViewAnimate);
	}

	if (querytype!="")	if (MainMenu.overviewPanel.isVisible()) MainMenu.overviewPanel.setViewRange(true);
	// Re-selects the first successful query, since each later query changed Session's query name.
	if (querynamefirst!="") {
		Session.setQueryName(querynamefirst);
		Session.setQueryParams(queryparamsfirst);
	}

}

/**
 * Keeps the current width and height and centers them on (x,y). Example: extent 0..100 by 0..50
 * clicked at (200,80) gives 150..250 by 55..105.
 */
public void zoomCenter(double x,double y) {
	double dx=(Session.getMaxX()-Session.getMinX())/2;
	double dy=(Session.getMaxY()-Session.getMinY())/2;
	view(x-dx,y-dy,x+dx,y+dy,Layout.GeoViewAnimate);
}

/**
 * Returns the canvas to its first view and resets the overview when it is visible.
 */
private void zoomHome() {
    MainMenu.resetOrderPanel();
	geoCanvas.firstView();
	if (MainMenu.overviewPanel.isVisible()) MainMenu.overviewPanel.reset(false);
}

public void zoomIn(double x1,double y1, double x2, double y2) {
	view(x1,y1,x2,y2,Layout.GeoViewAnimate);
}

/**
 * Divides width and height by ZoomFactor around (x,y). Example: width 100, ZoomFactor 2 and x 40
 * give 15..65.
 */
public void zoomInCenter(double x,double y) {
	double dx=Session.getMaxX()-Session.getMinX();
	double dy=Session.getMaxY()-Session.getMinY();
	dx=dx*(1/Layout.ZoomFactor);
	dy=dy*(1/Layout.ZoomFactor);
	dx=dx/2;
	dy=dy/2;
	view(x-dx,y-dy,x+dx,y+dy,Layout.GeoViewAnimate);
}

/**
 * Multiplies width and height by ZoomFactor around (x,y). Example: width 100, ZoomFactor 2 and x
 * 40 give -60..140.
 */
public void zoomOut(double x,double y) {
	double dx=Session.getMaxX()-Session.getMinX();
	double dy=Session.getMaxY()-Session.getMinY();
	dx=dx*Layout.ZoomFactor;
	dy=dy*Layout.ZoomFactor;
	dx=dx/2;
	dy=dy/2;
	view(x-dx,y-dy,x+dx,y+dy,Layout.GeoViewAnimate);
}

/**
 * Shifts the extent against the drag vector so the grabbed point ends under the release point,
 * keeping the size and using no animation. Example: extent 0..100, press at x 30 and release at x
 * 50 give -20..80.
 */
private void zoomPan(double px1,double py1, double px2, double py2) {
	double x1;
	double y1;
	double x2;
	double y2;
	if (px2<Session.getMinX()) px2=Session.getMinX(); 
	if (px2>Session.getMaxX()) px2=Session.getMaxX(); 
	if (py2<Session.getMinY()) py2=Session.getMinY(); 
	if (py2>Session.getMaxY()) py2=Session.getMaxY(); 
	x1=Session.getMinX()-(px2-px1);
	y1=Session.getMinY()-(py2-py1);
	double dx=Session.getMaxX()-Session.getMinX();
	double dy=Session.getMaxY()-Session.getMinY();
	x2=x1+dx;
	y2=y1+dy;
	view(x1,y1,x2,y2,false);
}

/**
 * Steps the canvas back to its previous view and syncs the overview when it is visible.
 */
private void zoomPrevious() {
    MainMenu.resetOrderPanel();
	geoCanvas.previousView();
	if (MainMenu.overviewPanel.isVisible()) MainMenu.overviewPanel.setViewRange(true);
}

/**
 * Public entry for other panels to set an explicit extent with the configured animation.
 */
public void zoomView(double x1,double y1, double x2, double y2) {
     view(x1, y1, x2, y2,Layout.GeoViewAnimate);
}

}

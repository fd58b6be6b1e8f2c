/*
 * Opens the shop's main screen once in a 1000 x 740 Frame after a login with start parameters,
 * among them a search query, then drives the map tools by feeding AWT Events straight to the
 * action, mouse and key handlers. Private widgets are reached through get by reflection. Results
 * are read from the query of the last image URL the Session asked for, parsed by
 * StubRenderer.parseQuery, and from the static Session range. All tests share that one screen and
 * session, so most begin or end with home to restore the home range.
 */
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import static org.junit.Assert.*;

/**
 * The map tools of the main screen, driven as the user does through GeoPanel and the menu panels against the stand-in.
 */
public class MapToolsTest
{
   @ClassRule
   public static StubServer server = new StubServer();

   static Frame frame;
   static GeoPanel map;
   /**
    * Image URL right after opening, kept for the search test that checks the highlight of the
    * start query.
    */
   static String startImage;

   @BeforeClass
   public static void openMainScreen()
   {
      // Extra arguments come as name, value pairs; query selects the building named Schulhaus,
      // whose id the search test finds in startImage.
      assertEquals(-1, server.login("demo", "demo", "server", server.server(), "language", "de", "geoviewanimate", "false",
         "dialogwidth", "1000", "dialogheight", "740", "query", "gebaeude;name=Schulhaus"));
      StringResource.loadResources(server.server(), "de");
      Layout.init();
      ShopDialog shop = new ShopDialog();
      frame = new Frame();
      frame.add("Center", shop);
      frame.setSize(1000, 740);
      shop.init();
      frame.show();
      ShopDialog.setDialog(ShopDialog.MainDialogId);
      frame.validate();
      map = MainDialog.geoPanel;
      startImage = Session.getImageURL();
   }

   @AfterClass
   public static void close()
   {
      frame.dispose();
      Session.disconnect();
   }

   /**
    * Reads a field, private ones too, declared by the object's own class; a field declared only in
    * a superclass throws NoSuchFieldException.
    */
   static Object get(Object o, String name) throws Exception
   {
      java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
   }

   /**
    * Sends an ACTION_EVENT with the given target and no argument to the component's action method,
    * as a press on that widget would.
    */
   static void press(Component panel, Object target) throws Exception
   {
      panel.action(new Event(target, Event.ACTION_EVENT, null), null);
   }

   /**
    * Builds a mouse event aimed at geoCanvas with the given click count; drag events use a count
    * of 0.
    */
   static Event mouse(int id, int clicks)
   {
      Event e = new Event(GeoPanel.geoCanvas, id, null);
      e.clickCount = clicks;
      return e;
   }

   /**
    * Press and release at the same point; a count of 2 is what ends a line or area in the measure
    * test.
    */
   static void click(int x, int y, int clicks)
   {
      map.mouseDown(mouse(Event.MOUSE_DOWN, clicks), x, y);
      map.mouseUp(mouse(Event.MOUSE_UP, clicks), x, y);
   }

   /**
    * A single drag event between press and release: GeoPanel sees the press at the first point and
    * both the move and the release at the second.
    */
   static void drag(int x1, int y1, int x2, int y2)
   {
      map.mouseDown(mouse(Event.MOUSE_DOWN, 1), x1, y1);
      map.mouseDrag(mouse(Event.MOUSE_DRAG, 0), x2, y2);
      map.mouseUp(mouse(Event.MOUSE_UP, 1), x2, y2);
   }

   /**
    * Request values of the last image the stand-in was asked for.
    */
   static Hashtable image()
   {
      // Everything after the first ? is the query string that parseQuery splits into names and
      // values.
      String url = Session.getImageURL();
      return StubRenderer.parseQuery(url.substring(url.indexOf('?') + 1));
   }

   /**
    * p1 and p2 are x/y pairs, returned as {minX, minY, maxX, maxY}; p1=675000/245000 and
    * p2=676000/246000 give {675000, 245000, 676000, 246000}.
    */
   static double[] imageRange()
   {
      Hashtable q = image();
      String[] p1 = ((String) q.get("p1")).split("/"), p2 = ((String) q.get("p2")).split("/");
      return new double[] {Double.parseDouble(p1[0]), Double.parseDouble(p1[1]), Double.parseDouble(p2[0]), Double.parseDouble(p2[1])};
   }

   /**
    * Layers of the last image after the background.
    */
   static String mapLayers()
   {
      // Drops everything up to the first comma, the background layer: relief,gemeinden,adressen
      // gives gemeinden,adressen; with no comma indexOf is -1 and the whole string comes back.
      String layers = (String) image().get("layers");
      return layers.substring(layers.indexOf(',') + 1);
   }

   static double[] range()
   {
      return new double[] {Session.getMinX(), Session.getMinY(), Session.getMaxX(), Session.getMaxY()};
   }

   /**
    * First the drawn image must show the expected box within delta, then the Session range must
    * agree with the image to 0.001, so map and session cannot drift apart.
    */
   static void assertMapShows(double minx, double miny, double maxx, double maxy, double delta)
   {
      assertArrayEquals(new double[] {minx, miny, maxx, maxy}, imageRange(), delta);
      assertArrayEquals(imageRange(), range(), 0.001);
   }

   /**
    * Opening viewPanel first makes its layers Vector reflect the current range and scale; returns
    * the name of each entry in the panel's order.
    */
   static Vector offeredLayers() throws Exception
   {
      MainMenu.setPanel("viewPanel");
      Vector names = new Vector();
      for (Enumeration e = ((Vector) get(MainMenu.viewPanel, "layers")).elements(); e.hasMoreElements(); )
         names.addElement(((Hashtable) e.nextElement()).get("name"));
      return names;
   }

   static void home() throws Exception
   {
      press(map, get(map, "zoomHomeButton"));
   }

   @Test
   public void zoomOutInPanPreviousAndHomeEachDrawTheNewRange() throws Exception
   {
      home();
      double[] h = range();
      double w = h[2] - h[0], cx = (h[0] + h[2]) / 2, cy = (h[1] + h[3]) / 2;
      // Screen point of the range centre; a zoom-out click there is expected to triple width and
      // height about it, so a 1000 m wide range becomes 3000 m wide, from cx - 1500 to cx + 1500.
      int px = GeoPanel.geoCanvas.getScreenX(cx), py = GeoPanel.geoCanvas.getScreenY(cy);
      press(map, get(map, "zoomOutButton"));
      click(px, py, 1);
      assertMapShows(cx - 1.5 * w, cy - 1.5 * (h[3] - h[1]), cx + 1.5 * w, cy + 1.5 * (h[3] - h[1]), w * 0.01);
      press(map, get(map, "zoomPreviousButton"));
      assertArrayEquals(h, range(), 0.01);
      press(map, get(map, "zoomInButton"));
      // Model corners are read before the drag because the zoom changes the screen mapping; screen
      // y 300 is the lower corner, so it gives the minimum y.
      double x1 = GeoPanel.geoCanvas.getModelX(100), y1 = GeoPanel.geoCanvas.getModelY(300);
      drag(100, 100, 300, 300);
      assertEquals(x1, Session.getMinX(), w * 0.01);
      assertEquals(y1, Session.getMinY(), w * 0.01);
      double[] box = imageRange();
      // Metres per pixel of the zoomed image; dragging from (200,200) to (100,150) moves the
      // content 100 px left and 50 px up, so the range shifts by +100 px in x and -50 px in y.
      double mpp = (box[2] - box[0]) / GeoPanel.geoCanvas.size().width;
      press(map, get(map, "zoomPanButton"));
      drag(200, 200, 100, 150);
      assertMapShows(box[0] + 100 * mpp, box[1] - 50 * mpp, box[2] + 100 * mpp, box[3] - 50 * mpp, mpp * 2);
      home();
      assertArrayEquals(h, range(), 0.01);
   }

   @Test
   public void backgroundChoiceListsTheBackgroundLayersAndRedrawsWithTheChosenOne() throws Exception
   {
      // the choice is built anew with each map
      Choice c = (Choice) get(map, "backgroundChoice");
      assertEquals(3, c.getItemCount());
      assertEquals("Relief", c.getSelectedItem());
      c.select("Grau");
      press(map, c);
      // The chosen background is the first entry of the image's layers.
      assertTrue(((String) image().get("layers")).startsWith("grau,"));
      c = (Choice) get(map, "backgroundChoice");
      assertEquals("Grau", c.getSelectedItem());
      c.select("Relief");
      press(map, c);
      assertTrue(((String) image().get("layers")).startsWith("relief,"));
   }

   @Test
   public void viewPanelTogglesLayersAndSwitchesViews() throws Exception
   {
      home();
      assertEquals("[gewaesser, strassen, gebaeude, adressen, gemeinden, wasserleitungen]", offeredLayers().toString());
      Checkbox strassen = null;
      for (Component c : ((java.awt.Panel) get(MainMenu.viewPanel, "panel")).getComponents())
         if (c instanceof Checkbox && ((Checkbox) c).getLabel().equals("Strassen"))
            strassen = (Checkbox) c;
      strassen.setState(false);
      press(MainMenu.viewPanel, strassen);
      // The map layers are read only after the update button has been pressed.
      press(MainMenu.viewPanel, get(MainMenu.viewPanel, "update"));
      // Image layers run in reverse of the offered order, topmost first: gemeinden leads and
      // gewaesser ends, with strassen left out.
      assertEquals("gemeinden,adressen,gebaeude,gewaesser", mapLayers());
      strassen.setState(true);
      // Turned back on before the view switch, so Grundkarte later draws strassen again.
      press(MainMenu.viewPanel, strassen);
      Choice views = (Choice) get(MainMenu.viewPanel, "choice");
      assertEquals(2, views.getItemCount());
      // Choosing Leitungskataster redraws with view leitungen, which draws only gebaeude and
      // wasserleitungen.
      press(MainMenu.viewPanel, views, "Leitungskataster");
      assertEquals("leitungen", image().get("view"));
      assertEquals("gebaeude,wasserleitungen", mapLayers());
      press(MainMenu.viewPanel, views, "Grundkarte");
      assertEquals("gemeinden,adressen,gebaeude,strassen,gewaesser", mapLayers());
   }

   /**
    * Selects the item, then sends an action event carrying the item both as the event argument and
    * as action's second parameter, as a Choice selection does.
    */
   static void press(Component panel, Choice c, String item)
   {
      c.select(item);
      panel.action(new Event(c, Event.ACTION_EVENT, item), item);
   }

   @Test
   public void layersOutsideTheirRangeOrScaleAreNotOffered() throws Exception
   {
      home();
      double cx = (Session.getMinX() + Session.getMaxX()) / 2, cy = (Session.getMinY() + Session.getMaxY()) / 2;
      // about 1:34000, 27 km2: Gebäude (max_range 5 km2) and Adressen (max_scale 20000) left out
      GeoPanel.geoCanvas.view(cx - 3000, cy - 3000, cx + 3000, cy + 3000, Layout.GeoViewAnimate);
      // Wasserleitungen is still offered at this scale; the image's layers must also lack
      // gebaeude.
      assertEquals("[gewaesser, strassen, gemeinden, wasserleitungen]", offeredLayers().toString());
      assertFalse(((String) image().get("layers")).contains("gebaeude"));
      // about 1:1000: Wasserleitungen (min_scale 2000) left out
      GeoPanel.geoCanvas.view(cx - 100, cy - 100, cx + 100, cy + 100, Layout.GeoViewAnimate);
      assertEquals("[gewaesser, strassen, gebaeude, adressen, gemeinden]", offeredLayers().toString());
      home();
   }

   @Test
   public void searchZoomsToTheHitsHighlightedAndSaysWhenNothingIsFound() throws Exception
   {
      // start parameter query=gebaeude;name=Schulhaus
      assertTrue(startImage.contains("ids=31"));
      MainMenu.setPanel("searchPanel");
      SearchPanel search = MainMenu.searchPanel;
      // Switching the search Choice replaces the fields table, so fields is fetched again after
      // each switch.
      press(search, (Choice) get(search, "choice"), "Adresse");
      Hashtable fields = (Hashtable) get(search, "fields");
      ((TextField) fields.get("strasse")).setText("Hauptstrasse");
      ((TextField) fields.get("hausnummer")).setText("12");
      press(search, get(search, "execute"));
      assertEquals("41", image().get("ids"));
      double[] r = imageRange();
      // The hit must be centred within half a metre, and the shown area must be 160000 m² within
      // 1600, that is 1 %.
      assertEquals(675745, (r[0] + r[2]) / 2, 0.5);
      assertEquals(245430, (r[1] + r[3]) / 2, 0.5);
      assertEquals(160000, (r[2] - r[0]) * (r[3] - r[1]), 1600);

      ((TextField) fields.get("hausnummer")).setText("99");
      press(search, get(search, "execute"));
      assertEquals("Adresse nicht gefunden.", ShopDialog.getStatus());
      assertEquals("41", image().get("ids"));

      press(search, (Choice) get(search, "choice"), "Koordinaten");
      fields = (Hashtable) get(search, "fields");
      ((TextField) fields.get("x")).setText("676800");
      ((TextField) fields.get("y")).setText("246150");
      // A key release of code 10, Enter, in the y field starts the coordinate search without the
      // execute button.
      search.keyUp(new Event(fields.get("y"), Event.KEY_RELEASE, null), 10);
      r = imageRange();
      assertEquals(676800, (r[0] + r[2]) / 2, 0.5);
      assertEquals(246150, (r[1] + r[3]) / 2, 0.5);
      // back to Adresse: the values entered there are kept
      press(search, (Choice) get(search, "choice"), "Adresse");
      fields = (Hashtable) get(search, "fields");
      assertEquals("Hauptstrasse", ((TextField) fields.get("strasse")).getText());
      assertEquals("99", ((TextField) fields.get("hausnummer")).getText());
      home();
   }

   @Test
   public void queryResultsArePointsWithZoomareaAndAreasWithout()
   {
      Session.setQuery("Adresse");
      Hashtable p = new Hashtable();
      // two points: their box plus 10 %, grown to the zoomarea
      p.put("strasse", "Hauptstrasse");
      p.put("hausnummer", "");
      // The result Vector holds five elements: minX, minY, maxX and maxY as Doubles, then the ids
      // of the hits.
      Vector v = Session.executeQuery(p);
      assertEquals(5, v.size());
      double w = ((Double) v.elementAt(2)).doubleValue() - ((Double) v.elementAt(0)).doubleValue();
      double h = ((Double) v.elementAt(3)).doubleValue() - ((Double) v.elementAt(1)).doubleValue();
      assertEquals(160000, w * h, 1);
      assertEquals("[40, 41]", v.elementAt(4).toString());
      // query without zoomarea: the hit's own extent plus 10 %
      Session.setQuery("Gebäude");
      p = new Hashtable();
      p.put("name", "rathaus");
      p.put("baujahr", "1899");
      v = Session.executeQuery(p);
      // Expected box 120 x 96 m, compared element by element as Doubles.
      assertArrayEquals(new Object[] {675440.0, 245392.0, 675560.0, 245488.0}, v.subList(0, 4).toArray());
      assertEquals("[30]", v.elementAt(4).toString());
   }

   @Test
   public void measurePointDistanceAndArea() throws Exception
   {
      home();
      MainMenu.setPanel("measurePanel");
      MeasurePanel measure = MainMenu.measurePanel;
      GeoCanvas c = GeoPanel.geoCanvas;
      map.mouseMove(mouse(Event.MOUSE_MOVE, 0), 100, 100);
      // Label texts are compared after trim, formatted with the measure accuracy like
      // Util.realToStringbyMeasureAccuracy.
      assertEquals(Util.realToStringbyMeasureAccuracy(c.getModelX(100)), ((Label) get(measure, "coordRightLabel")).getText().trim());
      press(measure, get(measure, "pointButton"));
      click(100, 200, 1);
      assertEquals(Util.realToStringbyMeasureAccuracy(c.getModelY(200)), ((Label) get(measure, "pointHeightLabel")).getText().trim());
      // Metres per pixel of the home range; the lengths below are pixel distances times this
      // value.
      double mpp = (Session.getMaxX() - Session.getMinX()) / c.size().width;
      press(measure, get(measure, "lengthButton"));
      // Clicks at (100,100), (100,400) and (500,400) span 300 px down and 400 px across, 700 px in
      // all; the double click at the last point ends the line without adding length.
      click(100, 100, 1);
      click(100, 400, 1);
      click(500, 400, 1);
      click(500, 400, 2);
      assertEquals(700 * mpp, Double.parseDouble(((Label) get(measure, "lengthLabel")).getText()), mpp);
      press(measure, get(measure, "areaButton"));
      // A 200 x 200 px square closed by a double click: area 40000 px² and perimeter 800 px, both
      // scaled by mpp.
      click(100, 100, 1);
      click(300, 100, 1);
      click(300, 300, 1);
      click(100, 300, 1);
      click(100, 300, 2);
      assertEquals(200 * 200 * mpp * mpp, Double.parseDouble(((Label) get(measure, "areaLabel")).getText()), 500 * mpp * mpp);
      assertEquals(800 * mpp, Double.parseDouble(((Label) get(measure, "areaLengthLabel")).getText()), 2 * mpp);
      press(measure, get(measure, "resetButton"));
      assertEquals("", ((Label) get(measure, "areaLabel")).getText().trim());
   }

   /**
    * Fills both coordinate fields with the numbers as text, then presses the named button.
    */
   static void coordPoint(CoordPanel p, double x, double y, String button) throws Exception
   {
      ((TextField) get(p, "coordRightTextField")).setText(String.valueOf(x));
      ((TextField) get(p, "coordHeightTextField")).setText(String.valueOf(y));
      press(p, get(p, button));
   }

   @Test
   public void coordinateZoomToTheRangeTakesOnlyTheLineBeingEntered() throws Exception
   {
      CoordPanel p = MainMenu.coordPanel;
      p.open("measurePanel", "Linie", "Punkte", CoordPanel.POLYLINE);
      // The end button closes the first line after two points, so the third point starts a new
      // one; with zoom to range on, the zoom is expected to centre on that single point,
      // 676000/246000, not on all three.
      coordPoint(p, 675000, 245000, "coordPointButton");
      coordPoint(p, 675100, 245100, "coordEndButton");
      coordPoint(p, 676000, 246000, "coordPointButton");
      Checkbox range = (Checkbox) get(p, "zoomRangeCheckbox");
      range.setState(true);
      press(p, range);
      press(p, get(p, "zoomCenterButton"));
      assertEquals(676000, (Session.getMinX() + Session.getMaxX()) / 2, 1);
      assertEquals(246000, (Session.getMinY() + Session.getMaxY()) / 2, 1);
      press(p, get(p, "resetButton"));
      home();
   }

   @Test
   public void coordinatesShowAsPlainNumbersBelowZeroAndOverTenMillion() throws Exception
   {
      MainMenu.setPanel("measurePanel");
      GeoCanvas c = GeoPanel.geoCanvas;
      // A 200 m wide range around x 10000000 and y 0, so the pointer can read a negative y and an
      // x of eight digits before the decimal point.
      c.view(9999900, -100, 10000100, 100, Layout.GeoViewAnimate);
      int px = c.getScreenX(10000000.5), py = c.getScreenY(-0.5);
      map.mouseMove(mouse(Event.MOUSE_MOVE, 0), px, py);
      String y = ((Label) get(MainMenu.measurePanel, "coordHeightLabel")).getText().trim();
      // y must read as -0. followed by digits rather than in exponent form, and x must carry
      // exactly three decimals.
      assertTrue(y, y.matches("-0\\.\\d+"));
      assertEquals(c.getModelY(py), Double.parseDouble(y), 0.01);
      String x = ((TextField) get(MainMenu.coordPanel, "coordRightTextField")).getText();
      assertTrue(x, x.matches("10000000\\.\\d{3}"));
      home();
   }

   /**
    * The timeout fails the test if the replacement keeps finding the quote it has just inserted.
    */
   @Test(timeout = 10000)
   public void replacementMayHoldTheTextItReplaces()
   {
      assertEquals("a''b''", Util.StringReplace("a'b'", "'", "''"));
   }

   @Test
   public void mapButtonActsOnlyWhenEnabledAndPressedOnIt() throws Exception
   {
      home();
      double[] h = range();
      CanvasButton b = (CanvasButton) get(map, "zoomHomeButton");
      GeoPanel.geoCanvas.view(690000, 250000, 692000, 251500, Layout.GeoViewAnimate);
      double[] away = range();
      // While disabled, a full press and release on the button must leave the range where it is.
      b.setEnabled(false);
      b.mouseDown(new Event(b, Event.MOUSE_DOWN, null), 5, 5);
      b.mouseUp(new Event(b, Event.MOUSE_UP, null), 5, 5);
      b.setEnabled(true);
      assertArrayEquals(away, range(), 0.01);
      // released on it after a press elsewhere
      b.mouseUp(new Event(b, Event.MOUSE_UP, null), 5, 5);
      assertArrayEquals(away, range(), 0.01);
      // Only press and release both on the enabled button bring back the home range.
      b.mouseDown(new Event(b, Event.MOUSE_DOWN, null), 5, 5);
      b.mouseUp(new Event(b, Event.MOUSE_UP, null), 5, 5);
      assertArrayEquals(h, range(), 0.01);
   }

   @Test
   public void scrolledPanelStaysInPlaceWhenItsBarIsNoLongerNeeded() throws Exception
   {
      MainMenu.setPanel("measurePanel");
      // AppletTest.find locates the ScrollDecorator around the measure panel's content.
      ScrollDecorator d = (ScrollDecorator) AppletTest.find(MainMenu.measurePanel, ScrollDecorator.class);
      Component panel = (Component) get(MainMenu.measurePanel, "panel");
      java.awt.Dimension p = panel.getPreferredSize();
      // Half the preferred size in each direction, so both scroll bars are needed.
      d.setSize(p.width / 2, p.height / 2);
      d.doLayout();
      d.HscrollBar.setValue(20);
      d.handleEvent(new Event(d.HscrollBar, Event.SCROLL_ABSOLUTE, null));
      // The panel sits at an inset of 5; scrolled 20 to the right its x is 5 - 20 = -15.
      assertEquals(5 - 20, panel.getX());
      // wide enough now: no horizontal bar, then scrolled down
      d.setSize(p.width + 50, p.height / 2);
      d.doLayout();
      assertFalse(d.HscrollBar.isVisible());
      d.VscrollBar.setValue(10);
      d.handleEvent(new Event(d.VscrollBar, Event.SCROLL_ABSOLUTE, null));
      // With the horizontal bar hidden, x goes back to the inset 5 while y follows the vertical
      // scroll: 5 - 10 = -5.
      assertEquals(5, panel.getX());
      assertEquals(5 - 10, panel.getY());
      // Re-validating the frame restores the normal layout for the tests that follow.
      frame.validate();
   }

   @Test
   public void magnifierAsksForItsOwnSizeAndEachFactor() throws Exception
   {
      home();
      MainMenu.setPanel("magnifierPanel");
      MagnifierPanel m = MainMenu.magnifierPanel;
      // the magnifier's image: the map's range a little enlarged, at 2 to 3 times the map's pixels (factor 3, capped by speed)
      int mw = GeoPanel.geoCanvas.size().width;
      assertTrue(((String) image().get("layers")).endsWith(",no_annotations"));
      // res is WIDTHxHEIGHT; the width is the part before the x.
      int w3 = Integer.parseInt(((String) image().get("res")).split("x")[0]);
      assertTrue(w3 >= 2 * mw);
      double[] r = imageRange();
      assertTrue(r[0] < Session.getMinX() && r[2] > Session.getMaxX());
      // Factor 1 must ask for an image wider than the map but narrower than at factor 3; factor 3
      // is selected again afterwards.
      press(m, (Choice) get(m, "choiceMagnifierZoomFactor"), "1");
      int w1 = Integer.parseInt(((String) image().get("res")).split("x")[0]);
      assertTrue(w1 > mw && w1 < w3);
      press(m, (Choice) get(m, "choiceMagnifierZoomFactor"), "3");
      home();
   }

   @Test
   public void overviewShowsItsRangeAndMovesTheMap() throws Exception
   {
      home();
      MainMenu.setPanel("overviewPanel");
      // Opening the overview draws with view overview, so the last image now is the overview's.
      assertEquals("overview", image().get("view"));
      assertTrue(((String) image().get("layers")).endsWith(",no_annotations"));
      double[] start = {Session.getMinXOverview(), Session.getMinYOverview(), Session.getMaxXOverview(), Session.getMaxYOverview()};
      assertArrayEquals(start, imageRange(), 0.01);
      OverviewGeoCanvas o = (OverviewGeoCanvas) get(MainMenu.overviewPanel, "geoCanvas");
      double x = o.getModelX(50), y = o.getModelY(60);
      // The overview canvas is given null events; a click is expected to centre the main map on
      // the clicked model point.
      o.mouseDown(null, 50, 60);
      o.mouseUp(null, 50, 60);
      assertEquals(x, (Session.getMinX() + Session.getMaxX()) / 2, 0.01);
      assertEquals(y, (Session.getMinY() + Session.getMaxY()) / 2, 0.01);
      // the map leaves the overview: the overview follows; reset brings back its start range
      map.zoomView(690000, 250000, 692000, 251500);
      assertTrue(Session.getMinXOverview() > start[2]);
      // After the reset the overview range must equal the one read when the panel opened.
      press(MainMenu.overviewPanel, get(MainMenu.overviewPanel, "resetButton"));
      assertArrayEquals(start, new double[] {Session.getMinXOverview(), Session.getMinYOverview(), Session.getMaxXOverview(), Session.getMaxYOverview()}, 0.01);
      home();
   }

   @Test
   public void infoListsTheObjectsAtTheClickAndHighlightsOne() throws Exception
   {
      home();
      MainMenu.setPanel("infoPanel");
      InfoPanel info = MainMenu.infoPanel;
      GeoCanvas c = GeoPanel.geoCanvas;
      map.setInfo();
      // Clicks the address point 675745/245430 that the search test centred on; three objects are
      // expected there, the first of class Adresse.
      click(c.getScreenX(675745), c.getScreenY(245430), 1);
      Vector links = (Vector) get(info, "linksVector");
      assertEquals(3, links.size());
      Hashtable first = (Hashtable) links.elementAt(0);
      assertEquals("Adresse", first.get("class"));
      Checkbox highlight = (Checkbox) get(info, "highlightObjectCheckbox");
      highlight.setState(true);
      press(info, highlight);
      // Highlighting the selected entry redraws the map with its id, 41.
      assertEquals("41", image().get("ids"));
      highlight.setState(false);
      press(info, highlight);

      // at the Bahnhof: an entry without class is not listed, and each row shows its own object
      click(c.getScreenX(676205), c.getScreenY(245160), 1);
      java.awt.List list = (java.awt.List) get(info, "linksList");
      assertEquals("[Adresse, Gebäude, Gemeinde]", java.util.Arrays.asList(list.getItems()).toString());
      list.select(1);
      // The row choice reaches the panel as a LIST_SELECT event through handleEvent, and the
      // highlight checkbox is fetched again afterwards.
      info.handleEvent(new Event(list, Event.LIST_SELECT, null));
      highlight = (Checkbox) get(info, "highlightObjectCheckbox");
      highlight.setState(true);
      press(info, highlight);
      assertEquals("32", image().get("ids"));
      highlight.setState(false);
      press(info, highlight);

      // south-east of the Gemeinde: nothing there
      c.view(678000, 243000, 679000, 244000, Layout.GeoViewAnimate);
      map.setInfo();
      click(c.getScreenX(678500), c.getScreenY(243500), 1);
      // An empty click leaves linksVector empty rather than keeping the earlier hits.
      assertEquals(0, ((Vector) get(info, "linksVector")).size());
      home();
   }
}

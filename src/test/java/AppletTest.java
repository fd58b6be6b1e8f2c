/*
 * Runs GeoShopClient as an applet inside a Frame, with an AppletStub whose code base and document
 * base are the server's /client/ path and whose AppletContext is a dynamic proxy that records each
 * showDocument URL into the shared opened Vector. The class setup starts the applet, waits for the
 * LoginDialog.AutoLogin thread and requires a connected session whose baseURL is the server root;
 * every test then shares that one session and the static Session, MainDialog and MainMenu state.
 * Most tests press a control through open, which clears opened, dispatches one action event and
 * expects exactly one URL. Name order puts the disconnecting logout test last.
 */
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import javax.imageio.ImageIO;

import static org.junit.Assert.*;

/**
 * The applet in browser mode: it logs in by itself and each browser job opens its page through showDocument.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppletTest
{
   /**
    * Class-level rule shared by all tests; its port builds the base URL that every expected page
    * address starts with.
    */
   @ClassRule
   public static StubServer server = new StubServer();

   /**
    * Holds the applet for the whole class and is disposed in close after the last test.
    */
   static Frame frame;
   /**
    * Every URL handed to showDocument, in call order; open and the logout test empty it before
    * acting, so element 0 is the page opened by the current action.
    */
   static Vector opened = new Vector();

   @BeforeClass
   public static void startAppletFromTheServersCodebase() throws Exception
   {
      // Session.baseURL is expected to equal exactly this string at the end of setup, without the
      // /client/ path the code base adds.
      final String base = "http://127.0.0.1:" + server.port;
      final Hashtable params = new Hashtable();
      // Parameters are answered through getParameter; user and password allow the automatic login
      // awaited below, and autologinlogouturl is the page the logout test expects.
      params.put("user", "demo");
      params.put("password", "demo");
      params.put("language", "de");
      params.put("colorscheme", "bluewhite");
      params.put("autologinlogouturl", base + "/geoshop/logout.html");
      // One invocation handler serves every AppletContext method: showDocument stores its first
      // argument, the URL, as a String, and all other calls return null.
      final AppletContext context = (AppletContext) Proxy.newProxyInstance(AppletTest.class.getClassLoader(), new Class[] {AppletContext.class},
         (proxy, method, args) -> {
            if (method.getName().equals("showDocument"))
               opened.addElement(args[0].toString());
            return null;
         });
      GeoShopClient applet = new GeoShopClient();
      applet.setStub(new AppletStub()
      {
         public boolean isActive() { return true; }
         public URL getDocumentBase() { return getCodeBase(); }
         public URL getCodeBase()
         {
            try { return new URL(base + "/client/"); } catch (Exception e) { return null; }
         }
         public String getParameter(String name) { return (String) params.get(name); }
         public AppletContext getAppletContext() { return context; }
         public void appletResize(int width, int height) { }
      });
      // Set before init, so the applet already runs in browser mode when it initialises.
      Session.browserMode = true;
      frame = new Frame();
      frame.add(applet);
      applet.init();
      frame.setSize(800, 600);
      frame.setVisible(true);
      // Looks through all live threads for the AutoLogin thread and waits up to 20 seconds for it;
      // join returns at once if it has already ended, and the assertions below decide whether the
      // login succeeded.
      for (Thread t : Thread.getAllStackTraces().keySet())
         if (t instanceof LoginDialog.AutoLogin)
            t.join(20000);
      assertTrue(Session.isConnected());
      assertEquals(base, Session.baseURL);
   }

   @AfterClass
   public static void close()
   {
      frame.dispose();
   }

   /**
    * Sends an ACTION_EVENT for target straight to the handler's action method and requires exactly
    * one showDocument call, returning its URL; no call or a second call fails the test.
    */
   static String open(Component target, Container handler)
   {
      opened.removeAllElements();
      handler.action(new Event(target, Event.ACTION_EVENT, null), null);
      assertEquals(1, opened.size());
      return (String) opened.elementAt(0);
   }

   @Test
   public void colorSchemeParameterIsTheSchemeInUse()
   {
      assertTrue(Layout.isColorSchemeBlueWhite());
      assertFalse(Layout.isColorSchemeClassic());
   }

   @Test
   public void helpButtonOpensTheServersHelpPage()
   {
      // The help page lives on the server root, not under /client/, and carries the start
      // parameter language=de.
      assertEquals(Session.baseURL + "/geoshop/help.html?language=de", open(MainDialog.geoPanel.helpButton, MainDialog.geoPanel));
   }

   @Test
   public void legendButtonOpensTheLegendPageOfTheViewLayersAndArea()
   {
      assertEquals(Session.baseURL + Session.getLegendURL() + "?view=" + Session.getView() + "&layers=" + Session.getLayerString() + "&zoomarea=" + Session.getArea(),
         open(MainDialog.geoPanel.legendButton, MainDialog.geoPanel));
   }

   @Test
   public void legendPanelShowsTheViewsLegendImage() throws Exception
   {
      // Showing the panel lays out its LegendCanvas, whose height is expected to match the legend
      // image read straight from the server.
      MainMenu.setPanel("legendPanel");
      Component canvas = find(MainMenu.legendPanel, LegendPanel.LegendCanvas.class);
      assertEquals(ImageIO.read(new URL(Session.baseURL + Session.getLegendImage())).getHeight(), canvas.getHeight());
   }

   @Test
   public void plotOpensThePlotPageOfTheFenceAtTheChosenScale()
   {
      MainMenu.setPanel("plotPanel");
      // Puts the plot box at the centre of the current map range.
      Session.setPlotBox((Session.getMinX() + Session.getMaxX()) / 2, (Session.getMinY() + Session.getMaxY()) / 2);
      Button plot = null;
      // Picks the command button whose label is the localized plotPanel.execute text; if several
      // match, the last one found is used.
      for (int i = 0; i < MainMenu.commandButtons.getComponentCount(); i++)
         if (((Button) MainMenu.commandButtons.getComponent(i)).getLabel().equals(Session.getString("plotPanel.execute")))
            plot = (Button) MainMenu.commandButtons.getComponent(i);
      String url = open(plot, MainMenu.plotPanel);
      // first layout of /plot/layout.opt, A4-hoch 180 x 260 mm, at its first scale 1:500: a fence of 90 x 130 m
      assertTrue(url, url.startsWith(Session.baseURL + "/plot/a4hoch.html?base_url=" + Session.baseURL + "&view=" + Session.getViewName()));
      // Each parameter is matched with a trailing & so that, for example, scale=500 cannot also
      // match scale=5000.
      assertTrue(url, url.contains("&layers=" + Session.getLayerString() + "&scale=500&"));
      assertTrue(url, url.contains("&min=" + (int) Session.getPlotBoxMinX() + "/" + (int) Session.getPlotBoxMinY() + "&max="
         + (int) Session.getPlotBoxMaxX() + "/" + (int) Session.getPlotBoxMaxY() + "&"));
      assertEquals(90, Session.getPlotBoxMaxX() - Session.getPlotBoxMinX(), 0.001);
      assertEquals(130, Session.getPlotBoxMaxY() - Session.getPlotBoxMinY(), 0.001);
   }

   @Test
   public void plotPanelOpensWithoutFormatsWhenItsLayoutsCannotBeRead()
   {
      // as the preference plot.layout sets it, naming a file the server does not have
      Session.plotLayout = "/plot/fehlt.opt";
      // The finally block resets plotLayout to null, so later tests read the default layout file
      // even if opening the panel throws.
      try
      {
         MainMenu.setPanel("plotPanel");
      }
      finally
      {
         Session.plotLayout = null;
      }
      // The panel must still open, with an empty format Choice.
      assertEquals(0, ((java.awt.Choice) find(MainMenu.plotPanel, java.awt.Choice.class)).getItemCount());
   }

   @Test
   public void printButtonOpensThePrintPageOfTheRangeLowerLeftToUpperRight()
   {
      String url = open(MainDialog.geoPanel.printButton, MainDialog.geoPanel);
      assertTrue(url, url.startsWith(Session.baseURL + Session.getPrintURL() + "?view=" + Session.getView() + "&layers=" + Session.getLayerString()
         + "&min=" + (int) Session.getMinX() + "/" + (int) Session.getMinY() + "&max=" + (int) Session.getMaxX() + "/" + (int) Session.getMaxY()
         + "&language=de&image_url="));
      // the map image's own request, whole
      String image = (String) StubRenderer.parseQuery(url.substring(url.indexOf('?') + 1)).get("image_url");
      assertTrue(image, image.startsWith(Session.baseURL + "/webclient?reqid=image1&view=" + Session.getViewName() + "&layers="));
      assertTrue(image, image.endsWith("&sessionid=" + Session.sessionId));
   }

   @Test
   public void zLogoutWithAutoLoginOpensTheLogoutPage()
   {
      // Cleared directly because logout is a static call, not an action sent through open.
      opened.removeAllElements();
      MainDialog.logout();
      assertFalse(Session.isConnected());
      assertEquals(Session.baseURL + "/geoshop/logout.html", opened.elementAt(0));
   }

   /**
    * Depth-first search of the component tree: each child is tested against type before its own
    * children are searched, so the first match in that order is returned, or null when none
    * matches.
    */
   static Component find(Container c, Class type)
   {
      for (int i = 0; i < c.getComponentCount(); i++)
      {
         Component f = c.getComponent(i);
         if (type.isInstance(f))
            return f;
         if (f instanceof Container && (f = find((Container) f, type)) != null)
            return f;
      }
      return null;
   }
}

/*
 * Logs in and out through StubServer and the static Session, one test at a time, each test
 * disconnecting at its end so the next starts without a session. The tests expect login to return
 * -1 on success and 1000 when the password is wrong. One test also builds ShopDialog in a Frame,
 * waits for its automatic login and checks that the language chosen in the login dialog decides
 * the texts.
 */
import org.junit.ClassRule;
import org.junit.Test;

import java.awt.Choice;
import java.awt.Frame;
import java.util.Hashtable;

import static org.junit.Assert.*;

public class LoginTest
{
   @ClassRule
   public static StubServer server = new StubServer();

   @Test
   public void rightPasswordLogsInAndWrongOneIsAnUnknownUser()
   {
      assertEquals(1000, server.login("demo", "falsch"));
      assertFalse(Session.isConnected());
      assertEquals(-1, server.login("demo", "demo"));
      assertTrue(Session.isConnected());
      assertTrue(Session.hasPrivilege("info"));
      // assertSame requires getViews to hand back the same object on each call, not a new one.
      assertSame(Session.getViews(), Session.getViews());
      Session.disconnect();
   }

   @Test
   public void logoutSavesTheRangeForTheNextLogin()
   {
      assertEquals(-1, server.login("gast", "gast"));
      // The range set before disconnect must come back unchanged when the same user logs in again.
      Session.setRange(675500, 245200, 676100, 245600);
      Session.disconnect();
      assertFalse(Session.isConnected());
      assertEquals(-1, server.login("gast", "gast"));
      assertEquals(675500, Session.getMinX(), 0.001);
      assertEquals(245600, Session.getMaxY(), 0.001);
      Session.disconnect();
   }

   @Test
   public void languageChosenInTheLoginDialogGivesTheMainScreensTexts() throws Exception
   {
      Hashtable p = new Hashtable();
      p.put("server", server.server());
      p.put("user", "gast");
      p.put("password", "gast");
      Session.initParams(p);
      Layout.init();
      Frame frame = new Frame();
      ShopDialog d = new ShopDialog();
      frame.add(d);
      d.init();
      // the dialog logs in by itself once it shows: Englisch is chosen before
      ((Choice) MapToolsTest.get(MapToolsTest.get(d, "loginDialog"), "languageChoice")).select(1);
      frame.setSize(800, 600);
      frame.setVisible(true);
      // Waits up to 20 seconds for the dialog's AutoLogin thread; join returns at once if it has
      // already finished.
      for (Thread t : Thread.getAllStackTraces().keySet())
         if (t instanceof LoginDialog.AutoLogin)
            t.join(20000);
      assertEquals("Order", Session.getString("mainMenu.orderButton"));
      // the server's text changes for German, with the server named as in the dialog
      StringResource.loadResources(server.server(), "de");
      assertEquals("Bereit (Musterwil)", Session.getString("commandStatus.readyCommand"));
      frame.dispose();
      Session.disconnect();
   }
}

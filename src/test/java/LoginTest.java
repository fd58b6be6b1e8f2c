import org.junit.ClassRule;
import org.junit.Test;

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
      assertSame(Session.getViews(), Session.getViews());
      Session.disconnect();
   }

   @Test
   public void logoutSavesTheRangeForTheNextLogin()
   {
      assertEquals(-1, server.login("gast", "gast"));
      Session.setRange(675500, 245200, 676100, 245600);
      Session.disconnect();
      assertFalse(Session.isConnected());
      assertEquals(-1, server.login("gast", "gast"));
      assertEquals(675500, Session.getMinX(), 0.001);
      assertEquals(245600, Session.getMaxY(), 0.001);
      Session.disconnect();
   }
}

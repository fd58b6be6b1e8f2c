import org.junit.rules.ExternalResource;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

/**
 * Starts the GeoShop stand-in server (stubs/) on a free loopback port for a test class.
 */
public class StubServer extends ExternalResource
{
   GeoShopStub stub;
   int port;
   File orders;

   protected void before() throws Throwable
   {
      // Each test class gets a new, empty folder for its order files.
      orders = Files.createTempDirectory("orders").toFile();
      stub = new GeoShopStub(new File("stubs/data"), orders);
      // Port 0 takes a free port; the real one is returned.
      port = stub.start(0);
   }

   protected void after()
   {
      stub.stop();
   }

   String server()
   {
      return "127.0.0.1:" + port;
   }

   /**
    * Log in through Session as the login dialog does, with the given application parameters.
    */
   int login(String user, String password, String... params)
   {
      Hashtable p = new Hashtable();
      // Name/value pairs; a last name without a value is ignored.
      for (int i = 0; i + 1 < params.length; i += 2)
         p.put(params[i], params[i + 1]);
      Session.initParams(p);
      return Session.connect(server(), user, password);
   }
}

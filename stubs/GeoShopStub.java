/*
 * Stand-in for the GeoShop server, which can't be had: a small HTTP server on a loopback port that answers
 * the client's ClientSession from its own data files (stubs/data, in the Serial format), keeps what the client
 * sets while it runs, and draws plain map images (StubRenderer). Not the real server.
 *
 * Start: mvn -q test-compile exec:java   (settings: stubs/stub.properties)
 */

import ch.tormelia.geoshop.server.IServerOrder;
import ch.tormelia.geoshop.server.IServerSelection;
import ch.tormelia.geoshop.server.IServerUser;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class GeoShopStub
{
   static final int UNKNOWN_USER = 1000;
   static final int NO_SESSION = 1001;
   static final int UNKNOWN_METHOD = 1002;
   static final int SERVER_ERROR = 1003;

   static final String[] ICONS = {"zoomcenter", "zoompan", "zoomin", "zoomout", "zoomglass", "zoomprev", "zoomhome",
      "measure", "info", "legend", "print", "help", "infosmall"};

   final File dataDir;
   final Vector users;
   final Vector views;
   final Vector queries;
   final Vector products;
   final Vector features;
   final Vector datasets;
   final File orders;
   final Hashtable sessions = new Hashtable();
   private int nextSession = 100;
   private HttpServer server;

   /**
    * Error answered to the client with its code.
    */
   static class StubError extends Exception
   {
      final int code;

      StubError(int code, String message)
      {
         super(message);
         this.code = code;
      }
   }

   public GeoShopStub(File dataDir, File orders) throws IOException
   {
      this.dataDir = dataDir;
      this.orders = orders;
      users = (Vector) readData("users.ser");
      users.addAll((Vector) readData("users-meta.ser"));
      datasets = (Vector) readData("datasets.ser");
      views = (Vector) readData("views.ser");
      queries = (Vector) readData("queries.ser");
      products = (Vector) readData("products.ser");
      features = (Vector) readData("features.ser");
      features.addAll((Vector) readData("features-meta.ser"));
   }

   Object readData(String name) throws IOException
   {
      File f = new File(dataDir, name);
      if (!f.exists())
         return new Vector();
      InputStream in = new FileInputStream(f);
      try
      {
         return new SerialInputStream(in).read();
      }
      finally
      {
         in.close();
      }
   }

   /**
    * Start on a loopback port (0: a free one); returns the port.
    */
   public int start(int port) throws IOException
   {
      System.setProperty("sun.net.httpserver.nodelay", "true");
      server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.createContext("/", this::handle);
      server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
      server.start();
      return server.getAddress().getPort();
   }

   public void stop()
   {
      server.stop(0);
   }

   public static void main(String[] args) throws IOException
   {
      Properties settings = new Properties();
      InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/stub.properties");
      settings.load(in);
      in.close();
      GeoShopStub stub = new GeoShopStub(new File(settings.getProperty("data", "stubs/data")),
         new File(settings.getProperty("orders", "target/orders")));
      int port = stub.start(Integer.parseInt(settings.getProperty("port", "8090")));
      System.out.println("GeoShop stand-in server on http://127.0.0.1:" + port);
   }

   private void handle(HttpExchange x) throws IOException
   {
      try
      {
         String path = x.getRequestURI().getPath();
         String query = x.getRequestURI().getRawQuery();
         Hashtable q = StubRenderer.parseQuery(query);
         if (path.equals("/GeoShop"))
            answerCall(x);
         else if (path.startsWith("/icons/"))
            send(x, 200, "image/gif", StubRenderer.icon(path.substring(7)));
         else if (path.equals("/image") || path.equals("/webclient"))
            send(x, 200, "image/png", new StubRenderer(this).map(q));
         else if (path.startsWith("/resources/") && getClass().getResource(path) != null)
            send(x, 200, "text/plain; charset=UTF-8", readAll(getClass().getResourceAsStream(path)));
         else if (StubPages.handle(this, x, path, q))
            return;
         else if (!path.contains("..") && new File(dataDir, "www" + path).isFile())
            send(x, 200, StubPages.contentType(path), readAll(new FileInputStream(new File(dataDir, "www" + path))));
         else
            send(x, 404, "text/plain", ("not found: " + path).getBytes("UTF-8"));
      }
      catch (Exception e)
      {
         e.printStackTrace();
         send(x, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
      }
   }

   private void answerCall(HttpExchange x) throws IOException
   {
      SerialInputStream in = new SerialInputStream(x.getRequestBody());
      int session = ((Integer) in.read()).intValue();
      String method = (String) in.read();
      Vector args = (Vector) in.read();
      int code = 0;
      Object result;
      try
      {
         result = call(session, method, args);
      }
      catch (StubError e)
      {
         code = e.code;
         result = e.getMessage();
      }
      catch (RuntimeException e)
      {
         e.printStackTrace();
         code = SERVER_ERROR;
         result = e.toString();
      }
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      SerialOutputStream out = new SerialOutputStream(b);
      out.write(new Integer(code));
      out.write(result);
      out.flush();
      send(x, 200, "text/plain; charset=UTF-8", b.toByteArray());
   }

   /**
    * One ClientSession call.
    */
   Object call(int session, String method, Vector a) throws StubError
   {
      if (method.equals("connect"))
         return connect((String) a.elementAt(0), (String) a.elementAt(1));
      IServerUser user = (IServerUser) sessions.get(new Integer(session));
      if (user == null)
         throw new StubError(NO_SESSION, "no valid session");
      if (method.equals("disconnect"))
         return sessions.remove(new Integer(session)) == null ? null : Boolean.TRUE;
      if (method.equals("getEvents"))
         return new Vector();
      if (method.equals("getPreference"))
         return user.getPreference((String) a.elementAt(0));
      if (method.equals("setPreference"))
      {
         if (a.elementAt(1) == null)
            user.getPreferences().remove(a.elementAt(0));
         else
            user.getPreferences().put(a.elementAt(0), a.elementAt(1));
         return null;
      }
      if (method.equals("getIcons"))
      {
         Hashtable icons = new Hashtable();
         for (int i = 0; i < ICONS.length; i++)
            for (int n = 1; n <= 2; n++)
               icons.put(ICONS[i] + n + ".gif", "/icons/" + ICONS[i] + n + ".gif");
         for (int n = 1; n <= 4; n++)
            icons.put("select" + n + ".gif", "/icons/select" + n + ".gif");
         icons.put("infopoint.gif", "/icons/infopoint.gif");
         return icons;
      }
      if (method.equals("getViews"))
         return user.getViews();
      if (method.equals("getQueries"))
         return user.getQueries();
      if (method.equals("getProducts"))
         return user.getProducts();
      if (method.equals("getPrivileges"))
         return user.getPrivileges();
      if (method.equals("getLayers"))
         return getLayers(user, (String) a.elementAt(0));
      if (method.equals("executeQuery"))
         return StubSearch.executeQuery(this, user, (String) a.elementAt(0), (Hashtable) a.elementAt(1));
      if (method.equals("getAllLinks"))
         return StubSearch.getAllLinks(this, (IServerSelection) a.elementAt(0), (Double) a.elementAt(1), (Double) a.elementAt(2), (Integer) a.elementAt(3));
      if (method.equals("getFirstLink"))
         return StubSearch.getFirstLink(this, (IServerSelection) a.elementAt(0), (Double) a.elementAt(1), (Double) a.elementAt(2), (String) a.elementAt(3), (Integer) a.elementAt(4));
      if (method.equals("calculatePrice"))
         return StubOrders.calculatePrice(this, user, (IServerOrder) a.elementAt(0));
      if (method.equals("sendOrder"))
         return StubOrders.sendOrder(this, user, (IServerOrder) a.elementAt(0));
      if (method.equals("changePassword"))
         return StubOrders.changePassword(this, user, (String) a.elementAt(0));
      if (method.equals("searchDataset"))
         return StubMeta.searchDataset(this, user, (String) a.elementAt(0), (String) a.elementAt(1), (String) a.elementAt(2));
      if (method.equals("getImage"))
         return getImage((IServerSelection) a.elementAt(0), ((Integer) a.elementAt(1)).intValue(), ((Integer) a.elementAt(2)).intValue());
      throw new StubError(UNKNOWN_METHOD, "unknown method " + method);
   }

   private Integer connect(String name, String password) throws StubError
   {
      for (Enumeration e = users.elements(); e.hasMoreElements(); )
      {
         IServerUser u = (IServerUser) e.nextElement();
         if (u.getName().equals(name) && u.getPassword().equals(password))
         {
            if (u.getViews().size() == 0)
               u.setViews(views);
            if (u.getQueries().size() == 0)
               u.setQueries(queries);
            if (u.getProducts().size() == 0)
               u.setProducts(products);
            synchronized (this)
            {
               Integer id = new Integer(nextSession++);
               sessions.put(id, u);
               return id;
            }
         }
      }
      throw new StubError(UNKNOWN_USER, "unknown user or wrong password");
   }

   static Hashtable findByName(Vector v, String name)
   {
      for (Enumeration e = v.elements(); e.hasMoreElements(); )
      {
         Hashtable h = (Hashtable) e.nextElement();
         if (name.equals(h.get("name")))
            return h;
      }
      return null;
   }

   private Vector getLayers(IServerUser user, String viewName) throws StubError
   {
      Hashtable view = findByName(user.getViews(), viewName);
      if (view == null)
         throw new StubError(SERVER_ERROR, "unknown view " + viewName);
      Vector names = new Vector();
      for (Enumeration e = ((Vector) view.get("layers")).elements(); e.hasMoreElements(); )
      {
         Hashtable l = (Hashtable) e.nextElement();
         if ("on".equals(l.get("state")) || "always_on".equals(l.get("state")))
            names.insertElementAt(l.get("name"), 0);
      }
      return names;
   }

   /**
    * URL of the image for the selection, and whether objects with information are in it.
    */
   private Vector getImage(IServerSelection s, int width, int height)
   {
      StringBuffer url = new StringBuffer("/image?reqid=image1&view=").append(StubRenderer.encode(s.getView()));
      url.append("&layers=").append(StubRenderer.encode(StubRenderer.join(s.getParams())));
      url.append("&p1=").append(s.getMinX()).append('/').append(s.getMinY());
      url.append("&p2=").append(s.getMaxX()).append('/').append(s.getMaxY());
      url.append("&res=").append(width).append('x').append(height);
      if (s.getIds() != null && s.getIds().size() > 0)
         url.append("&ids=").append(StubRenderer.encode(StubRenderer.join(s.getIds())));
      Vector result = new Vector(2);
      result.addElement(url.toString());
      result.addElement(Boolean.valueOf(new StubRenderer(this).featuresIn(s.getParams(), s.getMinX(), s.getMinY(), s.getMaxX(), s.getMaxY()).size() > 0));
      return result;
   }

   static byte[] readAll(InputStream in) throws IOException
   {
      byte[] b = in.readAllBytes();
      in.close();
      return b;
   }

   static void send(HttpExchange x, int status, String type, byte[] body) throws IOException
   {
      x.getResponseHeaders().set("Content-Type", type);
      x.sendResponseHeaders(status, body.length);
      OutputStream o = x.getResponseBody();
      o.write(body);
      o.close();
   }
}

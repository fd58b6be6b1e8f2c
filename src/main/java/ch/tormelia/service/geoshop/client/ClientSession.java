/*
 * Keeps a session with a GeoShop server and turns each operation into one HTTP POST through call.
 * connect must come first: it sets the server URL and stores the session id that every later
 * request carries. Views, queries, products and privileges are fetched once and then served from
 * fields until the next connect. Answers are Serial values cast to the type each method expects; a
 * nonzero answer code becomes a ClientException with that code, and I/O failures become NETWORK
 * errors.
 */
package ch.tormelia.service.geoshop.client;

import ch.tormelia.geoshop.server.IServerOrder;
import ch.tormelia.geoshop.server.IServerSelection;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Client side of a GeoShop server session. Each call is an HTTP POST to the server URL given to connect:
 * the request holds the session id, the method name and the argument Vector, the answer an Integer code
 * (0 = done, else the error code) and the result (the error text on an error), all in the Serial format.
 * Binary answers (icons, map images) are fetched by a GET of the URL that the server names.
 */
public class ClientSession
{
   /**
    * Stays null until connect has parsed a server URL; call refuses to run without it, and fetch
    * resolves paths against it.
    */
   private URL url = null;
   /**
    * 0 means not logged in; getPreference, setPreference and disconnect then skip the server.
    */
   private int sessionId = 0;
   private Vector views = null;
   private Vector queries = null;
   private Vector products = null;
   private Vector privileges = null;

   public ClientSession()
   {
   }

   /**
    * Log in; returns the session id.
    */
   public int connect(String serverURL, String user, String password, String client) throws ClientException
   {
      try
      {
         url = new URL(serverURL);
      }
      catch (IOException e)
      {
         throw new ClientException(ClientException.NETWORK, e.toString());
      }
      // Session id and cached lists are cleared before the login call, so the connect request
      // carries id 0 and lists of an earlier login are not reused.
      sessionId = 0;
      views = queries = products = privileges = null;
      // The server answers an Integer session id; if the call throws, sessionId stays 0.
      sessionId = ((Integer) call("connect", user, password, client)).intValue();
      return sessionId;
   }

   public void disconnect()
   {
      if (sessionId == 0)
         return;
      // Errors on logout are ignored; the local session ends either way.
      try
      {
         call("disconnect");
      }
      catch (ClientException e)
      {
      }
      sessionId = 0;
   }

   /**
    * Preference of the logged in user, null if not set or not logged in.
    */
   public Object getPreference(String name) throws ClientException
   {
      if (sessionId == 0)
         return null;
      return call("getPreference", name);
   }

   public void setPreference(String name, Object value) throws ClientException
   {
      if (sessionId != 0)
         call("setPreference", name, value);
   }

   /**
    * Icons by file name, as image bytes.
    */
   public Hashtable getIcons() throws ClientException
   {
      // The server answers a table of icon file name to path, and each path is fetched by its own
      // GET, so n icons cost n+1 requests.
      Hashtable urls = (Hashtable) call("getIcons");
      Hashtable icons = new Hashtable(urls.size());
      for (Enumeration e = urls.keys(); e.hasMoreElements(); )
      {
         String name = (String) e.nextElement();
         icons.put(name, fetch((String) urls.get(name)));
      }
      return icons;
   }

   public Vector getViews() throws ClientException
   {
      // Cached per session: only the first call after connect asks the server.
      if (views == null)
         views = (Vector) call("getViews");
      return views;
   }

   public Vector getQueries() throws ClientException
   {
      if (queries == null)
         queries = (Vector) call("getQueries");
      return queries;
   }

   public Vector getProducts() throws ClientException
   {
      if (products == null)
         products = (Vector) call("getProducts");
      return products;
   }

   public Vector getPrivileges() throws ClientException
   {
      if (privileges == null)
         privileges = (Vector) call("getPrivileges");
      return privileges;
   }

   /**
    * Names of the layers of a view to draw at start.
    */
   public Vector getLayers(Hashtable view) throws ClientException
   {
      // Only the view's "name" entry is sent, not the whole view.
      return (Vector) call("getLayers", view.get("name"));
   }

   /**
    * Map image: [String url, Boolean info, byte[] image].
    */
   public Vector getImage(IServerSelection selection, int width, int height, int scale) throws ClientException
   {
      // The server answers [url, info]; the image fetched from element 0 is appended as element 2.
      Vector result = (Vector) call("getImage", selection, new Integer(width), new Integer(height), new Integer(scale));
      result.addElement(fetch((String) result.elementAt(0)));
      return result;
   }

   public Vector executeQuery(String query, Hashtable params) throws ClientException
   {
      return (Vector) call("executeQuery", query, params);
   }

   public String getFirstLink(IServerSelection selection, double x, double y, String oclass, int scale) throws ClientException
   {
      return (String) call("getFirstLink", selection, new Double(x), new Double(y), oclass, new Integer(scale));
   }

   public Vector getAllLinks(IServerSelection selection, double x, double y, int scale) throws ClientException
   {
      return (Vector) call("getAllLinks", selection, new Double(x), new Double(y), new Integer(scale));
   }

   /**
    * Fails when the session is no longer valid.
    */
   public Vector getEvents(String type, Long from, Long to) throws ClientException
   {
      return (Vector) call("getEvents", type, from, to);
   }

   public Vector searchDataset(String category, String subcategory, String keyword) throws ClientException
   {
      return (Vector) call("searchDataset", category, subcategory, keyword);
   }

   /**
    * Order number, negative if refused.
    */
   public long sendOrder(IServerOrder order) throws ClientException
   {
      // The answer is expected as a Long, written with the 'L' suffix such as 42L; a plain 42
      // would be read as Integer.
      return ((Long) call("sendOrder", order)).longValue();
   }

   public Vector calculatePrice(IServerOrder order) throws ClientException
   {
      return (Vector) call("calculatePrice", order);
   }

   public boolean changePassword(String password) throws ClientException
   {
      return ((Boolean) call("changePassword", password)).booleanValue();
   }

   private Object call(String method, Object... args) throws ClientException
   {
      // Arguments are packed into one Vector so they go out as a single [ ... ] value.
      Vector arguments = new Vector(args.length);
      for (int i = 0; i < args.length; i++)
         arguments.addElement(args[i]);
      if (url == null)
         throw new ClientException(ClientException.NO_SESSION, "not connected");
      try
      {
         // The request is built in memory first so its byte length is known for
         // setFixedLengthStreamingMode; it holds three values: session id, method name, arguments.
         ByteArrayOutputStream request = new ByteArrayOutputStream();
         SerialOutputStream out = new SerialOutputStream(request);
         out.write(new Integer(sessionId));
         out.write(method);
         out.write(arguments);
         // flush raises any write error that SerialOutputStream kept.
         out.flush();
         HttpURLConnection c = (HttpURLConnection) url.openConnection();
         c.setDoOutput(true);
         c.setRequestMethod("POST");
         c.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
         c.setFixedLengthStreamingMode(request.size());
         c.getOutputStream().write(request.toByteArray());
         InputStream i = c.getInputStream();
         try
         {
            SerialInputStream in = new SerialInputStream(i);
            // The answer's first value is the Integer code; on a nonzero code the second value is
            // the error text, and a code of 1001 matches NO_SESSION.
            int code = ((Integer) in.read()).intValue();
            Object result = in.read();
            if (code != 0)
               throw new ClientException(code, String.valueOf(result));
            return result;
         }
         finally
         {
            i.close();
         }
      }
      catch (IOException e)
      {
         // Connection and HTTP errors all map to NETWORK with the exception text.
         throw new ClientException(ClientException.NETWORK, e.toString());
      }
   }

   private byte[] fetch(String path) throws ClientException
   {
      try
      {
         // The path is resolved against the server URL, so a relative path like icons/a.gif lands
         // on the same host, while an absolute URL is used as it is.
         InputStream i = new URL(url, path).openStream();
         try
         {
            return i.readAllBytes();
         }
         finally
         {
            i.close();
         }
      }
      catch (IOException e)
      {
         throw new ClientException(ClientException.NETWORK, e.toString());
      }
   }
}

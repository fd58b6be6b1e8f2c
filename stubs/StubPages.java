/*
 * Part of the GeoShop stand-in server (see GeoShopStub): pages that the client opens in the browser.
 * Not the real server: the applet's JNLP and jar, legend images and pages, and plain print and plot pages
 * computed from the request (a renderer stand-in). Help page and plot layouts are files in stubs/data/www.
 */

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StubPages
{
   /**
    * Answer a page the stand-in computes; false if the path is not one of them.
    */
   static boolean handle(GeoShopStub stub, HttpExchange x, String path, Hashtable q) throws java.io.IOException
   {
      String server = "http://" + x.getRequestHeaders().getFirst("Host");
      if (path.equals("/client/geoshop.jnlp"))
         GeoShopStub.send(x, 200, "application/x-java-jnlp-file", jnlp(server, q).getBytes("UTF-8"));
      else if (path.equals("/client/geoshop-client.jar"))
         GeoShopStub.send(x, 200, "application/java-archive", GeoShopStub.readAll(new FileInputStream(jar())));
      else if (path.startsWith("/legend/") && path.endsWith(".png"))
         GeoShopStub.send(x, 200, "image/png", legendImage(stub, path.substring(8, path.length() - 4), q));
      else if (path.startsWith("/legend/") && path.endsWith(".html"))
         GeoShopStub.send(x, 200, contentType(path), legendPage(stub, path.substring(8, path.length() - 5), q).getBytes("UTF-8"));
      else if (path.equals("/print/print.html"))
         GeoShopStub.send(x, 200, contentType(path), printPage(x.getRequestURI().getRawQuery()).getBytes("UTF-8"));
      else if (path.equals("/info"))
         GeoShopStub.send(x, 200, "text/html; charset=UTF-8", infoPage(q).getBytes("UTF-8"));
      else if (path.startsWith("/plot/") && path.endsWith(".html"))
         GeoShopStub.send(x, 200, contentType(path), plotPage(path.substring(6), q).getBytes("UTF-8"));
      else
         return false;
      return true;
   }

   /**
    * Object information page of an info link: its query pairs as a table.
    */
   static String infoPage(Hashtable q)
   {
      StringBuffer b = new StringBuffer("<html><body><h1>").append(html(String.valueOf(q.get("class")))).append("</h1><table>\n");
      for (Enumeration e = q.keys(); e.hasMoreElements(); )
      {
         String k = (String) e.nextElement();
         b.append("<tr><th>").append(html(k)).append("</th><td>").append(html((String) q.get(k))).append("</td></tr>\n");
      }
      return b.append("</table></body></html>\n").toString();
   }

   static String contentType(String path)
   {
      if (path.endsWith(".html") || path.endsWith(".htm"))
         return "text/html; charset=UTF-8";
      if (path.endsWith(".png"))
         return "image/png";
      if (path.endsWith(".gif"))
         return "image/gif";
      return "text/plain; charset=UTF-8";
   }

   /**
    * The applet's JNLP (src/main/resources/geoshop.jnlp) for this server, one parameter for each request pair.
    */
   static String jnlp(String server, Hashtable q) throws java.io.IOException
   {
      String jnlp = new String(GeoShopStub.readAll(StubPages.class.getResourceAsStream("/geoshop.jnlp")), "UTF-8");
      StringBuffer params = new StringBuffer();
      for (Enumeration e = q.keys(); e.hasMoreElements(); )
      {
         String k = (String) e.nextElement();
         params.append("    <param name=\"").append(html(k)).append("\" value=\"").append(html((String) q.get(k))).append("\"/>\n");
      }
      return jnlp.replace("$$codebase", server + "/client/").replace("$$server", server).replace("$$params\n", params.toString());
   }

   /**
    * The client jar built beside the client's classes (target/geoshop-client.jar).
    */
   static File jar()
   {
      try
      {
         File classes = new File(GeoShopClient.class.getProtectionDomain().getCodeSource().getLocation().toURI());
         return classes.isFile() ? classes : new File(classes.getParentFile(), "geoshop-client.jar");
      }
      catch (java.net.URISyntaxException e)
      {
         return new File("target/geoshop-client.jar");
      }
   }

   /**
    * The view of that name.
    */
   static Hashtable view(GeoShopStub stub, String name) throws java.io.FileNotFoundException
   {
      Hashtable view = GeoShopStub.findByName(stub.views, name);
      if (view == null)
         throw new java.io.FileNotFoundException("no view " + name);
      return view;
   }

   /**
    * Layer of that name, from the given view first, else from any view; null if none.
    */
   static Hashtable layer(GeoShopStub stub, Hashtable view, String name)
   {
      Hashtable l = GeoShopStub.findByName((Vector) view.get("layers"), name);
      return l != null ? l : new StubRenderer(stub).layer(name);
   }

   /**
    * Names of the requested layers, else of the view's layers.
    */
   static Vector layerNames(Hashtable view, Hashtable q)
   {
      if (q.get("layers") != null)
         return StubRenderer.split((String) q.get("layers"));
      Vector names = new Vector();
      for (Enumeration e = ((Vector) view.get("layers")).elements(); e.hasMoreElements(); )
         names.addElement(((Hashtable) e.nextElement()).get("name"));
      return names;
   }

   /**
    * Legend of a view: a colour box and the display name for each layer (the requested ones, else all of the view).
    */
   static byte[] legendImage(GeoShopStub stub, String viewName, Hashtable q) throws java.io.IOException
   {
      Hashtable view = view(stub, viewName);
      Vector names = layerNames(view, q);
      BufferedImage image = new BufferedImage(180, 30 + 20 * names.size(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, image.getWidth(), image.getHeight());
      g.setColor(Color.black);
      g.setFont(new Font("SansSerif", Font.BOLD, 12));
      g.drawString(String.valueOf(view.get("display_name")), 8, 18);
      g.setFont(new Font("SansSerif", Font.PLAIN, 11));
      for (int i = 0; i < names.size(); i++)
      {
         Hashtable l = layer(stub, view, (String) names.elementAt(i));
         g.setColor(StubRenderer.color(l, Color.gray));
         g.fillRect(8, 28 + 20 * i, 24, 12);
         g.setColor(Color.black);
         g.drawString(l == null ? (String) names.elementAt(i) : (String) l.get("display_name"), 40, 38 + 20 * i);
      }
      g.dispose();
      return StubRenderer.bytes(image, "png");
   }

   /**
    * Legend page of a view for the requested layers and zoom area, with the legend image.
    */
   static String legendPage(GeoShopStub stub, String viewName, Hashtable q) throws java.io.IOException
   {
      Hashtable view = view(stub, viewName);
      Vector names = layerNames(view, q);
      StringBuffer page = new StringBuffer("<html><head><title>Legende ").append(html((String) q.get("view"))).append("</title></head><body>\n");
      page.append("<h1>Legende ").append(html((String) q.get("view"))).append("</h1>\n");
      page.append("<p>Zoomfläche: ").append(html((String) q.get("zoomarea"))).append(" m²</p>\n<ul>\n");
      for (Enumeration e = names.elements(); e.hasMoreElements(); )
      {
         String name = (String) e.nextElement();
         Hashtable l = layer(stub, view, name);
         page.append("<li>").append(html(l == null ? name : (String) l.get("display_name"))).append(" (").append(html(name)).append(")</li>\n");
      }
      page.append("</ul>\n<img src=\"/legend/").append(html(viewName)).append(".png?layers=").append(html(StubRenderer.encode(StubRenderer.join(names)))).append("\">\n</body></html>\n");
      return page.toString();
   }

   /**
    * Print page: view, layers, range (min = lower left, max = upper right) and the map image of the image_url.
    */
   static String printPage(String query)
   {
      Hashtable q = StubRenderer.parseQuery(query);
      String image = q.get("image_url") == null ? "" : (String) q.get("image_url");
      StringBuffer page = new StringBuffer("<html><head><title>Druck ").append(html((String) q.get("view"))).append("</title></head><body>\n");
      page.append("<h1>").append(html((String) q.get("view"))).append("</h1>\n");
      page.append("<p>Ausschnitt ").append(html((String) q.get("min"))).append(" bis ").append(html((String) q.get("max"))).append("</p>\n");
      page.append("<p>Ebenen: ").append(html((String) q.get("layers"))).append("</p>\n");
      page.append("<p>Sprache: ").append(html((String) q.get("language"))).append("</p>\n");
      page.append("<img src=\"").append(html(image)).append("\">\n</body></html>\n");
      return page.toString();
   }

   /**
    * Plot page of a layout: format, scale, fence and the map image of the fence at 4 pixels per mm of paper.
    */
   static String plotPage(String layout, Hashtable q)
   {
      String[] min = ((String) q.get("min")).split("/");
      String[] max = ((String) q.get("max")).split("/");
      double width = Double.parseDouble((String) q.get("width"));
      double height = Double.parseDouble((String) q.get("height"));
      long fenceScale = Math.round((Double.parseDouble(max[0]) - Double.parseDouble(min[0])) * 1000 / width);
      StringBuffer page = new StringBuffer("<html><head><title>Plot ").append(html(layout)).append("</title></head><body>\n");
      page.append("<h1>Plot ").append(html((String) q.get("display_name"))).append(" (").append(html(layout)).append(")</h1>\n");
      page.append("<p>Ansicht: ").append(html((String) q.get("viewname"))).append(" (").append(html((String) q.get("view"))).append(")</p>\n");
      page.append("<p>Massstab 1:").append(html((String) q.get("scale"))).append(", Rahmen ").append(width).append(" x ").append(height);
      page.append(" mm, Ausschnitt ").append(html((String) q.get("min"))).append(" bis ").append(html((String) q.get("max")));
      page.append(" (1:").append(fenceScale).append(")</p>\n");
      page.append("<p>Ebenen: ").append(html((String) q.get("layers"))).append("</p>\n");
      page.append("<img src=\"").append(html("/image?view=" + StubRenderer.encode((String) q.get("view")) + "&layers=" + StubRenderer.encode((String) q.get("layers"))
         + "&p1=" + q.get("min") + "&p2=" + q.get("max") + "&res=" + Math.round(width * 4) + "x" + Math.round(height * 4))).append("\">\n</body></html>\n");
      return page.toString();
   }

   static String html(String s)
   {
      return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }
}

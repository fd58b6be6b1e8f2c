/*
 * Renderer stand-in of the GeoShop stand-in server: draws plain map images (background layers as a coloured
 * coordinate grid, features of the stand-in's data as points, lines and areas, highlighted ids in red) and
 * placeholder toolbar icons. Not the real map renderer.
 */

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class StubRenderer
{
   private final GeoShopStub stub;
   private double minX, minY, maxX, maxY;
   private int width, height;

   public StubRenderer(GeoShopStub stub)
   {
      this.stub = stub;
   }

   /**
    * Map image for the request view, layers, p1, p2, res and ids (as in the image URL).
    */
   public byte[] map(Hashtable q) throws IOException
   {
      String[] p1 = ((String) q.get("p1")).split("/");
      String[] p2 = ((String) q.get("p2")).split("/");
      String[] res = q.containsKey("res") ? ((String) q.get("res")).split("x") : new String[] {"400", "300"};
      minX = Double.parseDouble(p1[0]);
      minY = Double.parseDouble(p1[1]);
      maxX = Double.parseDouble(p2[0]);
      maxY = Double.parseDouble(p2[1]);
      width = Math.max(1, Integer.parseInt(res[0]));
      height = Math.max(1, Integer.parseInt(res[1]));
      Vector layers = split((String) q.get("layers"));
      Vector ids = split((String) q.get("ids"));
      boolean annotations = !layers.contains("no_annotations");

      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(Color.white);
      g.fillRect(0, 0, width, height);
      g.setFont(new Font("SansSerif", Font.PLAIN, 11));
      for (Enumeration e = layers.elements(); e.hasMoreElements(); )
      {
         String name = (String) e.nextElement();
         Hashtable layer = layer(name);
         if (layer != null && "background".equals(layer.get("view")))
            drawGrid(g, color(layer, Color.lightGray), annotations);
         Vector single = new Vector(1);
         single.addElement(name);
         for (Enumeration f = featuresIn(single, minX, minY, maxX, maxY).elements(); f.hasMoreElements(); )
         {
            Hashtable feature = (Hashtable) f.nextElement();
            drawFeature(g, feature, color(layer, Color.darkGray), ids.contains(String.valueOf(feature.get("id"))), annotations);
         }
      }
      g.setColor(Color.black);
      g.drawString("1:" + Math.round(Math.abs(maxX - minX) / (width * 0.0254 / 96)), 4, height - 4);
      g.dispose();
      return bytes(image, "png");
   }

   /**
    * Layer definition by name, from any view; "view" is set to the view's name.
    */
   Hashtable layer(String name)
   {
      for (Enumeration v = stub.views.elements(); v.hasMoreElements(); )
      {
         Hashtable view = (Hashtable) v.nextElement();
         Hashtable l = GeoShopStub.findByName((Vector) view.get("layers"), name);
         if (l != null)
         {
            Hashtable copy = (Hashtable) l.clone();
            copy.put("view", view.get("name"));
            return copy;
         }
      }
      return null;
   }

   /**
    * Features of the given layers whose extent meets the range.
    */
   Vector featuresIn(Vector layers, double x1, double y1, double x2, double y2)
   {
      Vector found = new Vector();
      for (Enumeration e = stub.features.elements(); e.hasMoreElements(); )
      {
         Hashtable f = (Hashtable) e.nextElement();
         if (!layers.contains(f.get("layer")))
            continue;
         double[] b = extent(f);
         if (b[0] <= x2 && b[2] >= x1 && b[1] <= y2 && b[3] >= y1)
            found.addElement(f);
      }
      return found;
   }

   /**
    * minx, miny, maxx, maxy of a feature's coordinates.
    */
   static double[] extent(Hashtable f)
   {
      Vector c = (Vector) f.get("coords");
      double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
      for (int i = 0; i + 1 < c.size(); i += 2)
      {
         double x = ((Double) c.elementAt(i)).doubleValue();
         double y = ((Double) c.elementAt(i + 1)).doubleValue();
         b[0] = Math.min(b[0], x);
         b[1] = Math.min(b[1], y);
         b[2] = Math.max(b[2], x);
         b[3] = Math.max(b[3], y);
      }
      return b;
   }

   private int px(double x)
   {
      return (int) Math.round((x - minX) / (maxX - minX) * width);
   }

   private int py(double y)
   {
      return (int) Math.round(height - (y - minY) / (maxY - minY) * height);
   }

   private void drawGrid(Graphics2D g, Color c, boolean annotations)
   {
      g.setColor(c);
      g.fillRect(0, 0, width, height);
      double range = Math.max(maxX - minX, 1);
      double step = Math.pow(10, Math.floor(Math.log10(range)));
      if (range / step < 3)
         step /= 2;
      g.setColor(c.darker());
      for (double x = Math.ceil(minX / step) * step; x <= maxX; x += step)
      {
         g.drawLine(px(x), 0, px(x), height);
         if (annotations)
            g.drawString(String.valueOf(Math.round(x)), px(x) + 2, 12);
      }
      for (double y = Math.ceil(minY / step) * step; y <= maxY; y += step)
      {
         g.drawLine(0, py(y), width, py(y));
         if (annotations)
            g.drawString(String.valueOf(Math.round(y)), 2, py(y) - 2);
      }
   }

   private void drawFeature(Graphics2D g, Hashtable f, Color c, boolean highlight, boolean annotations)
   {
      Vector coords = (Vector) f.get("coords");
      Polygon p = new Polygon();
      for (int i = 0; i + 1 < coords.size(); i += 2)
         p.addPoint(px(((Double) coords.elementAt(i)).doubleValue()), py(((Double) coords.elementAt(i + 1)).doubleValue()));
      String geometry = (String) f.get("geometry");
      g.setStroke(new BasicStroke(highlight ? 4 : 2));
      if ("point".equals(geometry))
      {
         g.setColor(highlight ? Color.red : c);
         g.fillOval(p.xpoints[0] - 5, p.ypoints[0] - 5, 11, 11);
      }
      else if ("line".equals(geometry))
      {
         g.setColor(highlight ? Color.red : c);
         g.drawPolyline(p.xpoints, p.ypoints, p.npoints);
      }
      else
      {
         g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 60));
         g.fillPolygon(p);
         g.setColor(highlight ? Color.red : c.darker());
         g.drawPolygon(p);
      }
      Hashtable attributes = (Hashtable) f.get("attributes");
      if (annotations && attributes != null && attributes.get("name") != null)
      {
         java.awt.Rectangle r = p.getBounds();
         g.setColor(Color.black);
         g.drawString(String.valueOf(attributes.get("name")), r.x + r.width / 2 + 6, r.y + r.height / 2 + 4);
      }
   }

   static Color color(Hashtable layer, Color otherwise)
   {
      if (layer == null || layer.get("color") == null)
         return otherwise;
      return new Color(Integer.parseInt((String) layer.get("color"), 16));
   }

   /**
    * Placeholder icon: a plain button face with the first letters of the icon's name (2 = pressed).
    */
   static byte[] icon(String file) throws IOException
   {
      String name = file.replaceAll("\\.gif$", "");
      int size = name.startsWith("infopoint") ? 11 : name.startsWith("infosmall") ? 16 : 24;
      boolean pressed = name.endsWith("2") || name.endsWith("4");
      BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(pressed ? new Color(0xb0c4de) : new Color(0xe8e8e8));
      g.fillRect(0, 0, size, size);
      g.setColor(Color.gray);
      g.drawRect(0, 0, size - 1, size - 1);
      g.setColor(Color.black);
      g.setFont(new Font("SansSerif", Font.BOLD, size > 16 ? 10 : 8));
      String label = name.replaceAll("^zoom", "").replaceAll("[0-9]$", "");
      label = label.substring(0, Math.min(size > 16 ? 3 : 1, label.length()));
      g.drawString(label, 2, size / 2 + 4);
      g.dispose();
      return bytes(image, "gif");
   }

   static byte[] bytes(BufferedImage image, String format) throws IOException
   {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      ImageIO.write(image, format, b);
      return b.toByteArray();
   }

   static Hashtable parseQuery(String query)
   {
      Hashtable q = new Hashtable();
      if (query == null)
         return q;
      for (StringTokenizer t = new StringTokenizer(query, "&"); t.hasMoreTokens(); )
      {
         String pair = t.nextToken();
         int p = pair.indexOf('=');
         if (p > 0)
            q.put(decode(pair.substring(0, p)), decode(pair.substring(p + 1)));
      }
      return q;
   }

   static Vector split(String list)
   {
      Vector v = new Vector();
      if (list != null)
         for (StringTokenizer t = new StringTokenizer(list, ","); t.hasMoreTokens(); v.addElement(t.nextToken())) ;
      return v;
   }

   static String join(Vector v)
   {
      StringBuffer b = new StringBuffer();
      for (Enumeration e = v.elements(); e.hasMoreElements(); )
         b.append(b.length() > 0 ? "," : "").append(e.nextElement());
      return b.toString();
   }

   static String encode(String s)
   {
      try
      {
         return URLEncoder.encode(String.valueOf(s), "ISO-8859-1").replace("+", "%20");
      }
      catch (IOException e)
      {
         return s;
      }
   }

   static String decode(String s)
   {
      try
      {
         return URLDecoder.decode(s, "ISO-8859-1");
      }
      catch (Exception e)
      {
         return s;
      }
   }
}

/*
 * Holds one product definition on the server: its names, an optional coordinate range, a list of
 * IServerModel entries with their topics, parameter and service tables, a file list, the names of
 * hook functions and a client type. It is read from and written to the project's Serial token
 * stream as a "PRODUCT" complex object. readFrom fills fields from name/value pairs until "}" and
 * then reorders the range through setRange. writeTo writes the same attribute names back, leaving
 * out some attributes when they are unset. The model methods keep at most one model per name as
 * long as models are added only through addModel or addTopic.
 */
package ch.tormelia.geoshop.server;

import ch.tormelia.io.Serial;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IServerProduct implements Serial
{
   private String    name;
   private String    display_name;
   /**
    * The four range bounds are either all set or all null; writeTo and readFrom check only minX to
    * decide whether a range exists.
    */
   private Double    minX                 = null;
   private Double    minY                 = null;
   private Double    maxX                 = null;
   private Double    maxY                 = null;

   /**
    * Elements are IServerModel instances; every model method casts them to that type.
    */
   private Vector    models;
   /**
    * Keys are read back as String by the copy constructor and by display.
    */
   private Hashtable params;
   private Hashtable services;
   private Vector    files;
   /**
    * Hook function names, stored and serialized as plain strings and never interpreted here.
    */
   private String    price_function       = null;
   private String    on_sendorder         = null;
   private String    pre_execute          = null;
   private String    post_execute         = null;
   private String    post_download        = null;
   private String    client;

   /**
    * display_name and client stay null, so getDisplayName falls back to name and getClient reports
    * "all".
    */
   public IServerProduct()
   {
      name = "";
      models = new Vector(5);
      params = new Hashtable(50);
      services = new Hashtable(5);
      files = new Vector(10);
   }

   /**
    * Builds a copy whose models are new IServerModel instances, whose params and services are new
    * tables holding the same value objects, and whose files Vector is the same object as in p.
    */
   public IServerProduct(IServerProduct p)
   {
      name = p.getName();
      display_name = p.getDisplayName();
      client = p.client;
      minX = p.getMinXDouble();
      minY = p.getMinYDouble();
      maxX = p.getMaxXDouble();
      maxY = p.getMaxYDouble();

      // Each model goes through IServerModel's copy constructor, so changing topics on the copy
      // goes through separate model objects.
      models = new Vector(p.getModels().size());
      Enumeration e = p.getModels().elements();
      while (e.hasMoreElements())
         models.addElement(new IServerModel((IServerModel) e.nextElement()));

      params = new Hashtable(p.getParams().size());
      Enumeration e1 = p.getParams().keys();
      while (e1.hasMoreElements())
      {
         String key = (String) e1.nextElement();
         params.put(key, p.getParams().get(key));
      }
      services = new Hashtable(p.getServices().size());
      Enumeration e2 = p.getServices().keys();
      while (e2.hasMoreElements())
      {
         String key = (String) e2.nextElement();
         services.put(key, p.getServices().get(key));
      }

      // Assigns the source's Vector itself, so adding or removing files on either product also
      // changes the other.
      files = p.getFiles();
      price_function = p.getPriceFunction();
      on_sendorder = p.getOnSendOrder();
      pre_execute = p.getPreExecute();
      post_execute = p.getPostExecute();
      post_download = p.getPostDownload();
   }

   /**
    * Removing first means that re-adding a model called "roads" replaces the earlier entry instead
    * of leaving two with the same name.
    */
   public void addModel(IServerModel model)
   {
      // remove model with same name
      removeModel(model.getModelName());
      // add model
      models.addElement(model);
   }

   /**
    * Adds the topic to the first model whose name equals model; if there is none, a new
    * IServerModel with that single topic is created and appended through addModel.
    */
   public void addTopic(String model, String topic)
   {
      IServerModel m;
      Enumeration e = models.elements();
      while (e.hasMoreElements())
      {
         m = (IServerModel) e.nextElement();
         if (m.getModelName().equals(model))
         {
            m.addTopic(topic);
            return;
         }
      }
      m = new IServerModel(model);
      m.addTopic(topic);
      addModel(m);
   }

   /**
    * Swaps in a new Vector instead of clearing the old one, so a Vector obtained earlier from
    * getModels keeps its elements.
    */
   public void clearModels()
   {
      models = new Vector(5);
   }

   /**
    * Debug dump to standard output; an unset range prints as "null/null .. null/null".
    */
   public void display()
   {
      System.out.println("Product");
      System.out.println("   range " + minX + "/" + minY + " .. " + maxX + "/" + maxY);
      Vector mods = getModels();
      Enumeration e = mods.elements();
      while (e.hasMoreElements())
      {
         IServerModel m = (IServerModel) e.nextElement();
         System.out.println("   " + m.getModelName());
         Enumeration e2 = m.getTopicNames();
         while (e2.hasMoreElements())
         {
            String t = (String) e2.nextElement();
            System.out.println("      " + t);
         }
      }
      System.out.println("   params");
      Enumeration e2 = params.keys();
      while (e2.hasMoreElements())
      {
         String p = (String) e2.nextElement();
         System.out.println("      " + p + " " + params.get(p));
      }
      System.out.println("end Product");
   }

   /**
    * Return type of client.
    */
   public String getClient()
   {
      // A null client means "all"; writeTo tests the field rather than this getter, so "all" is
      // never written for an unset client.
      if (client == null)
         return "all";
      else
         return client;
   }

   /**
    * Get name of product (specified by user)
    */
   public String getDisplayName()
   {
      if (display_name != null)
         return display_name;
      else
         return name;
   }

   public Vector getFiles()
   {
      return files;
   }

   /**
    * Unboxes maxX, so it throws NullPointerException when no range is set; callers without a known
    * range should use getMaxXDouble.
    */
   public double getMaxX()
   {
      return maxX.doubleValue();
   }

   /**
    * Get maxX (save, can be null !)
    */
   public Double getMaxXDouble()
   {
      return maxX;
   }

   public double getMaxY()
   {
      return maxY.doubleValue();
   }

   /**
    * Get maxY (save, can be null !)
    */
   public Double getMaxYDouble()
   {
      return maxY;
   }

   public double getMinX()
   {
      return minX.doubleValue();
   }

   /**
    * Get minX (save, can be null !)
    */
   public Double getMinXDouble()
   {
      return minX;
   }

   public double getMinY()
   {
      return minY.doubleValue();
   }

   /**
    * Get minY (save, can be null !)
    */
   public Double getMinYDouble()
   {
      return minY;
   }

   public Vector getModels()
   {
      return models;
   }

   /**
    * Get name of product (product name in at the server)
    */
   public String getName()
   {
      return name;
   }

   public String getOnSendOrder()
   {
      return on_sendorder;
   }

   public Hashtable getParams()
   {
      return params;
   }

   public String getPostDownload()
   {
      return post_download;
   }

   public String getPostExecute()
   {
      return post_execute;
   }

   public String getPreExecute()
   {
      return pre_execute;
   }

   public String getPriceFunction()
   {
      return price_function;
   }

   public Hashtable getServices()
   {
      return services;
   }

   /**
    * Consumes name/value token pairs until "}" or the end of the stream; each known name casts the
    * next value to the field's type, and any other name has its value read and discarded so the
    * stream stays aligned.
    */
   public Object readFrom(SerialInputStream i)
   {
      for (;;)
      {
         String t = i.readNextToken();
         if ((t == null) || (t.compareTo("}") == 0))
            break;

         if (t.compareTo("name") == 0)
            {name = (String) i.read(); continue;}
         if (t.compareTo("display_name") == 0)
            {display_name = (String) i.read(); continue;}
         if (t.compareTo("client") == 0)
            {client = (String) i.read(); continue;}
         if (t.compareTo("minX") == 0)
            {minX = (Double) i.read(); continue;}
         if (t.compareTo("minY") == 0)
            {minY = (Double) i.read(); continue;}
         if (t.compareTo("maxX") == 0)
            {maxX = (Double) i.read(); continue;}
         if (t.compareTo("maxY") == 0)
            {maxY = (Double) i.read(); continue;}
         if (t.compareTo("models") == 0)
            {models = (Vector) i.read(); continue;}
         if (t.compareTo("params") == 0)
            {params = (Hashtable) i.read(); continue;}
         if (t.compareTo("services") == 0)
            {services = (Hashtable) i.read(); continue;}
         if (t.compareTo("files") == 0)
            {files = (Vector) i.read(); continue;}
         if (t.compareTo("price_function") == 0)
            {price_function = (String) i.read(); continue;}
         if (t.compareTo("on_sendorder") == 0)
            {on_sendorder = (String) i.read(); continue;}
         if (t.compareTo("pre_execute") == 0)
            {pre_execute = (String) i.read(); continue;}
         if (t.compareTo("post_execute") == 0)
            {post_execute = (String) i.read(); continue;}
         if (t.compareTo("post_download") == 0)
            {post_download = (String) i.read(); continue;}

         // skip value of unknown attribute
         i.read();
      }
      // Passes the bounds back through setRange so that a stream holding minX greater than maxX
      // still ends with min below max.
      if (minX != null)
         setRange(minX.doubleValue(), minY.doubleValue(), maxX.doubleValue(), maxY.doubleValue());
      return this;
   }

   /**
    * Removes by Vector equality on the model object.
    */
   public void removeModel(IServerModel model)
   {
      models.removeElement(model);
   }

   /**
    * Removes only the first model whose name matches; nothing happens if no model matches.
    */
   public void removeModel(String mname)
   {
      Enumeration e = models.elements();
      while (e.hasMoreElements())
      {
         IServerModel m = (IServerModel) e.nextElement();
         if (m.getModelName().compareTo(mname) == 0)
         {
            removeModel(m);
            return;
         }
      }
   }

   /**
    * Only the first model with a matching name is searched; an unknown model name does nothing.
    */
   public void removeTopic(String model, String topic)
   {
      Enumeration e = models.elements();
      while (e.hasMoreElements())
      {
         IServerModel m = (IServerModel) e.nextElement();
         if (m.getModelName().equals(model))
         {
            m.removeTopic(topic);
            return;
         }
      }
   }

   /**
    * Set type of client.
    */
   public void setClient(String c)
   {
      client = c;
   }

   /**
    * Set name of product (specified by user)
    */
   public void setDisplayName(String n)
   {
      display_name = n;
   }

   public void setFiles(Vector v)
   {
      files = v;
   }

   public void setModels(Vector m)
   {
      models = m;
   }

   /**
    * Set name of product (product name at the server)
    */
   public void setName(String n)
   {
      name = n;
   }

   public void setOnSendOrder(String f)
   {
      on_sendorder = f;
   }

   public void setParams(Hashtable p)
   {
      params = p;
   }

   public void setPostDownload(String fun)
   {
      post_download = fun;
   }

   public void setPostExecute(String fun)
   {
      post_execute = fun;
   }

   public void setPreExecute(String fun)
   {
      pre_execute = fun;
   }

   public void setPriceFunction(String fun)
   {
      price_function = fun;
   }

   /**
    * Swaps each pair as needed, for example setRange(5, 2, 1, 8) gives minX 1, maxX 5, minY 2,
    * maxY 8; equal values take the else branch and give the same result.
    */
   public void setRange(double minx, double miny, double maxx, double maxy)
   {
      // keep correct order
      if (minx < maxx)
      {
         minX = new Double(minx);
         maxX = new Double(maxx);
      }
      else
      {
         minX = new Double(maxx);
         maxX = new Double(minx);
      }
      if (miny < maxy)
      {
         minY = new Double(miny);
         maxY = new Double(maxy);
      }
      else
      {
         minY = new Double(maxy);
         maxY = new Double(miny);
      }
   }

   public void setServices(Hashtable s)
   {
      services = s;
   }

   /**
    * Checks the topic names of every model whose name equals model and returns true on the first
    * match; a missing model or topic gives false.
    */
   public boolean topicIsSelected(String model, String topic)
   {
      IServerModel m;
      String topicName;
      Enumeration modelEnum = models.elements();
      while (modelEnum.hasMoreElements())
      {
         m = (IServerModel) modelEnum.nextElement();
         if (m.getModelName().equals(model))
         {
            Enumeration topicEnum = m.getTopicNames();
            while (topicEnum.hasMoreElements())
            {
               topicName = (String) topicEnum.nextElement();
               if (topicName.equals(topic))
                  return true;
            }
         }
      }
      return false;
   }

   public void writeTo(SerialOutputStream o)
   {
      o.openComplexObject("PRODUCT");
      o.write2("name", getName());
      // Writes through getDisplayName, so an unset display name is written as the product name and
      // reads back as an explicit display_name.
      o.write2("display_name", getDisplayName());
      // Skipped when unset, so reading the stream back leaves client null rather than "all".
      if (client != null)
      {
         o.write2("client", getClient());
      }
      // Written only when a range exists; this matches readFrom, which calls setRange only if minX
      // was read.
      if (minX != null)
      {
         o.write2("minX", new Double(getMinX()));
         o.write2("minY", new Double(getMinY()));
         o.write2("maxX", new Double(getMaxX()));
         o.write2("maxY", new Double(getMaxY()));
      }
      o.write2("models", getModels());
      o.write2("params", getParams());
      o.write2("services", getServices());
      // An empty file list is left out, and readFrom then keeps whatever files Vector the reader
      // already had.
      if (getFiles().size() > 0)
         o.write2("files", getFiles());
      o.write2("price_function", getPriceFunction());
      o.write2("on_sendorder", getOnSendOrder());
      o.write2("pre_execute", getPreExecute());
      o.write2("post_execute", getPostExecute());
      o.write2("post_download", getPostDownload());
      o.closeComplexObject();
   }
}

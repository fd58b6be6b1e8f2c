package ch.tormelia.geoshop.server;

import ch.tormelia.io.Serial;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A server user: name, password, base user, privileges, download directory, views, queries,
 * products, preferences, prefix, file filter and data servers; written as a USER object of named
 * attributes.
 */
public class IServerUser implements Serial
{
   /**
    * Common constant for user privileges
    */
   public static final String ADMIN             = "admin";
   public static final String ORDER             = "order";
   public static final String CLIENT            = "client";
   public static final String MULTI             = "multi";
   public static final String UPLOAD            = "upload";
   public static final String CHANGE_PASSWORD   = "change_password";
   public static final String INFO              = "info";
   public static final String PRINT             = "print";
   public static final String PLOT              = "plot";
   public static final String MEASURE           = "measure";
   public static final String MAGNIFIER         = "magnifier";
   public static final String INSTALL_MODEL     = "install_model";
   public static final String INSTALL_SCRIPT    = "install_script";
   public static final String INSTALL_PRODUCT   = "install_product";

   private String    name = "";
   private String    password = "";
   private String    base = null;
   /**
    * Privileges are the keys of this table; the values are only placeholders.
    */
   private Hashtable privs = null;
   private String    download_dir = null;
   private Vector    views = null;
   private Vector    products = null;
   private Hashtable preferences = null;
   private String    prefix = null;
   private Hashtable file_filter = null;
   private Vector    queries = null;
   private Hashtable data_server = null;

   /**
    * Create new empty user
    */
   public IServerUser()
   {
      views = new Vector(5);
      products = new Vector(5);
      privs = new Hashtable(5);
      preferences = new Hashtable(5);
      queries = new Vector(5);
   }

   /**
    *  Check if download is allowed
    */
   public boolean canDownload()
   {
      // Download depends only on a download directory being set, not on any privilege.
      if (download_dir == null)
         return false;
      else
         return true;
   }

   /**
    *  Check if upload is allowed
    */
   public boolean canUpload()
   {
      // check for upload priviliges

      boolean canupload = false;
      // Any privilege whose name starts with "upload_" in any case counts, for example
      // "Upload_Maps". A plain "upload" does not match here, but admin grants upload anyway.
      Enumeration e = privs.keys();
      while (e.hasMoreElements())
      {
         String p = (String)e.nextElement();
         if (p.toLowerCase().startsWith("upload_"))
         {
            canupload = true;
            break;
         }
      }
      if (!canupload && !hasAdminPrivilege())
         return false;
      else
         return true;
   }

   /**
    *  Display informations
    */
   public void display()
   {
      System.out.println("user");
      System.out.println("   name = " + name);
      // Prints a mask in place of a set password so the password itself does not reach standard
      // output.
      System.out.println("   password = " + (password == null ? null : "********"));
      System.out.println("   prefix = " + prefix);
      System.out.println("   privileges");
      Enumeration e = getPrivileges().elements();
      while (e.hasMoreElements())
      {
         System.out.println("      priv=" + e.nextElement());
      }
      System.out.println("   views");
      Enumeration e1 = getViews().elements();
      while (e1.hasMoreElements())
      {
         System.out.println("      view=" + e1.nextElement());
      }
      System.out.println("   queries");
      Enumeration e2 = getQueries().elements();
      while (e2.hasMoreElements())
      {
         System.out.println("      query=" + e2.nextElement());
      }
      System.out.println("   products");
      Enumeration e3 = getProducts().elements();
      while (e3.hasMoreElements())
      {
         System.out.println("      prod=" + e3.nextElement());
      }
      System.out.println("   preferences");
      Enumeration e4 = getPreferences().keys();
      while (e4.hasMoreElements())
      {
         String k = (String) e4.nextElement();
         System.out.println("      " + k + " = " + getPreferences().get(k));
      }
      if (getFileFilter() != null)
      {
         System.out.println("   file_filter");
         Enumeration e5 = getFileFilter().keys();
         while (e5.hasMoreElements())
         {
            System.out.println("      filter=" + e5.nextElement());
         }
      }
      System.out.println("end_user");
   }

   /**
    * Return user on which this user is based on.
    */
   public String getBase()
   {
      return base;
   }

   /**
    * Get data server name/data_dir hash.
    *
    * @return   hash of data server names as hash key and data_dirs as hash data.
    */
   public Hashtable getDataServer()
   {
      return data_server;
   }

   /**
    * Get user specific download directory string.
    *
    * @return  value of download dir
    */
   public String getDownloadDir()
   {
      return download_dir;
   }

   /**
    * Get file_filter
    */
   public Hashtable getFileFilter()
   {
      return file_filter;
   }

   /**
    * Get user's name
    */
   public String getName()
   {
      return name;
   }

   /**
    * Get user's password
    */
   public String getPassword()
   {
      return password;
   }

   /**
    * Get preference with given name
    */
   public Object getPreference(String name)
   {
      // Null when preferences was set to null, for instance through setPreferences.
      Hashtable prefs = getPreferences();

      if (prefs != null)
         return preferences.get(name);
      return null;
   }

   /**
    * Get preferences
    */
   public Hashtable getPreferences()
   {
      return preferences;
   }

   /**
    * Get prefix
    */
   public String getPrefix()
   {
      return prefix;
   }

   /**
    * Return vector of user's privileges. Predefined privileges are: ADMIN, ORDER, CLIENT, UPLOAD
    * MULTI, CHANGE_PASSWORD, INFO, PRINT, PLOT, MEASURE, MAGNIFIER, INSTALL_MODEL, INSTALL_SCRIPT 
    * and INSTALL_PRODUCT.
    */
   public Vector getPrivileges()
   {
      // Returns a fresh Vector of the names in table order; changing it does not change the
      // privileges.
      Vector p = new Vector(privs.size());
      Enumeration e = privs.keys();
      while (e.hasMoreElements())
      {
         p.addElement(e.nextElement());
      }
      return p;
   }

   /**
    * Get vecotr of user's products
    */
   public Vector getProducts()
   {
      return products;
   }

   /**
    * Get vecotr of user's queries
    */
   public Vector getQueries()
   {
      return queries;
   }

   /**
    * Get vecotr of user's views.
    */
   public Vector getViews()
   {
      return views;
   }

   /**
    * Check if user has admin priviliges.
    */
   public boolean hasAdminPrivilege()
   {
      return hasPrivilege(ADMIN);
   }

   /**
    * Check if user has client priviliges.
    */
   public boolean hasClientPrivilege()
   {
      return hasPrivilege(CLIENT);
   }

   /**
    * Check if user has multisession priviliges.
    */
   public boolean hasMultiSessionPrivilege()
   {
      return hasPrivilege(MULTI);
   }

   /**
    * Check if user has order priviliges.
    */
   public boolean hasOrderManagerPrivilege()
   {
      return hasPrivilege(ORDER);
   }

   /**
    * Check if user has specivied priviliges.
    */
   public boolean hasPrivilege(String priv)
   {
      // Admin implies every privilege. Names match exactly, case included.
      if ((privs.get(priv) == null) && (privs.get(ADMIN) == null))
         return false;
      return true;
   }

   /**
    * Read user instance from stream
    */
   public Object readFrom(SerialInputStream i)
   {
      // Reads name/value pairs until the closing brace or the end of the stream; "based_on" fills
      // base. Attributes missing from the stream keep their current values: the constructor's
      // empty collections, or null for base, download dir, prefix, file filter and data server.
      for (;;)
      {
         String t = i.readNextToken();
         if ((t == null) || (t.compareTo("}") == 0))
            break;

         if (t.compareTo("name") == 0)
            {setName((String)i.read()); continue;}
         if (t.compareTo("password") == 0)
            {setPassword((String)i.read()); continue;}
         if (t.compareTo("based_on") == 0)
            {setBase((String)i.read()); continue;}
         // setPrivileges clears the table first, so a privileges list read from the stream
         // replaces the current set rather than adding to it.
         if (t.compareTo("privileges") == 0)
            {setPrivileges((Vector)i.read()); continue;}
         if (t.compareTo("download_dir") == 0)
            {setDownloadDir((String)i.read()); continue;}
         if (t.compareTo("views") == 0)
            {setViews((Vector)i.read()); continue;}
         if (t.compareTo("queries") == 0)
            {setQueries((Vector)i.read()); continue;}
         if (t.compareTo("products") == 0)
            {setProducts((Vector)i.read()); continue;}
         if (t.compareTo("preferences") == 0)
            {setPreferences((Hashtable)i.read()); continue;}
         if (t.compareTo("prefix") == 0)
            {setPrefix((String)i.read()); continue;}
         if (t.compareTo("file_filter") == 0)
            {setFileFilter((Hashtable)i.read()); continue;}
         if (t.compareTo("data_server") == 0)
            {setDataServer((Hashtable)i.read()); continue;}

         // skip value of unknown attribute
         i.read();
      }
      return this;
   }

   /**
    * Set user on base of which this user is created.
    */
   public void setBase(String b)
   {
      base = b;
   }

   /**
    * Set data server name/data_dir hash.
    *
    * @param data_server  data server hash object
    */
   public void setDataServer(Hashtable data_server)
   {
      this.data_server = data_server;
   }

   /**
    * Set user specific download directory string.
    *
    * @param dir  download dir
    */
   public void setDownloadDir(String dir)
   {
      download_dir = dir;
   }

   public void setFileFilter(Hashtable f)
   {
      file_filter = f;
   }

   /**
    * Set user's name.
    */
   public void setName(String name)
   {
      this.name = name;
   }

   /**
    * Set user's password.
    */
   public void setPassword(String password)
   {
      this.password = password;
   }

   public void setPreferences(Hashtable h)
   {
      preferences = h;
   }

   public void setPrefix(String p)
   {
      prefix = p;
   }

   /**
    * Add user's privilege.
    */
   public void setPrivilege(String priv)
   {
      // Hashtable refuses null values, so an empty string marks presence; adding a privilege twice
      // has no effect.
      privs.put(priv, "");
   }

   /**
    * Set user's privileges.
    */
   public void setPrivileges(Vector p)
   {
      // Duplicate names in p collapse to one entry.
      privs.clear();
      Enumeration e = p.elements();
      while (e.hasMoreElements())
         privs.put(e.nextElement(), "");
   }

   public void setProducts(Vector v)
   {
      products = v;
   }

   public void setQueries(Vector v)
   {
      queries = v;
   }

   /**
    * Stores the range in preferences under range.minX, range.maxX, range.minY and range.maxY,
    * sorted per axis: (10, 20, 5, 30) gives x 5..10 and y 20..30. preferences must not be null
    * here.
    */
   public void setRange(double x1, double y1, double x2, double y2)
   {
      // keep correct order
      if (x1 < x2)
      {
         preferences.put("range.minX", new Double(x1));
         preferences.put("range.maxX", new Double(x2));
      }
      else
      {
         preferences.put("range.minX", new Double(x2));
         preferences.put("range.maxX", new Double(x1));
      }
      if (y1 < y2)
      {
         preferences.put("range.minY", new Double(y1));
         preferences.put("range.maxY", new Double(y2));
      }
      else
      {
         preferences.put("range.minY", new Double(y2));
         preferences.put("range.maxY", new Double(y1));
      }
   }

   public void setViews(Vector v)
   {
      views = v;
   }

   /**
    * Write user instance to stream
    */
   public void writeTo(SerialOutputStream o)
   {
      o.openComplexObject("USER");
      o.write2("name", getName());
      o.write2("password", getPassword());
      o.write2("based_on", getBase());
      // Privileges go out as a Vector of names, the form setPrivileges takes back in readFrom.
      o.write2("privileges", getPrivileges());
      o.write2("download_dir", getDownloadDir());
      o.write2("views", getViews());
      o.write2("queries", getQueries());
      o.write2("products", getProducts());
      o.write2("preferences", getPreferences());
      o.write2("prefix", getPrefix());
      o.write2("file_filter", getFileFilter());
      o.write2("data_server", getDataServer());
      o.closeComplexObject();
   }
}

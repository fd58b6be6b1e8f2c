package ch.tormelia.util;

import java.util.Hashtable;

/**
 * Command line arguments of an application, given as name=value.
 */
public class ArgumentUtil
{
   /**
    * Turn arguments name=value into a Hashtable of Strings; an argument without "=" gets the value "".
    */
   public static Hashtable getArguments(String[] args)
   {
      Hashtable arguments = new Hashtable(args.length + 1);
      for (int i = 0; i < args.length; i++)
      {
         int p = args[i].indexOf('=');
         if (p < 0)
            arguments.put(args[i], "");
         else
            arguments.put(args[i].substring(0, p), args[i].substring(p + 1));
      }
      return arguments;
   }

   /**
    * Set Java's HTTP proxy from the arguments proxyHost and proxyPort, if given.
    */
   public static void setProxy(Hashtable arguments)
   {
      String host = (String) arguments.get("proxyHost");
      if (host == null || host.length() == 0)
         return;
      System.setProperty("http.proxyHost", host);
      String port = (String) arguments.get("proxyPort");
      if (port != null && port.length() > 0)
         System.setProperty("http.proxyPort", port);
   }
}

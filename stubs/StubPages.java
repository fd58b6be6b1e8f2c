/*
 * Part of the GeoShop stand-in server (see GeoShopStub): pages that the client opens in the browser.
 */

import com.sun.net.httpserver.HttpExchange;

import java.util.Hashtable;

public class StubPages
{
   /**
    * Answer a page the stand-in computes; false if the path is not one of them.
    */
   static boolean handle(GeoShopStub stub, HttpExchange x, String path, Hashtable q) throws java.io.IOException
   {
      return false;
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
}

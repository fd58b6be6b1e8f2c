package ch.tormelia.service.geoshop.client;

/**
 * Error answered by the GeoShop server, or a failed call to it.
 */
public class ClientException extends Exception
{
   /** no valid session */
   public static final int NO_SESSION = 1001;
   /** the server could not be reached */
   public static final int NETWORK = 1;

   private int errorCode;

   public ClientException(int code, String message)
   {
      super(message);
      errorCode = code;
   }

   public int getErrorCode()
   {
      return errorCode;
   }

   public String toString()
   {
      return "ClientException " + errorCode + ": " + getMessage();
   }
}

package ch.tormelia.io;

/**
 * Object that reads and writes itself in the Serial text format.
 */
public interface Serial
{
   /**
    * Read the attributes up to and including the closing "}", return this.
    */
   public abstract Object readFrom(SerialInputStream in);

   public abstract void writeTo(SerialOutputStream out);
}

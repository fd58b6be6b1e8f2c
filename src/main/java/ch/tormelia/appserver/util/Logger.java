package ch.tormelia.appserver.util;

import java.util.Vector;

/**
 * Only the contract lives here; where each kind of message ends up, and what clear removes, is
 * decided by the implementing class.
 */
public interface Logger
{

    public abstract void clear();

    /**
     * Print a debug message.
     */
    public abstract void debug(String msg);

    /**
     * The nest level is a plain int with no bounds declared here.
     */
    public abstract void decNestLevel();

    /**
     * Print an error message.
     */
    public abstract void error(String msg);

    /**
     * Print an error message together with an exception.
     */
    public abstract void error(String msg, Exception ex);

    /**
     * Returns a raw Vector, so callers cast each element themselves.
     */
    public abstract Vector getLogTail();

    public abstract String getModule();

    public abstract int getNestLevel();

    public abstract void incNestLevel();

    /**
     * Print a message.
     */
    public abstract void message(String msg);

    /**
     * Print a security message.
     */
    public abstract void security(String msg);

    public abstract void setModule(String module);

    public abstract void setNestLevel(int level);

    /**
     * Print a message to the syserr log.
     */
    public abstract void syserr(String msg);

    /**
     * Print an exception to the syserr log.
     */
    public abstract void syserr(String msg, Exception ex);

    /**
     * Print a message of the given type to the syserr log.
     */
    public abstract void syserr(String msg_type, String msg);

    /**
     * Print a message of the given type with an exception to the syserr log.
     */
    public abstract void syserr(String msg_type, String msg, Exception ex);

    /**
     * Print a warning message.
     */
    public abstract void warning(String msg);
}

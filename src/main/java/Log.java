/**
 * Writes tagged log lines to standard output; debug lines print only after setDebug(true), while
 * errors, warnings and messages always print.
 */
public class Log {

    private static boolean debug = false;

    public static void debug(String m) {
        if (!debug)
            return;
        System.out.println("DEBUG " + m);
    }

    public static void error(String m) {
        System.out.println("ERROR " + m);
    }

    public static void message(String m) {
        System.out.println("MESSAGE " + m);
    }

    public static void setDebug(boolean d) {
        debug = d;
    }

    public static void warning(String m) {
        System.out.println("WARNING " + m);
    }

}

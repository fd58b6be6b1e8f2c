/*
 * Holds the client's look-and-feel settings as public static fields that other code reads
 * directly. These are colors for dialogs, panels, the map view, menus and map drawing, plus values
 * for menu side, zoom, overview map, animation and the info panel. init fills them from session
 * parameters in a fixed order: the classic scheme first, then an optional named scheme, then the
 * other settings, and last the per-element color parameters, which override the scheme.
 * setColorScheme can also be called alone; it overwrites the scheme colors and records the active
 * scheme for the isColorScheme checks. Color parameters are bare hex RGB strings converted by
 * RGBHexStringToColor, and getHelpUrl builds the help address from session values on each call.
 */
import java.awt.Color;

public class Layout {

    /**
     * Returned by isSelectionNewMode; nothing shown here assigns it after startup.
     */
    public static boolean SelectionNewMode = true;

    /**
     * Codes for the colour schemes; ColorSchemeState holds one of them and each isColorScheme
     * method compares against a single code.
     */
    private static final int ColorSchemeClassic = 0;
    private static final int ColorSchemeStandard = 1;
    private static final int ColorSchemeBlueWhite = 2;
    private static final int ColorSchemeBackForeground = 3;
    /**
     * Set by init from the "menuposition" parameter and returned by isMenuPositionLeft.
     */
    public static boolean MenuPositionLeft = false;

    /**
     * null means no auto login/logout address is configured; init resets it to null when the
     * parameter is empty, so readers test for null rather than an empty string.
     */
    public static String AutoLoginLogoutURL = null;

    /**
     * init stores only "zoomin", "zoomout" or "zoomcenter" here, always lower-cased.
     */
    public static String ZoomButtonStart = "zoomcenter";
    /**
     * init replaces this only with a number greater than 1.0, so 3.0 remains when the parameter is
     * missing, unparsable or too small.
     */
    public static double ZoomFactor = 3.0;

    // Overview Karte
    public static boolean OverviewDisplay = true;

    // GEOVIEW animate
    public static boolean GeoViewAnimate = true;

    // browser clientside infoquery
    public static boolean infopanel = false;

    // browser clientside infoquery select
    public static boolean infopanelbrowserselect = true;

    // infopanel default open
    public static boolean infopanelbrowserdefault = false;

    /**
     * Filled by setColorScheme and then optionally by init from per-element parameters; as static
     * object fields they are null until one of those runs.
     */
    public static Color ColorDialogTitleBackground;
    public static Color ColorDialogTitleText;
    public static Color ColorDialogStatusBackground;
    public static Color ColorDialogStatusText;
    public static Color ColorDialogBackground;
    public static Color ColorDialogBorder;
    public static Color ColorDialogButtonBackground;
    public static Color ColorDialogButtonText;
    public static Color ColorDialogText;
    public static Color ColorDialogTextfieldForeground;
    public static Color ColorDialogTextfieldBackground;

    public static Color ColorPanelBackground;
    public static Color ColorPanelForeground;
    public static Color ColorPanelText;
    public static Color ColorPanelTextfieldBackground;

    public static Color ColorViewBorder;
    public static Color ColorViewWait1;
    public static Color ColorViewWait2;

    public static Color ColorMenuBackground;
    public static Color ColorMenuBorder;
    public static Color ColorMenuTitleBackground;
    public static Color ColorMenuTitleText;
    public static Color ColorMenuPlaneBackground;
    public static Color ColorMenuButtonPlaneBackground;
    public static Color ColorMenuButtonForeground;
    public static Color ColorMenuButtonBackground;
    public static Color ColorMenuButtonConfirm;
    public static Color ColorMenuButtonText;
    public static Color ColorMenuText;
    public static Color ColorMenuTextfieldBackground;
    public static Color ColorMenuTextfieldForeground;

    public static Color ColorZoomInBox;
    public static Color ColorSelectionBox;
    public static Color ColorMeasureLine;
    public static Color ColorInfoPoint;

    /**
     * Starts as classic and is changed only by setColorScheme, which always assigns one of the
     * scheme codes.
     */
    private static int ColorSchemeState = ColorSchemeClassic;

    /**
     * Expects bare hex digits with no "#" or "0x" prefix, because the "0x" added here makes
     * Integer.decode read base 16. Example: "ff8000" becomes "0xFF8000", decodes to 16744448 and
     * gives the opaque color red 255, green 128, blue 0. Any failure, such as a null value, a "#"
     * prefix or non-hex characters, is caught and returns white.
     */
    public static Color RGBHexStringToColor(String value) {
        try {
            // parse as hex RGB value
            value = "0x" + value.toUpperCase();
            return new Color(Integer.decode(value).intValue());
        } catch (Exception e) {
            return Color.white;
        }
    }

    /**
     * Reads the parameter and language on every call, so later changes to either show up in the
     * next URL.
     */
    public static String getHelpUrl() {
        // built on every call so the current language is used
        String url = Session.getParam("helpurl");
        // An empty helpurl falls back to the built-in help page under the base URL.
        if (url.equals("")) {
            url = Session.baseURL + "/geoshop/help.html";
        } else {
            // The check ignores case and also matches "https"; any other value is appended
            // straight to Session.baseURL with no separator added, so a relative path needs its
            // own leading slash.
            if (!url.toLowerCase().startsWith("http")) {
                url = Session.baseURL + url;
            }
        }
        // The language goes in as one more query parameter, so the separator depends on whether a
        // query exists: "/h.html" gets "?language=" and "/h.html?a=1" gets "&language=", each
        // followed by the session language.
        if (url.indexOf("?") < 0) {
            url = url + "?";
        } else {
            url = url + "&";
        }
        url = url + "language=" + Session.getLanguage();
        return url;
    }

    /**
     * The order of steps matters: the classic scheme resets the scheme colors, a named scheme then
     * replaces them, and the per-element color parameters come last so they win over either
     * scheme. An empty parameter leaves its field at its current value unless a step says
     * otherwise.
     */
    public static void init() {
        // init default settings
        Layout.setColorScheme("classic");

        // Any non-empty name goes to setColorScheme; an unrecognised one ends up with the classic
        // colors already set.
        String param = Session.getParam("colorscheme");
        if (!param.equals("")) {
            Layout.setColorScheme(param);
        }

        // menu position
        param = Session.getParam("menuposition");
        // Compared case-insensitively: "LEFT" or "left" sets true, any other non-empty value sets
        // false, and an empty one keeps the current value.
        if (!param.equals("")) {
            if (param.toLowerCase().compareTo("left") == 0) {
                MenuPositionLeft = true;
            } else {
                MenuPositionLeft = false;
            }
        }

        // autologin/logout
        param = Session.getParam("autologinlogouturl");
        // An empty parameter clears any earlier URL back to null.
        if (!param.equals("")) {
            AutoLoginLogoutURL = param;
        } else {
            AutoLoginLogoutURL = null;
        }

        // zoom
        ZoomButtonStart = "zoomcenter";

        // The default was just restored, so an unrecognised value such as "zoom" leaves
        // "zoomcenter"; a recognised one is stored lower-cased, so "ZoomIn" becomes "zoomin".
        param = Session.getParam("zoombuttonstart");
        if (!param.equals("")) {
            if (param.toLowerCase().equals("zoomin") || param.toLowerCase().equals("zoomout") || param.toLowerCase().equals("zoomcenter")) {
                ZoomButtonStart = param.toLowerCase();
            }
        }

        // Unlike the zoom button, ZoomFactor is not reset first, so a missing or rejected value
        // keeps what it held before. Example: "2.5" is stored, while "1", "0.5" and "NaN" fail the
        // test and "abc" throws a NumberFormatException that is swallowed.
        param = Session.getParam("zoomfactor");
        if (!param.equals("")) {
            try {
                Double d = Double.valueOf(param);
                if (d > 1.0) {
                    ZoomFactor = d.doubleValue();
                }
            } catch (Exception e) {
            }
        }

        // overview
        param = Session.getParam("overviewdisplay");
        // Only "false" in any case has an effect, and it can only turn the flag off; "true" and
        // other values keep the current value.
        if (!param.equals("")) {
            if (param.toLowerCase().compareTo("false") == 0) {
                OverviewDisplay = false;
            }
        }

        // GEOViewer animate
        param = Session.getParam("geoviewanimate");
        // Same rule as overviewdisplay: only "false" changes the flag.
        if (!param.equals("")) {
            if (param.toLowerCase().compareTo("false") == 0) {
                GeoViewAnimate = false;
            }
        }

        // get info viewer type
        param = Session.getParam("infopanel");
        // The opposite rule: only "true" turns the info panel on, and the parameter never turns it
        // off.
        if (!param.equals("")) {
            if (param.toLowerCase().compareTo("true") == 0) {
                infopanel = true;
            }
        }

        // info panel is always used in stand-alone mode
        if (!Session.browserMode) {
            // Comes after the parameter, so stand-alone mode overrides whatever infopanel said.
            infopanel = true;
        }

        // get info viewer info mode
        param = Session.getParam("infopanelbrowserselect");
        // Here both "true" and "false" are honoured, case-insensitively; any other value keeps the
        // current value, initially true.
        if (!param.equals("")) {
            if (param.toLowerCase().compareTo("false") == 0) {
                infopanelbrowserselect = false;
            } else if (param.toLowerCase().compareTo("true") == 0) {
                infopanelbrowserselect = true;
            }
        }

        // selection info button options for stand-alone mode
        if (!Session.browserMode) {
            // Applied after the parameter, so in stand-alone mode init always leaves this false.
            infopanelbrowserselect = false;
        }

        // get info viewer default state
        param = Session.getParam("infopanelbrowserdefault");
        // Same two-value rule as infopanelbrowserselect; the field starts false.
        if (!param.equals("")) {
            if (param.toLowerCase().compareTo("false") == 0) {
                infopanelbrowserdefault = false;
            } else if (param.toLowerCase().compareTo("true") == 0) {
                infopanelbrowserdefault = true;
            }
        }

        // stand-alone mode is always false
        if (!Session.browserMode) {
            infopanelbrowserdefault = false;
        }

        // optional colors replace predefined colors
        param = Session.getParam("colordialogbackground");
        // Each per-element color below is optional. A non-empty value replaces the scheme color
        // through RGBHexStringToColor, so a value that cannot be parsed gives white rather than
        // keeping the scheme color.
        if (!param.equals(""))
            Layout.ColorDialogBackground = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colordialogtitlebackground");
        if (!param.equals(""))
            Layout.ColorDialogTitleBackground = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colordialogtitletext");
        if (!param.equals(""))
            Layout.ColorDialogTitleText = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colordialogstatusbackground");
        if (!param.equals(""))
            Layout.ColorDialogStatusBackground = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colordialogstatustext");
        if (!param.equals(""))
            Layout.ColorDialogStatusText = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colordialogborder");
        if (!param.equals(""))
            Layout.ColorDialogBorder = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colordialogbuttonbackground");
        if (!param.equals(""))
            Layout.ColorDialogButtonBackground = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colordialogbuttontext");
        if (!param.equals(""))
            Layout.ColorDialogButtonText = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colordialogtextfieldbackground");
        if (!param.equals(""))
            Layout.ColorDialogTextfieldBackground = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colordialogtextfieldforeground");
        if (!param.equals(""))
            Layout.ColorDialogTextfieldForeground = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colordialogtext");
        if (!param.equals(""))
            Layout.ColorDialogText = Layout.RGBHexStringToColor(param);

        param = Session.getParam("colorpanelbackground");
        if (!param.equals(""))
            Layout.ColorPanelBackground = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colorpanelforeground");
        if (!param.equals(""))
            Layout.ColorPanelForeground = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colorpaneltext");
        if (!param.equals(""))
            Layout.ColorPanelText = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colorpaneltextfieldbackground");
        if (!param.equals(""))
            Layout.ColorPanelTextfieldBackground = Layout.RGBHexStringToColor(param);

        param = Session.getParam("colorviewborder");
        if (!param.equals(""))
            Layout.ColorViewBorder = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colorviewwait1");
        if (!param.equals(""))
            Layout.ColorViewWait1 = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colorviewwait2");
        if (!param.equals(""))
            Layout.ColorViewWait2 = Layout.RGBHexStringToColor(param);

        param = Session.getParam("colormenuborder");
        if (!param.equals(""))
            Layout.ColorMenuBorder = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colormenubackground");
        if (!param.equals(""))
            Layout.ColorMenuBackground = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colormenutitlebackground");
        if (!param.equals(""))
            Layout.ColorMenuTitleBackground = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colormenutitletext");
        if (!param.equals(""))
            Layout.ColorMenuTitleText = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colormenuplanebackground");
        if (!param.equals(""))
            Layout.ColorMenuPlaneBackground = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colormenubuttonplanebackground");
        if (!param.equals(""))
            Layout.ColorMenuButtonPlaneBackground = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colormenubuttonforeground");
        if (!param.equals(""))
            Layout.ColorMenuButtonForeground = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colormenubuttonbackground");
        if (!param.equals(""))
            Layout.ColorMenuButtonBackground = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colormenubuttonconfirm");
        if (!param.equals(""))
            Layout.ColorMenuButtonConfirm = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colormenubuttontext");
        if (!param.equals(""))
            Layout.ColorMenuButtonText = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colormenutextfieldbackground");
        if (!param.equals(""))
            Layout.ColorMenuTextfieldBackground = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colormenutextfieldforeground");
        if (!param.equals(""))
            Layout.ColorMenuTextfieldForeground = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colormenutext");
        if (!param.equals(""))
            Layout.ColorMenuText = Layout.RGBHexStringToColor(param);

        // Map drawing colors for the zoom box, selection box, measure line and info point follow
        // the same override rule.
        param = Session.getParam("colorzoominbox");
        if (!param.equals(""))
            Layout.ColorZoomInBox = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colorselectionbox");
        if (!param.equals(""))
            Layout.ColorSelectionBox = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colormeasureline");
        if (!param.equals(""))
            Layout.ColorMeasureLine = Layout.RGBHexStringToColor(param);
        param = Session.getParam("colorinfopoint");
        if (!param.equals(""))
            Layout.ColorInfoPoint = Layout.RGBHexStringToColor(param);

    }

    /**
     * Since ColorSchemeState always holds exactly one scheme code, at most one of these
     * isColorScheme checks is true at a time.
     */
    public static boolean isColorSchemeBackForeground() {
        if (Layout.ColorSchemeState == ColorSchemeBackForeground) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isColorSchemeBlueWhite() {
        if (Layout.ColorSchemeState == ColorSchemeBlueWhite) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isColorSchemeClassic() {
        if (Layout.ColorSchemeState == ColorSchemeClassic) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isColorSchemeStandard() {
        if (Layout.ColorSchemeState == ColorSchemeStandard) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMenuPositionLeft() {
        return MenuPositionLeft;
    }

    public static boolean isSelectionNewMode() {
        return SelectionNewMode;
    }

    /**
     * Matching ignores case: "bluewhite" must match the whole name, "backforeground" only has to
     * start it, and any other name, including the "classic" passed by init, selects the classic
     * colors. Calling this after init overwrites any colors that init took from per-element
     * parameters.
     */
    public static void setColorScheme(String name) {
        if (name.toLowerCase().compareTo("bluewhite") == 0) {
            // bluewhite style
            ColorSchemeState = ColorSchemeBlueWhite;
            // A single Color instance shared by each field that uses blue1 in this branch.
            Color blue1 = new Color(0, 102, 255);
            ColorDialogTitleBackground = blue1;
            ColorDialogTitleText = Color.white;
            ColorDialogStatusBackground = Color.white;
            ColorDialogStatusText = Color.black;
            ColorDialogBackground = Color.white;
            ColorDialogBorder = blue1;
            ColorDialogButtonBackground = Color.lightGray;
            ColorDialogButtonText = Color.black;
            ColorDialogText = Color.black;
            ColorDialogTextfieldForeground = Color.black;
            ColorDialogTextfieldBackground = Color.white;

            ColorPanelBackground = blue1;
            ColorPanelForeground = blue1;
            ColorPanelText = Color.white;
            ColorPanelTextfieldBackground = blue1;

            ColorViewBorder = blue1;
            ColorViewWait1 = blue1;
            ColorViewWait2 = Color.white;

            ColorMenuBackground = Color.white;
            ColorMenuBorder = blue1;
            ColorMenuTitleBackground = blue1;
            ColorMenuTitleText = Color.white;
            ColorMenuPlaneBackground = Color.white;
            ColorMenuButtonPlaneBackground = Color.white;
            ColorMenuButtonForeground = blue1;
            ColorMenuButtonBackground = Color.lightGray;
            ColorMenuButtonConfirm = Color.yellow;
            ColorMenuButtonText = Color.black;
            ColorMenuText = Color.black;
            ColorMenuTextfieldBackground = Color.white;
            ColorMenuTextfieldForeground = Color.black;

            ColorZoomInBox = Color.red;
            ColorSelectionBox = Color.blue;
            ColorMeasureLine = Color.blue;
            ColorInfoPoint = Color.red;
        } else if (name.toLowerCase().indexOf("backforeground") == 0) {
            // special style
            ColorSchemeState = ColorSchemeBackForeground;
            Color background, foreground;

            // get background and foreground colors from parameters
            // format is backforeground=background,foreground
            String b, f;
            // Parses the part after the prefix. Example "backforeground=ffffff,000080": i1 is 14,
            // i2 is 21 and i3 is 28, so b is "ffffff" and f is "000080".
            int i1 = name.indexOf("=");
            int i2 = name.indexOf(",");
            int i3 = name.length();

            // Defaults kept when a part is not read: with no comma neither part is parsed, and
            // with no equals sign i1 is -1, so b becomes everything before the comma, fails to
            // parse and gives white.
            background = Color.white;
            foreground = Color.lightGray;

            if (i1 < i2) {
                b = name.substring(i1 + 1, i2);
                background = RGBHexStringToColor(b);
            }
            // A trailing comma makes f empty, and an empty value parses to white.
            if (i1 < i2 && i2 < i3) {
                f = name.substring(i2 + 1, i3);
                foreground = RGBHexStringToColor(f);
            }
            // set colors

            ColorDialogTitleBackground = foreground;
            // Foreground colors titles, borders, panels and the view frame. Background colors the
            // dialog and menu surfaces and is also the text color on foreground areas, while
            // button, text and map drawing colors stay the same as in the other schemes.
            ColorDialogTitleText = background;
            ColorDialogStatusBackground = background;
            ColorDialogStatusText = Color.black;
            ColorDialogBackground = background;
            ColorDialogBorder = foreground;
            ColorDialogButtonBackground = Color.lightGray;
            ColorDialogButtonText = Color.black;
            ColorDialogText = Color.black;
            ColorDialogTextfieldBackground = background;

            ColorPanelBackground = foreground;
            ColorPanelForeground = foreground;
            ColorPanelText = background;
            ColorPanelTextfieldBackground = foreground;

            ColorViewBorder = foreground;
            ColorViewWait1 = foreground;
            ColorViewWait2 = background;

            ColorMenuBackground = background;
            ColorMenuBorder = foreground;
            ColorMenuTitleBackground = foreground;
            ColorMenuTitleText = background;
            ColorMenuPlaneBackground = background;
            ColorMenuButtonPlaneBackground = background;
            ColorMenuButtonForeground = foreground;
            ColorMenuButtonBackground = Color.lightGray;
            ColorMenuButtonConfirm = Color.yellow;
            ColorMenuButtonText = Color.black;
            ColorMenuText = Color.black;
            ColorMenuTextfieldBackground = background;
            ColorMenuTextfieldForeground = Color.black;

            ColorZoomInBox = Color.red;
            ColorSelectionBox = Color.blue;
            ColorMeasureLine = Color.blue;
            ColorInfoPoint = Color.red;

        } else {
            // default style
            ColorSchemeState = ColorSchemeClassic;
            // Reached for "classic" and for any unrecognised name, so a misspelt scheme name gives
            // these colors without any error.
            ColorDialogTitleBackground = Color.gray;
            ColorDialogTitleText = Color.black;
            ColorDialogStatusBackground = Color.lightGray;
            ColorDialogStatusText = Color.black;
            ColorDialogBackground = Color.lightGray;
            ColorDialogBorder = Color.gray;
            ColorDialogButtonBackground = Color.lightGray;
            ColorDialogButtonText = Color.black;
            ColorDialogText = Color.black;
            ColorDialogTextfieldBackground = Color.white;

            ColorPanelBackground = Color.darkGray;
            ColorPanelForeground = Color.lightGray;
            ColorPanelText = Color.lightGray;
            ColorPanelTextfieldBackground = Color.darkGray;

            ColorViewBorder = Color.darkGray;
            ColorViewWait1 = Color.black;
            ColorViewWait2 = Color.white;

            ColorMenuBackground = Color.gray;
            ColorMenuBorder = Color.gray;
            ColorMenuTitleBackground = new Color(210, 210, 180);
            ColorMenuTitleText = Color.black;
            ColorMenuPlaneBackground = new Color(230, 230, 210);
            ColorMenuButtonPlaneBackground = Color.gray;
            ColorMenuButtonForeground = new Color(230, 230, 210);
            ColorMenuButtonBackground = Color.lightGray;
            ColorMenuButtonConfirm = Color.yellow;
            ColorMenuButtonText = Color.black;
            ColorMenuText = Color.black;
            ColorMenuTextfieldBackground = Color.white;
            ColorMenuTextfieldForeground = Color.black;

            ColorZoomInBox = Color.red;
            ColorSelectionBox = Color.blue;
            ColorMeasureLine = Color.blue;
            ColorInfoPoint = Color.red;

        }
    }

}

import ch.tormelia.util.Map;

import java.util.Vector;

/**
 * some tools
 */
public class Util {

// needed for StringGetLine
private static int StringGetLinei;

/**
 * get line from message-string
 * @param first first call with a new string = true
 * @param value message-string
 * @return line (delimiter = LF = \n)
 */
public static String StringGetLine(boolean first, String value){

  // The read position is one static field shared by all callers, so only one string can be walked
  // at a time; first=true restarts at 0.
  if(first)StringGetLinei=0;
  String line;

  // An empty string yields null at once; otherwise null marks that every line has been returned.
  if(value.length()<=0)
    line=null;
  else{
    int p=value.indexOf("\n",StringGetLinei);
    if(p>=0){
      line=value.substring(StringGetLinei,p);
      StringGetLinei=p+1;
    }else{
      // Text after the last LF is the final line; a string ending in LF gives no empty last line.
      // CR is kept in the line.
      if(value.length()<=StringGetLinei)
        line=null;
      else{
        line=value.substring(StringGetLinei,value.length());
        StringGetLinei=value.length();
      }
    }
  }

  return line;

}

/**
 * insert control-characters into a xml-parameter
 * @param value String
 * @return String converted String
 */
public static String StringInsertControls(String value){

  int maxl=4000;
  String valuenew=new String(value);
  if(valuenew.length()>maxl) valuenew=valuenew.substring(0,maxl);
  String sold,snew;
  sold=new String("&#xD");
  snew=new String("\n");
  // Reverses StringRemoveControls only for LF and tab; the entities are matched without a trailing
  // ';'.
  valuenew=Util.StringReplace(valuenew,sold,snew);
  sold=new String("&#x9");
  snew=new String("\t");
  valuenew=Util.StringReplace(valuenew,sold,snew);
  return valuenew;

}

/**
 * parse name/values fom string<br>
 * example: "name1:a,b,c;name2:d,e,f"
 * @param definition definition-string
 * @return names[] Hashtable[String,Vector[String]]
 */
public static Map StringParseNameValues(String definition){
  return StringParseNameValues(definition,";",":",",");
}

/**
 * parse name/values fom string<br>
 * example: "name1:a,b,c;name2:d,e,f"
 * @param definition String definition-string
 * @param entryseparator delimiter of different niames/values (e.g. "<i>name1:a,b,c</i>" and "<i>name2:d,e,f</i>" in example above)
 * @param nameseparator delimiter of name and first value (":" in example above)
 * @param valueseparator delimiter of different values (e.g. "<i>a</i>", "<i>b</i>", "<i>c</i>" in example above)
 * @return names[] Hashtable[String,Vector[String]]
 */
@SuppressWarnings("unchecked")
public static Map StringParseNameValues(String definition,String entryseparator,String nameseparator,String valueseparator){

  Map names=null;

  Vector values=null;
  String entry=null,name=null,defvalues=null,value=null;
  int p1=-1;
  // A blank definition returns null, not an empty map.
  definition=definition.trim();
  if(definition.length()<=0)definition=null;
  while(definition!=null){
    values=null;
    p1=definition.indexOf(entryseparator);
    if(p1<0)p1=definition.length();
    entry=definition.substring(0,p1);
    // Separators count as one character: parsing resumes one character past the match.
    if(p1+1<=definition.length())
      definition=definition.substring(p1+1);
    else
      definition=null;
    p1=entry.indexOf(nameseparator);
    // Without a name separator the value separator ends the name, e.g. "x,a,b" gives name x with
    // values a and b.
    if(p1<0&&valueseparator!=null)p1=entry.indexOf(valueseparator);
    if(p1<0)p1=entry.length();
    // The name is not trimmed; only the values are.
    name=entry.substring(0,p1);
    if(p1+1<=entry.length())
      defvalues=entry.substring(p1+1);
    else
      defvalues=null;
   
    while(defvalues!=null){
      p1=-1;
      if(p1<0&&valueseparator!=null)p1=defvalues.indexOf(valueseparator);
      if(p1<0)p1=defvalues.length();
      if(p1<0)break;
      value=defvalues.substring(0,p1);
      if(p1+1<=defvalues.length())
        defvalues=defvalues.substring(p1+1);
      else
        defvalues=null;
      if(values==null)values=new Vector(5);
      values.addElement(value.trim());
    }

    if(names==null)names=new Map(5);
    // A name without values maps to an empty Vector, never null.
    if(values==null)values=new Vector(0);
    names.put(name,values);
    
  }
  return names;
}


/**
 * parse values from definition string<br>
 * example: "a,b,c,d"
 * @param definition String definition-string
 * @return values[] Vector[String]
 */
public static Vector StringParseValues(String definition){
  return StringParseValues(definition,",");
}

/**
 * parse values from definition string<br>
 * example: "a,b,c,d"
 * @param definition String definition-string
 * @param valueseparator delimiter of different values (e.g. "<i>a</i>", "<i>b</i>", "<i>c</i>"... in example above)
 * @return values[] Vector[String]
 */
public static Vector StringParseValues(String definition,String valueseparator){

  Vector values=null;
  int p=-1;
  String value;
  definition=definition.trim();
  // Returns null, not an empty Vector, when no non-empty value is found.
  if(definition.length()<=0)definition=null;
  while(definition!=null){
    p=definition.indexOf(valueseparator);
    if(p<0){
      value=definition;
      definition=null;
    }else{
      value=definition.substring(0,p);
      definition=definition.substring(p+1);
    }
    value=value.trim();
    // Empty items are dropped, e.g. " a,,b " gives [a, b].
    if(value!=null&&value.length()>0){
      if(values==null)values=new Vector(0);
      values.addElement(value);
    }
  }

  return values;

}

/**
 * remove control-characters from a xml-parameter
 * @param value String
 * @return String converted String
 */
public static String StringRemoveControls(String value){

  int maxl=4000;
  String valuenew=new String(value);
  // Cut to 4000 before encoding, so the result can be longer: each LF grows from 1 to 4
  // characters.
  if(valuenew.length()>maxl) valuenew=valuenew.substring(0,maxl);
  String sold,snew;
  sold=new String("\n");
  snew=new String("&#xD");
  valuenew=Util.StringReplace(valuenew,sold,snew);
  sold=new String("\t");
  snew=new String("&#x9");
  valuenew=Util.StringReplace(valuenew,sold,snew);
  // Form feed, CR and apostrophe are dropped and cannot be restored by StringInsertControls.
  sold=new String("\f");
  snew=new String("");
  valuenew=Util.StringReplace(valuenew,sold,snew);
  sold=new String("\r");
  snew=new String("");
  valuenew=Util.StringReplace(valuenew,sold,snew);
  sold=new String("'");
  snew=new String("");
  valuenew=Util.StringReplace(valuenew,sold,snew);
  return valuenew;

}

/**
 * replace substring in string
 * @param value original string
 * @param sold old substring
 * @param snew new substring
 * @return string
 */
public static String StringReplace(String value, String sold, String snew){
  int p=0;
  String valuenew=new String(value);
  // Identical old and new substrings return the copy unchanged.
  if(sold.compareTo(snew)==0)return valuenew;
  while(p>=0){
    p=valuenew.indexOf(sold,p);
    // Scanning resumes after the inserted text, so snew is never rescanned, e.g. replacing "a" by
    // "aa" in "aa" gives "aaaa".
    if(p>=0){valuenew=valuenew.substring(0,p)+snew+valuenew.substring(p+sold.length());p+=snew.length();}
  }
  return valuenew;
}

/**
 * decode a encoded string
 * '%xx' => character with hex code xx<br>
 * others ==> no conversion
 * @param encoded String encoded string
 * @return String the decoded string
 */
public static String URLDecoder(String encoded) {
  StringBuffer decoded = new StringBuffer();
  int i=0;
  while(i<encoded.length()){
    char currentChar = encoded.charAt(i);
    // '+' stays '+' and is not turned into a space.
    if (currentChar == '+') {
      decoded.append("+");
      i++;
    }else{
      if (currentChar == '%') {
        // Exactly two hex digits must follow '%'; fewer than two characters after it throw
        // StringIndexOutOfBoundsException, non-hex digits throw NumberFormatException.
        String charCode=encoded.substring(i+1,i+3);
        char decodedChar=(char)Integer.parseInt(charCode,16);
        decoded.append(decodedChar);
        i+=3;
      }else {
        decoded.append(currentChar);
        i++;
      }
    }
  }
  return decoded.toString();
}

/**
 * get area of polyline
 * @param px double[]
 * @param py double[]
 * @param pi int number of points
 * @return double area
 */
public static double getPolylineArea(double[] px,double[] py, int pi){

  double y1,y2,dx,dy;
  double value=0;
  // Shoelace formula as sum of x[i]*(y[i+1]-y[i-1]) with wrapping indices, so the polygon is
  // closed implicitly; needs pi>=2. E.g. (0,0),(1,0),(1,1),(0,1) sums to 2, area 1.
  for(int i=0;i<pi;i++){
    if(i==0){
      y1=py[i+1];
      y2=py[pi-1];
    }else if(i==pi-1){
      y1=py[0];
      y2=py[i-1];
    }else{
      y1=py[i+1];
      y2=py[i-1];
    }
    dy=y1-y2;
    dx=px[i]*dy;
    value+=dx;
  }
  value=value/2.0;
  // abs makes the area independent of clockwise or counter-clockwise point order.
  return Math.abs(value);

}

/**
 * get length of polyline
 * @param px double[]
 * @param py double[]
 * @param pi int number of points
 * @return double length
 */
public static double getPolylineLength(double[] px,double[] py, int pi){

  double dx,dy;
  double value=0;
  // Open polyline: there is no segment from the last point back to the first; fewer than two
  // points give 0.
  for(int i=1;i<pi;i++){
    dx=px[i]-px[i-1];
    dy=py[i]-py[i-1];
    value+=Math.sqrt(dx*dx+dy*dy);
  }
  return value;

}

// needed for isIntersectionLines()
static int GEOM_ON_STARTPOINT=1;
static int GEOM_ON_ENDPOINT=2;
static int GEOM_OUTSIDE=3;
static int GEOM_INSIDE=4;

/**
 * returns true if two line-segments intersect
 * @param x11 double x-coordinate of first endpoint of first segment
 * @param y11 double y-coordinate of first endpoint of first segment
 * @param x12 double x-coordinate of second endpoint of first segment
 * @param y12 double y-coordinate of second endpoint of first segment
 * @param x21 double x-coordinate of first endpoint of second segment
 * @param y21 double y-coordinate of first endpoint of second segment
 * @param x22 double x-coordinate of second endpoint of second segment
 * @param y22 double y-coordinate of second endpoint of second segment
 * @return boolean true=intersection
 */
public static boolean isIntersectionLines(double x11, double y11, 
                                          double x12, double y12,
                                          double x21, double y21,
                                          double x22, double y22){
  double dx1 = x12 - x11;
  double dy1 = y12 - y11;
  double dx2 = x22 - x21;
  double dy2 = y22 - y21;

  double len1=Math.sqrt(dx1*dx1+dy1*dy1);
  // A zero-length segment never intersects; this also keeps the length division in isPointOnLine
  // away from zero.
  if(len1==0.0)return false;
  double len2=Math.sqrt(dx2*dx2+dy2*dy2);
  if(len2==0.0)return false;
  // Linie 1 sollte die längere Linie sein
  if(len1<len2){
    double swap=len1;
    len1=len2;
    len2=swap;
    swap=x11;
    x11=x21;
    x21=swap;
    swap=y11;
    y11=y21;
    y21=swap;
    swap=x12;
    x12=x22;
    x22=swap;
    swap=y12;
    y12=y22;
    y22=swap;
    swap=dx1;
    dx1=dx2;
    dx2=swap;
    swap=dy1;
    dy1=dy2;
    dy2=swap;
  }
  // Prüfung Endpunkte/Linienstück
  int resa=isPointOnLine(x11,y11,x12,y12,x21,y21);
  // Start and end hits are merged, so the tests below only tell outside, inside and endpoint
  // apart.
  if(resa==GEOM_ON_STARTPOINT)resa=GEOM_ON_ENDPOINT;
  int rese=isPointOnLine(x11,y11,x12,y12,x22,y22);
  if(rese==GEOM_ON_STARTPOINT)rese=GEOM_ON_ENDPOINT;
  // Both endpoints of the shorter segment lie on the longer one (collinear overlap or
  // containment); this counts as intersecting.
  if(resa!=GEOM_OUTSIDE&&rese!=GEOM_OUTSIDE){
    if(resa==GEOM_ON_ENDPOINT&&rese==GEOM_ON_ENDPOINT){
      return true;
    }else{
      return true;
    }
  }
  
  int resaa=isPointOnLine(x21,y21,x22,y22,x11,y11); if(resaa==GEOM_ON_STARTPOINT)resaa=GEOM_ON_ENDPOINT;
  int resee=isPointOnLine(x21,y21,x22,y22,x12,y12); if(resee==GEOM_ON_STARTPOINT)resee=GEOM_ON_ENDPOINT;
  // Collinear partial overlap: an endpoint of each segment lies inside the other.
  if(resa==GEOM_INSIDE&&resaa==GEOM_INSIDE||
     resa==GEOM_INSIDE&&resee==GEOM_INSIDE||
     rese==GEOM_INSIDE&&resaa==GEOM_INSIDE||
     rese==GEOM_INSIDE&&resee==GEOM_INSIDE){
    if(resa==GEOM_INSIDE){
      return true;
    }else if(rese==GEOM_INSIDE){
      return true;
    }else{
      return false;
    }
  }

  //
  // Prüfung Schnittpunkt liegt im eigentlichem Bereich der Linie
  //
  double kreuz = dy1 * dx2 - dy2 * dx1;
  // Parallel lines never intersect here; collinear overlaps were already handled above.
  if ( kreuz == 0 ) return false;
  // ratio is the position of the crossing of the two infinite lines along segment 1: 0 at its
  // start, 1 at its end.
  double ratio = ((y21-y11) * dx2 + (x11-x21) * dy2) / kreuz;
  double xs = x11 + ratio * dx1;
  double ys = y11 + ratio * dy1;
  int res1=isPointOnLine(x11,y11,x12,y12,xs,ys);
  int res2=isPointOnLine(x21,y21,x22,y22,xs,ys);
  // Meeting only where both segments end, e.g. two edges sharing a vertex, does not count as
  // intersection.
  if((res1==GEOM_ON_STARTPOINT || res1==GEOM_ON_ENDPOINT) &&
     (res2==GEOM_ON_STARTPOINT || res2==GEOM_ON_ENDPOINT)){
    return false;
  }
  // An endpoint of one segment on the interior of the other counts, e.g. a T-junction.
  if (res1==GEOM_ON_STARTPOINT && res2==GEOM_INSIDE) {
    return true;
  }
  if (res1==GEOM_ON_ENDPOINT && res2==GEOM_INSIDE) {
    return true;
  }
  if (res2==GEOM_ON_STARTPOINT && res1==GEOM_INSIDE) {
    return true;
  }
  if (res2==GEOM_ON_ENDPOINT && res1==GEOM_INSIDE) {
    return true;
  }
  if (res1==GEOM_INSIDE && res2==GEOM_INSIDE) {
    return true;
  }
  return false;
}

/**
 * returns GEOM_OUTSIDE, GEOM_INSIDE, GEOM_ON_STARTPOINT, GEOM_ON_ENDPOINT if point is on line
 * @param x0 double x-coordinate of first endpoint of line
 * @param y0 double y-coordinate of first endpoint of line
 * @param x1 double x-coordinate of second endpoint of line
 * @param y1 double y-coordinate of second endpoint of line
 * @param x double x-coordinate of point
 * @param y double y-coordinate of point
 * @return int 1=on start,2=on end,3=outside,4=inside
 */
public static int isPointOnLine(double x0, double y0, double x1, double y1, double x, double y ){
  // Tolerance in coordinate units, about 0.0316, used both as distance from the line and as radius
  // around each endpoint.
  double maxdev=Math.sqrt(0.001);

  double hx=x1-x0;
  double hy=y1-y0;
  double st=Math.sqrt(hx*hx+hy*hy);

  double dx=x-x0;
  double dy=y-y0;
  // Perpendicular distance to the infinite line: cross product divided by the segment length.
  double abstand=Math.abs((hx*dy-hy*dx)/st);

  if(abstand>maxdev)return(GEOM_OUTSIDE);

  hx=x-x0;
  hy=y-y0;
  abstand=Math.sqrt(hx*hx+hy*hy);
  // Start is tested before end, so for a segment shorter than the tolerance a point near both
  // reports start.
  if(abstand<maxdev)return(GEOM_ON_STARTPOINT);

  hx=x-x1;
  hy=y-y1;
  abstand=Math.sqrt(hx*hx+hy*hy);
  if(abstand<maxdev)return(GEOM_ON_ENDPOINT);

  hx=x-x0;
  hy=y-y0;
  double a=Math.sqrt(hx*hx+hy*hy);
  hx=x-x1;
  hy=y-y1;
  double e=Math.sqrt(hx*hx+hy*hy);
  // Inside only if neither endpoint is farther away than the segment length plus tolerance, e.g.
  // on a segment of length 10 a point 12 from the start is outside.
  if(a<st+maxdev&&e<st+maxdev)return(GEOM_INSIDE);

  return(GEOM_OUTSIDE);

}

/**
 * round real to a String with a given decimal position (e.g. realToStringRound(0.12345,3)=="0.123")
 * @param x double real
 * @param decimals int number of digits after decimal point
 * @return String
 */
public static String realToStringRound(double x,int decimals){

  if(decimals<0)decimals=0;
  double f=Math.pow(10,decimals);
  // Math.round rounds halves up, e.g. 2.5 with 0 decimals gives "3" and -2.5 gives "-2".
  x=Math.round(x*f)/f;
  // Locale.ROOT keeps '.' as separator; at least one decimal is always formatted so the point
  // exists for the cut below.
  String s=String.format(java.util.Locale.ROOT,"%."+Math.max(decimals,1)+"f",x);
  if(decimals!=0){
    while(s.length()<=s.indexOf(".")+decimals)s=s+"0";
  } else{
    // cut decimal point, if there were no decimal digits
    s=s.substring(0,s.indexOf("."));
  }
  return s;

}

// needed for realToStringbyMeasureAccuracy
private static boolean accuracyFirst=true;
private static double accuracy=1000.;
private static int accuracyDecimals=3;

/**
 * round real to String, using measure accuracy from Session (e.g. realToStringbyMeasureAccuracy(123.4567)=="123.457" for measureAccuracy=0.001)
 * @param x double real
 * @return String
 */
public static String realToStringbyMeasureAccuracy(double x){
  // Accuracy is read from Session only on the first call and kept; later changes to
  // Session.measureAccuracy are not picked up.
  if(accuracyFirst){
    accuracyFirst=false;
    accuracy=1./Session.measureAccuracy;
    // Decimal count is the digit count of 1/measureAccuracy minus one, e.g. 0.001 gives 1000,
    // which has 4 digits, so 3 decimals.
    accuracyDecimals=new String(String.valueOf(new Double(accuracy).longValue())).length()-1;
    if(accuracyDecimals<0)accuracyDecimals=0;
  }
  // Scales and rounds to a whole number of accuracy steps, e.g. 123.4567*1000 rounds to 123457,
  // printed as "123.457".
  Long lv=new Long(new Double(Math.round(x*accuracy)).longValue());
  String s=Long.toString(Math.abs(lv.longValue()));
  // Left-pads with zeros so at least one digit stays before the point, e.g. 0.05 with 3 decimals
  // rounds to 50, "050" becomes "0050", giving "0.050".
  while(s.length()<=accuracyDecimals)
    s="0"+s;
  String s1=s.substring(0,s.length()-accuracyDecimals);
  String s2=s.substring(s.length()-accuracyDecimals);
  // The sign comes from the rounded value, so -0.0004 with 3 decimals gives "0.000" without a
  // minus.
  return (lv.longValue()<0?"-":"")+s1+"."+s2;
}

}

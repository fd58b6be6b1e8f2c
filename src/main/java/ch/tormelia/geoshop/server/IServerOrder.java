/*
 * Carries one order: number, language code, date, status, file, price, currency and size, the
 * customer's name, address and contact fields, a remark, time, user and server strings, a product
 * and a user definition. writeTo emits every field as a key and value inside an ORDER object, and
 * readFrom reads those same keys in any order, setting only the ones present. orderInfoIsComplete
 * checks that the required customer fields and a product are present. The shipping field is
 * assigned only in the constructors, so it holds SHIPPING_EMAIL.
 */
package ch.tormelia.geoshop.server;

import ch.tormelia.io.Serial;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

public class IServerOrder implements Serial
{

    private long orderno;
    /**
     * Meant to hold one of the LANGUAGE_ constants (1 to 5); the default constructor leaves it at
     * 0, which matches none of them.
     */
    private int language;
    private long date;
    private String status;
    private String file;
    private double price;
    private String currency;
    private long size;
    private String name1;
    private String name2;
    private String adr1;
    private String adr2;
    private String zip;
    private String city;
    private String country;
    private String tel;
    private String fax;
    private String remark;
    private String time;
    private String user;
    private String email;
    private String server;
    private int shipping;
    private IServerProduct product;
    private IServerUser userdef;
    /**
     * Shipping codes; only the constructors assign the shipping field, so SHIPPING_EMAIL is the
     * value every order carries.
     */
    public static final int SHIPPING_EMAIL = 1;
    public static final int SHIPPING_MAIL = 2;
    /**
     * Language codes stored in language and written as integers by writeTo.
     */
    public static final int LANGUAGE_EN = 1;
    public static final int LANGUAGE_DE = 2;
    public static final int LANGUAGE_FR = 3;
    public static final int LANGUAGE_IT = 4;
    public static final int LANGUAGE_ES = 5;

    public IServerOrder()
    {
        // Text fields start empty so orderInfoIsComplete and display work before readFrom runs;
        // status, file and currency stay null, and orderno, date, price and size start at 0.
        name1 = "";
        name2 = "";
        adr1 = "";
        adr2 = "";
        zip = "";
        city = "";
        country = "";
        tel = "";
        fax = "";
        remark = "";
        time = "";
        user = "";
        email = "";
        server = "";
        shipping = SHIPPING_EMAIL;
        product = null;
        userdef = null;
    }

    public IServerOrder(IServerOrder order)
    {
        name1 = "";
        name2 = "";
        adr1 = "";
        adr2 = "";
        zip = "";
        city = "";
        country = "";
        tel = "";
        fax = "";
        remark = "";
        time = "";
        user = "";
        email = "";
        server = "";
        shipping = SHIPPING_EMAIL;
        product = null;
        userdef = null;
        // After the defaults are set, every field is overwritten with the source order's value.
        orderno = order.orderno;
        language = order.language;
        date = order.date;
        status = order.status;
        file = order.file;
        price = order.price;
        currency = order.currency;
        size = order.size;
        name1 = order.name1;
        name2 = order.name2;
        adr1 = order.adr1;
        adr2 = order.adr2;
        zip = order.zip;
        city = order.city;
        country = order.country;
        tel = order.tel;
        fax = order.fax;
        remark = order.remark;
        time = order.time;
        user = order.user;
        email = order.email;
        server = order.server;
        shipping = order.shipping;
        // The product is replaced by a new IServerProduct built from the source's, while userdef
        // below is the same object shared with the source.
        product = order.product == null ? null : new IServerProduct(order.product);
        userdef = order.userdef;
    }

    public void display()
    {
        // Prints the language, customer fields, product, userdef and shipping code to standard
        // output; orderno, date, status, file, price, currency and size are not printed.
        System.out.println("order");
        System.out.println("   language: " + language);
        System.out.println("   name1: " + name1);
        System.out.println("   name2: " + name2);
        System.out.println("   adr1: " + adr1);
        System.out.println("   adr2: " + adr2);
        System.out.println("   zip: " + zip);
        System.out.println("   city: " + city);
        System.out.println("   country: " + country);
        System.out.println("   tel: " + tel);
        System.out.println("   fax: " + fax);
        System.out.println("   remark: " + remark);
        System.out.println("   time: " + time);
        System.out.println("   user: " + user);
        System.out.println("   email: " + email);
        System.out.println("   server: " + server);
        System.out.println("   product: " + product);
        System.out.println("   userdef: " + userdef);
        System.out.println("   shipping: " + shipping);
        System.out.println("end_order");
    }

    public String getAdr1()
    {
        return adr1;
    }

    public String getAdr2()
    {
        return adr2;
    }

    public String getCity()
    {
        return city;
    }

    public String getCountry()
    {
        return country;
    }

    public String getCurrency()
    {
        // A missing currency is reported, and therefore written, as an empty string.
        if (currency != null)
        {
            return currency;
        } else
        {
            return "";
        }
    }

    public long getDate()
    {
        return date;
    }

    public String getEMail()
    {
        return email;
    }

    public String getFax()
    {
        return fax;
    }

    public String getFile()
    {
        return file;
    }

    public int getLanguage()
    {
        return language;
    }

    public String getName1()
    {
        return name1;
    }

    public String getName2()
    {
        return name2;
    }

    public long getOrderNo()
    {
        return orderno;
    }

    public double getPrice()
    {
        return price;
    }

    public IServerProduct getProduct()
    {
        return product;
    }

    public String getRemark()
    {
        return remark;
    }

    public String getServer()
    {
        return server;
    }

    public int getShipping()
    {
        return shipping;
    }

    public long getSize()
    {
        return size;
    }

    public String getStatus()
    {
        return status;
    }

    public String getTel()
    {
        return tel;
    }

    public String getTime()
    {
        return time;
    }

    public String getUser()
    {
        return user;
    }

    public IServerUser getUserDef()
    {
        return userdef;
    }

    public String getZIP()
    {
        return zip;
    }

    public boolean orderInfoIsComplete()
    {
        // Each checked field must be non-null since trim is called on it, and a value of only
        // spaces counts as empty; name2, adr2, country, fax and remark are not checked.
        if (name1.trim().compareTo("") == 0)
        {
            return false;
        }
        if (adr1.trim().compareTo("") == 0)
        {
            return false;
        }
        if (zip.trim().compareTo("") == 0)
        {
            return false;
        }
        if (city.trim().compareTo("") == 0)
        {
            return false;
        }
        if (tel.trim().compareTo("") == 0)
        {
            return false;
        }
        if (email.trim().compareTo("") == 0)
        {
            return false;
        }
        // With all checked text fields filled, the result depends only on the product: a fully
        // filled customer with no product still returns false.
        if (product == null)
        {
            return false;
        } else
        {
            return true;
        }
    }

    public Object readFrom(SerialInputStream in)
    {
        // Reads key tokens until the stream ends or a closing brace arrives; each key is followed
        // by its value, fetched with in.read().
        do
        {
            String token = in.readNextToken();
            if (token == null)
            {
                break;
            }
            if (token.compareTo("}") == 0)
            {
                break;
            }
            if (token.compareTo("orderno") == 0)
            {
                // Values are cast to the wrapper types writeTo writes: orderno, language, date and
                // shipping as Integer, price as Double, size as Long, so a value of another type
                // fails the cast.
                setOrderNo(((Integer) in.read()).intValue());
            } else
            if (token.compareTo("language") == 0)
            {
                setLanguage((Integer) in.read());
            } else
            if (token.compareTo("date") == 0)
            {
                setDate(((Integer) in.read()).intValue());
            } else
            if (token.compareTo("status") == 0)
            {
                setStatus((String) in.read());
            } else
            if (token.compareTo("file") == 0)
            {
                setFile((String) in.read());
            } else
            if (token.compareTo("price") == 0)
            {
                setPrice((Double) in.read());
            } else
            if (token.compareTo("currency") == 0)
            {
                setCurrency((String) in.read());
            } else
            if (token.compareTo("size") == 0)
            {
                setSize((Long) in.read());
            } else
            if (token.compareTo("name1") == 0)
            {
                setName1((String) in.read());
            } else
            if (token.compareTo("name2") == 0)
            {
                setName2((String) in.read());
            } else
            if (token.compareTo("adr1") == 0)
            {
                setAdr1((String) in.read());
            } else
            if (token.compareTo("adr2") == 0)
            {
                setAdr2((String) in.read());
            } else
            if (token.compareTo("zip") == 0)
            {
                setZIP((String) in.read());
            } else
            if (token.compareTo("city") == 0)
            {
                setCity((String) in.read());
            } else
            if (token.compareTo("country") == 0)
            {
                setCountry((String) in.read());
            } else
            if (token.compareTo("tel") == 0)
            {
                setTel((String) in.read());
            } else
            if (token.compareTo("fax") == 0)
            {
                setFax((String) in.read());
            } else
            if (token.compareTo("remark") == 0)
            {
                setRemark((String) in.read());
            } else
            if (token.compareTo("time") == 0)
            {
                setTime((String) in.read());
            } else
            if (token.compareTo("user") == 0)
            {
                setUser((String) in.read());
            } else
            if (token.compareTo("email") == 0)
            {
                setEMail((String) in.read());
            } else
            if (token.compareTo("shipping") == 0)
            {
                // Handed to setShipping, which stores nothing, so the order keeps the shipping
                // value set by its constructor.
                setShipping((Integer) in.read());
            } else
            if (token.compareTo("server") == 0)
            {
                setServer((String) in.read());
            } else
            if (token.compareTo("product") == 0)
            {
                setProduct((IServerProduct) in.read());
            } else
            if (token.compareTo("userdef") == 0)
            {
                setUserDef((IServerUser) in.read());
            } else
            {
                // Unknown keys still have their value read and dropped so the next token read is
                // again a key.
                in.read();
            }
        } while (true);
        // Fields whose keys are absent keep their current values; nothing is reset before reading.
        return this;
    }

    public void setAdr1(String adr1)
    {
        this.adr1 = adr1;
    }

    public void setAdr2(String adr2)
    {
        this.adr2 = adr2;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public void setDate(long date)
    {
        this.date = date;
    }

    public void setEMail(String email)
    {
        this.email = email;
    }

    public void setFax(String fax)
    {
        this.fax = fax;
    }

    public void setFile(String file)
    {
        this.file = file;
    }

    public void setLanguage(int language)
    {
        this.language = language;
    }

    public void setName1(String name1)
    {
        this.name1 = name1;
    }

    public void setName2(String name2)
    {
        this.name2 = name2;
    }

    public void setOrderNo(long orderno)
    {
        this.orderno = orderno;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public void setProduct(IServerProduct product)
    {
        this.product = product;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public void setServer(String server)
    {
        this.server = server;
    }

    public void setShipping(int shipping)
    {
        // shipping method is fixed; the value is ignored
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setTel(String tel)
    {
        this.tel = tel;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public void setUserDef(IServerUser userdef)
    {
        this.userdef = userdef;
    }

    public void setZIP(String zip)
    {
        this.zip = zip;
    }

    public String toString()
    {
        // Shows only product and shipping, e.g. "order(null/1)" for a newly built order.
        return "order(" + product + "/" + shipping + ")";
    }

    public void writeTo(SerialOutputStream out)
    {
        out.openComplexObject("ORDER");
        // Each field is written as a key followed by its value, using the keys readFrom accepts;
        // orderno and date are cast to int here to match the Integer that readFrom expects.
        out.write2("orderno", new Integer((int) getOrderNo()));
        out.write2("language", new Integer(getLanguage()));
        out.write2("date", new Integer((int) getDate()));
        out.write2("status", getStatus());
        out.write2("file", getFile());
        out.write2("price", new Double(getPrice()));
        // Uses getCurrency, so a null currency is written as an empty string.
        out.write2("currency", getCurrency());
        out.write2("size", new Long(getSize()));
        out.write2("name1", getName1());
        out.write2("name2", getName2());
        out.write2("adr1", getAdr1());
        out.write2("adr2", getAdr2());
        out.write2("zip", getZIP());
        out.write2("city", getCity());
        out.write2("country", getCountry());
        out.write2("tel", getTel());
        out.write2("fax", getFax());
        out.write2("remark", getRemark());
        out.write2("time", getTime());
        out.write2("user", getUser());
        out.write2("email", getEMail());
        // Always writes SHIPPING_EMAIL, the only value the shipping field is given.
        out.write2("shipping", new Integer(getShipping()));
        out.write2("server", getServer());
        out.write2("product", getProduct());
        out.write2("userdef", getUserDef());
        out.closeComplexObject();
    }
}

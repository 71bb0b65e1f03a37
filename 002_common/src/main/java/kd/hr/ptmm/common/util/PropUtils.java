/*
 * Builds property paths by joining a field key and a sub-property with a dot, as in "org.id", or
 * with an underscore, as in "org_id". A null key gives "null.id".
 */
package kd.hr.ptmm.common.util;

public class PropUtils {

    public static String getIdDot(String key){
       return  getKeyDot(key, "id");
    }

    public static String getKeyDot(String key,String prop){
        return   key + "."+prop;
    }

    public static String getIdLine(String key){
        return getKeyLine(key, "id");
    }

    public static String getKeyLine(String key,String prop){
        return   key + "_"+prop;
    }

    public static String getNumberDot(String key){
        return   getKeyDot(key,"number");
    }

    public static String getNameDot(String key){
        return   getKeyDot(key,"name");
    }
}

/*
 * Holds request parameters in a string map and turns them into a GET query string. Setters put
 * into the map, so a repeated key overwrites its value, and reset clears it for reuse.
 * getParamsOfGet always starts with "?". It UTF-8 encodes each value, but not the keys, and joins
 * pairs with "&" in HashMap iteration order, not insertion order. For example, {IMEI=abc} gives
 * "?IMEI=abc".
 */
package com.talrolio.android.nil.sec.mobo_business;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class BaseRequest implements Serializable {

    public HashMap<String, String> paramsMap = new HashMap<String, String>();
    public static final String type_get = "GET";
    public static final String type_post = "POST";

    public static final String PARAMS_KEY_IMEI = "IMEI";//设备id，即串号
    public static final String PARAMS_KEY_D_V_ID = "d_v_id";//设备id，自己生成

    public void setIMEI(String imei) {
        paramsMap.put(PARAMS_KEY_IMEI, imei);
    }

    public void setDVID(String d_v_id) {
        paramsMap.put(PARAMS_KEY_D_V_ID, d_v_id);
    }

    public void setCommenParams(String paramKey, String paramData) {
        paramsMap.put(paramKey, paramData);
    }

    public String getParamsOfGet() {
        String params = "?";
        Iterator<String> iterator = paramsMap.keySet().iterator();
        int index = 0;
        while (iterator.hasNext()) {
            String key = iterator.next();
            params += key + "=";
            index++;
            try {
                // URLEncoder.encode throws on a null value, so the catch appends the raw value,
                // which produces the text null.
                params += URLEncoder.encode(paramsMap.get(key), "UTF-8");
            } catch (Exception e) {
                params += paramsMap.get(key);
            }
            // The count of written pairs stops a trailing "&"; an empty map yields just "?".
            if (index < paramsMap.size())
                params += "&";
        }
        return params;
    }

    /**
     * Returns null both for an absent key and for a key stored with null.
     */
    public String getValueOf(String key) {
        if (paramsMap.containsKey(key))
            return paramsMap.get(key);
        else
            return null;
    }

    public void reset() {
        paramsMap.clear();
    }
}

/*
 * Holds a server reply that wraps an order, whose toString joins the order fields into a
 * URL-encoded query string.
 */
package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ALiOrderBean implements Serializable {
    public boolean ret;
    public String error;
    public ALiOrderBean.ALiOrder data;


    public class ALiOrder implements Serializable {
        public String app_id;
        public String method;
        public String notify_url;
        public String sign_type;
        public String biz_content;
        public String sign;
        public String charset;
        public String version;
        public String timestamp;

        /**
         * Has nine placeholders, filled in toString in this fixed key order, not in the order the
         * fields are declared.
         */
        private String data_content = "version=%s&timestamp=%s&charset=%s&app_id=%s&biz_content=%s&sign=%s&notify_url=%s&sign_type=%s&method=%s";

        @Override
        public String toString() {
            data_content = "version=%s&timestamp=%s&charset=%s&app_id=%s&biz_content=%s&sign=%s&notify_url=%s&sign_type=%s&method=%s";
            String result = data_content;
            try {
                // Each value is encoded using charset as the encoding name, so a space in
                // timestamp becomes a plus sign. If charset names an unsupported encoding, the
                // trace is printed and the raw template with its placeholders is returned.
                result = String.format(data_content, URLEncoder.encode(version, charset), URLEncoder.encode(timestamp, charset),
                        URLEncoder.encode(charset, charset), URLEncoder.encode(app_id, charset), URLEncoder.encode(biz_content, charset), URLEncoder.encode(sign, charset), URLEncoder.encode(notify_url, charset),
                        URLEncoder.encode(sign_type, charset), URLEncoder.encode(method, charset));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return result;
        }
    }
}

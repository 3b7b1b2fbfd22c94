/*
 * Holds a server reply made of three lists: rule remarks, goods that each carry an integral value,
 * and pay orders. It has no behaviour of its own.
 */
package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DataIntegralRuleBean implements Serializable {
    public boolean ret;
    public String error;
    public ArrayList<Rule> rule;
    public ArrayList<GoodsList> goodslist;
    public ArrayList<PayOrderList> pay_orderlist;

    /**
     * Inner classes are non-static, so each instance belongs to an enclosing bean instance.
     */
    public class Rule implements Serializable {
        public String remark;
    }

    public class GoodsList implements Serializable {
        public int id;
        public String goods;
        public int integral;
        public String remark;
    }

    public class PayOrderList implements Serializable {
        public float fee;// 现实金额
        public String tag;
        public String orderno;
        public String product_detail;// 描述
        public boolean is_activity;
        public boolean is_hide;
    }

}

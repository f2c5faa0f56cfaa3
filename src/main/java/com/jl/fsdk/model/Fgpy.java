/*
 * Holds the fields of an order-creation answer, each filled through its own setter; getOrderid is
 * the one getter, so orderid is the only value other code can read from an instance.
 */
package com.jl.fsdk.model;

/** The fusion server's answer to order creation. */
public class Fgpy {
    private boolean result;
    private String msg;
    private String uid;
    private String orderid;
    private String payself;
    private String purl;

    public void setResult(boolean result) { this.result = result; }
    public void setMsg(String msg) { this.msg = msg; }
    public void setUid(String uid) { this.uid = uid; }
    public String getOrderid() { return orderid; }
    public void setOrderid(String orderid) { this.orderid = orderid; }
    public void setPayself(String payself) { this.payself = payself; }
    public void setPurl(String purl) { this.purl = purl; }
}

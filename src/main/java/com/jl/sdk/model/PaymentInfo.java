/*
 * Plain text holder the game fills and passes to FApi.payment. JlSDK.post sends a null value as an
 * empty field, so extrainfo and istest may stay unset, as they do in the example and the tests.
 */
package com.jl.sdk.model;

/** The order the game asks to pay: its bill number, amount in yuan (e.g. "6.00") and the role. */
public class PaymentInfo {
    private String billno;
    /**
     * The tests pass "6.00", "0" and "6.50". "6.00" reaches the platform as the whole number 6,
     * and "0" is refused with "amount must be positive".
     */
    private String amount;
    private String extrainfo;
    private String serverid;
    private String istest;
    private String rolename;
    private String rolelevel;
    private String roleid;

    public String getBillno() { return billno; }
    public void setBillno(String billno) { this.billno = billno; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getExtrainfo() { return extrainfo; }
    public void setExtrainfo(String extrainfo) { this.extrainfo = extrainfo; }
    public String getServerid() { return serverid; }
    public void setServerid(String serverid) { this.serverid = serverid; }
    public String getIstest() { return istest; }
    public void setIstest(String istest) { this.istest = istest; }
    public String getRolename() { return rolename; }
    public void setRolename(String rolename) { this.rolename = rolename; }
    public String getRolelevel() { return rolelevel; }
    public void setRolelevel(String rolelevel) { this.rolelevel = rolelevel; }
    public String getRoleid() { return roleid; }
    public void setRoleid(String roleid) { this.roleid = roleid; }
}

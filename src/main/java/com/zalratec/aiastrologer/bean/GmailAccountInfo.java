/*
 * Holds an account id and display name. Both are null until set.
 */
package com.zalratec.aiastrologer.bean;

/**
 * The signed-in account: its id (the e-mail) and the name shown for it.
 */
public class GmailAccountInfo {
    private String id;
    private String userName;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
}

// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served on Maven: the members the app calls.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
}

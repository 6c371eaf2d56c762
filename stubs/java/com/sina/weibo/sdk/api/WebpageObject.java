// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served on Maven: the members the app calls.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}

package cn.sylatec.library.share.api;

/**
 * What to share. Type 3 is a web page (title, text, url and a thumbnail url), the only type the
 * app shares.
 */
public class ShareParams {
    public static final int TYPE_WEB_PAGE = 3;

    private final int type;
    private String title;
    private String text;
    private String url;
    private String imageUrl;

    public ShareParams(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

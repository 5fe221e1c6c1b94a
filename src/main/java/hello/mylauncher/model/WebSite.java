package hello.mylauncher.model;

/**
 * 常用网站：图标地址、标题和网址
 */
public class WebSite {

    private String icon;
    private String title;
    private String url;

    public WebSite(String icon, String title, String url) {
        this.icon = icon;
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Extends DownloadInfo with four display strings: title, subtitle, summary and detail text. Each
 * setter stores its value as given, null included, with no checks or trimming.
 */
package hello.mylauncher.model;

public class LabelInfo extends DownloadInfo {

    private String titleText;
    private String subtitleText;
    private String summaryText;
    private String detailText;

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    public String getDetailText() {
        return detailText;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }
}

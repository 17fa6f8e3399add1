/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), the one-key share sheet; ShareSDK is not served by
 * any registry. This plain replacement keeps what is to be shared and, on show, hands it to the system share sheet
 * (ACTION_SEND chooser): subject = title, text = text and link, the title link, image, site and site link as extras.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String site;
    private String siteUrl;

    /** Client-side SSO authorisation is a ShareSDK platform feature; there is none to turn off here. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url)
                .putExtra("titleUrl", titleUrl)
                .putExtra("imageUrl", imageUrl)
                .putExtra("site", site)
                .putExtra("siteUrl", siteUrl);
        context.startActivity(Intent.createChooser(send, title));
    }
}

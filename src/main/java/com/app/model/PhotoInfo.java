/*
 * Photo item built by Gson from JSON. Its nested MetaInfo holds the headline, caption, credit and
 * category that the BaseModel overrides read. Most getters fall back to an empty string when
 * metaInfo or a field is missing. The sort date comes from datemodified through one static
 * formatter.
 */
package com.app.model;

import android.os.Build;
import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PhotoInfo extends BaseModel {
    static SimpleDateFormat dateFormat4date = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    @SerializedName("metaInfo")
    public MetaInfo metaInfo;

    @SerializedName("height")
    public String height;
    @SerializedName("width")
    public String width;

    @SerializedName("datecreated")
    public String datecreated;
    @SerializedName("datemodified")
    public String datemodified;
    @SerializedName("thumbnailurls")
    public List<ThumbnailInfo> thumbnailurls;
    @SerializedName("hiResURLRaw")
    public String hiResURLRaw;

    public class ThumbnailInfo {
        @SerializedName("url")
        public String url;
        @SerializedName("size")
        public Float size;
    }

    public class MetaInfo {
        @SerializedName("customfield5")
        public String caption;
        @SerializedName("customfield7")
        public String headline;
        @SerializedName("customfield8")
        public String credit;
        @SerializedName("customfield9")
        public String category;
    }

    public class PhotoInfoList {
        @SerializedName("total_count")
        public Float total_count;
        @SerializedName("items")
        public List<PhotoInfo> items;
    }

    /**
     * Substring test that ignores case, so a category string such as Biology,Chemistry matches
     * both chemistry and the partial key chem.
     */
    @Override
    public boolean isMatchedCategory(String _category) {
        if (metaInfo == null)
            return false;
        if (metaInfo.category == null)
            return false;
        String strCategory = metaInfo.category.toUpperCase();
        if (strCategory.contains(_category.toUpperCase()))
            return true;
        return false;
    }

    @Override
    public Date getUpdatedTime() {
        try {
            // Returns null when datemodified is missing or does not match the pattern.
            if (datemodified == null) return null;
            return dateFormat4date.parse(datemodified);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTitle() {
        if (this.metaInfo == null) return "";
        if (this.metaInfo.headline == null) return "";
        String t = metaInfo.headline;
        // Html.fromHtml takes the flag argument from API 24 on; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            t = String.valueOf(Html.fromHtml(t, Html.FROM_HTML_MODE_LEGACY));
        else
            t = String.valueOf(Html.fromHtml(t));
        // Runs after decoding, so entities that were escaped twice, such as &amp;nbsp; which
        // decodes to &nbsp;, are dropped rather than shown.
        t = t.replaceAll("&[^;]+;", "");
        t = t.replace("--", "-");
        // Escaped tags such as &lt;em&gt; only become literal em tags after decoding, so they are
        // stripped here.
        t = t.replace("<em>", "");
        t = t.replace("</em>", "");
        return t;
    }

    /**
     * Picks by list position. Small takes index 1 when there are at least two entries, otherwise
     * index 0. Large takes the second-to-last entry when there are three or more, otherwise the
     * last. With four entries small gives index 1 and large gives index 2; with one entry both
     * give index 0.
     */
    @Override
    public String getThumb(boolean bSmall) {
        if (this.thumbnailurls == null) return null;
        if (thumbnailurls.size()==0) return null;
        ThumbnailInfo thumb_info = thumbnailurls.get(0);
        if (bSmall) {
            if (thumbnailurls.size()>1) {
                thumb_info = thumbnailurls.get(1);
            }
        } else {
            if (thumbnailurls.size()>2) {
                thumb_info = thumbnailurls.get(thumbnailurls.size()-2);
            } else {
                thumb_info = thumbnailurls.get(thumbnailurls.size()-1);
            }
        }
        return thumb_info.url;
    }

    @Override
    public String getRatioString() {
        // Integer division keeps the width-to-height ratio scaled by 100. Width 1920 and height
        // 1080 give 192000 / 1080 = 177, returned as 177:100.
        return Integer.toString(Integer.parseInt(width) * 100 / Integer
                .parseInt(height)) + ":100";
    }

    @Override
    public String getCredit() {
        if (this.metaInfo != null && this.metaInfo.credit != null)
            return this.metaInfo.credit;
        return "";
    }

    @Override
    public String getDescription(boolean isLong) {
        if (isLong && this.metaInfo != null && this.metaInfo.caption != null)
            return this.metaInfo.caption;
        if (this.description != null) {
            return this.description;
        }
        return "";
    }

    @Override
    public String getCategory() {
        if (this.category!=null) {
            return this.category;
        }
        if (metaInfo == null || metaInfo.category == null)
            return "";
        // Takes only the first comma-separated entry, untrimmed: Biology,Chemistry gives Biology,
        // and an empty category gives an empty string.
        String[] categories = metaInfo.category.split(",");
        return categories[0];
    }
}

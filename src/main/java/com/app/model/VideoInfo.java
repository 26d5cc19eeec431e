/*
 * Video item built by Gson from JSON that overrides the BaseModel getters with its own fields.
 * custom_fields supplies the category and credit, sources supply the aspect ratio, thumbnail and
 * poster_sources supply images, and updated_at supplies the sort date. Missing fields fall back to
 * an empty string or 1:1, except in getUpdatedTime and getThumb, which may return null. The nested
 * classes mirror the JSON shape.
 */
package com.app.model;

import android.os.Build;
import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoInfo extends BaseModel {
    /**
     * Static, so every VideoInfo shares one instance; the T and Z are quoted, so they are matched
     * as literal characters.
     */
    static SimpleDateFormat dateFormat4date = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");


    @SerializedName("long_description")
    public String long_description;
    @SerializedName("tags")
    public List<String> tags;
    @SerializedName("updated_at")
    public String updated_at;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("poster")
    public String poster;
    @SerializedName("sources")
    public List<SourceInfo> sources;
    @SerializedName("poster_sources")
    public List<PosterSourceInfo> poster_sources;
    @SerializedName("custom_fields")
    public CustomFields custom_fields;

    /**
     * Substring test that ignores case, as in PhotoInfo, applied to research_overview_1.
     */
    @Override
    public boolean isMatchedCategory(String _category) {
        if (custom_fields == null)
            return false;
        if (custom_fields.research_overview_1 == null)
            return false;
        String strCategory = custom_fields.research_overview_1.toUpperCase();
        if (strCategory.contains(_category.toUpperCase()))
            return true;
        return false;
    }

    /**
     * Returns the first tag that contains series: anywhere. For example, tags ocean and
     * series:storms give series:storms; an empty string is returned when no tag matches.
     */
    @Override
    public String getRelatedTag() {
        if (tags == null) return "";
        if (tags.size() == 0) return "";
        for (String tag : tags) {
            if (tag.contains("series:"))
                return tag;
        }
        return "";
    }

    @Override
    public Date getUpdatedTime() {
        try {
            // Returns null when updated_at is missing or does not match the pattern.
            if (updated_at == null) return null;
            return dateFormat4date.parse(updated_at);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public class PosterSourceInfo {
        @SerializedName("src")
        public String src;
    }

    public class CustomFields {
        @SerializedName("credit")
        public String credit;
        @SerializedName("research_overview_1")
        public String research_overview_1;
    }


    /**
     * In this class only width and height are read, by getRatioString.
     */
    public class SourceInfo {
        @SerializedName("size")
        public Integer size;
        @SerializedName("app_name")
        public String app_name;
        @SerializedName("duration")
        public Integer duration;
        @SerializedName("asset_id")
        public String asset_id;
        @SerializedName("codec")
        public String codec;
        @SerializedName("width")
        public Integer width;
        @SerializedName("avg_bitrate")
        public Integer avg_bitrate;
        @SerializedName("stream_name")
        public String stream_name;
        @SerializedName("height")
        public Integer height;
        @SerializedName("container")
        public String container;
    }

    /**
     * Wrapper holding the count and the video list of a list response.
     */
    public class VideoInfoList {
        @SerializedName("count")
        public Integer count;
        @SerializedName("videos")
        public List<VideoInfo> videos;
    }

    @Override
    public String getRatioString() {
        // Uses the first source that has both width and height and skips sources missing either.
        // Example: 1280 by 720 gives 128000 / 720 = 177, so the result is 177:100.
        if (this.sources == null || this.sources.size() == 0)
            return "1:1";
        for (SourceInfo source_info : this.sources) {
            if (source_info.width == null || source_info.height == null)
                continue;
            return Integer.toString(source_info.width * 100 / source_info.height) + ":100";
        }
        return "1:1";
    }

    @Override
    public String getTitle() {
        if (this.name == null) return "";
        // Cleans a copy, so name keeps the stored text and every call gives the same title.
        String title;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            title = String.valueOf(Html.fromHtml(this.name, Html.FROM_HTML_MODE_LEGACY));
        else
            title = String.valueOf(Html.fromHtml(this.name));
        // Same cleanup as PhotoInfo.getTitle without the removal of em tags: leftover entities are
        // dropped and -- becomes -.
        title = title.replaceAll("&[^;]+;", "");
        title = title.replace("--", "-");
        return title;
    }

    /**
     * Small images always use thumbnail. Large ones prefer the first poster source and fall back
     * to thumbnail when there is none.
     */
    @Override
    public String getThumb(boolean bSmall) {
        if (bSmall) {
            return this.thumbnail;
        }
        if (poster_sources !=null && poster_sources.size() > 0)
            return poster_sources.get(0).src;
        else
            return this.thumbnail;
    }

    @Override
    public String getCredit() {
        if (this.custom_fields != null && this.custom_fields.credit != null)
            return this.custom_fields.credit;
        return "";
    }

    /**
     * The long form uses long_description when present; otherwise both forms fall back to
     * description, then to an empty string.
     */
    @Override
    public String getDescription(boolean isLong) {
        if (isLong && this.long_description != null)
            return this.long_description;
        if (this.description != null) {
            return this.description;
        }
        return "";
    }

    /**
     * A category set directly on the item wins; otherwise the whole research_overview_1 string is
     * returned, not split on commas as in PhotoInfo.
     */
    @Override
    public String getCategory() {
        if (this.category!=null) {
            return this.category;
        }

        if (this.custom_fields == null)
            return "";
        if (custom_fields.research_overview_1 == null)
            return "";
        return custom_fields.research_overview_1;
    }
}

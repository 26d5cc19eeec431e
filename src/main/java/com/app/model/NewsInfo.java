/*
 * Plain Gson holder for one news entry: title, description, link, publication date and two image
 * fields.
 */
package com.app.model;

import com.google.gson.annotations.SerializedName;

public class NewsInfo {
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("link")
    public String link;
    @SerializedName("pubDate")
    public String pubDate;
    @SerializedName("image")
    public String image;
    @SerializedName("origimage")
    public String origimage;
}

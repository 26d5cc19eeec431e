/*
 * Gson holder for a JSON object carrying one list of strings.
 */
package com.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfflineModel {

    @SerializedName("model_list")
    public List<String> model_list;
}

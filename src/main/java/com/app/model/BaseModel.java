/*
 * Base type for JSON-backed media items whose subclasses override the default getters and category
 * check, together with static helpers over shared lists. addItem2List builds api_result_list,
 * while loadFavoriteList and loadSearchList read all_data, which must be filled before they are
 * called. Favorites are kept in one settings string under the key favor_list as id_time entries,
 * each ending in a slash, and every favorite method parses that format.
 */
package com.app.model;

import com.app.common.utils.AppUtil;
import com.google.gson.annotations.SerializedName;
import com.zentelix.nsfsciencezone.layout.CylinderLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseModel implements Comparable<BaseModel> {
    @SerializedName("id")
    public String id;
    public String category;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;

    public String added_favor_time; // added to favor list time

    public static List<BaseModel> api_result_list = new ArrayList<>();
    public static List<BaseModel> global_data_list = new ArrayList<>();
    /**
     * Lookup source for getModelFromAllData, loadFavoriteList and loadSearchList; when it is null
     * they return null or an empty list.
     */
    public static List<BaseModel> all_data = new ArrayList<>();

    public boolean isMatchedCategory(String _category) {
        return false;
    }

    /**
     * Puts the item at the front or back of api_result_list depending on the list's current size.
     * With ROW_COUNT = 4, sizes 0 to 2 insert at the front and size 3 appends. From size 4 on, the
     * block number size / 4 picks the end, so sizes 4 to 7 append, 8 to 11 prepend and 12 to 15
     * append again.
     */
    public static void addItem2List(BaseModel item) {
        if (api_result_list.size() < CylinderLayout.ROW_COUNT) {
            if (api_result_list.size() < 3)
                api_result_list.add(0, item);
            else
                api_result_list.add(item);
        } else {
            if ((api_result_list.size() / CylinderLayout.ROW_COUNT % 2) == 1) {
                api_result_list.add(item);
            } else {
                api_result_list.add(0, item);
            }

        }
    }

    public static boolean isFavorite(String model_id) {
        String favor_list = AppUtil.getSettingsString("favor_list");
        if (favor_list == null) return false;
        // The added leading slash makes every entry start after a slash, so only a whole id before
        // the underscore matches: id 12 matches /12_t but not /112_t.
        return ("/" + favor_list).contains("/" + model_id + "_");
    }

    public static void setFavorite(BaseModel model) {
        String favor_list = AppUtil.getSettingsString("favor_list");
        if (favor_list == null)
            favor_list = "";
        // An id already stored as an entry is not added again.
        if (isFavorite(model.id)) return;
        String added_time = AppUtil.currentTimeString();
        // Appends one entry, so adding id 7 to 5_t1/ stores 5_t1/7_t2/.
        favor_list = favor_list + model.id + "_" + added_time + "/";
        AppUtil.setSettingsString(favor_list, "favor_list");
    }
    public static void removeFavorite(BaseModel model) {
        String favor_list = AppUtil.getSettingsString("favor_list");
        if (favor_list == null) return;
        if (!isFavorite(model.id)) return;
        String[] models = favor_list.split("/");
        for (int i = 0; i < models.length; i++) {
            // Entries are matched by id plus underscore, as in isFavorite. Example: removing id 5
            // from 5_t1/7_t2/ turns /5_t1/7_t2/ into /7_t2/, and substring(1) drops the added
            // slash so that 7_t2/ is stored.
            if (models[i].startsWith(model.id + "_")) {
                // Removes the matching entry together with its trailing slash. The loop stops
                // after the first matching entry.
                favor_list = ("/" + favor_list).replace("/" + models[i] + "/", "/").substring(1);
                AppUtil.setSettingsString(favor_list, "favor_list");
                break;
            }
        }

    }

    /**
     * Linear search by id that returns the first match, or null when nothing matches.
     */
    static BaseModel getModelFromAllData(String model_id) {
        if (all_data == null)
            return null;
        for (BaseModel model : all_data) {
            if (model.id.equals(model_id))
                return model;
        }
        return null;
    }

    /**
     * Returns items in stored order, which is the order they were added. Ids with no item in
     * all_data are skipped. The time after the underscore is written onto the all_data instance
     * itself, because that same object is put in the result.
     */
    public static List<BaseModel> loadFavoriteList() {
        List<BaseModel> favor_list = new ArrayList<>();
        String fav_ids = AppUtil.getSettingsString("favor_list");
        if (fav_ids == null) return favor_list;
        String[] ids_time = fav_ids.split("/");
        for (int i = 0; i < ids_time.length; i++) {
            // Skips empty segments, such as the single empty string that split returns for an
            // empty stored list.
            if (ids_time[i].length() == 0) continue;
            String[] id_time = ids_time[i].split("_");
            BaseModel model = getModelFromAllData(id_time[0]);
            if (model != null) {
                favor_list.add(model);
                if (id_time.length>1) model.added_favor_time = id_time[1];
            }
        }
        return favor_list;
    }

    public static List<BaseModel> loadSearchList(String search_key) {
        List<BaseModel> search_list = new ArrayList<>();
        // Matching ignores case because the key and every field are upper-cased before contains,
        // so an empty key matches every item that is not skipped.
        search_key = search_key.toUpperCase();

        if (all_data == null)
            return search_list;
        for (BaseModel model : all_data) {
            String model_name = model.getTitle().toUpperCase();
            if (model_name.contains("GLASSBRAIN")) continue;
            String model_cat = model.getCategory().toUpperCase();
            String model_des = model.description==null?"":model.description.toUpperCase();
            String model_long_des = model.getDescription(true).toUpperCase();
            if (model_name.contains(search_key)
                    || model_cat.contains(search_key)
                    || model_des.contains(search_key)
                    || model_long_des.contains(search_key))
                search_list.add(model);
        }
        return search_list;
    }


    @Override
    public int compareTo(BaseModel o) {
        // Arguments are swapped so that newer items sort first. Items without a date sort last.
        Date time = getUpdatedTime(), other = o.getUpdatedTime();
        // Example: this has no date and o has one, giving 1 - 0 = 1, so this sorts after o; when
        // both dates are missing the result is 0.
        if (time == null || other == null) return (time == null ? 1 : 0) - (other == null ? 1 : 0);
        return other.compareTo(time);
    }



    public String getCategory() {
        return null;
    }

    public String getRatioString() {
        return "1:1";
    }

    public String getCredit() {
        return "";
    }

    public String getDescription(boolean bLong) {
        return "";
    }


    public Date getUpdatedTime() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getThumb(boolean isSmall) {
        return null;
    }
    public String getRelatedTag() {
        return "";
    }

}

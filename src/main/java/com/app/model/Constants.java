/*
 * Parallel lookup tables for the twelve topic filters. The same index gives a filter's title, icon
 * and image, so the three arrays must keep the same length and order.
 */
package com.app.model;

import com.zentelix.nsfsciencezone.R;

import java.util.Arrays;
import java.util.List;

public class Constants {
    public static String filter_titles[] =
            {"Arctic & Antarctic", "Astronomy & Space", "Biology", "Chemistry & Materials",
            "Computing", "Earth & Environment", "Education", "Engineering", "Mathematics",
            "Nanoscience", "People & Society", "Physics"};
    public static int filter_icons[] =
            {R.drawable.ic_arctic_antarctic_icon, R.drawable.ic_astronomy_space_icon, R.drawable.ic_biology_icon,
            R.drawable.ic_chemistry_icon, R.drawable.ic_computing_icon, R.drawable.ic_earth_environment_icon,
            R.drawable.ic_education_icon, R.drawable.ic_engineering_icon, R.drawable.ic_mathematics_icon,
            R.drawable.ic_nanoscience_icon, R.drawable.ic_people_society_icon, R.drawable.ic_physics_icon};
    public static int filter_images[] =
            {R.mipmap.img_arctic_antarctic, R.mipmap.img_astronomy_space, R.mipmap.img_biology,
            R.mipmap.img_chemistry, R.mipmap.img_computing, R.mipmap.img_earth_environment,
            R.mipmap.img_education, R.mipmap.img_engineering, R.mipmap.img_mathematics,
            R.mipmap.img_nanoscience, R.mipmap.img_people_society, R.mipmap.img_physics};

    public static int test_index = 0;
    /**
     * A fixed-size list view backed by filter_titles, so indexOf on it gives the index into
     * filter_icons and filter_images.
     */
    public static List<String> filter_title_list = Arrays.asList(filter_titles);
}

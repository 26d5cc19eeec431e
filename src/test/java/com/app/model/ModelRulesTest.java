/*
 * Checks BaseModel's static rules after launchCarousel has loaded the app: how addItem2List orders
 * api_result_list, how favourites are kept in the "favor_list" setting, what loadSearchList
 * matches in all_data, and what the PhotoInfo and VideoInfo getters return. The models are parsed
 * by Gson from short JSON written with single quotes and bare names. ids joins their ids with
 * spaces, so a whole order can be compared as one string. Each test replaces or reads only the
 * static lists it needs.
 */
package com.app.model;

import com.app.common.utils.AppUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.zentelix.nsfsciencezone.TestSupport.launchCarousel;
import static org.junit.Assert.*;

/** The model rules the screens rest on: cylinder order, favourites text, search, model getters. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
    static final Gson gson = new Gson();

    static String ids(List<BaseModel> models) {
        StringBuilder ids = new StringBuilder();
        for (BaseModel model : models) ids.append(model.id).append(' ');
        // trim drops the last space, and an empty list gives "".
        return ids.toString().trim();
    }

    static PhotoInfo photo(String json) {
        return gson.fromJson(json, PhotoInfo.class);
    }

    static VideoInfo video(String json) {
        return gson.fromJson(json, VideoInfo.class);
    }

    @Test
    public void addItem2ListPutsTheFirstRowReversedInFrontThenAppendsAndPrependsByRow() {
        launchCarousel();
        BaseModel.api_result_list = new ArrayList<>();
        for (int i = 0; i < 10; i++) BaseModel.addItem2List(video("{id:'" + i + "'}"));
        // Read as rows of three: items 0 to 2 go in reversed as 2 1 0, items 3 to 5 follow at the
        // end, items 6 to 8 each go to the front as 8 7 6, and 9 starts a new row at the end.
        assertEquals("8 7 6 2 1 0 3 4 5 9", ids(BaseModel.api_result_list));
    }

    @Test
    public void favouritesAreStoredOnceWithTheirTimeAndRemovedOneByOne() {
        launchCarousel();
        BaseModel a = BaseModel.all_data.get(0), b = BaseModel.all_data.get(1);
        BaseModel.setFavorite(a);
        // A second call for the same model adds no second entry.
        BaseModel.setFavorite(a);
        // An id that is not in all_data is still stored, but loadFavoriteList leaves it out.
        BaseModel.setFavorite(video("{id:'gone'}"));
        BaseModel.setFavorite(b);
        String stored = AppUtil.getSettingsString("favor_list");
        // The setting holds one "id_time/" entry per favourite, in call order, and each time
        // contains neither '_' nor '/'.
        assertTrue(stored.matches(a.id + "_[^_/]+/gone_[^_/]+/" + b.id + "_[^_/]+/"));
        assertEquals(Arrays.asList(a, b), BaseModel.loadFavoriteList());
        // Splitting on '_' and '/' puts the first entry's time at index 1.
        assertEquals(stored.split("[_/]")[1], a.added_favor_time);
        BaseModel.removeFavorite(a);
        // Removing a drops only its own entry and leaves the rest of the text unchanged.
        assertEquals(stored.substring(stored.indexOf('/') + 1), AppUtil.getSettingsString("favor_list"));
        assertEquals(Arrays.asList(b), BaseModel.loadFavoriteList());

        // An id inside another entry is a favourite of its own.
        BaseModel part = video("{id:'" + b.id.substring(1) + "'}");
        // This id is b's id without its first character, so it appears inside b's entry, yet it
        // does not count as a favourite.
        assertFalse(BaseModel.isFavorite(part.id));
        stored = AppUtil.getSettingsString("favor_list");
        BaseModel.setFavorite(part);
        assertTrue(BaseModel.isFavorite(part.id));
        BaseModel.removeFavorite(part);
        // Removing the shorter id must leave b's entry whole.
        assertEquals(stored, AppUtil.getSettingsString("favor_list"));
    }

    @Test
    public void searchMatchesTitleCategoryAndBothDescriptionsIgnoringCaseButSkipsGlassbrain() {
        launchCarousel();
        // Five models hold "ocean" in a different field each (name, research_overview_1,
        // description, long_description, photo customfield5), one is a GlassBrain item and one
        // does not match.
        BaseModel.all_data = Arrays.asList(video("{id:'t',name:'Deep Ocean'}"),
                video("{id:'c',name:'x',custom_fields:{research_overview_1:'oceanography'}}"),
                video("{id:'d',name:'x',description:'an OCEAN trip'}"),
                video("{id:'l',name:'x',long_description:'the ocean'}"),
                photo("{id:'p',metaInfo:{customfield5:'Ocean floor'}}"),
                video("{id:'g',name:'GlassBrain ocean'}"), video("{id:'n',name:'Forest'}"));
        // The mixed-case query finds the five matches in all_data order.
        assertEquals("t c d l p", ids(BaseModel.loadSearchList("oCeAn")));
    }

    @Test
    public void photoAndVideoGettersPickThumbsRatiosCategoriesTitlesAndTags() {
        launchCarousel();
        // Photos with one, two and four thumbnail URLs.
        String[] thumbs = {"{url:'0'}", "{url:'0'},{url:'1'}", "{url:'0'},{url:'1'},{url:'2'},{url:'3'}"};
        // For 1, 2 and 4 URLs, the small thumb is at index 0, 1, 1 and the large one at index 0,
        // 1, 2.
        String small = "011", large = "012";
        for (int i = 0; i < 3; i++) {
            PhotoInfo p = photo("{thumbnailurls:[" + thumbs[i] + "]}");
            assertEquals(small.substring(i, i + 1), p.getThumb(true));
            assertEquals(large.substring(i, i + 1), p.getThumb(false));
        }
        VideoInfo v = video("{thumbnail:'s',poster_sources:[{src:'big'}]}");
        assertEquals("s", v.getThumb(true));
        // The large thumb comes from the first poster source and falls back to the thumbnail when
        // there is no poster.
        assertEquals("big", v.getThumb(false));
        assertEquals("s", video("{thumbnail:'s'}").getThumb(false));

        // 1920/1080 is 1.777…, written per 100 and cut down rather than rounded, so 177:100 and
        // not 178:100.
        assertEquals("177:100", photo("{width:'1920',height:'1080'}").getRatioString());
        // Only the source with both sizes counts: 640/480 gives 133:100.
        assertEquals("133:100", video("{sources:[{width:640},{width:640,height:480}]}").getRatioString());
        // Without a width the ratio is 1:1.
        assertEquals("1:1", video("{sources:[{height:480}]}").getRatioString());

        PhotoInfo listed = photo("{metaInfo:{customfield9:'Biology,Earth & Environment',"
                + "customfield7:'Sea <em>urchin</em> &x; a--b'}}");
        assertEquals("Biology", listed.getCategory());
        // Tags are stripped, the unknown entity "&x;" is dropped (leaving two spaces) and "--"
        // becomes "-".
        assertEquals("Sea urchin  a-b", listed.getTitle());
        // A photo matches any category in its comma list, whatever the case.
        assertTrue(listed.isMatchedCategory("earth"));
        assertFalse(listed.isMatchedCategory("Physics"));
        assertFalse(photo("{}").isMatchedCategory("Biology"));
        listed.category = "Physics";
        // Once the category field is set, it wins over metaInfo.
        assertEquals("Physics", listed.getCategory());
        VideoInfo tagged = video("{name:'Kelp &amp; <b>fish</b>',tags:['kelp','series:ocean','series:x'],"
                + "custom_fields:{research_overview_1:'Biology,Physics'}}");
        assertEquals("Kelp & fish", tagged.getTitle());
        // A video's category is its whole comma list and not only the first entry.
        assertEquals("Biology,Physics", tagged.getCategory());
        assertTrue(tagged.isMatchedCategory("physics"));
        assertFalse(video("{}").isMatchedCategory("Biology"));
        // The first tag that starts with "series:" is returned, and "" when there is none.
        assertEquals("series:ocean", tagged.getRelatedTag());
        assertEquals("", video("{tags:['kelp']}").getRelatedTag());

        // Without a date an item has none, and sorts after the dated ones.
        VideoInfo dated = video("{updated_at:'2026-12-01T10:00:00.000Z'}");
        List<BaseModel> sorted = new ArrayList<>(Arrays.asList(photo("{}"), video("{}"), dated));
        Collections.sort(sorted);
        // Collections.sort uses BaseModel's ordering, which puts the dated item first.
        assertSame(dated, sorted.get(0));
        assertNull(sorted.get(1).getUpdatedTime());
        assertNull(sorted.get(2).getUpdatedTime());
    }
}

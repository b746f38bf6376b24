/*
 * Maps news category view ids to server topic ids and names, maps topic ids to their category
 * images, and builds the topic tree from database rows. Two static maps are filled once in the
 * class initializer and shared by every lookup. getNewsFeedTopicsSelection() turns selected view
 * ids into an IN-style placeholder list and its arguments. extractTopics() reads each cursor row
 * with extractTopic() and attaches sub-topics to top-level topics through findParentTopic().
 */
package com.prilaria.base.newsfeed;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.prilaria.base.db.DatabaseHelper;
import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.newsfeed.model.UserNewsFeedTopic;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
public class NewsTopicsHelper {

    private static final Logger LOG = Logger.getLogger(NewsTopicsHelper.class);

    /**
     * Keys are view ids from R.id; each value holds the topic id as a string and a display name.
     * It is a plain HashMap, so iteration order is not the insertion order.
     */
    public static final Map<Integer, CategoryHolder> TOPIC_VIEW_IDS_TO_CATEGORIES = new HashMap<>();
    /**
     * Keyed by the numeric form of the same topic ids used in the map above; the two maps must be
     * kept in step by hand when a category is added.
     */
    public static final SparseIntArray TOPIC_IDS_TO_CATEGORY_IMAGES_IDS = new SparseIntArray();

    static {

        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.arthritis_category, new CategoryHolder("2", "Arthritis"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.cancer_category, new CategoryHolder("14", "Cancer"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.diabetes_category, new CategoryHolder("33", "Diabetes"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.diet_and_nutrition__category,
                new CategoryHolder("37", "Diet & Nutrition"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.digestive_health__category,
                new CategoryHolder("46", "Digestive Health"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.emotional_health_category,
                new CategoryHolder("59", "Emotional Health"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.healthy_living_category, new CategoryHolder("69", "Healthy Living"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.heart_health_category, new CategoryHolder("76", "Heart Health"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.kids_health_category, new CategoryHolder("82", "Kids Health"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.lung_and_respiratory__category,
                new CategoryHolder("88", "Lung & Respiratory"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.mens_health_category, new CategoryHolder("93", "Mens Health"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.neurology_category, new CategoryHolder("98", "Neurology"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.pain_management_category,
                new CategoryHolder("107", "Pain Management"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.senior_health_category, new CategoryHolder("110", "Senior Health"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.sexual_health_category, new CategoryHolder("112", "Sexual Health"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.skin_beauty_category, new CategoryHolder("118", "Skin and Beauty"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.sleep_category, new CategoryHolder("121", "Sleep"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.urinary_conditions_category,
                new CategoryHolder("124", "Urinary Conditions"));
        TOPIC_VIEW_IDS_TO_CATEGORIES.put(R.id.womens_health_category, new CategoryHolder("130", "Womens Health"));

        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(2, R.drawable.arthritis_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(14, R.drawable.cancer_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(33, R.drawable.diabetes_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(37, R.drawable.diet_and_nutrition_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(46, R.drawable.digestive_health_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(59, R.drawable.emotional_health_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(69, R.drawable.healthy_living_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(76, R.drawable.heart_health_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(82, R.drawable.kids_health_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(88, R.drawable.lung_and_respiratory_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(93, R.drawable.mens_health_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(98, R.drawable.neurology_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(107, R.drawable.pain_management_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(110, R.drawable.senior_health_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(112, R.drawable.sexual_health_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(118, R.drawable.skin_and_beauty_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(121, R.drawable.sleep_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(124, R.drawable.urinary_conditions_subcategory);
        TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.put(130, R.drawable.womens_health_subcategory);

    }

    /**
     * Linear scan that compares the topic id as text against each holder's id. It returns the
     * first matching view id, or -1 when no category has that topic id. For example, 33 returns
     * R.id.diabetes_category.
     */
    public static int getViewIdForTopic(int topicId) {
        int resultId = -1;
        String stringTopicId = Integer.toString(topicId);
        for (Map.Entry<Integer, CategoryHolder> entry : TOPIC_VIEW_IDS_TO_CATEGORIES.entrySet()) {
            if (TextUtils.equals(entry.getValue().id, stringTopicId)) {
                resultId = entry.getKey();
                break;
            }
        }
        return resultId;
    }

    /**
     * This function will return possible settings for table 'UserNewsFeedTopic'
     *
     * @param userId
     * @param topicIds - local ids of selected categories
     * @return Possible (tuned) params for querying news feed topics from database
     */
    public static DatabaseHelper.QueryParams getNewsFeedTopicsSelection(String userId, Set<Integer> topicIds) {
        LOG.d("getNewsFeedTopicsSelection(): topicIds - " + topicIds);
        StringBuilder selection = new StringBuilder("(");
        // The array holds the user id first, then every topic id, then every topic id again. For
        // two ids a and b the loop gives [userId, a, b, a, b], while the selection text is
        // "(?,?)". Each id in topicIds must be a key of TOPIC_VIEW_IDS_TO_CATEGORIES, since a
        // missing key makes get() return null and reading .id then throws.
        String[] selectionArgs = new String[topicIds.size() * 2 + 1];
        selectionArgs[0] = userId;

        int insertionIndex = 1;
        for (Integer id : topicIds) {
            selectionArgs[insertionIndex++] = TOPIC_VIEW_IDS_TO_CATEGORIES.get(id).id;
            // insertionIndex has already been increased, so this writes to the slot n positions
            // after the first copy. With n = 2, the first id goes to index 1 and to 2 + 2 - 1 = 3.
            selectionArgs[insertionIndex + topicIds.size() - 1] = TOPIC_VIEW_IDS_TO_CATEGORIES.get(id).id;

            // A length above 1 means at least one placeholder follows the opening parenthesis, so
            // a separator is needed. An empty set yields "()" and the array [userId].
            if (selection.length() > 1) {
                selection.append(',');
            }
            selection.append('?');
        }
        selection.append(')');

        LOG.d("getNewsFeedTopicsSelection(): selectionArgs - %s, selection - %s", Arrays.toString(selectionArgs),
                selection);
        return new DatabaseHelper.QueryParams(selection.toString(), selectionArgs);
    }

    public static int getCategoryImage(int categoryId) {
        // SparseIntArray.get returns 0 for a missing key, and 0 is never a valid resource id. That
        // is why the check below treats 0 as not found.
        int resId = TOPIC_IDS_TO_CATEGORY_IMAGES_IDS.get(categoryId);
        LOG.d("getCategoryImage(): topicId - %d, imageResId - %d", categoryId, resId);
        if (resId == 0) {
            LOG.e("getCategoryImage(): cannot find image for topic id " + "%d, please check TOPIC_IDS_TO_CATEGORY_IMAGES_IDS map",
                    categoryId);
        }
        return resId;
    }

    /**
     * The key is a view id, not a topic id. Unknown ids, or a holder with an empty name, yield
     * "none" rather than null.
     */
    public static String getCategoryName(int buttonId) {
        CategoryHolder holder = TOPIC_VIEW_IDS_TO_CATEGORIES.get(buttonId);
        String resultName = holder != null ? holder.name : null;
        LOG.d("getCategoryName(): topicButtonId - %d, categoryName - %s", buttonId, resultName);
        if (TextUtils.isEmpty(resultName)) {
            LOG.e("getCategoryImage(): cannot find name for topic id " + "%d, please check TOPIC_VIEW_IDS_TO_CATEGORIES map",
                    buttonId);
            resultName = "none";
        }
        return resultName;
    }

    public static ArrayList<NewsFeedTopic> extractTopics(Cursor cursor) {
        LOG.d("extractTopics(): cursor - " + cursor);
        long timeStarted = System.currentTimeMillis();

        ArrayList<NewsFeedTopic> result = new ArrayList<>();
        // Reads from the cursor's current position to the end. The cursor is not closed here, so
        // the caller keeps ownership of it.
        while (cursor.moveToNext()) {
            NewsFeedTopic outerTopic = extractTopic(cursor);
            // A parent id of 0 marks a top-level topic.
            if (outerTopic.getParentNewsFeedTopicId() == 0) { // topic has no parent - it's main topic
                result.add(outerTopic);
            } else {// it's a sub category
                // Only top-level topics already read are searched. A sub-topic is attached only if
                // its parent row comes earlier in the cursor and is itself top level; otherwise it
                // is logged and dropped.
                NewsFeedTopic topicParent = findParentTopic(result, outerTopic.getParentNewsFeedTopicId());
                if (topicParent != null) {
                    topicParent.addSubcategory(outerTopic);
                } else {
                    LOG.e("extractTopics(): parent for topic %s is NULL, this is INCORRECT - ", outerTopic);
                }
            }
        }

        long spentTime = System.currentTimeMillis() - timeStarted;
        LOG.d("extractTopics(): inflate in %d msecs", spentTime);

        return result;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////// Utilities /////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    private static NewsFeedTopic extractTopic(Cursor cursor) {
        NewsFeedTopic result = new NewsFeedTopic();

        // collect topic data
        result.setNewsFeedTopicId(cursor.getInt(cursor.getColumnIndex("NewsFeedTopicId")));
        result.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
        result.setParentNewsFeedTopicId(cursor.getInt(cursor.getColumnIndex(
                "ParentNewsFeedTopicId")));
        result.addLuceneCategory(cursor.getString(cursor.getColumnIndex("LuceneCategory")));
        result.addLuceneSubCategory(cursor.getString(cursor.getColumnIndex("LuceneSubCategory")));

        // ad data
        result.setAdConditions(cursor.getString(cursor.getColumnIndex("AdConditions")));
        result.setAdCategory(cursor.getString(cursor.getColumnIndex("AdCategory")));

        // collect user topic data
        if (!cursor.isNull(cursor.getColumnIndex("mUserNewsFeedTopicId"))) {
            UserNewsFeedTopic userNewsFeedTopic = new UserNewsFeedTopic();

            userNewsFeedTopic.setmUserNewsFeedTopicId(cursor.getInt(cursor.getColumnIndex(
                    "mUserNewsFeedTopicId")));
            userNewsFeedTopic.setsUserNewsFeedTopicId(cursor.getInt(cursor.getColumnIndex(
                    "sUserNewsFeedTopicId")));
            userNewsFeedTopic
                    .setNewsFeedTopicId(cursor.getInt(cursor.getColumnIndex("NewsFeedTopicId")));
            userNewsFeedTopic.setDateCreated(cursor.getString(cursor.getColumnIndex("DateCreated")));
            userNewsFeedTopic.setDateModified(cursor.getString(cursor.getColumnIndex(
                    "DateModified")));
            // Only the value 1 counts as active; any other stored value reads as inactive.
            userNewsFeedTopic
                    .setActive(cursor.getInt(cursor.getColumnIndex("IsActive")) == 1);

            result.setUserNewsFeedTopic(userNewsFeedTopic);
        }
        LOG.d("extractTopic(): topic - " + result);
        return result;
    }

    /**
     * Returns the first topic whose id matches, or null; the cost grows linearly with the number
     * of top-level topics.
     */
    private static NewsFeedTopic findParentTopic(List<NewsFeedTopic> topics, int parentTopicId) {
        LOG.d("findParentTopic()");
        NewsFeedTopic result = null;
        for (NewsFeedTopic topic : topics) {
            if (topic.getNewsFeedTopicId() == parentTopicId) {
                result = topic;
                break;
            }
        }
        return result;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// Inner class ///////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////

    private static class CategoryHolder {
        private String id;
        private String name;

        private CategoryHolder(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}

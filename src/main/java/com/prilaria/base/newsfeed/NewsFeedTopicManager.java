/*
 * Builds the list of news feed topics shown to the user and keeps the chosen topic's ID in shared
 * preferences. extractActiveUserTopics reads topics from a cursor and inserts each subtopic after
 * its parent or its last sibling. It can also put a synthetic default topic in front, whose
 * categories combine the configured defaults with those of every listed topic. The static equals
 * compares topics by ID and by category contents, ignoring order.
 */
package com.prilaria.base.newsfeed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.preferences.EHPreferences;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.EHApplication;
import com.prilaria.ehapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsFeedTopicManager {
    private static final Logger LOG = Logger.getLogger(NewsFeedTopicManager.class.getSimpleName());
    /**
     * Sentinel ID of the synthetic default topic, also returned when no selection is stored.
     */
    public static final int DEFAULT_TOPIC_ID = Integer.MAX_VALUE;
    private static final String CHECKED_TOPIC_ID_KEY = "CHECKED_TOPIC_ID_KEY";

    private final Context context;

    public NewsFeedTopicManager(Context context) {
        this.context = context;
    }

    /**
     * Default categories come from a semicolon-separated property and are added as lucene
     * subcategories; then the categories and subcategories of each given topic are appended.
     */
    public NewsFeedTopic getDefaultUserTopic(List<NewsFeedTopic> userTopics) {
        String categoriesString = EHApplication.getAppProperties(context).getProperty("news_search.filter.categories.default");
        String[] defaultCategories = categoriesString.split(";");
        LOG.d("getDefaultUserTopic(): default categories - %s", Arrays.toString(defaultCategories));

        NewsFeedTopic defaultUserTopic = new NewsFeedTopic();
        defaultUserTopic.setTitle(context.getString(R.string.news_feed_default_filter));
        defaultUserTopic.setNewsFeedTopicId(DEFAULT_TOPIC_ID);

        for (String category : defaultCategories) {
            defaultUserTopic.addLuceneSubCategory(category);
        }
        for (NewsFeedTopic filter : userTopics) {
            defaultUserTopic.getLuceneCategories().addAll(filter.getLuceneCategories());
            defaultUserTopic.getLuceneSubCategories().addAll(filter.getLuceneSubCategories());
        }

        appendUserSelectedTopicCategories(defaultUserTopic);
        return defaultUserTopic;
    }

    public int getUserSelectedTopicId() {
        return EHPreferences.getSharedPreferences(context).getInt(CHECKED_TOPIC_ID_KEY, DEFAULT_TOPIC_ID);
    }

    public void saveUserSelectedTopic(NewsFeedTopic userTopic) {
        int selectedTopicId = userTopic.getNewsFeedTopicId();
        SharedPreferences.Editor editor = EHPreferences.getSharedPreferences(context).edit();

        // Choosing the default removes the stored ID instead of saving it, so
        // getUserSelectedTopicId falls back to DEFAULT_TOPIC_ID.
        if (userTopic.getNewsFeedTopicId() == DEFAULT_TOPIC_ID) {
            LOG.w("saveUserSelectedTopic(): try to save default topic, clear previous topic");
            editor.remove(CHECKED_TOPIC_ID_KEY).apply();
        } else {
            LOG.e("saveUserSelectedTopic(): try to save default topic, this is incorrect");
            editor.putInt(CHECKED_TOPIC_ID_KEY, selectedTopicId).apply();
        }
    }

    public ArrayList<NewsFeedTopic> extractActiveUserTopics(Cursor cursor, boolean includeDefault) {
        ArrayList<NewsFeedTopic> loadedTopics = NewsTopicsHelper.extractTopics(cursor);
        // Capacity covers the loaded topics and the default slot; subtopics added below grow the
        // list past it.
        ArrayList<NewsFeedTopic> userTopics = new ArrayList<>((includeDefault ? 1 : 0) + loadedTopics.size());
        userTopics.addAll(loadedTopics);

        for (NewsFeedTopic topic : loadedTopics) {
            List<NewsFeedTopic> subTopics = topic.getSubtopics();

            for (NewsFeedTopic childTopic : subTopics) {
                // Example: [A(id 1), B(id 2)] with children c1, c2 of A: c1 goes to index 1,
                // giving [A, c1, B], then c2 to index 2, giving [A, c1, c2, B].
                userTopics.add(getSubcategoryTopicPosition(userTopics, childTopic), childTopic);
            }
        }

        // Added last so the default topic's combined categories also include the inserted
        // subtopics.
        if (includeDefault)
            userTopics.add(0, getDefaultUserTopic(userTopics));

        return userTopics;
    }

    /**
     * Returns the index just after the last entry that is the parent or shares the child's parent
     * ID, or 0 when none matches, which puts the child first.
     */
    private int getSubcategoryTopicPosition(List<NewsFeedTopic> userTopics, NewsFeedTopic currentTopic) {
        int position = 0;

        int nextPosition = 0;
        for (NewsFeedTopic filter : userTopics) {
            nextPosition++;
            if (filter.getNewsFeedTopicId() != currentTopic.getParentNewsFeedTopicId() && filter.getParentNewsFeedTopicId() != currentTopic.getParentNewsFeedTopicId())
                continue;

            position = nextPosition;
        }

        return position;
    }

    /**
     * Only logs the topic; the default topic is returned as built.
     */
    private void appendUserSelectedTopicCategories(NewsFeedTopic defaultTopic) {
        LOG.d("appendUserSelectedTopicCategories(): topic - %s", defaultTopic);
    }

    public static boolean equals(NewsFeedTopic firstTopic, NewsFeedTopic secondTopic) {
        if (firstTopic == secondTopic)
            return true;
        else {
            if (firstTopic == null || secondTopic == null)
                return false;

            // The same ID is not enough: categories and subcategories must also match.
            if (firstTopic.getNewsFeedTopicId() != secondTopic.getNewsFeedTopicId())
                return false;
            else {
                if (!equalCategories(firstTopic, secondTopic) || !equalSubCategories(firstTopic, secondTopic))
                    return false;
            }
        }
        return true;
    }

    /**
     * Equal sizes plus every first item found in the second; order is ignored, so [a, b] equals
     * [b, a].
     */
    private static boolean equalCategories(NewsFeedTopic firstTopic, NewsFeedTopic secondTopic) {
        List<String> firstCategories = firstTopic.getLuceneCategories();
        List<String> secondCategories = secondTopic.getLuceneCategories();

        if (firstCategories.size() != secondCategories.size())
            return false;

        for (String category : firstCategories) {
            if (!secondCategories.contains(category))
                return false;
        }
        return true;
    }

    /**
     * Same check as equalCategories, applied to the subcategory lists.
     */
    private static boolean equalSubCategories(NewsFeedTopic firstTopic, NewsFeedTopic secondTopic) {
        List<String> firstSubCategories = firstTopic.getLuceneSubCategories();
        List<String> secondSubCategories = secondTopic.getLuceneSubCategories();

        if (firstSubCategories.size() != secondSubCategories.size())
            return false;

        for (String firstSubCategory : firstSubCategories) {
            if (!secondSubCategories.contains(firstSubCategory))
                return false;
        }
        return true;
    }
}

/*
 * Turns a story into share or calendar actions through the app-wide share service. addToCalendar
 * asynchronously looks up the story's feed, so that feed's rewriter can map the story URL back to
 * its source URL before the calendar intent is sent. shareItem sends the share intent and records
 * the share in analytics.
 */
package com.altero.pugpigbolt.domain;

import com.altero.pugpigbolt.App;

public class ShareStory {

    public void addToCalendar(Story story) {
        if (story.isCalendarEvent()) {
            // The lookup completes asynchronously; if no feed matches the story's feed id, nothing
            // is sent.
            App.getCatalogFeed().getFeedByFeedId(story.getFeedId(), (feed) -> {
                if (feed != null) {
                    App.getShare().sendCalendarIntent(
                            story.getTitle(),
                            story.getLocation(),
                            story.getDescription(),
                            feed.urlRewriter.sourceURL(story.getUrl()),
                            story.isAllDay(),
                            story.getStartDate(),
                            story.getEndDate()
                    );
                }
            });
        }
    }

    public void shareItem(Story story) {
        if (story.isShareable()) {
            App.getShare().sendShareIntent(story);
            // Analytics records the share only for shareable stories, using the story's timeline
            // index.
            App.getAnalytics().trackShareOpened(null, story, story.indexInTimeline);
        }
    }

}

/*
 * Holds a feed response: a message, a status and FeedData with a title and a list of FeedItems.
 * FeedItem mixes fields that have setters with id, link, type and images, which only have getters.
 * It also adds one transient selected flag that is set through setSelected.
 */
package com.ralrilor.app.feed.sdk.model;

import java.util.List;

public class TabResponse {

    private String message;
    private String status;
    private FeedData data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public FeedData getData() {
        return data;
    }

    public void setData(FeedData data) {
        this.data = data;
    }

    /**
     * feeds stays null when never set; nothing here replaces it with an empty list.
     */
    public static class FeedData {
        private String title;
        private List<FeedItem> feeds;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<FeedItem> getFeeds() {
            return feeds;
        }

        public void setFeeds(List<FeedItem> feeds) {
            this.feeds = feeds;
        }

        /**
         * One feed row. type decides the row kind, while top and selected are separate flags.
         */
        public static class FeedItem {
            private String title;
            private String cover;
            /**
             * viewCount is an int and publishTime a long; neither is scaled or converted here.
             */
            private int viewCount;
            private long publishTime;
            private String author;
            private String source;
            /**
             * tags and images are stored and returned as the same list references, with no copy or
             * null guard.
             */
            private List<String> tags;
            /**
             * Primitive, so it reads false unless setTop sets it; the setter's parameter isTop
             * writes this field.
             */
            private boolean top;
            private String id;
            private String link;
            private int type;
            private List<String> images;
            /**
             * Marked transient, so Java serialization leaves it out. It starts false and changes
             * only through setSelected.
             */
            private transient boolean selected;

            /**
             * id, link, type and images have no setters, so once built these values cannot be
             * changed through this class.
             */
            public String getId() {
                return id;
            }

            public String getLink() {
                return link;
            }

            /**
             * 1 is a news row, 4 an ad slot.
             */
            public int getType() {
                return type;
            }

            public List<String> getImages() {
                return images;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public boolean isTop() {
                return top;
            }

            public void setTop(boolean isTop) {
                this.top = isTop;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public int getViewCount() {
                return viewCount;
            }

            public void setViewCount(int viewCount) {
                this.viewCount = viewCount;
            }

            public long getPublishTime() {
                return publishTime;
            }

            public void setPublishTime(long publishTime) {
                this.publishTime = publishTime;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public List<String> getTags() {
                return tags;
            }

            public void setTags(List<String> tags) {
                this.tags = tags;
            }
        }
    }
}

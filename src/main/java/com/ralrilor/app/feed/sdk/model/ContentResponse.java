/*
 * Holds a response made of a message, a status and a titled list of video items, nested as
 * ContentResponse, then VideoListData, then VideoItem. All three are plain holders with no checks
 * or logic. Any field stays null until something sets it, so callers must handle null lists and
 * strings themselves.
 */
package com.ralrilor.app.feed.sdk.model;

import java.util.List;

public class ContentResponse {

    private String message;
    private String status;
    private VideoListData data;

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

    public VideoListData getData() {
        return data;
    }

    public void setData(VideoListData data) {
        this.data = data;
    }

    /**
     * Wraps the title and the item list. getItems hands back the stored list itself, so a change
     * made through it is seen by every holder of this object.
     */
    public static class VideoListData {
        private String title;
        private List<VideoItem> items;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<VideoItem> getItems() {
            return items;
        }

        public void setItems(List<VideoItem> items) {
            this.items = items;
        }

        /**
         * One video entry. An item can carry both cover and coverUrl, and nothing here ties the
         * two together or prefers one over the other.
         */
        public static class VideoItem {
            private String id;
            private String title;
            private String cover;
            private String url;
            private String author;
            private String time;
            private String summary;
            private String category;
            private String source;
            private String link;
            private String coverUrl;
            private String avatarUrl;
            /**
             * View count and duration are kept as text, so no number parsing or unit is applied
             * here.
             */
            private String watchCount;
            private String duration;

            /**
             * source, link, coverUrl, avatarUrl, watchCount and duration have getters but no
             * setters, so code outside this class cannot assign them once the object exists.
             */
            public String getSource() {
                return source;
            }

            public String getLink() {
                return link;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getWatchCount() {
                return watchCount;
            }

            public String getDuration() {
                return duration;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }
        }
    }

}

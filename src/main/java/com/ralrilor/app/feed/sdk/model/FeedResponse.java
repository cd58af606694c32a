/*
 * Holds the type list that FeedPageView gets back from ResponseParser.parseTypes. It has a
 * message, a request id and a Data block with a title and Items, each one a page candidate
 * described by name, numeric type, id and url.
 */
package com.ralrilor.app.feed.sdk.model;

import java.util.List;

public class FeedResponse {

    private String message;
    private String requestId;
    private Data data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String title;
        private List<Item> items;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        public static class Item {
            private String name;
            /**
             * FeedPageView builds a news list page for 1, a video page for 2, and no page for any
             * other value. An int field left unset reads as 0, so it gets no page.
             */
            private int type;
            /**
             * FeedPageView shows this id, not name, as the tab label.
             */
            private String id;
            /**
             * Passed to the page view as its source and sent in each log action.
             */
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}

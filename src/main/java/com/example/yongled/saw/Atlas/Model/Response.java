/*
 * Gson target for the feed reply: data holds the paging cursors maxInformationId and refreshTime
 * plus the page's items, and each item has a title, an id and a list of image strings. Gson fills
 * the fields by reflection from matching JSON keys, so a missing key leaves an object null and an
 * int at 0; Atlas_fragment checks for those values before using them.
 */
package com.example.yongled.saw.Atlas.Model;

import java.util.List;

public class Response {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int maxInformationId;
        private int refreshTime;
        private List<ItemsBean> items;

        public int getRefreshTime() {
            return refreshTime;
        }

        public int getMaxInformationId() {
            return maxInformationId;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String title;
            private int id;
            private List<String> images;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public List<String> getImages() {
                return images;
            }
        }
    }
}

/*
 * Holds a reply whose data wraps a list of FavoriteItem (a title and an id) read through getList;
 * the fields stay null or 0 unless a deserializer fills them.
 */
package com.example.yongled.saw.User.model;

import java.util.List;

public class FavoriteResponse {
    private FavoriteData data;

    public FavoriteData getData() {
        return data;
    }

    public static class FavoriteData {
        private List<FavoriteItem> items;

        public List<FavoriteItem> getList() {
            return items;
        }

        public static class FavoriteItem {
            private String title;
            private int id;

            public String getTitle() {
                return title;
            }

            public int getId() {
                return id;
            }
        }
    }
}

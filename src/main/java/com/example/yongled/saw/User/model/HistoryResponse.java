/*
 * Holds a reply whose data wraps a list of HistoryItem read through getList; each item is a title,
 * a date kept as a String, and an id. The fields have no setters and stay null or 0 unless a
 * deserializer fills them.
 */
package com.example.yongled.saw.User.model;

import java.util.List;

public class HistoryResponse {
    private HistoryData data;

    public HistoryData getData() {
        return data;
    }

    public static class HistoryData {
        private List<HistoryItem> items;

        public List<HistoryItem> getList() {
            return items;
        }

        public static class HistoryItem {
            private String title;
            private String date;
            private int id;

            public String getTitle() {
                return title;
            }

            public String getDate() {
                return date;
            }

            public int getId() {
                return id;
            }
        }
    }
}

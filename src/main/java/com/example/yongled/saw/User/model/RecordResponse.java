package com.example.yongled.saw.User.model;

/**
 * Gson fills the private fields by name. item is a single object, not a list, and count reads 0
 * when its key is absent.
 */
public class RecordResponse {
    private int count;
    private RecordItem item;

    public int getCount() {
        return count;
    }

    public RecordItem getItem() {
        return item;
    }

    public static class RecordItem {
        private String title;

        public String getToken() {
            return title;
        }
    }
}

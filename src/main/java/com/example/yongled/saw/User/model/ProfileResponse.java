package com.example.yongled.saw.User.model;

import java.util.List;

/**
 * A plain id and name list under data.items. A missing id reads 0 and a missing name reads null.
 */
public class ProfileResponse {
    private ProfileData data;

    public ProfileData getData() {
        return data;
    }

    public static class ProfileData {
        private List<ProfileItem> items;

        public List<ProfileItem> getItems() {
            return items;
        }

        public static class ProfileItem {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}

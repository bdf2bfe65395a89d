/*
 * Holds a reply whose data wraps a friends list read through getList, where each Friend has a
 * name, an avatar string and an id. The fields have no setters and stay null or 0 unless a
 * deserializer fills them.
 */
package com.example.yongled.saw.User.model;

import java.util.List;

public class FriendResponse {
    private FriendData data;

    public FriendData getData() {
        return data;
    }

    public static class FriendData {
        private List<Friend> friends;

        public List<Friend> getList() {
            return friends;
        }

        public static class Friend {
            private String name;
            private String avatar;
            private int id;

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getId() {
                return id;
            }
        }
    }
}

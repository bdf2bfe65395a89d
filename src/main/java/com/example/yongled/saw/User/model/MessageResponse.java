/*
 * Holds the parsed reply-message list: each item has a time, a title, an intro text, the sender's
 * name and an avatar address.
 */
package com.example.yongled.saw.User.model;

import java.util.List;

/**
 * Reply messages under data.list. time is in seconds.
 */
public class MessageResponse {
    private MessageData data;

    public MessageData getData() {
        return data;
    }

    public static class MessageData {
        /**
         * Null, not empty, when the body has no list array.
         */
        private List<MessageItem> list;

        public List<MessageItem> getList() {
            return list;
        }

        public static class MessageItem {
            /**
             * Seconds held in an int. Convert with 1000L so the millisecond value does not
             * overflow int.
             */
            private int time;
            private String title;
            private String intro;
            private String name;
            private String avatarUrl;

            public int getTime() {
                return time;
            }

            public String getTitle() {
                return title;
            }

            public String getIntro() {
                return intro;
            }

            public String getName() {
                return name;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }
        }
    }
}

/*
 * Holds the parsed message-center groups, read straight from the top-level list. Each group has a
 * type, an icon, a title, a content preview and a read status.
 */
package com.example.yongled.saw.User.model;

import java.util.List;

/**
 * The message groups sit under list at the top level, with no data object. readStatus 0 means unread.
 */
public class MessageResponse2 {
    private List<MessageItem> list;

    public List<MessageItem> getList() {
        return list;
    }

    public static class MessageItem {
        private int type;
        private String icon;
        private String title;
        private String content;
        /**
         * Reads 0 when the key is missing, so a group without a status shows as unread.
         */
        private int readStatus;

        public int getType() {
            return type;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getReadStatus() {
            return readStatus;
        }
    }
}

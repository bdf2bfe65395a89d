/*
 * Holds a reply code and data with a StatusFlag and a list of StatusEntry (id and text).
 * getSignInfo returns the status object, whose getStatus reads flag. When the reply omits them,
 * flag is false, code is 0 and the list is null.
 */
package com.example.yongled.saw.User.model;

import java.util.List;

public class StatusResponse {
    private int code;
    private StatusData data;

    public int getCode() {
        return code;
    }

    public StatusData getData() {
        return data;
    }

    public static class StatusData {
        private StatusFlag status;
        private List<StatusEntry> list;

        public StatusFlag getSignInfo() {
            return status;
        }

        public List<StatusEntry> getList() {
            return list;
        }

        public static class StatusFlag {
            private boolean flag;

            public boolean getStatus() {
                return flag;
            }
        }

        public static class StatusEntry {
            private int id;
            private String text;

            public int getId() {
                return id;
            }

            public String getText() {
                return text;
            }
        }
    }
}

/*
 * Holds the parsed task list response. The body's data object holds items, and each item carries
 * display text, an icon address and two progress counts. With a reflective parser such as Gson, a
 * key missing from the body leaves its field at the Java default: null for strings and lists, and
 * 0 for ints.
 */
package com.example.yongled.saw.Assignment.model;

import java.util.List;

/**
 * 任务列表（v2/task/list）。type 2 是签到，200 是填写邀请码，204 不封顶。
 */
public class AssignmentResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Null, not empty, when the body has no items array, so callers check it before iterating.
         */
        private List<AssignmentItem> items;

        public List<AssignmentItem> getItems() {
            return items;
        }

        public static class AssignmentItem {
            private int type;
            private String iconUrl;
            private String title;
            private String description;
            /**
             * totalCount and finishedCount are stored as sent, and nothing here keeps
             * finishedCount at or below totalCount; a display such as 3 of 5 is built by the
             * caller from both values.
             */
            private int totalCount;
            private int finishedCount;
            private String remark;

            public int getType() {
                return type;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public int getTotalCount() {
                return totalCount;
            }

            public int getFinishedCount() {
                return finishedCount;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}

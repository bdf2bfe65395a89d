/*
 * Holds parsed like notifications: data.list holds items with a time, title, intro and zanwo
 * string, all read through getters.
 */
package com.example.yongled.saw.User.model;

import java.util.List;

/**
 * Likes under data.list. time is in seconds.
 */
public class PraiseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Item> list;

        public List<Item> getList() {
            return list;
        }

        public static class Item {
            /**
             * Seconds in an int, like the other message responses; use 1000L when converting to
             * milliseconds.
             */
            private int time;
            private String title;
            private String intro;
            /**
             * Kept as a plain string; this class puts no format on it.
             */
            private String zanwo;

            public int getTime() {
                return time;
            }

            public String getTitle() {
                return title;
            }

            public String getIntro() {
                return intro;
            }

            public String getZanwo() {
                return zanwo;
            }
        }
    }
}

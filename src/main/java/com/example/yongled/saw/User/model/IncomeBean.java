/*
 * Holds the parsed income history: each item has a title, description, an int amount and an int
 * time, all read through getters.
 */
package com.example.yongled.saw.User.model;

import java.util.List;

/**
 * Items sit under data.list. amount is in cents and time in seconds.
 */
public class IncomeBean {
    private IncomeData data;

    public IncomeData getData() {
        return data;
    }

    public static class IncomeData {
        private List<IncomeItem> list;

        public List<IncomeItem> getList() {
            return list;
        }

        public static class IncomeItem {
            private String title;
            private String description;
            /**
             * Example: because the value is in cents, 1234 means 12.34 once divided by 100. The
             * sign is whatever the body sends.
             */
            private int amount;
            /**
             * Seconds held in an int. Multiply by 1000L before building milliseconds, because
             * multiplying by 1000 in int arithmetic overflows.
             */
            private int time;

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public int getAmount() {
                return amount;
            }

            public int getTime() {
                return time;
            }
        }
    }
}

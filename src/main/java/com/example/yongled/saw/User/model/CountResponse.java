/*
 * Holds a reply code and nested counts: CountData wraps a CountItem whose total, pending and done
 * fields are returned by getIncome, getBalance and getWithdrawn. The fields have no setters, so
 * they keep Java defaults (0 or null) unless a deserializer fills them.
 */
package com.example.yongled.saw.User.model;

public class CountResponse {
    private int code;
    private CountData data;

    public int getCode() {
        return code;
    }

    public CountData getData() {
        return data;
    }

    public static class CountData {
        private CountItem counts;

        public CountItem getAsset() {
            return counts;
        }

        public static class CountItem {
            private int total;
            private int pending;
            private int done;

            public int getIncome() {
                return total;
            }

            public int getBalance() {
                return pending;
            }

            public int getWithdrawn() {
                return done;
            }
        }
    }
}

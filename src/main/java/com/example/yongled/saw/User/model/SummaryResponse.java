/*
 * Holds a reply code and SummaryData, whose getters use names other than its fields: getCoins
 * reads total, getSignInfo the count object, isShowPopup hasMore, getRewardCoins the ids list, and
 * SummaryCount's getContinuousDays its value. Keys the reply omits leave 0, false or null.
 */
package com.example.yongled.saw.User.model;

import java.util.List;

public class SummaryResponse {
    private int code;
    private SummaryData data;

    public int getCode() {
        return code;
    }

    public SummaryData getData() {
        return data;
    }

    public static class SummaryData {
        private int total;
        private SummaryCount count;
        private boolean hasMore;
        private List<Integer> ids;

        public int getCoins() {
            return total;
        }

        public SummaryCount getSignInfo() {
            return count;
        }

        public boolean isShowPopup() {
            return hasMore;
        }

        public List<Integer> getRewardCoins() {
            return ids;
        }

        public static class SummaryCount {
            private int value;

            public int getContinuousDays() {
                return value;
            }
        }
    }
}

/*
 * Holds the reward popup response: a status code plus data.activity, which carries the task id,
 * the reward amount and the coin count as ints.
 */
package com.example.yongled.saw.Home.bean;

/**
 * 首页奖励弹窗（user/activity）。amount 以分计，coins 为金币数。
 */
public class UserActivityResponse {
    private int code;
    private ActivityData data;

    public int getCode() {
        return code;
    }

    public ActivityData getData() {
        return data;
    }

    public static class ActivityData {
        private Activity activity;

        public Activity getActivity() {
            return activity;
        }

        public static class Activity {
            private int taskId;
            /**
             * Example: because the value is in cents, an amount of 150 displays as 1.50 after
             * dividing by 100.
             */
            private int amount;
            private int coins;

            public int getTaskId() {
                return taskId;
            }

            public int getAmount() {
                return amount;
            }

            public int getCoins() {
                return coins;
            }
        }
    }
}

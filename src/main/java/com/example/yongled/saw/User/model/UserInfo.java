/*
 * Holds the parsed profile response. The user object carries the avatar, nickname, sex and the
 * bound payment name and account. The account object holds the phone and a payment account, and
 * stats holds a default text, a pending count and a level. A screen reads code first and then
 * walks down through data, checking each object for null before using it.
 */
package com.example.yongled.saw.User.model;

/**
 * code sits beside data. data holds the user, the account and the stats objects; a missing object
 * reads null.
 */
public class UserInfo {
    private int code;
    private UserData data;

    public int getCode() {
        return code;
    }

    public UserData getData() {
        return data;
    }

    public static class UserData {
        private User user;
        private Account account;
        private Stats stats;

        public User getUser() {
            return user;
        }

        public Account getAccount() {
            return account;
        }

        public Stats getStats() {
            return stats;
        }

        /**
         * sex is 1 for 男, anything else 女. alipayAccount stays null while no account is bound.
         */
        public static class User {
            private String avatar;
            private String nickname;
            /**
             * Any value other than 1 reads as 女, so a missing sex key, which parses as 0, also
             * shows as 女.
             */
            private int sex;
            /**
             * This is one of two payment account fields, the other being Account.alipay, and
             * nothing here keeps the two equal.
             */
            private String alipayAccount;
            private String alipayName;

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public int getSex() {
                return sex;
            }

            public String getAlipayAccount() {
                return alipayAccount;
            }

            public String getAlipayName() {
                return alipayName;
            }
        }

        /**
         * alipay stays null while no account is bound.
         */
        public static class Account {
            private String phone;
            private String alipay;

            public String getPhone() {
                return phone;
            }

            public String getAlipay() {
                return alipay;
            }
        }

        public static class Stats {
            private String defaultText;
            /**
             * Reads 0 when absent, which looks the same as a real count of zero.
             */
            private int pendingCount;
            private int level;

            public String getDefaultText() {
                return defaultText;
            }

            public int getPendingCount() {
                return pendingCount;
            }

            public int getLevel() {
                return level;
            }
        }
    }
}

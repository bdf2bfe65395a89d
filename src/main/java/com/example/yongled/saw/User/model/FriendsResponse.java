/*
 * Holds the invited-friends reply that yq_wdhy_fragment parses with Gson. Its data holds items, a
 * list of FriendEntry, each with an info part (nickname and avatar URL), a stats part of four
 * counters and a label. The fragment shows the list size as the friend count and treats a null
 * data or items as an error reply, leaving the tab unchanged.
 */
package com.example.yongled.saw.User.model;

import java.util.List;

public class FriendsResponse {
    private FriendsData data;

    public FriendsData getData() {
        return data;
    }

    public static class FriendsData {
        private List<FriendEntry> items;

        public List<FriendEntry> getItems() {
            return items;
        }

        public static class FriendEntry {
            private FriendInfo info;
            private FriendStats stats;
            private String label;

            public FriendInfo getInfo() {
                return info;
            }

            public FriendStats getStats() {
                return stats;
            }

            public String getLabel() {
                return label;
            }

            public static class FriendStats {
                /**
                 * getTotalGold, getRewarded, getRemaining and getWeekGold read total, online,
                 * pending and blocked, in that order; each is 0 when the reply omits it.
                 */
                private int total;
                private int online;
                private int pending;
                private int blocked;

                public int getTotalGold() {
                    return total;
                }

                public int getRewarded() {
                    return online;
                }

                public int getRemaining() {
                    return pending;
                }

                public int getWeekGold() {
                    return blocked;
                }
            }

            public static class FriendInfo {
                private String nickname;
                private String avatarUrl;

                public String getNickname() {
                    return nickname;
                }

                public String getAvatar() {
                    return avatarUrl;
                }
            }
        }
    }
}

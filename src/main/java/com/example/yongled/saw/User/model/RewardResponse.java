/*
 * Models a paged list reply shaped like OrderResponse: RewardData holds total, returned by
 * getNextId, and a list of RewardItem, each an id plus a RewardDetail. RewardDetail has two
 * mutable flags, enabled and checked, for per-row edit mode and selection. Its other fields are
 * read-only and keep Java defaults (0, null) unless a deserializer fills them.
 */
package com.example.yongled.saw.User.model;

import java.util.List;

public class RewardResponse {
    private RewardData data;

    public RewardData getData() {
        return data;
    }

    public static class RewardData {
        private int total;
        private List<RewardItem> items;

        public int getNextId() {
            return total;
        }

        public List<RewardItem> getList() {
            return items;
        }

        public static class RewardItem {
            private int id;
            private RewardDetail detail;

            public int getId() {
                return id;
            }

            public RewardDetail getDetail() {
                return detail;
            }

            public static class RewardDetail {
                /**
                 * enabled and checked start false and change after parsing only through
                 * setEditMode and setChecked.
                 */
                private boolean enabled;
                private boolean checked;
                private int rank;
                private String title;
                private String subtitle;
                private String imageUrl;
                private String link;
                private int level;
                private List<String> tags;

                public boolean isEditMode() {
                    return enabled;
                }

                public void setEditMode(boolean enabled) {
                    this.enabled = enabled;
                }

                public boolean isChecked() {
                    return checked;
                }

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }

                /**
                 * getInformationId reads rank, which is separate from RewardItem's id.
                 */
                public int getInformationId() {
                    return rank;
                }

                public String getTitle() {
                    return title;
                }

                public String getSource() {
                    return subtitle;
                }

                /**
                 * getType returns imageUrl, getReadCount level and getImages tags.
                 */
                public String getType() {
                    return imageUrl;
                }

                public String getUrl() {
                    return link;
                }

                public int getReadCount() {
                    return level;
                }

                public List<String> getImages() {
                    return tags;
                }
            }
        }
    }
}

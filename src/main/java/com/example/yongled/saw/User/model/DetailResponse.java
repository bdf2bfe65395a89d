package com.example.yongled.saw.User.model;

import java.util.List;

/**
 * Same layout as OrderResponse and RewardResponse: a total plus items whose stats hold the display
 * fields.
 */
public class DetailResponse {
    private DetailData data;

    public DetailData getData() {
        return data;
    }

    public static class DetailData {
        private int total;
        private List<DetailItem> items;

        public int getTotal() {
            return total;
        }

        public List<DetailItem> getItems() {
            return items;
        }

        public static class DetailItem {
            private int id;
            private DetailStats stats;

            public int getId() {
                return id;
            }

            public DetailStats getStats() {
                return stats;
            }

            /**
             * Only enabled and checked have setters, so these two can change after parsing while
             * the rest keep what Gson read.
             */
            public static class DetailStats {
                private boolean enabled;
                private boolean checked;
                private int rank;
                private String title;
                private String subtitle;
                private String imageUrl;
                private String link;
                private int level;
                /**
                 * null, not an empty list, when the key is missing.
                 */
                private List<String> tags;

                public boolean getEnabled() {
                    return enabled;
                }

                public void setEnabled(boolean enabled) {
                    this.enabled = enabled;
                }

                public boolean getChecked() {
                    return checked;
                }

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }

                public int getRank() {
                    return rank;
                }

                public String getTitle() {
                    return title;
                }

                public String getSubtitle() {
                    return subtitle;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public String getLink() {
                    return link;
                }

                public int getLevel() {
                    return level;
                }

                public List<String> getTags() {
                    return tags;
                }
            }
        }
    }
}

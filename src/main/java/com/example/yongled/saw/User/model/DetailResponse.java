/*
 * Models a paged list reply: DetailData carries total, returned by getNextId, and a list of
 * DetailItem, each an id plus a DetailStats record. DetailStats has the same fields as
 * OrderResponse's OrderDetail. Only its enabled and checked flags can change after parsing; every
 * other field is read-only and keeps Java defaults (0, false, null) unless a deserializer fills
 * it.
 */
package com.example.yongled.saw.User.model;

import java.util.List;

public class DetailResponse {
    private DetailData data;

    public DetailData getData() {
        return data;
    }

    public static class DetailData {
        private int total;
        private List<DetailItem> items;

        public int getNextId() {
            return total;
        }

        public List<DetailItem> getList() {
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

            public static class DetailStats {
                /**
                 * enabled backs isEditMode/setEditMode and checked backs isChecked/setChecked;
                 * both start false unless the reply sets them.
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
                 * This getId returns rank, which is separate from the enclosing DetailItem's id.
                 */
                public int getId() {
                    return rank;
                }

                public String getTitle() {
                    return title;
                }

                public String getSourceName() {
                    return subtitle;
                }

                /**
                 * getType returns imageUrl, getSourceName returns subtitle, getReadCount returns
                 * level and getImages returns tags.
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

/*
 * Holds the favorites reply. OrderData carries total and a list of OrderItem, each pairing an id
 * with an OrderDetail. ls_wosc_fragment fills it through Gson and passes the items to its adapter.
 * In OrderDetail, enabled and checked are the only fields with setters, so they are the per-row
 * state that can change after parsing; fields the reply omits keep Java defaults (0, false, null).
 */
package com.example.yongled.saw.User.model;

import java.util.List;

/**
 * Parsed by ls_wosc_fragment for favorites. data.total becomes the from_record_id of later
 * requests; an empty items list still gets an adapter, a reply without data gets none.
 */
public class OrderResponse {
    private OrderData data;

    public OrderData getData() {
        return data;
    }

    public static class OrderData {
        /**
         * If the reply omits total, Gson leaves 0, and the next load-more asks for
         * from_record_id=0, the same offset as the first page.
         */
        private int total;
        /**
         * Null when the reply has no items key; this is the case ls_wosc_fragment skips.
         */
        private List<OrderItem> items;

        public int getTotal() {
            return total;
        }

        public List<OrderItem> getItems() {
            return items;
        }

        public static class OrderItem {
            private int id;
            private OrderDetail detail;

            public int getId() {
                return id;
            }

            public OrderDetail getDetail() {
                return detail;
            }

            public static class OrderDetail {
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
                 * getInformationId reads rank, which is separate from OrderItem's id; getType
                 * reads imageUrl, getSource subtitle, getReadCount level and getImages tags.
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

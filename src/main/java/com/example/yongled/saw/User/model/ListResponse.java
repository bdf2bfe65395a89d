/*
 * Holds a reply whose data wraps a list of ListItem read through getList; each item is a name with
 * an integer price and quantity. The fields have no setters and stay null or 0 unless a
 * deserializer fills them.
 */
package com.example.yongled.saw.User.model;

import java.util.List;

public class ListResponse {
    private ListData data;

    public ListData getData() {
        return data;
    }

    public static class ListData {
        private List<ListItem> items;

        public List<ListItem> getList() {
            return items;
        }

        public static class ListItem {
            private String name;
            private int price;
            private int quantity;

            public String getName() {
                return name;
            }

            public int getPrice() {
                return price;
            }

            public int getQuantity() {
                return quantity;
            }
        }
    }
}

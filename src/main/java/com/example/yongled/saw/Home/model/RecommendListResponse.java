package com.example.yongled.saw.Home.model;

import java.util.List;

/**
 * 相关推荐（information/list_recommendations），条目与首页列表同形，阅读数即 readCount。
 */
public class RecommendListResponse {
    private NewsData data;

    public NewsData getData() {
        return data;
    }

    public static class NewsData {
        private List<NewsItem> list;

        public List<NewsItem> getList() {
            return list;
        }

        public static class NewsItem {
            private int id;
            private String title;
            private String url;
            private String source;
            private int readCount;
            private List<String> images;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public String getSource() {
                return source;
            }

            public int getViews() {
                return readCount;
            }

            public List<String> getImages() {
                return images;
            }
        }
    }
}

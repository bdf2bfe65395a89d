/*
 * Holds the parsed home list: data.list holds articles with an id, title, url, source, read count
 * and image addresses. SearchResponse and RecommendListResponse subclass HomeArticle to reuse
 * these fields, so a change here changes all three responses.
 */
package com.example.yongled.saw.Home.model;

import java.util.List;

/**
 * 首页频道列表（information/dropdownlist）。文章的 id 与图集列表同名，读作 information id。
 */
public class HomeData {
    private HomeSection data;

    public HomeSection getData() {
        return data;
    }

    public static class HomeSection {
        private List<HomeArticle> list;

        public List<HomeArticle> getList() {
            return list;
        }

        public static class HomeArticle {
            private int id;
            private String title;
            private String url;
            private String source;
            private int readCount;
            /**
             * Null when the body has no images array; callers check before reading its size.
             */
            private List<String> images;

            /**
             * The JSON key is still id. Only the getter uses the other name.
             */
            public int getInformationId() {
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

            public int getReadCount() {
                return readCount;
            }

            public List<String> getImages() {
                return images;
            }
        }
    }
}

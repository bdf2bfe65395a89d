/*
 * Parses the recommendation list, whose items are home articles with two extra getters that read
 * the inherited fields.
 */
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

        public static class NewsItem extends HomeData.HomeSection.HomeArticle {
            /**
             * Same value as getInformationId, because both names read the single id field.
             */
            public int getId() {
                return getInformationId();
            }

            public int getViews() {
                return getReadCount();
            }
        }
    }
}

/*
 * Holds one page of search results whose items reuse the home article fields through NewsItem, so
 * code written for HomeArticle also reads search hits.
 */
package com.example.yongled.saw.Home.bean;

import com.example.yongled.saw.Home.model.HomeData;

import java.util.List;

/**
 * 搜索结果（search/search_information），条目与首页列表同形；fromInformationId 是下一页的起点。
 */
public class SearchResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Reads 0 when the body omits the key.
         */
        private int fromInformationId;
        private List<NewsItem> list;

        public int getFromInformationId() {
            return fromInformationId;
        }

        public List<NewsItem> getList() {
            return list;
        }

        public static class NewsItem extends HomeData.HomeSection.HomeArticle {
        }
    }
}

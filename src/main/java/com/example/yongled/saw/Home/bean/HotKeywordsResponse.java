/*
 * Holds the hot keywords response, with a status code beside data. keywords is null, not empty,
 * when the body has no such array.
 */
package com.example.yongled.saw.Home.bean;

import java.util.List;

/**
 * 热门搜索词（search/list_hot_keywords）。
 */
public class HotKeywordsResponse {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<String> keywords;

        public List<String> getKeywords() {
            return keywords;
        }
    }
}

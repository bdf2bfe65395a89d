/*
 * Holds process-wide settings as mutable static fields that any class can read or overwrite, with
 * no synchronization. The login token starts empty. LoginActivity sets it after a successful
 * login, and MainActivity restores it from preferences at startup. The channel URLs call one list
 * endpoint and differ only in the channel query value. Each one asks for the first page: both
 * information ids and refreshtime are 0.
 */
package com.example.yongled.saw;

public class ApiConfig {
    /**
     * Int fields here default to 0 until some code assigns them.
     */
    public static int inviteCode;
    /**
     * An empty string means no login. MainActivity copies a stored token here only when it is
     * non-empty, so a missing preference leaves this as "".
     */
    public static String token = "";
    public static String alipayAccount= "";
    public static String replyToNickname= "";
    public static int replyToCommentId;
    public static int requestTimeout;
    /**
     * All channel URLs share type=1 and zero paging values, so each request fetches the newest
     * page rather than continuing from an earlier list.
     */
    public static String channel0Url="https://api.kantoutiao.com.cn/information/dropdownlist?channel=0&type=1&max_information_id=0&min_information_id=0&refreshtime=0";
    public static String channel1Url="https://api.kantoutiao.com.cn/information/dropdownlist?channel=1&type=1&max_information_id=0&min_information_id=0&refreshtime=0";
    public static String channel3Url="https://api.kantoutiao.com.cn/information/dropdownlist?channel=3&type=1&max_information_id=0&min_information_id=0&refreshtime=0";
    public static String channel4Url="https://api.kantoutiao.com.cn/information/dropdownlist?channel=4&type=1&max_information_id=0&min_information_id=0&refreshtime=0";
    public static String channel5Url="https://api.kantoutiao.com.cn/information/dropdownlist?channel=5&type=1&max_information_id=0&min_information_id=0&refreshtime=0";
    public static String channel6Url="https://api.kantoutiao.com.cn/information/dropdownlist?channel=6&type=1&max_information_id=0&min_information_id=0&refreshtime=0";
    public static String channel7Url="https://api.kantoutiao.com.cn/information/dropdownlist?channel=7&type=1&max_information_id=0&min_information_id=0&refreshtime=0";
    public static String channel8Url="https://api.kantoutiao.com.cn/information/dropdownlist?channel=8&type=1&max_information_id=0&min_information_id=0&refreshtime=0";
    public static String channel9Url="https://api.kantoutiao.com.cn/information/dropdownlist?channel=9&type=1&max_information_id=0&min_information_id=0&refreshtime=0";
    public static String channel10Url="https://api.kantoutiao.com.cn/information/dropdownlist?channel=10&type=1&max_information_id=0&min_information_id=0&refreshtime=0";
    public static String channel11Url="https://api.kantoutiao.com.cn/information/dropdownlist?channel=11&type=1&max_information_id=0&min_information_id=0&refreshtime=0";
    public static String channel2Url="https://api.kantoutiao.com.cn/information/dropdownlist?channel=2&type=1&max_information_id=0&min_information_id=0&refreshtime=0";
}

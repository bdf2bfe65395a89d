/*
 * Holds a reply's integer code and message text, both read-only.
 */
package com.example.yongled.saw.User.model;

public class MessageInfo {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

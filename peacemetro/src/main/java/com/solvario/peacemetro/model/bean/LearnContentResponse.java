/*
 * Holds five independent strings with getters; the class sets none of them and draws no link
 * between status, code and result, so callers choose which one to test.
 */
package com.solvario.peacemetro.model.bean;

/** Plain answer with status / code / result, a message and a text content. */
public class LearnContentResponse {
    private String status;
    private String code;
    private String result;
    private String message;
    private String content;

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getContent() {
        return content;
    }
}

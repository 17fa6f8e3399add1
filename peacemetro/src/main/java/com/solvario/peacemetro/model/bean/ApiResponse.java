/*
 * Read-only once Gson fills it. Gson uses the call's full generic type, such as
 * ApiResponse<PointsContent>, to build content as that type, and content stays null if the answer
 * has none.
 */
package com.solvario.peacemetro.model.bean;

/** Common answer: status / result and a content of the type each call gives. */
public class ApiResponse<T> {
    private String status;
    private String result;
    private String message;
    private T content;

    public String getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public T getContent() {
        return content;
    }
}

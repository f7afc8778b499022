/*
 * Stand-in for the SDK maker's repackaged Gson, which is not published: it hands on to the real
 * com.google.gson.Gson.
 */
package com.google.gson.ln;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}

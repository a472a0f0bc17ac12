package com.fentalia.exi.singleton;

/**
 * One shared com.google.gson.Gson for the screens that read the token payload.
 */
public class Gson {
    private static com.google.gson.Gson instance;

    public static synchronized com.google.gson.Gson getInstance() {
        if (instance == null) {
            instance = new com.google.gson.Gson();
        }
        return instance;
    }
}

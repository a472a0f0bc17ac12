package com.fentalia.exi.singleton;

/**
 * Settings shared by every request. BaseUrl is where the backend answers; it is read from the
 * system property exi.baseUrl, else the backend on this machine.
 */
public class Retrofit {
    public static String BaseUrl = System.getProperty("exi.baseUrl", "http://localhost:8080/");

    /**
     * Attempts 0 to intentos use the default client, and one more uses the timeouts below.
     */
    public static final int intentos = 2;

    /**
     * In seconds.
     */
    public static final int connectTimeout = 20;
    public static final int readTimeout = 20;
    public static final int writeTimeout = 20;
}

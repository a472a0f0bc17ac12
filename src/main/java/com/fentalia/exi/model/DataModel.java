/*
 * Wraps every reply from the endpoint interfaces; each Call<DataModel> yields one of these. It
 * holds the success flag, a socket string, the Data payload, two Boolean token flags and a numeric
 * code. All fields are boxed, so a key absent from the JSON leaves null, and unboxing, as in if
 * (getSuccess()), then throws NullPointerException.
 */
package com.fentalia.exi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataModel {
    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("socket")
    @Expose
    private String socket;

    @SerializedName("data")
    @Expose
    private com.fentalia.exi.model.Data data;

    /**
     * Unlike Data.token this is a Boolean, so a token string value is read through
     * getData().getToken(), not from here.
     */
    @SerializedName("token")
    @Expose
    private Boolean token;

    @SerializedName("refreshToken")
    @Expose
    private Boolean refreshToken;

    @SerializedName("code")
    @Expose
    private Long code;

    public String getSocket() {
        return socket;
    }

    public void setSocket(String socket) {
        this.socket = socket;
    }

    public Boolean getSuccess() {
        return this.success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public com.fentalia.exi.model.Data getData() {
        return this.data;
    }

    public void setData(com.fentalia.exi.model.Data data) {
        this.data = data;
    }

    public Boolean getToken() {
        return token;
    }

    public void setToken(Boolean token) {
        this.token = token;
    }

    public Boolean getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(Boolean refreshToken) {
        this.refreshToken = refreshToken;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }
}

/*
 * Holds four string values that Gson reads from the keys idUsuario, iat, exp and refresh, with a
 * plain getter and setter for each and no checks. Because iat and exp are strings, any time
 * comparison needs the caller to parse them first.
 */
package com.fentalia.exi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Token {
    @SerializedName("idUsuario")
    @Expose
    private String idUsuario;

    @SerializedName("iat")
    @Expose
    private String iat;

    @SerializedName("exp")
    @Expose
    private String exp;

    @SerializedName("refresh")
    @Expose
    private String refresh;


    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getIat() {
        return iat;
    }

    public void setIat(String iat) {
        this.iat = iat;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getRefresh() {
        return refresh;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }
}

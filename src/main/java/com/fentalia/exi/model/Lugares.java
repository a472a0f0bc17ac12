package com.fentalia.exi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of data.Lugares: a favourite place as SelectLugaresFavoritos lists it, or the flag
 * that a call writing favourites answers (existe, respuesta). The favourites screen also uses it
 * for a place being picked, whose primary and secondary texts never travel to the server.
 */
public class Lugares {
    @SerializedName("idLugaresFavoritos")
    @Expose
    private String idLugaresFavoritos;

    @SerializedName("nombre")
    @Expose
    private String nombre;

    /**
     * The place id of the Places service.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("titulo")
    @Expose
    private String titulo;

    @SerializedName("subtitulo")
    @Expose
    private String subtitulo;

    @SerializedName("latitud")
    @Expose
    private String latitud;

    @SerializedName("longitud")
    @Expose
    private String longitud;

    @SerializedName("existe")
    @Expose
    private Boolean existe;

    @SerializedName("respuesta")
    @Expose
    private Boolean respuesta;

    private transient String primary;

    private transient String secondary;

    public String getIdLugaresFavoritos() {
        return idLugaresFavoritos;
    }

    public String getNombre() {
        return nombre;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getSubtitulo() {
        return subtitulo;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public Boolean getExiste() {
        return existe;
    }

    public Boolean getRespuesta() {
        return respuesta;
    }

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }
}

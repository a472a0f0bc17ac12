/*
 * Holds the payload object found under DataModel's data key: a token string and seven lists of
 * model records, each under a capitalised JSON key such as Servicio or Lugares. Gson fills the
 * fields by their @SerializedName keys. A key missing from a reply leaves its list null rather
 * than empty, so callers must null-check before iterating. Only the token has no setter.
 */
package com.fentalia.exi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("token")
    @Expose
    private String token;

    /**
     * Each field shares its name with its element type. In List<Conductor> the name is read as a
     * type, so the declaration compiles, and the getters that spell the type out in full name the
     * same class.
     */
    @SerializedName("Conductor")
    @Expose
    private List<Conductor> Conductor = null;

    @SerializedName("NumeroConductoresServicio")
    @Expose
    private List<NumeroConductoresServicio> NumeroConductoresServicio = null;

    @SerializedName("Servicio")
    @Expose
    private List<Servicio> Servicio = null;

    @SerializedName("Mensaje")
    @Expose
    private List<Mensaje> Mensaje = null;

    @SerializedName("Usuario")
    @Expose
    private List<Usuario> Usuario = null;

    @SerializedName("Lugares")
    @Expose
    private List<Lugares> Lugares = null;

    @SerializedName("Ajuste")
    @Expose
    private List<Ajuste> Ajuste = null;

    /**
     * token has no setter, so outside deserialisation it keeps whatever value the reply carried.
     */
    public String getToken() {return token;}

    public List<com.fentalia.exi.model.Conductor> getConductor() {
        return Conductor;
    }

    public void setConductor(List<com.fentalia.exi.model.Conductor> conductor) {
        Conductor = conductor;
    }

    public List<com.fentalia.exi.model.NumeroConductoresServicio> getNumeroConductoresServicio() {
        return NumeroConductoresServicio;
    }

    public void setNumeroConductoresServicio(List<com.fentalia.exi.model.NumeroConductoresServicio> numeroConductoresServicio) {
        NumeroConductoresServicio = numeroConductoresServicio;
    }

    public List<com.fentalia.exi.model.Servicio> getServicio() {
        return this.Servicio;
    }

    public void setServicio(List<Servicio> servicio) {
        this.Servicio = servicio;
    }

    public List<com.fentalia.exi.model.Mensaje> getMensaje() {
        return this.Mensaje;
    }

    public void setMensaje(List<Mensaje> mensaje) {
        this.Mensaje = mensaje;
    }

    public List<com.fentalia.exi.model.Usuario> getUsuario() {
        return this.Usuario;
    }

    public void setUsuario(List<com.fentalia.exi.model.Usuario> usuario) {
        this.Usuario = usuario;
    }

    public List<com.fentalia.exi.model.Lugares> getLugares() {
        return this.Lugares;
    }

    public void setLugares(List<com.fentalia.exi.model.Lugares> lugares) {
        this.Lugares = lugares;
    }

    public List<Ajuste> getAjuste() {
        return Ajuste;
    }

    public void setAjuste(List<Ajuste> ajuste) {
        this.Ajuste = ajuste;
    }
}

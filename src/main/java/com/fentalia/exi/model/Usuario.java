package com.fentalia.exi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of data.Usuario. The profile fields come from SelectUsuario, where usuario is the
 * e-mail the user logs in with. The Boolean flags answer the calls that write: correoExiste and
 * respuesta for InsertUsuario, contrasenia for the calls that check the current password.
 */
public class Usuario {
    @SerializedName("nombre")
    @Expose
    private String nombre;

    @SerializedName("apellido")
    @Expose
    private String apellido;

    @SerializedName("telefono")
    @Expose
    private String telefono;

    @SerializedName("usuario")
    @Expose
    private String usuario;

    @SerializedName("correoExiste")
    @Expose
    private Boolean correoExiste;

    @SerializedName("respuesta")
    @Expose
    private Boolean respuesta;

    @SerializedName("contrasenia")
    @Expose
    private Boolean contrasenia;

    public String getNombre() {
        return nombre;
    }

    public String getApellido() {
        return apellido;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getUsuario() {
        return usuario;
    }

    public Boolean getCorreoExiste() {
        return correoExiste;
    }

    public Boolean getRespuesta() {
        return respuesta;
    }

    public Boolean getContrasenia() {
        return contrasenia;
    }
}

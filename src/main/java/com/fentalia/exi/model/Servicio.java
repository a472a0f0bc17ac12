/*
 * Holds one service record from a reply's Servicio list: coordinates, addresses, prices, vehicle
 * fields such as placa and modelo, contact fields such as nombre and telefono, and status flags.
 * Gson maps each field from its @SerializedName key. Every field has a plain getter and setter
 * with no checks or conversion, and a reply fills only the keys it sends, so the rest stay null.
 * Coordinates, prices, times and dates arrive as strings and must be parsed by the caller, and the
 * four Boolean fields are boxed and may be null.
 */
package com.fentalia.exi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Servicio {
    /**
     * Uses the same key that HistorialServicioClienteDetalle, CancelarServicioUsuario and
     * VerificarServicioAceptado send.
     */
    @SerializedName("idServicio")
    @Expose
    private String idServicio;

    @SerializedName("direccionUsuario")
    @Expose
    private String direccionUsuario;

    @SerializedName("direccionDestino")
    @Expose
    private String direccionDestino;

    /**
     * Destination and user coordinates are strings, so the value passes through exactly as the
     * server wrote it. Double.parseDouble throws NumberFormatException on an empty or malformed
     * value and NullPointerException on null.
     */
    @SerializedName("latitudDestino")
    @Expose
    private String latitudDestino;

    @SerializedName("longitudDestino")
    @Expose
    private String longitudDestino;

    @SerializedName("tiempoDestino")
    @Expose
    private String tiempoDestino;

    /**
     * costoAprox is the one field exposed through two accessor pairs, getCostoAprox/setCostoAprox
     * and getCostoApox/setCostoApox, and both pairs read and write this same field.
     */
    @SerializedName("costoAprox")
    @Expose
    private String costoAprox;

    @SerializedName("latitudUsuario")
    @Expose
    private String latitudUsuario;

    @SerializedName("longitudUsuario")
    @Expose
    private String longitudUsuario;

    /**
     * latitud and longitud are separate keys from the Usuario and Destino pairs; setting one pair
     * leaves the others untouched.
     */
    @SerializedName("latitud")
    @Expose
    private String latitud;

    @SerializedName("longitud")
    @Expose
    private String longitud;

    /**
     * respuesta, destino, aceptado and mandado are boxed Booleans, and a reply without the key
     * leaves null. Test them with Boolean.TRUE.equals(...) rather than unboxing.
     */
    @SerializedName("respuesta")
    @Expose
    private Boolean respuesta;

    @SerializedName("imagen")
    @Expose
    private String imagen;

    @SerializedName("idTipoVehiculo")
    @Expose
    private String idTipoVehiculo;

    @SerializedName("pasajero")
    @Expose
    private String pasajero;

    @SerializedName("trayecto")
    @Expose
    private String trayecto;

    @SerializedName("placa")
    @Expose
    private String placa;

    @SerializedName("modelo")
    @Expose
    private String modelo;

    /**
     * precio, precioTotal, costoExtra and tarifaViaje are separate string fields. Nothing here
     * derives one from another, so a total is only as current as the reply that set it.
     */
    @SerializedName("precio")
    @Expose
    private String precio;

    @SerializedName("nombre")
    @Expose
    private String nombre;

    @SerializedName("telefono")
    @Expose
    private String telefono;

    @SerializedName("urlFoto")
    @Expose
    private String urlFoto;

    @SerializedName("costoExtra")
    @Expose
    private String costoExtra;

    @SerializedName("destino")
    @Expose
    private Boolean destino;

    @SerializedName("aceptado")
    @Expose
    private Boolean aceptado;

    /**
     * minutosPausa and tiempoEspera stay strings. For example, "5" must go through
     * Integer.parseInt before arithmetic, and that call fails on a value such as "5.5".
     */
    @SerializedName("minutosPausa")
    @Expose
    private String minutosPausa;

    @SerializedName("numEconomico")
    @Expose
    private String numEconomico;

    /**
     * fechaSolicitud is stored unparsed, so its format is whatever the server sends.
     */
    @SerializedName("fechaSolicitud")
    @Expose
    private String fechaSolicitud;

    @SerializedName("precioTotal")
    @Expose
    private String precioTotal;

    @SerializedName("tiempoEspera")
    @Expose
    private String tiempoEspera;

    /**
     * mascota is a string here, matching the string sent by PedirServicio under the same key.
     */
    @SerializedName("mascota")
    @Expose
    private String mascota;

    @SerializedName("tarifaViaje")
    @Expose
    private String tarifaViaje;

    @SerializedName("mandado")
    @Expose
    private Boolean mandado;

    /**
     * Accessors do no validation; a setter accepts null and the getter returns it unchanged.
     */
    public String getCostoExtra() {
        return costoExtra;
    }

    public void setCostoExtra(String costoExtra) {
        this.costoExtra = costoExtra;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(String idServicio) {
        this.idServicio = idServicio;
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

    public String getTrayecto() {
        return trayecto;
    }

    public void setTrayecto(String trayecto) {
        this.trayecto = trayecto;
    }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public String getUrlFoto() {
        return urlFoto;
    }

    public void setUrlFoto(String urlFoto) {
        this.urlFoto = urlFoto;
    }

    public String getMascota() {
        return mascota;
    }

    public void setMascota(String mascota) {
        this.mascota = mascota;
    }

    public String getTarifaViaje() {
        return tarifaViaje;
    }

    public void setTarifaViaje(String tarifaViaje) {
        this.tarifaViaje = tarifaViaje;
    }

    public String getTiempoEspera() {
        return tiempoEspera;
    }

    public void setTiempoEspera(String tiempoEspera) {
        this.tiempoEspera = tiempoEspera;
    }

    public String getPrecioTotal() {
        return precioTotal;
    }

    public void setPrecioTotal(String precioTotal) {
        this.precioTotal = precioTotal;
    }

    public String getFechaSolicitud() {
        return fechaSolicitud;
    }

    public void setFechaSolicitud(String fechaSolicitud) {
        this.fechaSolicitud = fechaSolicitud;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    /**
     * aceptado, like respuesta, is null until a reply carries the key.
     */
    public Boolean getAceptado() {
        return aceptado;
    }

    public void setAceptado(Boolean aceptado) {
        this.aceptado = aceptado;
    }

    public String getDireccionUsuario() {
        return direccionUsuario;
    }

    public void setDireccionUsuario(String direccionUsuario) {
        this.direccionUsuario = direccionUsuario;
    }

    public String getDireccionDestino() {
        return direccionDestino;
    }

    public void setDireccionDestino(String direccionDestino) {
        this.direccionDestino = direccionDestino;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getLatitudDestino() {
        return latitudDestino;
    }

    public void setLatitudDestino(String latitudDestino) {
        this.latitudDestino = latitudDestino;
    }

    public String getLongitudDestino() {
        return longitudDestino;
    }

    public void setLongitudDestino(String longitudDestino) {
        this.longitudDestino = longitudDestino;
    }

    public String getMinutosPausa() {
        return minutosPausa;
    }

    public void setMinutosPausa(String minutosPausa) {
        this.minutosPausa = minutosPausa;
    }

    public Boolean getDestino() {
        return destino;
    }

    public void setDestino(Boolean destino) {
        this.destino = destino;
    }

    public String getLatitudUsuario() {
        return latitudUsuario;
    }

    public void setLatitudUsuario(String latitudUsuario) {
        this.latitudUsuario = latitudUsuario;
    }

    public String getLongitudUsuario() {
        return longitudUsuario;
    }

    public void setLongitudUsuario(String longitudUsuario) {
        this.longitudUsuario = longitudUsuario;
    }

    public String getTiempoDestino() {
        return tiempoDestino;
    }

    public void setTiempoDestino(String tiempoDestino) {
        this.tiempoDestino = tiempoDestino;
    }

    /**
     * getCostoApox returns the same costoAprox field as getCostoAprox, so either spelling sees a
     * value set through the other.
     */
    public String getCostoApox() {
        return costoAprox;
    }

    /**
     * Writing through setCostoApox overwrites a value stored by setCostoAprox, and the reverse.
     */
    public void setCostoApox(String costoApox) {
        this.costoAprox = costoApox;
    }

    public String getNumEconomico() {
        return numEconomico;
    }

    public void setNumEconomico(String numEconomico) {
        this.numEconomico = numEconomico;
    }

    /**
     * Returns the boxed value unchanged, so boolean r = getRespuesta() throws NullPointerException
     * when the key was absent.
     */
    public Boolean getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(Boolean respuesta) {
        this.respuesta = respuesta;
    }

    public String getCostoAprox() {
        return costoAprox;
    }

    public void setCostoAprox(String costoAprox) {
        this.costoAprox = costoAprox;
    }

    public String getIdTipoVehiculo() {
        return idTipoVehiculo;
    }

    public void setIdTipoVehiculo(String idTipoVehiculo) {
        this.idTipoVehiculo = idTipoVehiculo;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getPasajero() {
        return pasajero;
    }

    public void setPasajero(String pasajero) {
        this.pasajero = pasajero;
    }

    /**
     * tipo is declared after the accessors. Gson maps fields by annotation, not by position, so
     * this placement does not change deserialisation.
     */
    @SerializedName("tipo")
    @Expose
    private String tipo;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * May return null when the reply lacks the mandado key.
     */
    public Boolean getMandado() {
        return mandado;
    }

    public void setMandado(Boolean mandado) {
        this.mandado = mandado;
    }
}

/*
 * Declares the Retrofit calls for ride services and mandados: two quote calls, two request calls,
 * status checks, cancellation, client history and SelectPrecioTarifa. The quote calls send
 * coordinates, time and ciudad without a token, while every other call posts a token first. Each
 * method builds a retrofit2.Call; executing or enqueuing it sends a form-encoded POST, and the
 * body is parsed into DataModel. A Call can run only once, so a retry needs clone().
 */
package com.fentalia.exi.endpoints;

import com.fentalia.exi.model.DataModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class Servicio {
    /**
     * Its eight fields match CotizarMandado key for key and only the path differs, so both quotes
     * can be built from the same values. hora and minuto are separate strings rather than one
     * timestamp.
     */
    public interface CotizarServicio {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("CotizarServicio")
        Call<DataModel> load(@Field("latitudUsuario") String latitudUsuario,
                             @Field("longitudUsuario") String longitudUsuario,
                             @Field("latitudDestino") String latitudDestino,
                             @Field("longitudDestino") String longitudDestino,
                             @Field("hora") String hora,
                             @Field("minuto") String minuto,
                             @Field("metro") String metro,
                             @Field("ciudad") String ciudad);
    }

    public interface CotizarMandado {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("CotizarMandado")
        Call<DataModel> load(@Field("latitudUsuario") String latitudUsuario,
                             @Field("longitudUsuario") String longitudUsuario,
                             @Field("latitudDestino") String latitudDestino,
                             @Field("longitudDestino") String longitudDestino,
                             @Field("hora") String hora,
                             @Field("minuto") String minuto,
                             @Field("metro") String metro,
                             @Field("ciudad") String ciudad);
    }

    /**
     * The history list needs only the token; details for one entry come from
     * HistorialServicioClienteDetalle with that entry's idServicio.
     */
    public interface HistorialServicioCliente {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("HistorialServicioCliente")
        Call<DataModel> load(@Field("token") String token);
    }

    public interface HistorialServicioClienteDetalle {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("HistorialServicioClienteDetalle")
        Call<DataModel> load(@Field("token") String token,
                             @Field("idServicio") String idServicio);
    }

    public interface SelectPrecioTarifa {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("SelectPrecioTarifa")
        Call<DataModel> load(@Field("token") String token);
    }

    /**
     * VerificarServicioCliente needs only the token, whereas VerificarServicioAceptado also needs
     * an idServicio, so a service id must already be known for the latter.
     */
    public interface VerificarServicioCliente {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("VerificarServicioCliente")
        Call<DataModel> load(@Field("token") String token);
    }

    /**
     * Cancellation addresses the service by idServicio, the same key that
     * HistorialServicioClienteDetalle and VerificarServicioAceptado take.
     */
    public interface CancelarServicioUsuario {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("CancelarServicioUsuario")
        Call<DataModel> load(@Field("token") String token,
                             @Field("idServicio") String idServicio);
    }

    public interface PedirServicio {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("PedirServicio")
        Call<DataModel> load(@Field("token") String token,
                             @Field("idTipoVehiculo") String idTipoVehiculo,
                             @Field("latitudUsuario") String latitudUsuario,
                             @Field("longitudUsuario") String longitudUsuario,
                             @Field("direccionUsuario") String direccionUsuario,
                             @Field("latitudDestino") String latitudDestino,
                             @Field("longitudDestino") String longitudDestino,
                             @Field("direccionDestino") String direccionDestino,
                             @Field("kilometroDestino") String kilometroDestino,
                             @Field("tiempoDestino") String tiempoDestino,
                             @Field("costoAprox") String costoAprox,
                             @Field("minutos") String minutos,
                             @Field("mascota") String mascota,
                             @Field("equipaje") String equipaje,
                             @Field("silla") String silla,
                             @Field("efectivo") String efectivo,
                             @Field("ajuste") String ajuste);
    }

    /**
     * Shares the first ten fields and minutos with PedirServicio, drops mascota, equipaje, silla,
     * efectivo and ajuste, and adds lista and dinero. The parameter named costoAprox goes out
     * under the key costoTotal, not costoAprox as in PedirServicio.
     */
    public interface PedirMandado {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("PedirMandado")
        Call<DataModel> load(@Field("token") String token,
                             @Field("idTipoVehiculo") String idTipoVehiculo,
                             @Field("latitudUsuario") String latitudUsuario,
                             @Field("longitudUsuario") String longitudUsuario,
                             @Field("direccionUsuario") String direccionUsuario,
                             @Field("latitudDestino") String latitudDestino,
                             @Field("longitudDestino") String longitudDestino,
                             @Field("direccionDestino") String direccionDestino,
                             @Field("kilometroDestino") String kilometroDestino,
                             @Field("tiempoDestino") String tiempoDestino,
                             @Field("costoTotal") String costoAprox,
                             @Field("minutos") String minutos,
                             @Field("lista") String lista,
                             @Field("dinero") String dinero);
    }

    public interface VerificarServicioAceptado {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("VerificarServicioAceptado")
        Call<DataModel> load(@Field("token") String token,
                             @Field("idServicio") String idServicio);
    }
}

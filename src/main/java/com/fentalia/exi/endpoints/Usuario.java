/*
 * Declares the Retrofit calls for the user record: InsertUsuario, SelectUsuario, password update
 * and UpdateDatosCliente. InsertUsuario is the only one here sent without a token; the others post
 * the token first. All go out as form-encoded POSTs answered with DataModel.
 */
package com.fentalia.exi.endpoints;

import com.fentalia.exi.model.DataModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class Usuario {
    /**
     * SelectUsuario sends ciudad alongside the token, so the lookup needs the caller's city value
     * as a string.
     */
    public interface SelectUsuario {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("SelectUsuario")
        Call<DataModel> load(@Field("token") String token,
                             @Field("ciudad") String ciudad);
    }

    public interface InsertUsuario {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("InsertUsuario")
        Call<DataModel> load(@Field("nombre") String nombre,
                             @Field("apellido") String apellido,
                             @Field("telefono") String telefono,
                             @Field("correo") String correo,
                             @Field("contrasenia") String contrasenia);
    }

    /**
     * The interface name differs from the path: requests go to UpdateContraseniaUsuario, and
     * contraseniaActual and contraseniaNueva are sent together in the same body.
     */
    public interface UpdateContrasenia {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("UpdateContraseniaUsuario")
        Call<DataModel> load(@Field("token") String token,
                             @Field("contraseniaActual") String contraseniaActual,
                             @Field("contraseniaNueva") String contraseniaNueva);
    }

    public interface UpdateDatosCliente {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("UpdateDatosCliente")
        Call<DataModel> load(@Field("token") String token,
                             @Field("nombre") String nombre,
                             @Field("apellido") String apellido,
                             @Field("telefono") String telefono,
                             @Field("contrasenia") String contrasenia);
    }
}

/*
 * Declares the two Retrofit calls that produce session tokens. CrearTokenUsuario posts the usuario
 * and contrasenia form fields and needs no earlier token, while RefreshTokenUsuario posts an
 * existing token. Each reply is parsed into DataModel.
 */
package com.fentalia.exi.endpoints;

import com.fentalia.exi.model.DataModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class Data {

    public interface CrearTokenUsuario {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("CrearTokenUsuario")
        Call<DataModel> load(@Field("usuario") String usuario,
                             @Field("contrasenia") String contrasenia);
    }

    public interface RefreshTokenUsuario {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("RefreshTokenUsuario")
        Call<DataModel> load(@Field("token") String token);
    }
}

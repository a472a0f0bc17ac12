/*
 * Declares two Retrofit service interfaces for the ajuste calls. SelectAjusteUsuario posts only a
 * token, and InsertOpcionUsuario posts a token plus one ajuste string. Both send form-encoded
 * bodies and get a DataModel back.
 */
package com.fentalia.exi.endpoints;

import com.fentalia.exi.model.DataModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class Ajuste {

    public interface SelectAjusteUsuario {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("SelectAjusteUsuario")
        Call<DataModel> load(@Field("token") String token);
    }

    public interface InsertOpcionUsuario {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("InsertOpcionUsuario")
        Call<DataModel> load(@Field("token") String token,
                             @Field("ajuste") String ajuste);
    }
}

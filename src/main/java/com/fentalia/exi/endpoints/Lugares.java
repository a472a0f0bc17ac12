/*
 * Declares the Retrofit calls for places: favourites (select, insert, update, delete), history
 * (select, insert) and SelectPrincipalLugares. Every call posts a token as its first form field
 * and receives a DataModel. Update and delete address a favourite by idLugaresFavoritos, which
 * insert does not take as input, so that id has to come from a server reply before a rename or
 * delete can be sent.
 */
package com.fentalia.exi.endpoints;

import com.fentalia.exi.model.DataModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class Lugares {
    public interface SelectPrincipalLugares {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("SelectPrincipalLugares")
        Call<DataModel> load(@Field("token") String token);
    }

    public interface SelectHistorialLugares {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("SelectHistorialLugares")
        Call<DataModel> load(@Field("token") String token);
    }

    /**
     * idLugaresFavoritos is sent as a String, so a numeric id must be converted by the caller
     * before the call.
     */
    public interface DeleteLugaresFavoritos {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("DeleteLugaresFavoritos")
        Call<DataModel> load(@Field("token") String token,
                             @Field("idLugaresFavoritos") String idLugaresFavoritos);
    }

    public interface UpdateLugaresFavoritos {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("UpdateLugaresFavoritos")
        Call<DataModel> load(@Field("token") String token,
                             @Field("idLugaresFavoritos") String idLugaresFavoritos,
                             @Field("nombre") String nombre);
    }

    /**
     * Takes the same place fields as InsertHistorialLugares plus nombre. latitud and longitud are
     * strings, so their decimal format is whatever the caller passes.
     */
    public interface InsertLugaresFavoritos {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("InsertLugaresFavoritos")
        Call<DataModel> load(@Field("token") String token,
                             @Field("nombre") String nombre,
                             @Field("id") String id,
                             @Field("titulo") String titulo,
                             @Field("subtitulo") String subtitulo,
                             @Field("latitud") String latitud,
                             @Field("longitud") String longitud);
    }

    public interface SelectLugaresFavoritos {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("SelectLugaresFavoritos")
        Call<DataModel> load(@Field("token") String token);
    }

    /**
     * Unlike the favourite insert there is no nombre field; the other five values go out under the
     * same keys.
     */
    public interface InsertHistorialLugares {
        @FormUrlEncoded
        @Headers("Accept: application/json")
        @POST("InsertHistorialLugares")
        Call<DataModel> load(@Field("token") String token,
                             @Field("id") String id,
                             @Field("titulo") String titulo,
                             @Field("subtitulo") String subtitulo,
                             @Field("latitud") String latitud,
                             @Field("longitud") String longitud);
    }
}

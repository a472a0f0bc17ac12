package com.fentalia.exi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.fentalia.exi.endpoints.Data;
import com.fentalia.exi.model.DataModel;
import com.fentalia.exi.model.Token;
import com.fentalia.exi.singleton.Gson;
import com.fentalia.exi.singleton.Retrofit;
import com.fentalia.exi.singleton.metodosGenerales;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Splash screen shown at launch. After about three seconds it either renews a stored session token
 * or sends the user to Inicio. The host activity must implement OnFragmentInteractionListener, or
 * onAttach throws.
 */
public class fragmentSplashScreen extends Fragment {
    private OnFragmentInteractionListener mListener;
    View view;
    metodosGenerales metodos;

    public fragmentSplashScreen() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_splash_screen, container, false);
        metodos = metodosGenerales.getInstacia();
        metodos.inicializar(getContext());

        ImageView imgLogoSplash=view.findViewById(R.id.imgLogoSplash);
        Animation animation= AnimationUtils.loadAnimation(getActivity(),R.anim.fadein);
        animation.reset();
        imgLogoSplash.clearAnimation();
        imgLogoSplash.startAnimation(animation);
            // Show the splash for about 3 seconds, then refresh the session or go to the start screen
            final Thread timer = new Thread() {
                @Override
                public void run() {
                    // Waits in 100 ms steps until i reaches 3000, which is 30 sleeps or about 3
                    // seconds. An interrupt ends the wait early, and the finally block still
                    // routes the user, unless the user has left the splash.
                    int i = 0;

                    try {
                        while (i < 3000) {
                            sleep(100);
                            i = i + 100;
                        }
                    } catch (InterruptedException e) {
                        // do nothing
                    }finally {

                        // This runs on the timer thread, not the UI thread.
                        if (getActivity() == null) return;
                        SharedPreferences prefs = getActivity().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE);
                        String token = prefs.getString("token", "");
                        // Any non-empty stored token starts a refresh at attempt 0. The default ""
                        // means no session, so the user goes to Inicio.
                        if (token.length() >= 1) {
                            refres(0);

                        } else if (token.length() < 1) {
                            startActivity(new Intent(getActivity(), Inicio.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            getActivity().finish();
                        }

                    }

                }
            };
            timer.start();

        return  view;
    }
    /**
     * finalIntentos counts attempts. Attempts 0 to Retrofit.intentos use Retrofit's default
     * client, and the next one uses the client with the configured timeouts. With intentos = 2,
     * attempts 0, 1 and 2 are plain and attempt 3 uses the timeouts. After a failure at attempt 3,
     * onFailure sends the user to Inicio.
     */
    public void refres(final int finalIntentos){
        SharedPreferences prefs = getActivity().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE);
        String token=prefs.getString("token","");
        retrofit2.Retrofit retrofit=null;
        if (finalIntentos>Retrofit.intentos) {
                retrofit = new retrofit2.Retrofit.Builder()
                        .baseUrl(Retrofit.BaseUrl) //Nombre de la api
                        .client(getTimeoutClient())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
        }else{
                retrofit = new retrofit2.Retrofit.Builder()
                        .baseUrl(Retrofit.BaseUrl) //Nombre de la api
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
        }

        Data.RefreshTokenUsuario refreshTokenUsuario = retrofit.create(Data.RefreshTokenUsuario.class);
        Call<DataModel> dataModelCall = refreshTokenUsuario.load(token);
        dataModelCall.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                // A reply that comes after the user left the splash routes nothing.
                if (getActivity() == null) return;
                if (response.body()!=null) {
                    // Only a valid token with no refresh flag starts a session. Any other flag
                    // combination, or an empty body, sends the user back to Inicio.
                    if (response.body().getToken() && !response.body().getRefreshToken()) {
                        InformacionToken(response.body().getData().getToken());


                    } else {
                        metodos.Mensaje("incia seccion");
                        Intent intent =   new Intent(getActivity(),Inicio.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        getActivity().startActivity(intent);
                        if (getActivity() != null)
                        {
                            getActivity().finish();
                        }
                    }
                }else{
                    metodos.Mensaje("incia seccion");
                    Intent intent =   new Intent(getActivity(),Inicio.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getActivity().startActivity(intent);
                    getActivity().finish();

                }
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {
                if (getActivity() == null) return;
                // Attempts with finalIntentos up to intentos are retried, which gives intentos + 2
                // calls in total. After the last one the user goes to Inicio.
                if (finalIntentos<=Retrofit.intentos) {
                    refres(finalIntentos + 1);
                } else {
                    metodos.Mensaje("Revise su conexión de internet");
                    startActivity(new Intent(getActivity(), Inicio.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    getActivity().finish();
                }

            }
        });

    }

    /**
     * Timeout values come from the Retrofit singleton and are read in seconds.
     */
    private OkHttpClient getTimeoutClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(Retrofit.connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(Retrofit.readTimeout,TimeUnit.SECONDS);
        builder.writeTimeout(Retrofit.writeTimeout,TimeUnit.SECONDS);
        return builder.build();
    }
    /**
     * The token must have at least two dot-separated parts, otherwise partes[1] throws. The
     * second part is decoded from the JWT's URL-safe Base64 into JSON and mapped to Token to read
     * idUsuario. split takes a regex, so the dot is escaped.
     */
    private void InformacionToken(String token){
        String[] partes=token.split("\\.");
        final byte[] decodedToken=Base64.decode(partes[1],Base64.URL_SAFE);
      String DecodeToken = null;
        try {
            // Java always supports UTF-8, so the catch below is not reached in practice.
            DecodeToken = new String(decodedToken,"UTF-8");
           Token tokenObject = Gson.getInstance().fromJson(DecodeToken,Token.class);

            InicarSesion(token,tokenObject.getIdUsuario());


        } catch (UnsupportedEncodingException e) {

        }
    }
    private void InicarSesion(String Token, String idUsuario){

        SharedPreferences preferences=getActivity().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Quotes become spaces and then every space is removed. For example, "\"ab c\""
        // becomes "abc".
        String token= Token.replace('"',' ').replace(" ","").trim();
        editor.putString("token",token);
        editor.putString("idUsuario",idUsuario);
        // commit writes synchronously, so token and idUsuario are stored before Principal is
        // started.
        editor.commit();
        startActivity(new Intent(getActivity(),Principal.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        getActivity().finish();

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the detached fragment does not keep it.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

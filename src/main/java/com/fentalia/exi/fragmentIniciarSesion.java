/*
 * Signs a user in. The login button checks that both fields have text and passes them to
 * VerificarUsuario, which sends them to the token endpoint and retries on network failure. A reply
 * with a token goes to InformacionToken, which decodes the JWT payload for the user id.
 * InicarSesion then stores the token and id in the "DatosUsuario" preferences and replaces the
 * current activity with Principal. The register link swaps in fragmentRegistrate with a back-stack
 * entry.
 */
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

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

public class fragmentIniciarSesion extends Fragment {
    private OnFragmentInteractionListener mListener;
    metodosGenerales utils;
    View view;
    /**
     * Written only from the network callbacks: true after a reply that carries a token, false
     * after a rejected, empty or finally failed one.
     */
    boolean sesionIniciada = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_iniciar_sesion, container, false);
        utils = metodosGenerales.getInstacia();
        utils.inicializar(getContext());

        EditText txtIniciarSesionContrasenia = view.findViewById(R.id.txtConfigContrasenia);
        EditText txtIniciarSesionNombre = view.findViewById(R.id.txtConfigNombre);
        Button btnIniciar = view.findViewById(R.id.btnIniciar);
        
        btnIniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // length() counts characters, so only a completely empty field is rejected; a
                // field holding only spaces passes.
                if(txtIniciarSesionNombre.length()<1){
                    utils.Mensaje("Ingrese el usuario");
                }else if(txtIniciarSesionContrasenia.length()<1){
                    utils.Mensaje("Ingrese la contraseña");
                }else{
                    // Every click starts a new chain at attempt 0; the user field's text goes in
                    // as the correo argument.
                    VerificarUsuario(0, txtIniciarSesionNombre.getText().toString(), txtIniciarSesionContrasenia.getText().toString());
                }
            }
        });

        TextView txtRegistrar = view.findViewById(R.id.txtRegistrar);
        txtRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                fragmentRegistrate fragmentRegistrate = new fragmentRegistrate();

                // The back-stack entry lets the back button return from the registration form to
                // this login screen.
                transaction.replace(R.id.where_i_want_my_fragment, fragmentRegistrate, "fragmentRegistrate").addToBackStack("fragmentInicioSesion");// .addToBackStack("tag") para que funcione el boton del telefono
                transaction.commit();
            }
        });

        return view;
    }

    /**
     * Follows the retry rule used across these screens. Attempts up to Retrofit.intentos use the
     * default client, the next attempt uses the timeout client, and only that attempt's failure
     * shows a message. The credentials are carried unchanged through each retry.
     */
    private boolean VerificarUsuario(int contadorIntentos, String correo, String contrasenia) {
        retrofit2.Retrofit retrofit;
        if (contadorIntentos > Retrofit.intentos) {
            retrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(Retrofit.BaseUrl)
                    .client(getTimeoutClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }else {
            retrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(Retrofit.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        Data.CrearTokenUsuario request = retrofit.create(Data.CrearTokenUsuario.class);
        Call<DataModel> call = request.load(correo, contrasenia);
        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                if(response.body() != null){
                    // getToken says whether the server accepted the credentials; the token string
                    // itself comes from getData().
                    if(response.body().getToken()){
                        sesionIniciada = true;
                        InformacionToken(response.body().getData().getToken());
                    }else{
                        sesionIniciada = false;
                        utils.Mensaje("contraseña erronea");
                    }
                }else{
                    sesionIniciada = false;
                    // Retrofit gives a null body for a non-2xx status, and that case is reported
                    // as a connection problem.
                    utils.Mensaje("Revise su conexión de internet");
                }
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {
                if (contadorIntentos > Retrofit.intentos) {
                    sesionIniciada = false;
                    utils.Mensaje("Revise su conexión de internet");
                }else{
                    VerificarUsuario(contadorIntentos + 1, correo,contrasenia);
                }
            }
        });
        return sesionIniciada;

    }

    // Reads the user id from the body part of the JWT
    private void InformacionToken(String token) {
        String[] split_string = token.split("\\.");
        // Index 1 is the middle part of header.payload.signature; a token with no dot makes this
        // index throw.
        String base64EncodedBody = split_string[1];
        // The payload is in the JWT's URL-safe Base64 alphabet.
        byte[] data = Base64.decode(base64EncodedBody, Base64.URL_SAFE);
        try{
            String json = new String(data, "UTF-8");
            // Only the idUsuario claim is read from the decoded payload.
            Token tokenObject = Gson.getInstance().fromJson(json,Token.class);
            String idUsuario = tokenObject.getIdUsuario();
            InicarSesion(token, idUsuario);
        }catch(UnsupportedEncodingException e) {
            utils.Mensaje("Intente denuevo");
        }
    }

    private void InicarSesion(String token, String idUsuario){
        SharedPreferences preferences = view.getContext().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE); // 0 - for private mode
        SharedPreferences.Editor editor = preferences.edit();
        // Quotes become spaces and then every space is removed, so a value like "ab c" (quotes
        // included) is stored as abc.
        token = token.replace('"',' ');
        token = token.replace(" ","");
        token = token.trim();
        editor.putString("token",token);
        editor.putString("idUsuario",idUsuario);
        // commit writes synchronously, so the token and id are stored before Principal starts.
        editor.commit();
        // A reply that comes after the user left this screen only stores the session.
        if (getActivity() == null) {
            return;
        }
        Intent principal = new Intent(getActivity(), Principal.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing Principal and drops any activities above
        // it; the flags are distinct bits, so + equals |.
        principal.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(principal);
        // Finishing the current activity keeps the back button from returning to the login screen.
        getActivity().finish();
    }

    /**
     * Builds the OkHttp client used for the last attempt, with each timeout in seconds taken from
     * the Retrofit holder.
     */
    private OkHttpClient getTimeoutClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(Retrofit.connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(Retrofit.readTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(Retrofit.writeTimeout, TimeUnit.SECONDS);
        return builder.build();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that does not implement the listener throws a RuntimeException.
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
        // Cleared so that onButtonPressed does nothing after detaching.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }



}

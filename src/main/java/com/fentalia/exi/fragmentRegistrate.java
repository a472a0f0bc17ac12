/*
 * Collects a new user's details and registers them. The button runs Cargar, which validates the
 * form and sends the five fields to the InsertUsuario endpoint. On network failure Cargar calls
 * itself with a higher attempt count, so each retry reads and validates the fields afresh. The
 * reply's first usuario entry decides the message: an existing e-mail, a failed insert, or
 * success, which leaves this screen. The field references are set in onCreateView and must be in
 * place before any click reaches Cargar.
 */
package com.fentalia.exi;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.fentalia.exi.model.DataModel;
import com.fentalia.exi.singleton.Retrofit;
import com.fentalia.exi.singleton.metodosGenerales;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

public class fragmentRegistrate extends Fragment {
    private OnFragmentInteractionListener mListener;
    metodosGenerales utils;
    View view;
    EditText txtIniciarSesionNombre;
    EditText txtIniciarSesionApellido;
    EditText txtIniciarSesionContrasenia;
    EditText txtIniciarSesionContraseniaConfirmar;
    EditText txtIniciarSesionTel;
    EditText txtIniciarSesionCorreo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_registrate, container, false);

        ImageView imgBack = view.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to the screen that added this form.
                getFragmentManager().popBackStack();
            }
        });
        //Instancciamos el utils
        utils = metodosGenerales.getInstacia();
        utils.inicializar(getContext());

        Button button = view.findViewById(R.id.btnConfigCambiar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click starts a new chain at attempt 0.
                Cargar(0, button);
            }
        });

        // These are assigned after the click listener is set, which still comes before any click,
        // because clicks only arrive once the view is shown.
        txtIniciarSesionNombre = view.findViewById(R.id.txtConfigNombre);
        txtIniciarSesionApellido = view.findViewById(R.id.txtConfigApellido);
        txtIniciarSesionTel= view.findViewById(R.id.txtConfigTelefono);
        txtIniciarSesionCorreo= view.findViewById(R.id.txtConfigCorreo);
        txtIniciarSesionContrasenia= view.findViewById(R.id.txtConfigContrasenia);
        txtIniciarSesionContraseniaConfirmar= view.findViewById(R.id.txtIniciarSesionContraseniaConfirmar);

        return view;
    }

    /**
     * Only name, password and confirmation are required, and the two passwords must match exactly,
     * case included; surname, phone and e-mail may be empty. The checks run in order, and the
     * first failing one shows its message and sends nothing.
     */
    private void Cargar(int contadorIntentos,Button button){


        if(txtIniciarSesionNombre.getText().toString().isEmpty()){
            utils.Mensaje("Ingrese el nombre");
        }else if(txtIniciarSesionContrasenia.getText().toString().isEmpty()){
            utils.Mensaje("Ingrese contraseña");
        }else if(txtIniciarSesionContraseniaConfirmar.getText().toString().isEmpty()){
            utils.Mensaje("Confirme su contraseña");
        }else if(!txtIniciarSesionContrasenia.getText().toString().equals(txtIniciarSesionContraseniaConfirmar.getText().toString())) {
            utils.Mensaje("Lasc Contraseñas no son iguales");
        }else{
            retrofit2.Retrofit retrofit;
            // Attempts up to Retrofit.intentos use the default client and the next one uses the
            // timeout client. With a limit of 2, attempts 0 to 2 are plain, attempt 3 has the
            // timeouts, and its failure shows the message.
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
            com.fentalia.exi.endpoints.Usuario.InsertUsuario request = retrofit.create(com.fentalia.exi.endpoints.Usuario.InsertUsuario.class);
            // The arguments go in this order: name, surname, phone, e-mail, password; the
            // confirmation is not sent.
            Call<DataModel> call = request.load(txtIniciarSesionNombre.getText().toString(),txtIniciarSesionApellido.getText().toString(),txtIniciarSesionTel.getText().toString(),txtIniciarSesionCorreo.getText().toString(),txtIniciarSesionContrasenia.getText().toString());

            call.enqueue(new Callback<DataModel>() {
                @Override
                public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                    if(response.body() != null){
                        // Shown for every reply with a body, before any of the outcome messages.
                        utils.Mensaje("entro");
                            // An empty usuario list ends handling with no further message.
                            if(response.body().getData().getUsuario().size() > 0){
                                // The e-mail check comes first, so getRespuesta is read only when
                                // the address is new.
                                if(!response.body().getData().getUsuario().get(0).getCorreoExiste()){
                                    if(response.body().getData().getUsuario().get(0).getRespuesta()){
                                        utils.Mensaje("Se registro");
                                        // Success pops back to the login screen that added this
                                        // one, if the user has not gone back already.
                                        if (isAdded()) getFragmentManager().popBackStack();
                                    }else {
                                        utils.Mensaje("Intentelo denuevo");
                                    }
                                }else {
                                    utils.Mensaje("el correo ya esta registrado");
                                }
                            }
                    }
                }

                @Override
                public void onFailure(Call<DataModel> call, Throwable t) {
                    if (contadorIntentos > Retrofit.intentos) {
                        // Shown only after the attempt using the timeout client fails.
                        utils.Mensaje("fallo");
                    }else{
                        // Retrying through Cargar re-reads and re-validates the fields, so any
                        // text edited in the meantime is what gets sent.
                        Cargar(contadorIntentos + 1,button);
                    }
                }
            });
        }
    }

    /**
     * Builds the client with connect, read and write limits, each in seconds, taken from the
     * Retrofit holder.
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
        // A host that does not implement the listener makes attaching throw a RuntimeException.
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
        // Cleared so that onButtonPressed does not reach the activity after detaching.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

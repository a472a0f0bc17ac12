/*
 * Lets the signed-in user change their password. The screen collects the current password, a new
 * one and a confirmation, and checks them locally. It then sends the current and new passwords,
 * with the stored token, to the UpdateContrasenia endpoint. The button starts UpdateContrasenia at
 * attempt 0, and each network failure calls it again with the next attempt number until
 * Retrofit.intentos is passed. The token flags in the reply decide whether the result is shown,
 * nothing happens, or the app goes back to the Inicio activity. The host activity must implement
 * OnFragmentInteractionListener, which onAttach enforces.
 */
package com.fentalia.exi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link fragmentCambiarContra.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class fragmentCambiarContra extends Fragment {

    /**
     * Helper taken from the singleton in onCreateView. Every validation and result message goes
     * through its Mensaje method, so it must be set before a click can reach UpdateContrasenia.
     */
    metodosGenerales metodosGenerales;
    /**
     * Root of the inflated layout. UpdateContrasenia and its callback use it to get a Context for
     * the preferences and for starting Inicio.
     */
    View view;

    private OnFragmentInteractionListener mListener;

    /**
     * Current password, new password and confirmation. Every retry reads them again and repeats
     * the checks, so a field cleared while a request is in flight stops the retry with a message.
     */
    EditText txtConfigContrasenia, txtConfigContraseniaNueva, txtConfigContraseniaConfi;


    public fragmentCambiarContra() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_cambiar_contra, container, false);
        // inicializar is handed this fragment's context each time the view is built, before any
        // click handler can call Mensaje.
        metodosGenerales = com.fentalia.exi.singleton.metodosGenerales.getInstacia();
        metodosGenerales.inicializar(getContext());


        //OnclicK del iamgebutton back
        ImageView imgBackViajes = view.findViewById(R.id.imgBackViajes);
        imgBackViajes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow pops the fragment back stack, which returns to whatever
                // transaction added this screen.
                getFragmentManager().popBackStack();
                Log.e("entro1", "entro1");


            }
        });


        txtConfigContrasenia = view.findViewById(R.id.txtConfigContrasenia);
        txtConfigContraseniaNueva = view.findViewById(R.id.txtConfigContraseniaNueva);
        txtConfigContraseniaConfi = view.findViewById(R.id.txtConfigContraseniaConfi);


        Button btnConfigCambiar = view.findViewById(R.id.btnConfigCambiar);
        btnConfigCambiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click starts a new chain at attempt 0. A second click while a chain is
                // still in flight starts another, independent chain.
                UpdateContrasenia(0);
            }
        });

        return view;
    }


    private void UpdateContrasenia(int i) {

        // The token is read from the "DatosUsuario" preferences under the key "token". If it is
        // absent, an empty string is sent as it is.
        String token = view.getContext().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE).getString("token", "");

        // Fields are checked in the order current, confirmation, new. The first empty one stops
        // with the same message, so the user is not told which field is missing.
        if (txtConfigContrasenia.getText().toString().isEmpty()) {
            metodosGenerales.Mensaje("Ingrese contraseña");
            return;
        }

        if (txtConfigContraseniaConfi.getText().toString().isEmpty()) {
            metodosGenerales.Mensaje("Ingrese contraseña");
            return;
        }

        if (txtConfigContraseniaNueva.getText().toString().isEmpty()) {
            metodosGenerales.Mensaje("Ingrese contraseña");
            return;
        }


        // The comparison is exact String equality, so "abc " and "abc" differ. Only the new
        // password and its confirmation are compared; nothing compares the current password with
        // the new one.
        if (!txtConfigContraseniaNueva.getText().toString().equals( txtConfigContraseniaConfi.getText().toString())){
            metodosGenerales.Mensaje("Lasc Contraseñas no son iguales");
            return;
        }

        retrofit2.Retrofit retrofit = null;
        // Attempts 0 through intentos use Retrofit's default client; only the attempt after them
        // gets the configured timeouts. If intentos were 2, attempts 0, 1 and 2 are plain and
        // attempt 3 uses getTimeoutClient(). A failure at attempt 3 ends with a message, so four
        // requests are made in all.
        if (i > Retrofit.intentos) {
            retrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(Retrofit.BaseUrl)
                    .client(getTimeoutClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        } else {
            retrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(Retrofit.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        }


        // A new Retrofit instance and service proxy are built on every attempt.
        com.fentalia.exi.endpoints.Usuario.UpdateContrasenia service = retrofit.create(com.fentalia.exi.endpoints.Usuario.UpdateContrasenia.class);

        // Only the current and new passwords go to the server; the confirmation stays on the
        // device.
        Call<DataModel> call = service.load(token, txtConfigContrasenia.getText().toString(), txtConfigContraseniaNueva.getText().toString());

        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                // Retrofit gives a null body for non-2xx replies, so a server error also ends in
                // the connection message.
                if (response.body() != null) {
                    // Three flag combinations are handled. If token is true and refresh is false,
                    // the user list is processed; if both are true, nothing happens; if both are
                    // false, the app goes to Inicio. Token false with refresh true matches no
                    // branch and is ignored.
                    if (response.body().getToken() && !response.body().getRefreshToken()) {
                        // An empty user list only shows the retry message; no new request is made.
                        if (response.body().getData().getUsuario().size() > 0) {
                            // The first user's contrasenia flag reports whether the current
                            // password was accepted. The screen closes only in that case, if the
                            // user has not left it already.
                            if(response.body().getData().getUsuario().get(0).getContrasenia()){
                                metodosGenerales.Mensaje("Se cambio");
                                if (isAdded()) getFragmentManager().popBackStack();

                            }else{
                                metodosGenerales.Mensaje("Contraseña incorrecta");
                            }

                        } else {
                            metodosGenerales.Mensaje("Intente otra vez");
                        }

                    } else if (response.body().getToken() && response.body().getRefreshToken()) {

                    } else if (!response.body().getToken() && !response.body().getRefreshToken()) {


                        // CLEAR_TOP together with SINGLE_TOP brings an existing Inicio instance to
                        // the front and finishes the activities above it, instead of stacking a
                        // new one.
                        Intent intent = new Intent(view.getContext(), Inicio.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        view.getContext().startActivity(intent);
                    }
                } else {
                    metodosGenerales.Mensaje("Revise su conexión de internet");
                }
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {

                // This is the same test that chose the client, so the attempt that used the
                // timeout client is also the last one. Failures on earlier attempts retry without
                // showing any message.
                if (i > Retrofit.intentos) {
                    metodosGenerales.Mensaje("Intentelo denuevo o comprube su conexion");
                } else {
                    UpdateContrasenia(i + 1);
                }
            }
        });
    }


    /**
     * A new client is built for each call. The three timeouts, in seconds, come from fields of the
     * Retrofit singleton, and the other fragments shown here read the same fields.
     */
    private OkHttpClient getTimeoutClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(Retrofit.connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(Retrofit.readTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(Retrofit.writeTimeout, TimeUnit.SECONDS);


        return builder.build();
    }


    /**
     * Forwards uri to the host activity only while attached. mListener is null before onAttach and
     * after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement the interface throws at attach time, so the
        // mistake shows up as soon as the fragment is added.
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
        // Cleared so the fragment keeps no reference to the activity it has left.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

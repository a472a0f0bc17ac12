/*
 * Shows and edits the signed-in user's profile. On creation, SelectUsuario loads the name,
 * surname, phone and user field into the form. The save button sends the edited values, with the
 * password typed in, through UpdateDatosCliente. A text link replaces this screen in
 * framePrincipal with fragmentCambiarContra and adds that transaction to the back stack, so the
 * password screen's back action returns here. Both network methods follow one pattern: read the
 * token from preferences, build a Retrofit client per attempt, retry on failure with a rising
 * attempt number until Retrofit.intentos is passed, then branch on the token flags of the reply.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
 * {@link fragmentConfi.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class fragmentConfi extends Fragment {


    /**
     * Message helper, set in onCreateView before SelectUsuario runs. Both request callbacks report
     * through it.
     */
    metodosGenerales metodosGenerales;
    /**
     * Root view. The callbacks use it to get a Context for the preferences and for starting
     * Inicio.
     */
    View view;

    private OnFragmentInteractionListener mListener;


    /**
     * Form fields. txtConfigCorreo is filled from the loaded user but is neither checked nor sent
     * when saving.
     */
    EditText txtConfigNombre, txtConfigApellido, txtConfigCorreo, txtConfigTelefono, txtConfigContrasenia;

    public fragmentConfi() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_confi, container, false);
        metodosGenerales = com.fentalia.exi.singleton.metodosGenerales.getInstacia();
        // The singleton is given this fragment's context before the first request, so messages
        // from that request can be shown.
        metodosGenerales.inicializar(getContext());
        // The load starts before the text fields below are looked up. This works because enqueue
        // returns at once and Retrofit on Android delivers the callback on the main thread, which
        // cannot run until onCreateView has returned.
        SelectUsuario(0);


        txtConfigNombre = view.findViewById(R.id.txtConfigNombre);
        txtConfigApellido = view.findViewById(R.id.txtConfigApellido);
        txtConfigTelefono = view.findViewById(R.id.txtConfigTelefono);
        txtConfigCorreo = view.findViewById(R.id.txtConfigCorreo);
        txtConfigContrasenia = view.findViewById(R.id.txtConfigContrasenia);

        //OnclicK del iamgebutton back
        ImageView imgBackViajes = view.findViewById(R.id.imgBackViajes);
        imgBackViajes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the back stack, returning to the screen that added this one.
                getFragmentManager().popBackStack();
                Log.e("entro1", "entro1");


            }
        });

        //Onclick del text view
        TextView txtConfigCambiarContra = view.findViewById(R.id.txtConfigCambiarContra);
        txtConfigCambiarContra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentCambiarContra myFragment = new fragmentCambiarContra();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // replace destroys this fragment's view, and the transaction is recorded under the
                // name "fragmentConfi". Popping it rebuilds this view through onCreateView, which
                // runs SelectUsuario again and reloads the user.
                fragmentTransaction.replace(R.id.framePrincipal, myFragment, "fragmentCambiarContra").addToBackStack("fragmentConfi");


                // commit is asynchronous, so the switch happens on a later pass of the main
                // thread, not inside this click.
                fragmentTransaction.commit();

            }
        });



        Button btnConfigCambiar = view.findViewById(R.id.btnConfigCambiar);
        btnConfigCambiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click starts a new save chain at attempt 0.
                UpdateDatosCliente(0);
            }
        });


        return view;
    }

    private void SelectUsuario(int i) {

        // The token is read from the "DatosUsuario" preferences. A missing token is sent as an
        // empty string.
        String token = view.getContext().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE).getString("token", "");


        // Attempts up to Retrofit.intentos use the default client, and the attempt after them uses
        // getTimeoutClient(). If intentos were 1, attempts 0 and 1 are plain and attempt 2 uses
        // the timeout client. A failure at attempt 2 shows a message, so three requests are made
        // in all.
        retrofit2.Retrofit retrofit = null;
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


        com.fentalia.exi.endpoints.Usuario.SelectUsuario service = retrofit.create(com.fentalia.exi.endpoints.Usuario.SelectUsuario.class);

        // Which user to load is not taken from the form; only the token and an empty second value
        // are sent.
        Call<DataModel> call = service.load(token, "");

        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                if (response.body() != null) {
                    if (response.body().getToken() && !response.body().getRefreshToken()) {
                        // Only the first user in the list is used. The email field is filled from
                        // getUsuario, not from a separate email value.
                        if (response.body().getData().getUsuario().size() > 0) {

                            txtConfigNombre.setText(response.body().getData().getUsuario().get(0).getNombre());
                            txtConfigApellido.setText(response.body().getData().getUsuario().get(0).getApellido());
                            txtConfigTelefono.setText(response.body().getData().getUsuario().get(0).getTelefono());
                            txtConfigCorreo.setText(response.body().getData().getUsuario().get(0).getUsuario());

                        } else {
                            // With an empty list, the message is shown and the fields keep
                            // whatever they held before.
                            metodosGenerales.Mensaje("Intente otra vez");
                        }

                    } else if (response.body().getToken() && response.body().getRefreshToken()) {

                    } else if (!response.body().getToken() && !response.body().getRefreshToken()) {


                        // If both flags are false, the app goes to an existing Inicio instance and
                        // finishes the activities above it.
                        Intent intent = new Intent(view.getContext(), Inicio.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        view.getContext().startActivity(intent);
                    }
                } else {
                    // A null body, which Retrofit also gives for non-2xx replies, shows the
                    // connection message.
                    metodosGenerales.Mensaje("Revise su conexión de internet");
                }
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {

                // Earlier attempts retry silently. Only a failure after the limit, on the timeout
                // client, reaches the user.
                if (i > Retrofit.intentos) {
                    metodosGenerales.Mensaje("Intentelo denuevo o comprube su conexion");
                } else {
                    SelectUsuario(i + 1);
                }
            }
        });
    }


    private void UpdateDatosCliente(int i) {

        String token = view.getContext().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE).getString("token", "");

        // Name, surname, phone and password are checked in that order, and the first empty one
        // stops the save. Email is not part of the check.
        if (txtConfigNombre.getText().toString().isEmpty()) {
            metodosGenerales.Mensaje("Ingrese el nombre");
            return;
        }

        if (txtConfigApellido.getText().toString().isEmpty()) {
            metodosGenerales.Mensaje("Ingrese apellidos");
            return;
        }

        if (txtConfigTelefono.getText().toString().isEmpty()) {
            metodosGenerales.Mensaje("Ingrese telefono");
            return;
        }



        // A password is required even for a profile-only save, because it is sent with the data
        // and the server's reply carries an acceptance flag for it.
        if (txtConfigContrasenia.getText().toString().isEmpty()) {
            metodosGenerales.Mensaje("Ingrese contraseña");
            return;
        }


        retrofit2.Retrofit retrofit = null;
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


        com.fentalia.exi.endpoints.Usuario.UpdateDatosCliente service = retrofit.create(com.fentalia.exi.endpoints.Usuario.UpdateDatosCliente.class);

        // The arguments go in the order token, name, surname, phone, password, which must match
        // the parameter order of the endpoint's load method.
        Call<DataModel> call = service.load(token, txtConfigNombre.getText().toString(), txtConfigApellido.getText().toString(), txtConfigTelefono.getText().toString(), txtConfigContrasenia.getText().toString());

        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                if (response.body() != null) {
                    if (response.body().getToken() && !response.body().getRefreshToken()) {
                        if (response.body().getData().getUsuario().size() > 0) {
                            // This is the same acceptance test as on the password screen, but this
                            // screen stays open either way and the fields are not reloaded.
                            if(response.body().getData().getUsuario().get(0).getContrasenia()){
                                metodosGenerales.Mensaje("Se cambio");

                            }else{
                                metodosGenerales.Mensaje("Contraseña incorrecta");
                            }

                        } else {
                            metodosGenerales.Mensaje("Intente otra vez");
                        }

                    } else if (response.body().getToken() && response.body().getRefreshToken()) {

                    } else if (!response.body().getToken() && !response.body().getRefreshToken()) {


                        Intent intent = new Intent(view.getContext(), Inicio.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        view.getContext().startActivity(intent);
                    }
                } else {
                    // A null body, including non-2xx replies, shows the connection message; no
                    // retry follows.
                    metodosGenerales.Mensaje("Revise su conexión de internet");
                }
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {

                // Retries reuse the current field values and re-run the empty checks. The message
                // appears only once the attempt after Retrofit.intentos fails.
                if (i > Retrofit.intentos) {
                    metodosGenerales.Mensaje("Intentelo denuevo o comprube su conexion");
                } else {
                    UpdateDatosCliente(i + 1);
                }
            }
        });
    }


    /**
     * Built per call from the shared timeout fields, in seconds. It is used only on the final
     * attempt of each chain.
     */
    private OkHttpClient getTimeoutClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(Retrofit.connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(Retrofit.readTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(Retrofit.writeTimeout, TimeUnit.SECONDS);


        return builder.build();
    }

    /**
     * Forwards uri only while attached; mListener is null outside onAttach and onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity without the listener interface throws right away.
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
        // Dropped on detach so the fragment keeps no reference to the activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

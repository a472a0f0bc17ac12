/*
 * Shows one past trip in detail. It reads idServicio from the fragment arguments and requests that
 * service from the HistorialServicioClienteDetalle endpoint with the stored token. Six text views
 * are filled from the first record of the reply. The request starts only when arguments are
 * present. It retries on failure with a rising attempt counter and switches to the timeout client
 * once Retrofit.intentos is passed. A reply with both token flags false sends the app back to the
 * Inicio activity.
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
import android.widget.ImageView;
import android.widget.TextView;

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
 * {@link fragmentDetalleViaje.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class fragmentDetalleViaje extends Fragment {

    /**
     * Message helper, set in onCreateView before the detail request can report anything.
     */
    metodosGenerales metodosGenerales;

    /**
     * Target views for the trip date, vehicle model, total price, start address, destination
     * address and driver name.
     */
    TextView txtDetalleViajeFecha, txtDetalleModelo, txtDetalleViajePrecio, txtDetalleViajeDireccionIncio, txtDetalleViajeDireccionDestino, txtDetalleViajeNombreConductor;

    public fragmentDetalleViaje() {
        // Required empty public constructor
    }

    /**
     * Service id copied from the arguments. If the key is missing, getString returns null and null
     * is sent as the id.
     */
    String idServicio;

    /**
     * Root view, used by the request and its callback for a Context.
     */
    View view;

    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_detalle_viaje, container, false);
        metodosGenerales = com.fentalia.exi.singleton.metodosGenerales.getInstacia();
        // The helper gets this fragment's context before the request below is started.
        metodosGenerales.inicializar(getContext());
        txtDetalleViajeFecha = view.findViewById(R.id.txtDetalleViajeFecha);
        txtDetalleModelo = view.findViewById(R.id.txtDetalleModelo);
        txtDetalleViajePrecio = view.findViewById(R.id.txtDetalleViajePrecio);
        txtDetalleViajeDireccionIncio = view.findViewById(R.id.txtDetalleViajeDireccionIncio);
        txtDetalleViajeDireccionDestino = view.findViewById(R.id.txtDetalleViajeDireccionDestino);
        txtDetalleViajeNombreConductor = view.findViewById(R.id.txtDetalleViajeNombreConductor);


        //OnclicK del iamgebutton back
        ImageView imgBackViajes = view.findViewById(R.id.imgBackViajes);
        imgBackViajes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the back stack, returning to the list or screen that added this detail.
                getFragmentManager().popBackStack();
                Log.e("entro1", "entro1");


            }
        });


        // Without arguments no request is made, and the views keep their layout text.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            idServicio = bundle.getString("idServicio");
            // The request is started after the views are looked up. Its callback runs later on the
            // main thread in any case.
            HistorialServicioClienteDetalle(0);
        }


        return view;
    }

    private void HistorialServicioClienteDetalle(int i) {

        // The token is read from the "DatosUsuario" preferences. If it is absent, an empty string
        // is sent.
        String token = view.getContext().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE).getString("token", "");


        // If intentos were 0, attempt 0 uses the default client and attempt 1 uses the timeout
        // client. A failure there shows a message, so at most two requests are made.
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


        com.fentalia.exi.endpoints.Servicio.HistorialServicioClienteDetalle service = retrofit.create(com.fentalia.exi.endpoints.Servicio.HistorialServicioClienteDetalle.class);

        Call<DataModel> call = service.load(token, idServicio);

        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                if (response.body() != null) {
                    if (response.body().getToken() && !response.body().getRefreshToken()) {
                        // Only the first service record is shown; any further records are ignored.
                        if (response.body().getData().getServicio().size() > 0) {

                            txtDetalleViajeFecha.setText(response.body().getData().getServicio().get(0).getFechaSolicitud());
                            txtDetalleModelo.setText(response.body().getData().getServicio().get(0).getModelo());
                            txtDetalleViajePrecio.setText(response.body().getData().getServicio().get(0).getPrecioTotal());
                            // The start address comes from getDireccionUsuario, and the driver's
                            // name below comes from getNombre of the same record.
                            txtDetalleViajeDireccionIncio.setText(response.body().getData().getServicio().get(0).getDireccionUsuario());
                            txtDetalleViajeDireccionDestino.setText(response.body().getData().getServicio().get(0).getDireccionDestino());
                            txtDetalleViajeNombreConductor.setText(response.body().getData().getServicio().get(0).getNombre());


                        } else {
                            // An empty list only shows a message, and the views keep their layout
                            // text.
                            metodosGenerales.Mensaje("No tiene datos");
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

                // Earlier failures retry silently with the same idServicio. The message appears
                // only after the attempt that used the timeout client fails.
                if (i > Retrofit.intentos) {
                    metodosGenerales.Mensaje("Intentelo denuevo o comprube su conexion");
                } else {
                    HistorialServicioClienteDetalle(i + 1);
                }
            }
        });
    }


    /**
     * Built per call. The connect, read and write timeouts, in seconds, come from the shared
     * Retrofit singleton fields.
     */
    private OkHttpClient getTimeoutClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(Retrofit.connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(Retrofit.readTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(Retrofit.writeTimeout, TimeUnit.SECONDS);


        return builder.build();
    }

    /**
     * Forwards uri to the host only while mListener is set, between onAttach and onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity without the interface throws as soon as the fragment attaches.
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
        // Cleared so the fragment keeps no reference to the detached activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

/*
 * Shows the signed-in user's trip history as a list and opens one trip's details when a row is
 * tapped. onCreateView sets up a vertical RecyclerView and starts HistorialServicioCliente at
 * attempt 0, which sends the token stored in the DatosUsuario preferences to the history endpoint.
 * A reply with a valid, non-refreshed token and a non-empty list stores that list in servicioList
 * and only then attaches an Adapter, whose row methods all read that shared field. Tapping a row
 * replaces framePrincipal with fragmentDetalleViaje for that row's idServicio, and the back image
 * pops the back stack.
 */
package com.fentalia.exi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalia.exi.model.DataModel;
import com.fentalia.exi.model.Servicio;
import com.fentalia.exi.singleton.Retrofit;
import com.fentalia.exi.singleton.metodosGenerales;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link fragmentViaje.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class fragmentViaje extends Fragment {
    /**
     * Assigned only from a successful, non-empty reply and before the Adapter is created; the
     * Adapter reads this field directly for its count and rows.
     */
    List<Servicio> servicioList;
    RecyclerView recyclerView;
    metodosGenerales metodos;
    /**
     * Kept so the network callback can reach a Context and build the Adapter;
     * HistorialServicioCliente relies on onCreateView having set it first.
     */
    View view;

    private OnFragmentInteractionListener mListener;

    public fragmentViaje() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_viaje, container, false);

        // The shared instance gets this fragment's context before any callback can call Mensaje on
        // it.
        metodos = metodosGenerales.getInstacia();
        metodos.inicializar(getContext());
        recyclerView = view.findViewById(R.id.recyclerViaje);
        // The RecyclerView's own size does not depend on how many trips it holds, so item changes
        // need not trigger a full relayout.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        // Runs after the layout manager is set, so an adapter attached by the reply has a layout
        // to fill; attempt 0 uses the default client.
        HistorialServicioCliente(0);
        ImageView imgBackViajes=view.findViewById(R.id.imgBackViajes);
        imgBackViajes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to whatever fragment transaction sits below this one on the back stack.
                getFragmentManager().popBackStack();
                Log.e("entro1","entro1");
            }
        });
        return view;
    }

    /**
     * finalIntentos counts attempts: with intentos = 2, attempts 0, 1 and 2 use Retrofit's default
     * client and attempt 3 uses the timeout client, after which a failure only shows a message.
     */
    private void HistorialServicioCliente(final int finalIntentos) {
        SharedPreferences prefs = view.getContext().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE);
        String token = prefs.getString("token", "");
        retrofit2.Retrofit retrofit = null;
        // Only attempts past Retrofit.intentos get the client with the configured timeouts.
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

        com.fentalia.exi.endpoints.Servicio.HistorialServicioCliente service = retrofit.create(com.fentalia.exi.endpoints.Servicio.HistorialServicioCliente.class);
        // If no token was stored, the empty default string is sent as is.
        Call<DataModel> dataModelCall = service.load(token);
        dataModelCall.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                if (response.body() != null) {
                    // A valid token that was not refreshed is the only case that fills the list.
                    if (response.body().getToken() && !response.body().getRefreshToken()) {

                        // An empty history attaches no adapter and only shows a message.
                        if (response.body().getData().getServicio().size()>0){
                            servicioList=response.body().getData().getServicio();
                            Adapter adapter = new Adapter(view.getContext());
                            recyclerView.setAdapter(adapter);
                        }else{
                            metodos.Mensaje("No tiene historial");
                        }

                            } else if (response.body().getToken() && response.body().getRefreshToken()) {

                            } else if (!response.body().getToken() && !response.body().getRefreshToken()) {
                                // Reached only when both flags are false; the user is sent to
                                // Inicio. A true token together with a true refresh flag changes
                                // nothing on screen.
                                Intent i = new Intent(view.getContext(), Inicio.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                view.getContext().startActivity(i);
                            }

                    } else {
                        // Reached when the reply has no body, as Retrofit gives for a non-success
                        // HTTP status through onResponse rather than onFailure.
                        metodos.Mensaje("Revise su conexión de internet");
                    }
                }

                @Override
                public void onFailure (Call < DataModel > call, Throwable t ) {
                    // Attempts up to intentos retry with the next number, so intentos + 2 calls
                    // are made in total before the message appears.
                    if (finalIntentos>Retrofit.intentos) {
                        metodos.Mensaje("Intentelo denuevo o comprube su conexion");
                    }else{
                        HistorialServicioCliente(finalIntentos + 1);
                    }
                }
            });
        }

    /**
     * Connect, read and write timeouts are all given in seconds from the Retrofit singleton's
     * settings.
     */
    private OkHttpClient getTimeoutClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(Retrofit.connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(Retrofit.readTimeout,TimeUnit.SECONDS);
        builder.writeTimeout(Retrofit.writeTimeout,TimeUnit.SECONDS);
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
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // The host activity has to implement OnFragmentInteractionListener, or attaching this
            // fragment fails at once.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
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

    /**
     * An inner class, so it reads the enclosing fragment's servicioList and uses its fragment
     * manager for navigation.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.ItemViewHolder> {


        Context context;

        public Adapter(Context context) {
            this.context = context;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_viaje, parent, false);
            return new ItemViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {
            // position is the adapter position at bind time, and the click listener below captures
            // it to pick that row's idServicio.
            holder.txtRowFecha.setText(servicioList.get(position).getFechaSolicitud());
            holder.txtRowModelo.setText(servicioList.get(position).getModelo());
            holder.txtRowPrecio.setText(servicioList.get(position).getPrecioTotal());

            holder.linearItemRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragmentDetalleViaje detalleViaje = new fragmentDetalleViaje();
                    Bundle datosaenviar = new Bundle();
                    datosaenviar.putString("idServicio",servicioList.get(position).getIdServicio());
                    detalleViaje.setArguments(datosaenviar);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // The detail screen replaces this one inside framePrincipal, and the
                    // back-stack entry lets the back action return to this list.
                    transaction.replace(R.id.framePrincipal,detalleViaje,"fragmentDetalleViaje").addToBackStack("fragmentViaje");
                    transaction.commit();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count matches the list, which is set before this adapter is attached.
            return servicioList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView txtRowFecha;
            TextView txtRowModelo;
            TextView txtRowPrecio;
            LinearLayout linearItemRow;
            private View item;


            /**
             * Looks up the row's views once, so each later bind only sets text and a listener.
             */
            public ItemViewHolder(View item) {
                super(item);
                this.item = item;
                linearItemRow=item.findViewById(R.id.linearItemRow);
                txtRowFecha = item.findViewById(R.id.txtRowFecha);
                txtRowModelo = item.findViewById(R.id.txtRowModelo);
                txtRowPrecio = item.findViewById(R.id.txtRowPrecio);

            }
        }
    }
}

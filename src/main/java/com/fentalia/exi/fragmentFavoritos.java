/*
 * Shows the signed-in user's favourite places in a vertical list and opens the add/edit screen in
 * one of two ways: empty, from the add row, or with one entry's data, from a tapped row.
 * onCreateView wires the views, creates the Places client and the shared utils, and then starts
 * SelectLugaresFavoritos. SelectLugaresFavoritos loads the list with the token stored under
 * "DatosUsuario" and calls itself again when the network fails. When the reply holds places, it
 * stores them in lugaresList, the field the inner adapter reads for every row, and only then
 * attaches the adapter. A tapped row first resolves its place ID through the Places client and
 * only then navigates.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.fentalia.exi.model.DataModel;
import com.fentalia.exi.model.Lugares;
import com.fentalia.exi.singleton.Retrofit;
import com.fentalia.exi.singleton.metodosGenerales;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

public class fragmentFavoritos extends Fragment {
    /**
     * Host activity, cast in onAttach and cleared in onDetach; onButtonPressed forwards to it only
     * while it is set.
     */
    private OnFragmentInteractionListener mListener;
    PlacesClient placesClient;
    RecyclerView recyclerView;
    /**
     * Filled only by a successful load reply; the adapter reads this field directly, so it must be
     * assigned before the adapter is attached.
     */
    List<Lugares> lugaresList;
    metodosGenerales utils;
    /**
     * Root layout kept so the network callbacks can reach a Context through it after onCreateView
     * has returned.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favoritos, container, false);

        ImageView imgBackFavoritos = view.findViewById(R.id.imgBackFavoritos);

        imgBackFavoritos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to whatever screen added this one to the back stack.
                getFragmentManager().popBackStack();
            }
        });

        // Every row click later uses this client to look up its place.
        placesClient = Places.createClient(getContext());
        //Instancciamos el utils
        utils = metodosGenerales.getInstacia();
        utils.inicializar(getContext());
        //configuracion de la recyclerVIew
        recyclerView = view.findViewById(R.id.recyclerFavoritos);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The first load starts at attempt 0, and each retry counts up from here.
        SelectLugaresFavoritos(0);

        LinearLayout linearAddFavorito = view.findViewById(R.id.linearAddFavorito);
        linearAddFavorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentAddEditFavoritos fragmentAddEditFavoritos = new fragmentAddEditFavoritos();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The back-stack entry makes the back button return to this list from the add
                // screen.
                transaction.replace(R.id.framePrincipal, fragmentAddEditFavoritos, "fragmentAddEditFavoritos").addToBackStack("fragmentFavoritos");
                transaction.commit();
            }
        });

        return view;
    }

    /**
     * Loads the favourites asynchronously and retries by calling itself with intentos + 1 from
     * onFailure. Attempts 0 through Retrofit.intentos use Retrofit's default client, and the next
     * attempt uses getTimeoutClient. A failure of that attempt shows a message instead of
     * retrying. For example, with a limit of 2, attempts 0, 1 and 2 use the default client,
     * attempt 3 uses the timeout client, and its failure ends the chain.
     */
    private void SelectLugaresFavoritos(int intentos) {
        SharedPreferences sp = view.getContext().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE); // 0 - for private mode
        // This is the token saved at login; when none was stored, the empty string is sent anyway.
        String token = sp.getString("token", "");
        retrofit2.Retrofit retrofit;

        // Only after the retries run out is the client with the configured timeouts used
        if (intentos > Retrofit.intentos) {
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
        com.fentalia.exi.endpoints.Lugares.SelectLugaresFavoritos request = retrofit.create(com.fentalia.exi.endpoints.Lugares.SelectLugaresFavoritos.class);
        Call<DataModel> call = request.load(token);

        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                if(response.body() != null){
                    // The two flags choose the outcome. A valid token with no refresh needed shows
                    // the list, both flags true does nothing here, and both false sends the user
                    // to Inicio. A false token with a true refresh flag matches no branch and is
                    // ignored.
                    if (response.body().getToken() && response.body().getRefreshToken() == false){
                        // An empty list leaves the recycler without an adapter, so nothing is
                        // shown and no message appears.
                        if(response.body().getData().getLugares().size() > 0){
                            lugaresList = response.body().getData().getLugares();
                            AdapterLugaresFavorito adapter = new AdapterLugaresFavorito(getContext());
                            recyclerView.setAdapter(adapter);
                        }
                    }else if (response.body().getToken() && response.body().getRefreshToken()){
                    }else if (response.body().getToken() == false && response.body().getRefreshToken() == false){
                        Intent ini = new Intent(view.getContext(), Inicio.class);
                        // The two flags are distinct bits, so adding them gives the same value as
                        // or-ing them; CLEAR_TOP drops any activities above an existing Inicio.
                        ini.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        view.getContext().startActivity(ini);
                    }
                }else{
                    // Retrofit gives a null body for any non-2xx status, and that case is reported
                    // here as a connection problem.
                    utils.Mensaje("Revise su conexión de internet");
                }
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {
                // This uses the same bound as the client choice above, so the attempt that used
                // the timeout client is the last one.
                if (intentos > Retrofit.intentos) {
                    utils.Mensaje("Intentelo denuevo o comprube su conexion");
                }else{
                    SelectLugaresFavoritos(intentos +1);
                }
            }
        });
    }

    /**
     * Builds an OkHttp client whose connect, read and write limits, each in seconds, come from the
     * constants of the Retrofit holder.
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

    /**
     * Row adapter over the enclosing fragment's lugaresList. Because it is an inner class, it also
     * uses the fragment's resources and Places client.
     */
    public class AdapterLugaresFavorito extends RecyclerView.Adapter<AdapterLugaresFavorito.ItemViewHolder> {
        Context context;
        public AdapterLugaresFavorito(Context context){
            this.context = context;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_lugares, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // Each row shows its name and subtitle; the icon is the same star for every row.
            holder.txtTitulo.setText(lugaresList.get(position).getNombre());
            holder.txtSubtitulo.setText(lugaresList.get(position).getSubtitulo());

            holder.imgItemLugar.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_amarillo_40dp));

            holder.linearRowLugares.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Specify the fields to return.
                    final List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

                    // Construct a request object, passing the place ID and fields array.
                    final FetchPlaceRequest request = FetchPlaceRequest.newInstance(lugaresList.get(position).getId(), placeFields);

                    // Navigation happens only after the place ID resolves, and only if the user
                    // is still on this list. The fetched Place is not read. On failure the user
                    // stays here, and only ApiException is logged.
                    placesClient.fetchPlace(request).addOnSuccessListener((response) -> {
                        response.getPlace();
                        if (!isAdded()) return;
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        fragmentAddEditFavoritos fragmentAddEditFavoritos = new fragmentAddEditFavoritos();
                        Bundle bundle = new Bundle();
                        // The row's favourite id, title and name go to the edit screen as string
                        // arguments; the place ID used for the lookup is not passed on.
                        bundle.putString("idLugaresFavoritos", lugaresList.get(position).getIdLugaresFavoritos()); //idLugaresFavoritos
                        bundle.putString("titulo", lugaresList.get(position).getTitulo());
                        bundle.putString("nombre", lugaresList.get(position).getNombre());
                        fragmentAddEditFavoritos.setArguments(bundle);
                        // Logged at error level under the tag idLugaresFavoritos.
                        Log.e("idLugaresFavoritos",  lugaresList.get(position).getIdLugaresFavoritos());
                        // Same container and back-stack name as the add row, so back returns to
                        // this list in both cases.
                        transaction.replace(R.id.framePrincipal, fragmentAddEditFavoritos, "fragmentAddEditFavoritos").addToBackStack("fragmentFavoritos");
                        transaction.commit();
                    }).addOnFailureListener((exception) -> {
                        // Any other exception type ends the lookup with nothing logged.
                        if (exception instanceof ApiException) {
                            Log.e("error", "Place not found: " + exception.getMessage());
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // An adapter is attached only after lugaresList has been filled, so the list is
            // non-null whenever this runs.
            return lugaresList.size();
        }

        /**
         * Holds the row's four views, found once per inflated row so that binding does not search
         * the layout again.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private View item;
            ImageView imgItemLugar;
            TextView txtTitulo;
            TextView txtSubtitulo;
            LinearLayout linearRowLugares;
            public ItemViewHolder(View item) {
                super(item);
                this.item = item;
                imgItemLugar = item.findViewById(R.id.imgItemLugar);
                txtTitulo = item.findViewById(R.id.txtTitulo);
                txtSubtitulo = item.findViewById(R.id.txtSubtitulo);
                linearRowLugares = item.findViewById(R.id.linearRowLugares);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host makes attaching fail with
        // a RuntimeException.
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
        // Dropping the reference stops onButtonPressed from calling a detached activity.
        mListener = null;
    }

    /**
     * Callback that the host activity provides, taking a Uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

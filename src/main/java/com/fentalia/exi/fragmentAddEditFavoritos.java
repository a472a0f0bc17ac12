/*
 * Lets the user choose a place and save it as a named favourite on a server, or rename or delete a
 * favourite that already exists. A place comes from one of two routes. Places autocomplete
 * predictions are listed in AdapterSaveLugar and resolved with fetchPlace. Or the map centre is
 * reverse-geocoded whenever the camera stops, through AsyncCaller and getAddress into lugarCentro,
 * which the Aceptar button copies into lugarAddfavorito. Location fixes from the fused provider,
 * LocationManager and the GoogleApiClient all pass through Gps, which recentres the map and
 * rebuilds the autocomplete bias box once onMapReady has stored the map. Insert, update and delete
 * share one pattern: read the stored token, enqueue a Retrofit call, and on failure call again
 * with a higher attempt count until it passes Retrofit.intentos.
 */
package com.fentalia.exi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.maps.android.SphericalUtil;
import com.fentalia.exi.model.DataModel;
import com.fentalia.exi.model.Lugares;
import com.fentalia.exi.singleton.Retrofit;
import com.fentalia.exi.singleton.metodosGenerales;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own map-ready callback, GoogleApiClient connection callbacks and fused location
 * listener, so the map and the API client both feed positions into Gps. The host activity must
 * implement OnFragmentInteractionListener, or onAttach throws before any view is created.
 */
public class fragmentAddEditFavoritos extends Fragment  implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    View view;
    metodosGenerales metodosGenerales;
    TextView txtSearchFavoritoMaker;
    TextView txtNameAddSaveDireccion;
    TextView txtDireccionSave;
    /**
     * Starts empty, so a fragment opened without that argument is in insert mode. An id from the
     * arguments switches it to edit mode, which shows the delete icon, opens the save panel
     * directly and makes the save button call Update rather than Insert.
     */
    String idLugaresFavoritos = "";
    LinearLayout linearSaveLugar;
    LinearLayout linearSearchLugaresFavoritos;
    /**
     * The backing list that AdapterSaveLugar reads directly. It is cleared and refilled in place
     * on each autocomplete reply, so the adapter never keeps a copy and always shows the current
     * contents.
     */
    List<Lugares> lugaresListSaveLugar;
    RecyclerView recylerSaveLugar;
    TextView txtSearchSaveLugar;
    /**
     * The autocomplete location bias, a box of about 10 km around the last fix. Gps sets it only
     * while the map exists.
     */
    RectangularBounds bounds;
    /**
     * Country short name from the most recent reverse-geocode, passed to setCountry. Once a result
     * with a country has been read, predictions are limited to the country under the map centre.
     */
    String codigoPais;
    /**
     * The place that InsertLugaresFavoritos sends. A list pick mutates this object field by field,
     * while Aceptar swaps in the lugarCentro object itself. The two fields then share one instance
     * until the next reverse-geocode assigns a new object to lugarCentro.
     */
    Lugares lugarAddfavorito;
    // The place at the map centre, replaced whole by each reverse-geocode; Aceptar takes it.
    volatile Lugares lugarCentro = new Lugares();
    String placeIdFavorito;
    /**
     * The system broadcast sent when a location provider is switched on or off.
     * gpsLocationReceiver is registered for it on the activity.
     */
    private static final String BROADCAST_ACTION = "android.location.PROVIDERS_CHANGED";

    /**
     * Built in onConnected with a 30-second interval and fastest interval at high accuracy. It is
     * used for the fused updates that reach onLocationChanged.
     */
    private LocationRequest mLocationRequest;
    /**
     * Created in initGoogleAPIClient and possibly replaced in buildGoogleApiClient when the map is
     * ready. onDestroy removes updates from and disconnects whichever instance is current at that
     * point.
     */
    private GoogleApiClient mGoogleApiClient;

    private GoogleMap mMap;
    LocationManager mLocationManager;
    /**
     * The last fix handed to Gps. The my-location button recentres on it and does nothing while it
     * is null.
     */
    LatLng miPosicionGps;
    LatLng posicionCenter;

    /**
     * One client shared by the autocomplete queries in the text watcher and by the fetchPlace
     * calls that row clicks make.
     */
    PlacesClient placesClient;

    private OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public fragmentAddEditFavoritos() {
        // Required empty public constructor
    }

    FusedLocationProviderClient fusedLocationProviderClient;

    /**
     * Wires every view and listener, reads the arguments to pick insert or edit mode, then starts
     * location work in order: permission rationale, cached fused fix, Places initialisation, API
     * client, provider receiver and StartLocation. The map arrives later through onMapReady, so
     * any step that needs mMap only records its data until then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_edit_favoritos, container, false);

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // getMapAsync calls onMapReady later. Until that happens mMap is null and Gps only stores
        // the position without touching the camera or the bias box.
        mapFragment.getMapAsync(this);

        // A fresh Lugares, so the save button always has an object to read, even before any place
        // has been chosen.
        lugarAddfavorito = new Lugares();

        mLocationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        metodosGenerales = com.fentalia.exi.singleton.metodosGenerales.getInstacia();
        // The shared helper receives this fragment's context before any listener below calls its
        // Mensaje or OcultarTeclado.
        metodosGenerales.inicializar(getContext());

        txtSearchFavoritoMaker = view.findViewById(R.id.txtSearchFavoritoMaker);
        txtNameAddSaveDireccion = view.findViewById(R.id.txtNameAddSaveDireccion);
        txtDireccionSave = view.findViewById(R.id.txtDireccionSave);
        Button btnAddSaveDireccion = view.findViewById(R.id.btnAddSaveDireccion);
        linearSaveLugar = view.findViewById(R.id.linearSaveLugar);
        linearSearchLugaresFavoritos = view.findViewById(R.id.linearSearchLugaresFavoritos);

        LinearLayout linearSearchFavoritoMaker = view.findViewById(R.id.linearSearchFavoritoMaker);
        LinearLayout linearMakerCenter = view.findViewById(R.id.linearMakerCenter);

        LinearLayout linearFijarMapaSaveFavorito = view.findViewById(R.id.linearFijarMapaSaveFavorito);
        // Switches from the search list to map-centre mode. The centre marker and its address bar
        // appear, and Aceptar becomes reachable.
        linearFijarMapaSaveFavorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearSearchLugaresFavoritos.setVisibility(View.GONE);
                linearMakerCenter.setVisibility(View.VISIBLE);
                linearSearchFavoritoMaker.setVisibility(View.VISIBLE);
            }
        });

        placesClient = Places.createClient(getContext());

        ImageView imgSearchFavoritoMaker = view.findViewById(R.id.imgSearchFavoritoMaker);
        // The reverse of the fix-on-map switch: it goes back to the search list and hides the
        // centre marker and address bar.
        imgSearchFavoritoMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearSearchLugaresFavoritos.setVisibility(View.VISIBLE);
                linearMakerCenter.setVisibility(View.GONE);
                linearSearchFavoritoMaker.setVisibility(View.GONE);
            }
        });

        ImageView imgBackSearchLugarFa = view.findViewById(R.id.imgBackSearchLugarFa);
        // Both back icons do the same thing: hide the keyboard, then pop this fragment off the
        // back stack.
        imgBackSearchLugarFa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                metodosGenerales.OcultarTeclado();
                getFragmentManager().popBackStack();
            }
        });

        ImageView imgBackAddUbicacion = view.findViewById(R.id.imgBackAddUbicacion);
        imgBackAddUbicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                metodosGenerales.OcultarTeclado();
                getFragmentManager().popBackStack();
            }
        });

        ImageView imgDeleteFavoritos = view.findViewById(R.id.imgDeleteFavoritos);
        // Deletion needs a confirmation. Only the Si button calls DeleteLugaresFavoritos, starting
        // at attempt 0, while No just closes the dialog.
        imgDeleteFavoritos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Aviso")
                        .setMessage("¿Esta seguro de eliminar el destino?")
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                DeleteLugaresFavoritos(0);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                builder.create();
                builder.show();
            }
        });

        // When editing, the arguments supply the favourite's id, the address title shown in the
        // save panel and the saved name shown for editing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            idLugaresFavoritos = bundle.getString("idLugaresFavoritos");
            txtDireccionSave.setText(bundle.getString("titulo"));
            txtNameAddSaveDireccion.setText(bundle.getString("nombre"));
        }
        // Edit mode opens straight on the save panel with delete visible. Insert mode opens on the
        // search list, and the save panel stays hidden until a place is chosen.
        if (!idLugaresFavoritos.equals("")) {
            imgDeleteFavoritos.setVisibility(View.VISIBLE);
            linearSaveLugar.setVisibility(View.VISIBLE);
        } else {
            imgDeleteFavoritos.setVisibility(View.GONE);
            linearSearchLugaresFavoritos.setVisibility(View.VISIBLE);

        }

        // The save action follows the mode chosen above. Each call starts at attempt 0 of its own
        // retry count.
        btnAddSaveDireccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!idLugaresFavoritos.equals("")) {
                    UpdateLugaresFavoritos(0);
                } else {
                    InsertLugaresFavoritos(0);
                }
            }
        });

        recylerSaveLugar = view.findViewById(R.id.recylerSaveLugar);
        recylerSaveLugar.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recylerSaveLugar.setLayoutManager(linearLayoutManager);
        // Stays empty until the first autocomplete reply. The adapter is attached only by that
        // reply, so getAdapter() returns null before it.
        lugaresListSaveLugar = new ArrayList<>();

        txtSearchSaveLugar = view.findViewById(R.id.txtSearchSaveLugar);

        AutocompleteSessionToken tokenGoogle = AutocompleteSessionToken.newInstance();

        txtSearchSaveLugar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs before the edit, so it sees the old text and clears only when the field was
                // already empty and stale rows remain. The list can only be non-empty after a
                // reply, which also sets the adapter, so getAdapter() is not null here.
                if (txtSearchSaveLugar.getText().toString().length() < 1 && lugaresListSaveLugar.size() > 0) {
                    lugaresListSaveLugar.clear();
                    recylerSaveLugar.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Sees the new text. Emptying the field drops the shown predictions at once,
                // without waiting for the query that afterTextChanged still sends.
                if (txtSearchSaveLugar.getText().toString().length() < 1 && lugaresListSaveLugar.size() > 0) {
                    lugaresListSaveLugar.clear();
                    if (recylerSaveLugar.getAdapter() != null) {
                        recylerSaveLugar.getAdapter().notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The list is emptied before every new query, and again by each reply, so the list
                // holds only the predictions of the latest reply.
                lugaresListSaveLugar.clear();
                // bounds stays null until Gps() runs with the map ready, and codigoPais stays null
                // until a reverse-geocode has read a country. Early queries are built with those
                // nulls. All queries in this fragment share one session token.
                FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                        .setLocationBias(bounds)
                        .setCountry(codigoPais)
                        .setSessionToken(tokenGoogle)
                        .setQuery(txtSearchSaveLugar.getText().toString())
                        .build();

                // Each keystroke sends its own request. Every reply clears and refills the list,
                // so whichever reply arrives last decides what is shown.
                placesClient.findAutocompletePredictions(request)
                        .addOnSuccessListener(response -> {
                            lugaresListSaveLugar.clear();
                            for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                                Lugares lugares = new Lugares();
                                lugares.setId(prediction.getPlaceId());
                                // A null style argument gives the plain text with no spans, which
                                // toString turns into an ordinary string for the row.
                                lugares.setPrimary(prediction.getPrimaryText(null).toString());
                                lugares.setSecondary(prediction.getSecondaryText(null).toString());
                                lugaresListSaveLugar.add(lugares);
                            }
                            // A new adapter is set on every reply rather than notifying the
                            // existing one. Each new adapter reads lugaresListSaveLugar directly.
                            AdapterSaveLugar adapterSaveLugar = new AdapterSaveLugar(getContext());
                            recylerSaveLugar.setAdapter(adapterSaveLugar);
                        })
                        .addOnFailureListener((exception) -> {
                            // Only ApiException failures clear the list. Any other failure leaves
                            // the previous predictions on screen.
                            if (exception instanceof ApiException) {
                                ApiException apiException = (ApiException) exception;
                                Log.e("e", "Place not found: " + apiException.getStatusCode());
                                lugaresListSaveLugar.clear();
                                if (recylerSaveLugar.getAdapter() != null) {
                                    recylerSaveLugar.getAdapter().notifyDataSetChanged();
                                }
                            }
                        });

            }
        });

        // accederGPS prompts only when the system says a rationale should be shown. fetchLocation
        // below asks for fine location directly whenever neither fine nor coarse is held.
        accederGPS();
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
        fetchLocation();
        //Llamado a autocomplete
        Places.initialize(view.getContext(), getString(R.string.google_maps_key));

        initGoogleAPIClient();
        // Registered on the activity and unregistered in onDestroy. It reacts whenever a location
        // provider is switched while this screen exists.
        getActivity().registerReceiver(gpsLocationReceiver, new IntentFilter((BROADCAST_ACTION)));

        // Opens the location settings if the GPS provider is off, then seeds the map from the last
        // known fix and checks the location settings.
        StartLocation();

        Button btnAceptarMakerCenter = view.findViewById(R.id.btnAceptarMakerCenter);
        btnAceptarMakerCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The place to save becomes the last reverse-geocode's. The text shown is its
                // primary text, the route short name, not the full line in txtSearchFavoritoMaker.
                lugarAddfavorito = lugarCentro;
                txtDireccionSave.setText(lugarAddfavorito.getPrimary());
                // Shows the save panel and hides the map-centre controls. The search list stays
                // hidden from the earlier switch to map mode.
                linearSaveLugar.setVisibility(View.VISIBLE);
                linearMakerCenter.setVisibility(View.GONE);
                linearSearchFavoritoMaker.setVisibility(View.GONE);
            }
        });

        return view;
    }

    /**
     * With neither fine nor coarse location granted, it asks the activity for fine location with
     * request code 1 and returns without a fix. Otherwise it reads the fused provider's cached
     * last location, which is null when nothing is cached, and passes a non-null one to Gps.
     */
    private void fetchLocation() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        Task<Location> task = fusedLocationProviderClient.getLastLocation();
        task.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    Gps(location);
                }
            }
        });
    }

    /**
     * Acts only on Android 6 and above, and only when fine location is not granted and the system
     * says a rationale should be shown. In that case it opens mostrarExplicacion; in every other
     * case it does nothing.
     */
    private void accederGPS() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    mostrarExplicacion();
                }
            }
        }
    }

    /**
     * Aceptar requests fine location from the fragment with request code 1, the same code
     * fetchLocation uses through the activity. Cancelar shows a toast and requests nothing.
     */
    private void mostrarExplicacion() {
        new AlertDialog.Builder(getContext())
                .setTitle("Autorización")
                .setMessage("Necesito permiso para acceder al GPS dispositivo.")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        }
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mensajeAccionCancelada();
                    }
                }).show();
    }

    public void mensajeAccionCancelada() {
        Toast.makeText(getContext(), "Haz rechazado la petición, por favor considere en aceptarla.", Toast.LENGTH_SHORT).show();
    }

    /**
     * This client registers no callbacks of its own; buildGoogleApiClient adds them if it is
     * connected when the map is ready. StartLocation uses it for the settings check.
     */
    private void initGoogleAPIClient() {
        //Without Google API Client Auto Location Dialog will not work
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Saves lugarAddfavorito under the typed name. intentos counts attempts. A failure before any
     * response calls again with intentos + 1 until the count exceeds Retrofit.intentos, and then
     * only a message is shown.
     */
    private void InsertLugaresFavoritos(final int intentos) {
        SharedPreferences preferencesDatosUsuario = view.getContext().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE);
        // The session token stored in DatosUsuario. It is an empty string when none is stored and
        // is sent as it is.
        final String token = preferencesDatosUsuario.getString("token", "");

        retrofit2.Retrofit retrofit = null;
        // Attempts numbered up to Retrofit.intentos use a default Retrofit client; only an attempt
        // numbered above it gets the OkHttp client with the timeouts from getTimeoutClient(). For
        // example, with Retrofit.intentos at 2, attempts 0, 1 and 2 use the default client and
        // attempt 3 uses the timed client.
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
        com.fentalia.exi.endpoints.Lugares.InsertLugaresFavoritos service = retrofit.create(com.fentalia.exi.endpoints.Lugares.InsertLugaresFavoritos.class);
        // The sent place is the last one chosen: a list pick, or the map centre taken with
        // Aceptar. The name is sent as typed, and no emptiness check runs here.
        Call<DataModel> call = service.load(
                token,
                txtNameAddSaveDireccion.getText().toString(),
                lugarAddfavorito.getId(),
                lugarAddfavorito.getPrimary(),
                lugarAddfavorito.getSecondary(),
                lugarAddfavorito.getLatitud(),
                lugarAddfavorito.getLongitud()
        );
        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                // A null body is reported as a connection problem and is not retried. Retrofit
                // gives a null body, for example, for a reply without a success status.
                if (response.body() != null) {
                    // getToken true with getRefreshToken false is the normal path, and both true
                    // returns silently. Both false sends the user to Inicio. getToken false with
                    // getRefreshToken true matches no branch, so nothing happens.
                    if (response.body().getToken() && !response.body().getRefreshToken()) {
                        // The first Lugares entry carries the outcome. An empty list only shows a
                        // retry message, and nothing is retried automatically.
                        if (response.body().getData().getLugares().size() > 0) {
                            if (!response.body().getData().getLugares().get(0).getExiste()) {
                                metodosGenerales.Mensaje("Se guardo");
                                metodosGenerales.OcultarTeclado();
                                // The fragment closes only when the server reports the place did
                                // not exist before, and only if the user has not left it already.
                                if (isAdded()) getFragmentManager().popBackStack();
                            } else {
                                metodosGenerales.Mensaje("Ya existe la dirección");
                            }
                        } else {
                            metodosGenerales.Mensaje("Intente otra vez");
                        }
                    } else if (response.body().getToken() && response.body().getRefreshToken()) {
                        return;
                    } else if (!response.body().getToken() && !response.body().getRefreshToken()) {
                        // CLEAR_TOP with SINGLE_TOP reuses an Inicio already in the task and
                        // removes every activity above it.
                        Intent intent = new Intent(view.getContext(), Inicio.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        view.getContext().startActivity(intent);
                    }
                } else {
                    metodosGenerales.Mensaje("Revise su conexión de internet");
                }
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {
                // With Retrofit.intentos at 1, a call from 0 that keeps failing runs at 0, 1 and
                // 2. Only the attempt at 2 uses the timeout client, and its failure shows the
                // message, so there are three attempts in all.
                if (intentos > Retrofit.intentos) {
                    metodosGenerales.Mensaje("Intentelo denuevo o comprube su conexion");
                } else {
                    InsertLugaresFavoritos(intentos + 1);
                }
            }
        });
    }
    /**
     * Renames the favourite idLugaresFavoritos. Unlike Insert, it refuses an empty name before any
     * network call. It sends only the token, the id and the name, so the stored place itself is
     * not changed.
     */
    private void UpdateLugaresFavoritos(final int intentos){
        SharedPreferences preferencesDatosUsuario = view.getContext().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE);
        final String token = preferencesDatosUsuario.getString("token", "");
        if (txtNameAddSaveDireccion.getText().toString().isEmpty()) {
            metodosGenerales.Mensaje("Ingrese el nombre");
            return;
        }
        retrofit2.Retrofit retrofit = null;
        // The client is chosen the same way as in InsertLugaresFavoritos: the timed OkHttp client
        // is used only once intentos exceeds Retrofit.intentos.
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
        com.fentalia.exi.endpoints.Lugares.UpdateLugaresFavoritos service = retrofit.create(com.fentalia.exi.endpoints.Lugares.UpdateLugaresFavoritos.class);
        Call<DataModel> call = service.load(token, idLugaresFavoritos, txtNameAddSaveDireccion.getText().toString());
        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                if (response.body() != null) {
                    if (response.body().getToken() && !response.body().getRefreshToken()) {
                        if (response.body().getData().getLugares().size() > 0) {
                            // Success here is the first entry's getRespuesta flag, not getExiste
                            // as in InsertLugaresFavoritos.
                            if (response.body().getData().getLugares().get(0).getRespuesta()) {
                                metodosGenerales.Mensaje("Se cambio");
                                metodosGenerales.OcultarTeclado();
                                if (isAdded()) getFragmentManager().popBackStack();
                            } else {
                                metodosGenerales.Mensaje("Intenta otra vez");
                            }
                        } else {
                            metodosGenerales.Mensaje("Intente otra vez");
                        }
                    } else if (response.body().getToken() && response.body().getRefreshToken()) {
                        // Both flags true ends the callback with no message and no navigation.
                        return;
                    } else if (!response.body().getToken() && !response.body().getRefreshToken()) {
                        Intent intent = new Intent(view.getContext(), Inicio.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        view.getContext().startActivity(intent);
                    }
                } else {
                    metodosGenerales.Mensaje("Revise su conexión de internet");
                }
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {
                // Each retry reads the name field again, so text edited between attempts is what
                // the later attempt sends.
                if (intentos > Retrofit.intentos) {
                    metodosGenerales.Mensaje("Intentelo denuevo o comprube su conexion");
                } else {
                    UpdateLugaresFavoritos(intentos + 1);
                }
            }
        });
    }
    /**
     * Deletes idLugaresFavoritos, reached only through the confirmation dialog. It sends the token
     * and id, and on success it closes the fragment.
     */
    private void DeleteLugaresFavoritos(final int intentos) {
        SharedPreferences preferencesDatosUsuario = view.getContext().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE);
        final String token = preferencesDatosUsuario.getString("token", "");

        retrofit2.Retrofit retrofit = null;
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

        com.fentalia.exi.endpoints.Lugares.DeleteLugaresFavoritos service = retrofit.create(com.fentalia.exi.endpoints.Lugares.DeleteLugaresFavoritos.class);
        Call<DataModel> call = service.load(token, idLugaresFavoritos);
        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                if (response.body() != null) {
                    if (response.body().getToken() && !response.body().getRefreshToken()) {
                        if (response.body().getData().getLugares().size() > 0) {
                            // As in UpdateLugaresFavoritos, the first entry's getRespuesta decides
                            // between closing the fragment and asking the user to try again.
                            if (response.body().getData().getLugares().get(0).getRespuesta()) {
                                metodosGenerales.Mensaje("Se elimino");
                                metodosGenerales.OcultarTeclado();
                                if (isAdded()) getFragmentManager().popBackStack();
                            } else {
                                metodosGenerales.Mensaje("Intenta otra vez");
                            }
                        } else {
                            metodosGenerales.Mensaje("Intente otra vez");
                        }
                    } else if (response.body().getToken() && response.body().getRefreshToken()) {
                        return;
                    } else if (!response.body().getToken() && !response.body().getRefreshToken()) {
                        Intent intent = new Intent(view.getContext(), Inicio.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        view.getContext().startActivity(intent);
                    }
                } else {
                    metodosGenerales.Mensaje("Revise su conexión de internet");
                }
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {
                if (intentos > Retrofit.intentos) {
                    metodosGenerales.Mensaje("Intentelo denuevo o comprube su conexion");
                } else {
                    // Each retry rebuilds Retrofit and the service from scratch. Once intentos
                    // passes Retrofit.intentos, it switches to the client with timeouts.
                    DeleteLugaresFavoritos(intentos + 1);
                }
            }
        });
    }

    /**
     * Reacts to provider on/off broadcasts. When location is off overall, it shows a message and
     * opens the system location settings. Any exception thrown by the check is swallowed, and the
     * screen stays as it is.
     */
    private BroadcastReceiver gpsLocationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences preferencesDatosUsuario = view.getContext().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE);
            final String token = preferencesDatosUsuario.getString("token", "");
            if (intent.getAction().matches(BROADCAST_ACTION)) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                try {
                    boolean isGpsEnabled = locationManager.isLocationEnabled();
                    if (!isGpsEnabled) {
                        //válida si se pierde de vista el gps, pero solo si ya esta la aplicación.
                        metodosGenerales.Mensaje("GPS Desactivado, por favor activela");

                        // si no esta el location enable, se abre la configuración de ubicación
                        Intent ajustesUbicacion = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        view.getContext().startActivity(ajustesUbicacion);
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Opens the location settings when the GPS provider is off. Then, if permission is held, it
     * seeds the map from LocationManager's last fix and asks the settings API whether
     * high-accuracy updates every 30 seconds can be served.
     */
    private void StartLocation() {

        // Reviso si gps
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // si no esta el location enable, se abre la configuración de ubicación
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            view.getContext().startActivity(intent);
        }

        // Without either permission it stops here, after the settings screen check. Neither the
        // seed fix nor the settings request runs.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // The true flag limits the choice to enabled providers, so it is null when all are off. A
        // non-null last known fix gives the map its first position before updates arrive.
        String provider = mLocationManager.getBestProvider(criteria, true);
        Location location = provider == null ? null : mLocationManager.getLastKnownLocation(provider);
        if (location != null) { //Si encuentra algo le pone la primera referencia de ubicación
            Gps(location);
        }

        // This request only feeds the settings check. The updates themselves are requested in
        // onConnected, with a separate request that has the same interval and priority.
        LocationRequest locationRequest = LocationRequest.create();
        //Especificamos la precisión de la ubicación, a mayor precisión más consumo de batería
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        //Establecemos el intervalo de refresco
        locationRequest.setInterval(30 * 1000);
        // Interval and fastest interval are both 30000 ms, so updates come at most once every 30
        // seconds, even when other apps request faster ones.
        locationRequest.setFastestInterval(30 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        // Uses the client from initGoogleAPIClient, which was told to connect earlier in
        // onCreateView. The status arrives later through the callback below.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final com.google.android.gms.common.api.Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but could be fixed by showing the user
                        // a dialog.
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied and cannot be fixed from here.
                        break;
                }
            }

        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /**
     * Called when the client built in buildGoogleApiClient connects. With fine location granted,
     * it requests fused updates that reach onLocationChanged; with coarse permission only, no
     * updates are requested here. If the fragment has no activity, requireNonNull throws and the
     * catch prints the trace instead.
     */
    @Override // Para cargar el gps automaticamente un varias opcions
    public void onConnected(Bundle bundle) {

        mLocationRequest = new LocationRequest();
        //Especificamos la precisión de la ubicación, a mayor precisión más consumo de batería
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(30 * 1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        try {
            if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()),
                    Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Each fused update, at most one every 30 seconds, goes to Gps. Gps moves the camera back to
     * the fix, so a map the user has panned returns to the device position on each update.
     */
    @Override
    public void onLocationChanged(Location location) {
        Gps(location);
    }

    /**
     * Always records the fix. Only with the map ready does it rebuild the bias box,
     * reverse-geocode the fix and move the camera to it at zoom 16, so fixes that arrive before
     * onMapReady do not move the map.
     */
    private void Gps(Location location) {
        miPosicionGps = new LatLng(location.getLatitude(), location.getLongitude());


        if (mMap != null) {

            // límites de 5 km alrededor de la posición para orientar el autocompletado
            try {
                LatLng centerLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // The corners lie 5000 m north and east (heading 45) and 5000 m south and west
                // (heading 225) of the fix, so the box spans about 10 km each way. It feeds
                // setLocationBias in later autocomplete requests.
                LatLng northLatLng = SphericalUtil.computeOffset(centerLatLng, 5000 * Math.sqrt(2), 45);
                LatLng southLatLng = SphericalUtil.computeOffset(centerLatLng, 5000 * Math.sqrt(2), 225);
                bounds = RectangularBounds.newInstance(southLatLng, northLatLng);
            } catch (Exception e) {

            }

            posicionCenter = miPosicionGps;

            // Reverse-geocodes the fix itself. The camera move below normally ends in onCameraIdle
            // as well, which geocodes the new centre a second time.
            new AsyncCaller(miPosicionGps.latitude, miPosicionGps.longitude, 1).execute();

            mMap.moveCamera(CameraUpdateFactory.newLatLng(miPosicionGps));
            // Runs after the instant move, so only the change of zoom is animated.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(16));


        }
    }

    /**
     * Stores the map, styles it, connects the location client through buildGoogleApiClient and
     * installs the my-location and camera-idle listeners. From this point Gps moves the camera and
     * sets the bias box.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        MapsInitializer.initialize(view.getContext());
        mMap = googleMap;


        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);//define el estilo de mapa
        setMapStyle();
        buildGoogleApiClient();
        // The my-location layer throws a SecurityException without a location permission.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Turns on the blue dot and the my-location button, whose click is handled below.
            mMap.setMyLocationEnabled(true);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On Android 5.1 and below, zoom is capped at 16, the same level that Gps and the
            // my-location button use.
            mMap.setMaxZoomPreference(16);
        }

        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                if (miPosicionGps != null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(miPosicionGps));
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(16));
                }
                // Returning true consumes the click, so the map's own recentring does not run.
                // With no fix yet, nothing moves.
                return true;
            }
        });
        //FUNCION QUE DETECTA CUANDO SE TERMINA DE MOVER EL MAPA
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

            @Override
            public void onCameraIdle() {//EL MAPA SE TERMINO DE MOVER
                final LatLng miPos = mMap.getCameraPosition().target;

                // A longitude of exactly 0.0, whose text is "0.0", counts as no position yet. In
                // that case the bar asks the user to drag instead of geocoding.
                if (!String.valueOf(miPos.longitude).equals("0.0")) {
                    posicionCenter = miPos;
                    txtSearchFavoritoMaker.setText("Cargando...");

                    // Each idle geocodes the new centre in the background. Several tasks can be
                    // running at once, and each replaces lugarCentro when it finishes, so Aceptar
                    // takes whichever finished last.
                    new AsyncCaller(miPos.latitude, miPos.longitude, 1).execute();
                } else {
                    txtSearchFavoritoMaker.setText("Arraste el mapa");
                }
            }

        });

    }

    /**
     * Reverse-geocodes through a synchronous HTTP call and parses the JSON reply into Address
     * objects. It also replaces lugarCentro, and overwrites placeIdFavorito and codigoPais, for
     * each result it reads. Its only caller here is AsyncCaller.doInBackground, because execute()
     * blocks.
     */
    private List<Address> getAddress(String url, int maxResult) {
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", "OkHttp Headers.java")
                .addHeader("Accept", "application/json; q=0.5")
                .build();

        List<Address> retList = null;
        try {
            // Blocks the calling thread on the shared client held by fragmentMenu. A failed
            // request ends in the IOException catch, and a body that is not JSON ends in the
            // JSONException catch.
            String data = fragmentMenu.client.newCall(request).execute().body().string();
            JSONObject jsonObject = new JSONObject(data);

            // The list is created only after the body has parsed. A failure to fetch or parse the
            // body returns null, while a later failure returns the entries read so far.
            retList = new ArrayList<Address>();
            // Any status other than OK gives an empty list, not null, and leaves lugarCentro and
            // codigoPais unchanged.
            if ("OK".equalsIgnoreCase(jsonObject.getString("status"))) {
                JSONArray results = jsonObject.getJSONArray("results");

                if (results.length() > 0) {
                    // At most maxResult entries are read. Each one replaces lugarCentro, so the
                    // last entry read wins. With maxResult 1, which AsyncCaller always passes,
                    // that is the first result.
                    for (int i = 0; i < results.length() && i < maxResult; i++) {

                        JSONObject result = results.getJSONObject(i);
                        Address addr = new Address(Locale.getDefault());
                        Lugares lugar = new Lugares();

                        // place_id, lat and lng are required. A result missing any of them throws
                        // JSONException, which stops the loop before that result is added.
                        placeIdFavorito = result.getString("place_id");
                        lugar.setId(result.getString("place_id"));

                        JSONObject geometry = result.getJSONObject("geometry");
                        JSONObject location = geometry.getJSONObject("location");

                        lugar.setLatitud(location.getString("lat"));
                        lugar.setLongitud(location.getString("lng"));

                        JSONArray addressComponents = result.getJSONArray("address_components");

                        String streetNumber = "";
                        String route = "";
                        String routeShortName = "";
                        String locality = "";
                        String sublocality = "";

                        // A component can carry several types. Every type is checked, so one
                        // component can fill more than one slot.
                        for (int i2 = 0; i2 < addressComponents.length(); i2++) {
                            JSONObject component = addressComponents.getJSONObject(i2);
                            JSONArray types = component.getJSONArray("types");
                            for (int j = 0; j < types.length(); j++) {
                                String type = types.getString(j);
                                if (type.equals("locality")) {
                                    String city = component.getString("long_name");
                                    addr.setLocality(city);
                                    locality = city;
                                } else if (type.equals("street_number")) {
                                    streetNumber = component.getString("long_name");
                                } else if (type.equals("route")) {
                                    route = component.getString("long_name");
                                    routeShortName = component.getString("short_name");
                                } else if (type.equals("sublocality_level_1")) {
                                    sublocality = component.getString("long_name");
                                } else if (type.equals("locality")) {
                                    locality = component.getString("long_name");
                                }
                                if (type.equals("country")) {
                                    codigoPais = component.getString("short_name");
                                }

                            }
                        }

                        // The primary is the route's short name, and it stays empty when the
                        // result has no route component.
                        lugar.setPrimary(routeShortName);
                        // Missing parts stay empty but keep their separating spaces. For example,
                        // route "Main St", number "12", no sublocality and locality "Town" give
                        // "Main St 12  Town".
                        lugar.setSecondary(route + " " + streetNumber + " " + sublocality + " " + locality);
                        // Assigned on the background thread. The volatile field makes the fully
                        // built object visible to the Aceptar click on the main thread.
                        lugarCentro = lugar;
                        // This line is what onPostExecute shows. With neither route nor number it
                        // is a single space, which is still not null and so replaces
                        // "Cargando...".
                        addr.setAddressLine(0, route + " " + streetNumber);

                        addr.setLatitude(result.getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
                        addr.setLongitude(result.getJSONObject("geometry").getJSONObject("location").getDouble("lng"));

                        retList.add(addr);
                    }
                }
            }

        } catch (IOException e) {
            // the addresses read so far are returned
        } catch (JSONException e) {
            // the addresses read so far are returned
        }
        return retList;
    }

    /**
     * A connected client gets this fragment as its callbacks and is reconnected. Otherwise a new
     * client, with this fragment as its callbacks, replaces mGoogleApiClient. Either way its
     * onConnected starts the location updates.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.registerConnectionCallbacks(this);
            // reconnect disconnects and connects again, so onConnected runs after this fragment
            // has been registered as a callback.
            mGoogleApiClient.reconnect();
        } else {
            mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();
        }

    }

    /*AGREGA EL ESTILO A MAPA*/
    private void setMapStyle() {
        // A missing style resource leaves the default map style, because the exception is
        // swallowed.
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.uber_style));
        } catch (Resources.NotFoundException e) {
            // Oops, looks like the map style resource couldn't be found!
        }
    }

    /**
     * Builds a new OkHttp client on every call, with connect, read and write timeouts in seconds
     * taken from Retrofit. Only attempts whose count exceeds Retrofit.intentos use it.
     */
    private OkHttpClient getTimeoutClient() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(Retrofit.connectTimeout, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(Retrofit.readTimeout, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(Retrofit.writeTimeout, TimeUnit.SECONDS);


        return httpClientBuilder.build();
    }

    /**
     * Forwards to the host only while attached. onDetach sets mListener to null, so calls after
     * that do nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof fragmentAddEditFavoritos.OnFragmentInteractionListener) {
            mListener = (fragmentAddEditFavoritos.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        // Unregisters the provider receiver that onCreateView registered on the activity.
        getActivity().unregisterReceiver(gpsLocationReceiver);
        // Pairs with the updates that onConnected requests, and with the client's connect.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    /**
     * Runs the reverse-geocode off the main thread. Only the first address line is shown in
     * txtSearchFavoritoMaker, while lugarCentro has already been replaced in the background.
     */
    private class AsyncCaller extends AsyncTask<Void, Void, List<Address>> {
        /**
         * The coordinates and the result cap, fixed at construction. Every caller here passes 1.
         */
        double lat;
        double lng;
        int maxResult;

        public AsyncCaller(double lat, double lng, int maxResult) {
            this.lat = lat;
            this.lng = lng;
            this.maxResult = maxResult;
        }


        @Override
        protected List<Address> doInBackground(Void... voids) {

            // The coordinates are joined as text before formatting, and Double text always uses a
            // dot, so the query is the same under any locale. The language parameter follows the
            // device locale, so the address text comes back in that language.
            String locationAddress = String.format(Locale.getDefault(),
                    "https://maps.googleapis.com/maps/api/geocode/json?" +
                            "latlng=" + this.lat + "," + this.lng + "&sensor=false&language="
                            + Locale.getDefault().getLanguage() + "&key=" + "YOUR_GOOGLE_MAPS_API_KEY");
            return getAddress(locationAddress, this.maxResult);
        }

        @Override
        protected void onPostExecute(List<Address> addresses) {
            super.onPostExecute(addresses);
            // A null list, from a body that failed to fetch or parse, or an empty list leaves the
            // previous text, which may still read "Cargando...".
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null) {
                txtSearchFavoritoMaker.setText(addresses.get(0).getAddressLine(0));
            }
        }
    }


    /**
     * Shows the rows of lugaresListSaveLugar. A click resolves the prediction's coordinates with
     * fetchPlace before copying it into lugarAddfavorito and showing the save panel.
     */
    public class AdapterSaveLugar extends RecyclerView.Adapter<AdapterSaveLugar.ItemViewHolder> {
        Context context;

        public AdapterSaveLugar(Context context) {
            this.context = context;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_row_lugares, parent, false);

            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            holder.txtTitulo.setText(lugaresListSaveLugar.get(position).getPrimary());
            holder.txtSubtitulo.setText(lugaresListSaveLugar.get(position).getSecondary());

            holder.linearRowLugares.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entry is read from the list at click time, using the position captured
                    // when the row was bound, and kept for the fetch's reply.
                    final Lugares lugar = lugaresListSaveLugar.get(position);
                    final String placeId = lugar.getId();
                    // Only ID, NAME and LAT_LNG are requested. Of the reply only the coordinates
                    // are used; the id and texts come from the prediction itself.
                    List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
                    FetchPlaceRequest request = FetchPlaceRequest.newInstance(placeId, placeFields);
                    // If the fetch fails, nothing changes: the list stays shown, and the user can
                    // pick again.
                    placesClient.fetchPlace(request).addOnSuccessListener((response) -> {
                        Place place = response.getPlace();

                        // A list pick overwrites the place to save.
                        lugarAddfavorito.setId(lugar.getId());
                        lugarAddfavorito.setPrimary(lugar.getPrimary());
                        lugarAddfavorito.setSecondary(lugar.getSecondary());
                        lugarAddfavorito.setLatitud(String.valueOf(place.getLatLng().latitude));
                        lugarAddfavorito.setLongitud(String.valueOf(place.getLatLng().longitude));

                        linearSaveLugar.setVisibility(View.VISIBLE);
                        linearSearchLugaresFavoritos.setVisibility(View.GONE);

                        txtDireccionSave.setText(lugar.getPrimary());

                        metodosGenerales.OcultarTeclado();

                    }).addOnFailureListener((exception) -> {
                        // Only ApiException failures are logged. Other failures pass without any
                        // trace.
                        if (exception instanceof ApiException) {
                            Log.e("error", "Place not found: " + exception.getMessage());
                        }
                    });

                }
            });
        }

        @Override
        public int getItemCount() {
            return lugaresListSaveLugar.size();
        }

        /**
         * Holds the row's title, subtitle and clickable container, all looked up once from
         * item_row_lugares when the holder is created.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private View item;
            TextView txtTitulo;
            TextView txtSubtitulo;
            LinearLayout linearRowLugares;

            public ItemViewHolder(View v) {
                super(v);
                item = v;
                txtTitulo = item.findViewById(R.id.txtTitulo);
                txtSubtitulo = item.findViewById(R.id.txtSubtitulo);
                linearRowLugares = item.findViewById(R.id.linearRowLugares);
            }
        }
    }
}

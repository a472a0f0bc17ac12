// Stand-in for exi's backend (not the real server, which can't be had here): a small HTTP server
// on the JDK's HttpServer that answers the form POSTs the app sends, with the replies of
// model/DataModel. Users, tokens and favourites are kept in memory; the trips come from
// datos.json beside this file. Start it with: java backend.Servidor PORT
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Servidor {
    /**
     * How long a token stays good, in seconds.
     */
    static final long VIGENCIA = 24 * 60 * 60;

    private static final String CABECERA = base64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}");

    private final Gson gson = new Gson();
    private final byte[] secreto = new byte[32];
    private final HttpServer server;
    private final List<Usuario> usuarios = new ArrayList<>();
    private final List<Viaje> viajes = new ArrayList<>();
    private final List<Favorito> favoritos = new ArrayList<>();
    private int siguienteFavorito = 1;

    static class Usuario {
        int id;
        String nombre;
        String apellido;
        String telefono;
        String correo;
        String contrasenia;
    }

    static class Viaje {
        String idServicio;
        int idUsuario;
        String fechaSolicitud;
        String modelo;
        String precioTotal;
        String direccionUsuario;
        String direccionDestino;
        String conductor;
    }

    static class Favorito {
        int idUsuario;
        Map<String, Object> campos = new LinkedHashMap<>();
    }

    static class Datos {
        List<Usuario> usuarios;
        List<Viaje> viajes;
    }

    public static void main(String[] args) throws IOException {
        Servidor servidor = new Servidor(Integer.parseInt(args[0]));
        System.out.println("exi backend stand-in on http://localhost:" + servidor.getPuerto() + "/");
    }

    /**
     * Starts serving at once on the port given; 0 takes a free one.
     */
    public Servidor(int puerto) throws IOException {
        new SecureRandom().nextBytes(secreto);
        try (Reader lector = new InputStreamReader(Servidor.class.getResourceAsStream("datos.json"), StandardCharsets.UTF_8)) {
            Datos datos = gson.fromJson(lector, Datos.class);
            usuarios.addAll(datos.usuarios);
            viajes.addAll(datos.viajes);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
        server.createContext("/", this::atender);
        server.start();
    }

    public int getPuerto() {
        return server.getAddress().getPort();
    }

    public void detener() {
        server.stop(0);
    }

    // Requests are handled one at a time on the server's own thread, so the lists need no lock.
    private void atender(HttpExchange intercambio) throws IOException {
        Map<String, Object> respuesta = null;
        if ("POST".equals(intercambio.getRequestMethod())) {
            String cuerpo = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            respuesta = responder(intercambio.getRequestURI().getPath().substring(1), formulario(cuerpo));
        }
        byte[] salida = respuesta == null ? new byte[0] : gson.toJson(respuesta).getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        intercambio.sendResponseHeaders(respuesta == null ? 404 : 200, salida.length == 0 ? -1 : salida.length);
        try (OutputStream out = intercambio.getResponseBody()) {
            out.write(salida);
        }
    }

    private static Map<String, String> formulario(String cuerpo) {
        Map<String, String> campos = new HashMap<>();
        for (String par : cuerpo.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                campos.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        return campos;
    }

    /**
     * The reply to one endpoint, or null for a path the app does not call.
     */
    private Map<String, Object> responder(String endpoint, Map<String, String> f) {
        switch (endpoint) {
            case "CrearTokenUsuario":
                for (Usuario u : usuarios) {
                    if (u.correo.equals(f.get("usuario")) && u.contrasenia.equals(f.get("contrasenia"))) {
                        return respuesta(true, mapa("token", crearToken(u.id)));
                    }
                }
                return respuesta(false, null);
            case "InsertUsuario":
                for (Usuario u : usuarios) {
                    if (u.correo.equalsIgnoreCase(f.get("correo"))) {
                        return respuesta(false, mapa("Usuario", lista(mapa("correoExiste", true))));
                    }
                }
                Usuario nuevo = new Usuario();
                nuevo.id = usuarios.stream().mapToInt(u -> u.id).max().orElse(0) + 1;
                nuevo.nombre = f.get("nombre");
                nuevo.apellido = f.get("apellido");
                nuevo.telefono = f.get("telefono");
                nuevo.correo = f.get("correo");
                nuevo.contrasenia = f.get("contrasenia");
                usuarios.add(nuevo);
                return respuesta(false, mapa("Usuario", lista(mapa("correoExiste", false, "respuesta", true))));
            case "RefreshTokenUsuario":
            case "SelectUsuario":
            case "UpdateDatosCliente":
            case "UpdateContraseniaUsuario":
            case "HistorialServicioCliente":
            case "HistorialServicioClienteDetalle":
            case "SelectLugaresFavoritos":
            case "InsertLugaresFavoritos":
            case "UpdateLugaresFavoritos":
            case "DeleteLugaresFavoritos":
                Usuario usuario = verificar(f.get("token"));
                return usuario == null ? respuesta(false, null) : respuesta(true, conSesion(endpoint, usuario, f));
            default:
                return null;
        }
    }

    private Map<String, Object> conSesion(String endpoint, Usuario u, Map<String, String> f) {
        switch (endpoint) {
            case "RefreshTokenUsuario":
                return mapa("token", crearToken(u.id));
            case "SelectUsuario":
                return mapa("Usuario", lista(mapa("nombre", u.nombre, "apellido", u.apellido, "telefono", u.telefono, "usuario", u.correo)));
            case "UpdateDatosCliente": {
                boolean correcta = u.contrasenia.equals(f.get("contrasenia"));
                if (correcta) {
                    u.nombre = f.get("nombre");
                    u.apellido = f.get("apellido");
                    u.telefono = f.get("telefono");
                }
                return mapa("Usuario", lista(mapa("contrasenia", correcta)));
            }
            case "UpdateContraseniaUsuario": {
                boolean correcta = u.contrasenia.equals(f.get("contraseniaActual"));
                if (correcta) {
                    u.contrasenia = f.get("contraseniaNueva");
                }
                return mapa("Usuario", lista(mapa("contrasenia", correcta)));
            }
            case "HistorialServicioCliente": {
                List<Object> servicios = new ArrayList<>();
                for (Viaje v : viajes) {
                    if (v.idUsuario == u.id) {
                        servicios.add(mapa("idServicio", v.idServicio, "fechaSolicitud", v.fechaSolicitud, "modelo", v.modelo, "precioTotal", v.precioTotal));
                    }
                }
                return mapa("Servicio", servicios);
            }
            case "HistorialServicioClienteDetalle": {
                List<Object> servicios = new ArrayList<>();
                for (Viaje v : viajes) {
                    if (v.idUsuario == u.id && v.idServicio.equals(f.get("idServicio"))) {
                        servicios.add(mapa("fechaSolicitud", v.fechaSolicitud, "modelo", v.modelo, "precioTotal", v.precioTotal,
                                "direccionUsuario", v.direccionUsuario, "direccionDestino", v.direccionDestino, "nombre", v.conductor));
                    }
                }
                return mapa("Servicio", servicios);
            }
            case "SelectLugaresFavoritos": {
                List<Object> lugares = new ArrayList<>();
                for (Favorito favorito : favoritos) {
                    if (favorito.idUsuario == u.id) {
                        lugares.add(favorito.campos);
                    }
                }
                return mapa("Lugares", lugares);
            }
            case "InsertLugaresFavoritos": {
                for (Favorito favorito : favoritos) {
                    if (favorito.idUsuario == u.id && favorito.campos.get("id").equals(f.get("id"))) {
                        return mapa("Lugares", lista(mapa("existe", true)));
                    }
                }
                Favorito favorito = new Favorito();
                favorito.idUsuario = u.id;
                favorito.campos.put("idLugaresFavoritos", String.valueOf(siguienteFavorito++));
                for (String campo : new String[]{"nombre", "id", "titulo", "subtitulo", "latitud", "longitud"}) {
                    favorito.campos.put(campo, f.get(campo));
                }
                favoritos.add(favorito);
                return mapa("Lugares", lista(mapa("existe", false)));
            }
            default: {
                // UpdateLugaresFavoritos and DeleteLugaresFavoritos, on this user's favourite.
                Favorito encontrado = null;
                for (Favorito favorito : favoritos) {
                    if (favorito.idUsuario == u.id && favorito.campos.get("idLugaresFavoritos").equals(f.get("idLugaresFavoritos"))) {
                        encontrado = favorito;
                    }
                }
                if (encontrado != null && endpoint.equals("UpdateLugaresFavoritos")) {
                    encontrado.campos.put("nombre", f.get("nombre"));
                } else if (encontrado != null) {
                    favoritos.remove(encontrado);
                }
                return mapa("Lugares", lista(mapa("respuesta", encontrado != null)));
            }
        }
    }

    /**
     * header.payload.signature, each part in URL-safe Base64 as in any JWT: the payload holds
     * idUsuario, iat and exp, and the signature is HMAC-SHA256 of the first two parts with this
     * server's secret.
     */
    private String crearToken(int idUsuario) {
        long ahora = System.currentTimeMillis() / 1000;
        String payload = base64(gson.toJson(mapa("idUsuario", String.valueOf(idUsuario), "iat", ahora, "exp", ahora + VIGENCIA)));
        return CABECERA + "." + payload + "." + firmar(CABECERA + "." + payload);
    }

    /**
     * The user of a token whose signature is this server's and that has not expired, else null.
     */
    private Usuario verificar(String token) {
        String[] partes = token == null ? new String[0] : token.split("\\.");
        if (partes.length != 3 || !MessageDigest.isEqual(
                firmar(partes[0] + "." + partes[1]).getBytes(StandardCharsets.UTF_8), partes[2].getBytes(StandardCharsets.UTF_8))) {
            return null;
        }
        JsonObject payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(partes[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (payload.get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
            return null;
        }
        for (Usuario u : usuarios) {
            if (String.valueOf(u.id).equals(payload.get("idUsuario").getAsString())) {
                return u;
            }
        }
        return null;
    }

    private String firmar(String texto) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secreto, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(texto.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(String texto) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(texto.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * token true with refreshToken false for a good session; both false for none.
     */
    private static Map<String, Object> respuesta(boolean token, Map<String, Object> data) {
        Map<String, Object> respuesta = mapa("token", token, "refreshToken", false);
        if (data != null) {
            respuesta.put("data", data);
        }
        return respuesta;
    }

    private static List<Object> lista(Object elemento) {
        List<Object> lista = new ArrayList<>();
        lista.add(elemento);
        return lista;
    }

    private static Map<String, Object> mapa(Object... clavesYValores) {
        Map<String, Object> mapa = new LinkedHashMap<>();
        for (int i = 0; i < clavesYValores.length; i += 2) {
            mapa.put((String) clavesYValores[i], clavesYValores[i + 1]);
        }
        return mapa;
    }
}

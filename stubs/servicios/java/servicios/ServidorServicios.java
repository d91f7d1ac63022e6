/*
 * Stand-in for the two SOAP services the app calls and that cannot be reached here: Banco de
 * Guatemala's exchange-rate service (TipoCambioDia) and the app's catalog service (get_revision,
 * get_catSac, get_catTlc). It answers from the data files in stubs/servicios/datos. The app keeps
 * its own addresses; a run reaches this server through Java's proxy settings
 * (http.proxyHost=127.0.0.1, http.proxyPort=PORT), so the operation name picks the answer.
 *
 * Start: java -cp target/test-classes servicios.ServidorServicios [PORT] [DATA_DIR]
 */
package servicios;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Each request is answered by parsing its SOAP envelope, taking the first element inside Body as
 * the operation and that element's child elements as named parameters, then building that
 * operation's `<name>Result` inside a `<name>Response` in the request's namespace. Answers come
 * from tab-separated files that are re-read on every call, skipping blank lines and lines starting
 * with #. Any exception, including an unknown operation or a bad number in a file, is sent back as
 * an HTTP 500 soap:Fault carrying the exception message.
 */
public class ServidorServicios {
    private static final String[] SAC_CAMPOS = {"descripcion", "tarifa", "tarifa_sel", "tarifa_pro", "tarifa_ven", "activo", "unidad_medida"};
    private static final String[] TLC_CAMPOS = {"id_pais", "tarifa", "activo"};

    private final Path datos;

    private ServidorServicios(Path datos) {
        this.datos = datos;
    }

    public static HttpServer iniciar(int puerto, Path datos) throws IOException {
        final ServidorServicios servidor = new ServidorServicios(datos);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        http.createContext("/", servidor::atender);
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path datos = Paths.get(args.length > 1 ? args[1] : "stubs/servicios/datos");
        iniciar(puerto, datos);
        System.out.println("Servicios en 127.0.0.1:" + puerto + " (datos: " + datos + ")");
    }

    private void atender(HttpExchange exchange) throws IOException {
        int estado = 200;
        String cuerpo;
        try {
            Element operacion = operacion(exchange);
            Map<String, String> parametros = new HashMap<String, String>();
            for (Node n = operacion.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) parametros.put(n.getLocalName(), n.getTextContent());
            }
            String nombre = operacion.getLocalName();
            String ns = operacion.getNamespaceURI();
            switch (nombre) {
                case "TipoCambioDia":
                    cuerpo = respuesta(nombre, ns, tipoCambioDia());
                    break;
                case "get_revision":
                    cuerpo = respuesta(nombre, ns, escapar(revision(parametros.get("pais"))));
                    break;
                case "get_catSac":
                    cuerpo = respuesta(nombre, ns, escapar(cambios("sac.txt", SAC_CAMPOS, parametros)));
                    break;
                case "get_catTlc":
                    cuerpo = respuesta(nombre, ns, escapar(cambios("tlc.txt", TLC_CAMPOS, parametros)));
                    break;
                default:
                    throw new IllegalArgumentException("Operación desconocida: " + nombre);
            }
        } catch (Exception e) {
            estado = 500;
            cuerpo = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + escapar(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + cuerpo + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(estado, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Element operacion(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
        Element body = hijo(envelope, "Body");
        Element operacion = body == null ? null : hijo(body, null);
        if (operacion == null) throw new IllegalArgumentException("Petición SOAP sin operación");
        return operacion;
    }

    private static Element hijo(Element padre, String nombre) {
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (nombre == null || nombre.equals(n.getLocalName()))) return (Element) n;
        }
        return null;
    }

    private static String respuesta(String operacion, String ns, String resultado) {
        return "<" + operacion + "Response xmlns=\"" + ns + "\"><" + operacion + "Result>" + resultado
                + "</" + operacion + "Result></" + operacion + "Response>";
    }

    /** Today's date and the reference rate in force: the one of the latest date not after today. */
    private String tipoCambioDia() throws IOException, ParseException {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        String hoy = formato.format(new Date());
        String referencia = null;
        for (String[] fila : filas("tipo_cambio.txt")) {
            if (!formato.parse(fila[0]).after(formato.parse(hoy))) referencia = fila[1];
        }
        if (referencia == null) return "<CambioDolar /><TotalItems>0</TotalItems>";
        return "<CambioDolar><VarDolar><fecha>" + hoy + "</fecha><referencia>" + referencia
                + "</referencia></VarDolar></CambioDolar><TotalItems>1</TotalItems>";
    }

    private String revision(String pais) throws IOException {
        for (String[] fila : filas("revision.txt")) {
            if (fila[0].equals(pais)) {
                return "{\"resultado\":1,\"datos\":[{\"revision_actual\":" + json(fila[1]) + ",\"fecha\":" + json(fila[2]) + "}]}";
            }
        }
        return "{\"resultado\":-1,\"datos\":[]}";
    }

    /** The rows of the country changed after the requested revision; a deletion has revision -1. */
    private String cambios(String archivo, String[] campos, Map<String, String> parametros) throws IOException {
        String pais = parametros.get("pais");
        int desde = Integer.parseInt(parametros.get("revision"));
        boolean conocido = false;
        for (String[] fila : filas("revision.txt")) conocido |= fila[0].equals(pais);
        if (!conocido) return "{\"resultado\":-1,\"datos\":[]}";

        List<String> datos = new ArrayList<String>();
        for (String[] fila : filas(archivo)) {
            if (!fila[0].equals(pais) || Integer.parseInt(fila[1]) <= desde) continue;
            String revision = fila[2].equals("baja") ? "-1" : fila[1];
            StringBuilder dato = new StringBuilder("{\"revision\":" + revision + ",\"codigo\":" + json(fila[3]));
            for (int i = 0; i < campos.length; i++) {
                dato.append(",\"").append(campos[i]).append("\":").append(json(fila[4 + i]));
            }
            datos.add(dato.append('}').toString());
        }
        return "{\"resultado\":" + datos.size() + ",\"datos\":[" + String.join(",", datos) + "]}";
    }

    private List<String[]> filas(String archivo) throws IOException {
        List<String[]> filas = new ArrayList<String[]>();
        for (String linea : Files.readAllLines(datos.resolve(archivo), StandardCharsets.UTF_8)) {
            if (!linea.isEmpty() && !linea.startsWith("#")) filas.add(linea.split("\t", -1));
        }
        return filas;
    }

    private static String json(String texto) {
        return "\"" + texto.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

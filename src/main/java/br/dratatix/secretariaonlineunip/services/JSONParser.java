package br.dratatix.secretariaonlineunip.services;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the school's server and reads its JSON reply. Every call blocks, so callers run it off the
 * main thread; a reply other than HTTP 200 throws IOException.
 */
public class JSONParser {

    /**
     * POST of p = {method name, JSON parameter text}.
     */
    public JSONObject getJSONFromUrl(String url, String[] p) throws IOException, JSONException {
        return new JSONObject(new String(ler(enviar(url, "metodo", p[0], "parametro", p[1])), "UTF-8"));
    }

    /**
     * POST of p = {file name, anoParcela, numParcela, tipoParcela, numAcordo, logado JSON}; the
     * file name stays here, FileDownloader saves the boleto under it.
     */
    public JSONObject getJSONRegistroBoleto(String url, String[] p) throws IOException, JSONException {
        return new JSONObject(new String(ler(enviarBoleto(url, p)), "UTF-8"));
    }

    /**
     * GET of url.
     */
    public JSONObject getJSONFromUrlEad(String url) throws IOException, JSONException {
        return new JSONObject(new String(ler(enviar(url)), "UTF-8"));
    }

    public static HttpURLConnection enviarBoleto(String url, String[] p) throws IOException {
        return enviar(url, "anoparcela", p[1], "numparcela", p[2], "tipoparcela", p[3],
                "numacordo", p[4], "parametro", p[5]);
    }

    /**
     * With no fields a GET, else a POST of the name/value pairs as a form.
     */
    public static HttpURLConnection enviar(String url, String... campos) throws IOException {
        HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
        conexao.setConnectTimeout(15000);
        conexao.setReadTimeout(15000);
        if (campos.length > 0) {
            StringBuilder corpo = new StringBuilder();
            for (int i = 0; i < campos.length; i += 2) {
                corpo.append(i == 0 ? "" : "&").append(campos[i]).append('=')
                        .append(URLEncoder.encode(campos[i + 1], "UTF-8"));
            }
            conexao.setRequestMethod("POST");
            conexao.setDoOutput(true);
            conexao.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream saida = conexao.getOutputStream();
            try {
                saida.write(corpo.toString().getBytes("UTF-8"));
            } finally {
                saida.close();
            }
        }
        if (conexao.getResponseCode() != HttpURLConnection.HTTP_OK)
            throw new IOException("HTTP " + conexao.getResponseCode() + ": " + url);
        return conexao;
    }

    public static byte[] ler(HttpURLConnection conexao) throws IOException {
        InputStream entrada = conexao.getInputStream();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] bloco = new byte[8192];
            for (int lidos; (lidos = entrada.read(bloco)) != -1; )
                bytes.write(bloco, 0, lidos);
            return bytes.toByteArray();
        } finally {
            entrada.close();
            conexao.disconnect();
        }
    }
}

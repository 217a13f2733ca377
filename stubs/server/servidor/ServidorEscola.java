/*
 * Replacement of the school's server, which can't be had here (stubs/). It answers every address
 * and method that the app asks for, from the students in stubs/server/alunos.json: login
 * decrypts the AES request with the key of the app's native routine, checks matrícula and senha
 * and hands out a session key; the other methods answer from that key's student. Boleto
 * registration is recorded, and the PDF answers are built from the student's record.
 * Tests start it in-process; on its own: mvn -B -ntp test-compile exec:java
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServidorEscola {

    /** The port of the addresses in res/values/strings.xml. */
    public static final int PORTA = 18080;

    /** What the app's native routine (src/main/cpp/native-lib.c) answers. */
    private static final String CHAVE_AES = "pK4v9TqW2mZs7Lx3";

    private final JSONArray alunos;
    private final Map<String, JSONObject> sessoes = new ConcurrentHashMap<>();
    private final Set<String> boletosRegistrados = ConcurrentHashMap.newKeySet();
    private HttpServer http;

    public ServidorEscola(Path dados) throws IOException, JSONException {
        alunos = new JSONObject(new String(Files.readAllBytes(dados), StandardCharsets.UTF_8)).getJSONArray("alunos");
    }

    public static void main(String[] args) throws Exception {
        new ServidorEscola(Paths.get(args.length > 0 ? args[0] : "stubs/server/alunos.json")).iniciar(PORTA);
        System.out.println("Servidor em http://localhost:" + PORTA + "/ (Ctrl+C para parar)");
    }

    public void iniciar(int porta) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        http.createContext("/servico", tratar(this::servico));
        http.createContext("/boleto/registro", tratar(this::registroBoleto));
        http.createContext("/boleto/leitura", tratar(this::leituraBoleto));
        http.createContext("/ead/", tratar(this::ead));
        http.createContext("/portal/", tratar(this::portal));
        http.start();
    }

    public void parar() {
        http.stop(0);
    }

    /** An answer: HTTP status, content type and body. */
    private static final class Resposta {
        final int status;
        final String tipo;
        final byte[] corpo;

        Resposta(int status, String tipo, byte[] corpo) {
            this.status = status;
            this.tipo = tipo;
            this.corpo = corpo;
        }
    }

    private interface Metodo {
        Resposta responder(HttpExchange troca) throws Exception;
    }

    private static HttpHandler tratar(Metodo metodo) {
        return troca -> {
            Resposta resposta;
            try {
                resposta = metodo.responder(troca);
            } catch (Exception e) {
                resposta = texto(400, "text/plain", "Pedido inválido: " + e);
            }
            troca.getResponseHeaders().set("Content-Type", resposta.tipo);
            troca.sendResponseHeaders(resposta.status, resposta.corpo.length);
            try (OutputStream saida = troca.getResponseBody()) {
                saida.write(resposta.corpo);
            }
        };
    }

    private static Resposta json(JSONObject json) {
        return texto(200, "application/json; charset=UTF-8", json.toString());
    }

    private static Resposta texto(int status, String tipo, String texto) {
        return new Resposta(status, tipo, texto.getBytes(StandardCharsets.UTF_8));
    }

    private static final Resposta NAO_ENCONTRADO = texto(404, "text/plain", "Não encontrado");

    /** The app's error reply: any "erro" other than "0". */
    private static Resposta erro(String codigo, String mensagem) throws JSONException {
        return json(new JSONObject().put("erro", codigo).put("mensagem", mensagem));
    }

    /** An installment still owed ("*DEVE", padded or not). */
    private static boolean aberta(JSONObject parcela) throws JSONException {
        return parcela.getString("situacao").trim().equals("*DEVE");
    }

    private static Map<String, String> formulario(HttpExchange troca) throws IOException {
        ByteArrayOutputStream corpo = new ByteArrayOutputStream();
        byte[] bloco = new byte[8192];
        for (int lidos; (lidos = troca.getRequestBody().read(bloco)) != -1; )
            corpo.write(bloco, 0, lidos);
        Map<String, String> campos = new HashMap<>();
        for (String par : corpo.toString("UTF-8").split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0)
                campos.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
        }
        return campos;
    }

    /** The student of the session key in the form's logado parameter, or null. */
    private JSONObject alunoLogado(Map<String, String> campos) throws JSONException {
        String parametro = campos.get("parametro");
        return parametro == null ? null : sessoes.get(new JSONObject(parametro).optString("chavelogado"));
    }

    // ------------------------------------------------------------------ presencial: POST /servico

    private Resposta servico(HttpExchange troca) throws Exception {
        Map<String, String> campos = formulario(troca);
        String metodo = campos.get("metodo");
        if ("autenticar".equals(metodo))
            return json(autenticar(new JSONObject(campos.get("parametro"))));
        JSONObject aluno = alunoLogado(campos);
        if (aluno == null)
            return erro("1", "Sessão inválida");
        JSONObject ok = new JSONObject().put("erro", "0");
        switch (metodo) {
            case "dadosCadastrais":
                return json(ok.put("dadospessoais", aluno.getJSONObject("dadospessoais"))
                        .put("dadosacademicos", aluno.getJSONObject("dadosacademicos")));
            case "notasFaltas":
                return json(ok.put("disciplinas", aluno.getJSONArray("notasfaltas")));
            case "mediasExames":
                return json(ok.put("disciplinas", aluno.getJSONArray("mediasexames")));
            case "integralizacao":
                return json(ok.put("semestres", aluno.getJSONArray("semestres")));
            case "posicaoFinanceira":
                return json(ok.put("posicao", aluno.getJSONArray("posicao")));
            case "boletos":
                JSONArray abertas = new JSONArray();
                for (JSONObject parcela : lista(aluno.getJSONArray("posicao")))
                    if (aberta(parcela))
                        abertas.put(parcela);
                return json(ok.put("posicao", abertas));
            case "atestadoMatricula":
                return aluno.getString("situacao").equals("1") ? pdf(atestado(aluno))
                        : texto(403, "text/plain", "Matrícula não ativa");
            case "historicoEscolar":
                return pdf(historico(aluno));
            case "extratoContaCorrente":
                return pdf(extrato(aluno));
            default:
                return erro("2", "Método desconhecido");
        }
    }

    private JSONObject autenticar(JSONObject parametro) throws Exception {
        byte[] pedido = Base64.getDecoder().decode(parametro.getString("credencial"));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CHAVE_AES.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(pedido, 0, 16));
        String[] credencial = new String(aes.doFinal(pedido, 16, pedido.length - 16), StandardCharsets.UTF_8)
                .split("\\|", 2);
        for (JSONObject aluno : lista(alunos)) {
            if (aluno.getString("matricula").equals(credencial[0]) && aluno.getString("senha").equals(credencial[1])) {
                String chave = UUID.randomUUID().toString().replace("-", "");
                sessoes.put(chave, aluno);
                return new JSONObject().put("acessoliberado", true).put("erro", "").put("chavelogado", chave)
                        .put("situacao", aluno.getString("situacao")).put("acessoava", aluno.getString("acessoava"))
                        .put("sistema", aluno.getString("sistema")).put("aviso", aluno.getString("aviso"));
            }
        }
        return new JSONObject().put("acessoliberado", false).put("erro", "Matrícula ou senha inválida.");
    }

    // ------------------------------------------------------------------ boletos: POST /boleto/...

    /** The open installment that the form names (ano, número, tipo), or null. */
    private static JSONObject parcelaAberta(JSONObject aluno, Map<String, String> campos) throws JSONException {
        for (JSONObject parcela : lista(aluno.getJSONArray("posicao"))) {
            if (aberta(parcela)
                    && parcela.getString("anoparcela").equals(campos.get("anoparcela"))
                    && parcela.getString("numparcela").equals(campos.get("numparcela"))
                    && parcela.getString("tipoparcela").equals(campos.get("tipoparcela")))
                return parcela;
        }
        return null;
    }

    private static String idBoleto(JSONObject aluno, JSONObject parcela) throws JSONException {
        return aluno.getString("matricula") + "/" + parcela.getString("anoparcela") + "/"
                + parcela.getString("numparcela") + "/" + parcela.getString("tipoparcela");
    }

    /** Refused under an agreement (bloqueioimpboletoacordo "S") and for debt code "CD". */
    private Resposta registroBoleto(HttpExchange troca) throws Exception {
        Map<String, String> campos = formulario(troca);
        JSONObject aluno = alunoLogado(campos);
        JSONObject parcela = aluno == null ? null : parcelaAberta(aluno, campos);
        boolean registrado = parcela != null && !parcela.getString("bloqueioimpboletoacordo").equals("S")
                && !parcela.getString("coddivida").equals("CD");
        if (registrado)
            boletosRegistrados.add(idBoleto(aluno, parcela));
        return json(new JSONObject().put("registroefetuado", registrado));
    }

    /** Only a registered boleto can be read. */
    private Resposta leituraBoleto(HttpExchange troca) throws Exception {
        Map<String, String> campos = formulario(troca);
        JSONObject aluno = alunoLogado(campos);
        JSONObject parcela = aluno == null ? null : parcelaAberta(aluno, campos);
        if (parcela == null || !boletosRegistrados.contains(idBoleto(aluno, parcela)))
            return NAO_ENCONTRADO;
        return pdf(boleto(aluno, parcela, parcela.getString("anoparcela") + "/" + parcela.getString("numparcela")));
    }

    // ------------------------------------------------------------------ EAD: GET /ead/key/[method/[boleto]]

    private Resposta ead(HttpExchange troca) throws Exception {
        String[] partes = troca.getRequestURI().getPath().substring("/ead/".length()).split("/");
        JSONObject aluno = sessoes.get(partes[0]);
        String metodo = partes.length > 1 ? partes[1] : "";
        if (metodo.equals("boleto")) {
            if (aluno != null && partes.length > 2)
                for (JSONObject parcela : lista(aluno.getJSONArray("posicao")))
                    if (parcela.getString("boleto").equals(partes[2]) && aberta(parcela))
                        return pdf(boleto(aluno, parcela, partes[2]));
            return NAO_ENCONTRADO;
        }
        if (aluno == null)
            return erro("1", "Sessão inválida");
        JSONObject ok = new JSONObject().put("erro", "0");
        switch (metodo) {
            case "":
                return json(ok.put("dadosacademicos", aluno.getJSONObject("dadosacademicos")));
            case "cadastro":
                return json(ok.put("dadospessoais", aluno.getJSONObject("dadospessoais")));
            case "notas":
                return json(ok.put("disciplinas", aluno.getJSONArray("disciplinas")));
            case "historico":
                return json(ok.put("series", aluno.getJSONArray("series")));
            case "financeiro":
                return json(ok.put("posicao", aluno.getJSONArray("posicao")));
            case "avisos":
                return json(ok.put("avisos", aluno.getJSONArray("avisos")));
            default:
                return erro("2", "Método desconhecido");
        }
    }

    // ------------------------------------------------------------------ portal links: GET /portal/key/code

    private Resposta portal(HttpExchange troca) throws Exception {
        String[] partes = troca.getRequestURI().getPath().substring("/portal/".length()).split("/");
        JSONObject aluno = sessoes.get(partes[0]);
        if (aluno == null || partes.length < 2)
            return NAO_ENCONTRADO;
        return texto(200, "text/html; charset=UTF-8", "<html><body><h1>" + partes[1] + "</h1><p>"
                + aluno.getJSONObject("dadospessoais").getString("nomealuno") + "</p></body></html>");
    }

    // ------------------------------------------------------------------ PDF documents

    private static List<String> cabecalho(String titulo, JSONObject aluno) throws JSONException {
        return new ArrayList<>(Arrays.asList(titulo, "",
                "Aluno(a): " + aluno.getJSONObject("dadospessoais").getString("nomealuno"),
                "Matrícula: " + aluno.getString("matricula"), ""));
    }

    private static List<String> atestado(JSONObject aluno) throws JSONException {
        JSONObject curso = aluno.getJSONObject("dadosacademicos");
        List<String> linhas = cabecalho("Atestado de Matrícula", aluno);
        linhas.add("Atestamos que o(a) aluno(a) acima está regularmente matriculado(a)");
        linhas.add("no curso " + curso.getString("nomecurso") + ", " + curso.getString("serie")
                + ", turma " + curso.getString("turma") + ".");
        return linhas;
    }

    private static List<String> historico(JSONObject aluno) throws JSONException {
        List<String> linhas = cabecalho("Histórico Escolar", aluno);
        for (JSONObject semestre : lista(aluno.getJSONArray("semestres"))) {
            linhas.add(semestre.getString("semestre") + "º semestre");
            for (JSONObject d : lista(semestre.getJSONArray("disciplina")))
                linhas.add("  " + d.getString("codigo") + " - " + d.getString("nomedisciplina") + "  " + d.getString("ano")
                        + "  " + d.getString("cargahoraria") + "h  média " + d.getString("media") + "  " + d.getString("situacao"));
        }
        return linhas;
    }

    private static List<String> extrato(JSONObject aluno) throws JSONException {
        List<String> linhas = cabecalho("Extrato de Conta Corrente", aluno);
        for (JSONObject p : lista(aluno.getJSONArray("posicao")))
            linhas.add(p.getString("coddivida") + " - " + p.getString("sequencia") + "  venc. " + p.getString("datavencimento")
                    + "  R$ " + p.getString("valor") + "  " + p.getString("situacao").trim());
        return linhas;
    }

    private static List<String> boleto(JSONObject aluno, JSONObject parcela, String numero) throws JSONException {
        List<String> linhas = cabecalho("Boleto " + numero, aluno);
        linhas.add(parcela.getString("descricaodivida") + " - parcela " + parcela.getString("parcela"));
        linhas.add("Vencimento: " + parcela.getString("datavencimento"));
        linhas.add("Valor: R$ " + parcela.getString("valor"));
        return linhas;
    }

    /** A one-page PDF with the lines in Helvetica. */
    static Resposta pdf(List<String> linhas) {
        StringBuilder texto = new StringBuilder("BT /F1 12 Tf 14 TL 50 800 Td\n");
        for (String linha : linhas)
            texto.append('(').append(linha.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        texto.append("ET");
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + texto.length() + " >>\nstream\n" + texto + "\nendstream"};
        StringBuilder arquivo = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objetos.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objetos.length; i++) {
            xref.append(String.format("%010d 00000 n \n", arquivo.length()));
            arquivo.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int inicioXref = arquivo.length();
        arquivo.append(xref).append("trailer\n<< /Size ").append(objetos.length + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(inicioXref).append("\n%%EOF\n");
        return new Resposta(200, "application/pdf", arquivo.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private static List<JSONObject> lista(JSONArray array) throws JSONException {
        List<JSONObject> objetos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            objetos.add(array.getJSONObject(i));
        return objetos;
    }
}

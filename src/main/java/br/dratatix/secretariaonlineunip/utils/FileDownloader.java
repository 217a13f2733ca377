package br.dratatix.secretariaonlineunip.utils;

import android.os.Environment;

import br.dratatix.secretariaonlineunip.services.JSONParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the server's PDFs in the public Downloads folder under UNIP/, where the adapters open
 * them. A failed request throws, and nothing is saved.
 */
public class FileDownloader {

    /**
     * p = {method, parameter, file name}.
     */
    public static void downloadPost(String url, String[] p) throws IOException {
        salvar(JSONParser.ler(JSONParser.enviar(url, "metodo", p[0], "parametro", p[1])), p[2]);
    }

    /**
     * p = {file name, anoParcela, numParcela, tipoParcela, numAcordo, logado JSON}.
     */
    public static void downloadBoletoPost(String url, String[] p) throws IOException {
        salvar(JSONParser.ler(JSONParser.enviarBoleto(url, p)), p[0]);
    }

    public static void downloadBoletoEad(String url, String fileName) throws IOException {
        salvar(JSONParser.ler(JSONParser.enviar(url)), fileName);
    }

    private static void salvar(byte[] conteudo, String fileName) throws IOException {
        File pasta = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/UNIP/");
        if (!pasta.isDirectory() && !pasta.mkdirs())
            throw new IOException("Sem acesso a " + pasta);
        FileOutputStream saida = new FileOutputStream(new File(pasta, fileName));
        try {
            saida.write(conteudo);
        } finally {
            saida.close();
        }
    }
}

package br.dratatix.secretariaonlineunip.ead.objetos;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One EAD notice: its date and its whole message, which is HTML. A missing key is only printed.
 */
public class AvisosEad {

    private String data;
    private String mensagem;

    public AvisosEad(JSONObject json) {
        try {
            this.data = json.getString("data");
            this.mensagem = json.getString("mensagem");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getData() {
        return data;
    }

    public String getMensagem() {
        return mensagem;
    }
}

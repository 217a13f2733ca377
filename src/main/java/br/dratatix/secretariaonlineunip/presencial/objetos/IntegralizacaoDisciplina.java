package br.dratatix.secretariaonlineunip.presencial.objetos;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One discipline of a semester's curriculum, as raw Strings. A missing key throws JSONException,
 * which is only printed, and that field and the ones after it stay null.
 */
public class IntegralizacaoDisciplina {

    private String codigo;
    private String nomeDisciplina;
    private String ano;
    private String cargaHoraria;
    private String media;
    private String situacao;

    public IntegralizacaoDisciplina(JSONObject json) {
        try {
            this.codigo = json.getString("codigo");
            this.nomeDisciplina = json.getString("nomedisciplina");
            this.ano = json.getString("ano");
            this.cargaHoraria = json.getString("cargahoraria");
            this.media = json.getString("media");
            this.situacao = json.getString("situacao");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNomeDisciplina() {
        return nomeDisciplina;
    }

    public String getAno() {
        return ano;
    }

    public String getCargaHoraria() {
        return cargaHoraria;
    }

    public String getMedia() {
        return media;
    }

    public String getSituacao() {
        return situacao;
    }
}

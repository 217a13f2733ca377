package br.dratatix.secretariaonlineunip.ead.objetos;

import br.dratatix.secretariaonlineunip.presencial.objetos.DadosCadastrais;

import org.json.JSONObject;

/**
 * The EAD reply carries the same registration fields under the same keys as the presencial one.
 */
public class DadosCadastraisEad extends DadosCadastrais {

    public DadosCadastraisEad(JSONObject json) {
        super(json);
    }
}

package br.dratatix.secretariaonlineunip.ead.objetos;

import br.dratatix.secretariaonlineunip.presencial.objetos.IntegralizacaoDisciplina;

import org.json.JSONObject;

/**
 * One discipline of an EAD series' history: the same fields and keys as a presencial semester's
 * discipline.
 */
public class HistoricoEadDisciplina extends IntegralizacaoDisciplina {

    public HistoricoEadDisciplina(JSONObject json) {
        super(json);
    }
}

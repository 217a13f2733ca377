/*
 * Holds one discipline's averages, exam value, absences and notes as plain strings, filled from
 * explicit arguments, from a JSONObject with lowercase keys, or through setters. No numeric
 * conversion happens, so averages and absence counts stay text. The JSON constructor reads keys in
 * its own order, which decides which fields survive when a key is missing.
 */
package br.dratatix.secretariaonlineunip.presencial.objetos;

import org.json.JSONException;
import org.json.JSONObject;

public class MediasExames {

    private String disciplina;
    private String exame;
    private String faltas;
    private String mediaFinal;
    private String mediaSemestral;
    private String nomeDisciplina;
    private String obsDisciplina;
    private String tipoDisciplina;
    private String turmaEspecial;

    public MediasExames() {

    }

    /**
     * Nine String arguments are assigned by position, so an argument swap compiles and stores
     * values in the wrong fields.
     */
    public MediasExames(String disciplina, String exame, String faltas, String mediaFinal, String mediaSemestral, String nomeDisciplina, String obsDisciplina, String tipoDisciplina, String turmaEspecial) {

        this.disciplina = disciplina;
        this.exame = exame;
        this.faltas = faltas;
        this.mediaFinal = mediaFinal;
        this.mediaSemestral = mediaSemestral;
        this.nomeDisciplina = nomeDisciplina;
        this.obsDisciplina = obsDisciplina;
        this.tipoDisciplina = tipoDisciplina;
        this.turmaEspecial = turmaEspecial;

    }

    /**
     * Keys are read in a different order from the field declarations, and getString throws
     * JSONException at the first absent key, leaving that field and every later-read one null. For
     * example, JSON lacking "mediafinal" keeps disciplina, faltas and nomeDisciplina but leaves
     * mediaFinal, mediaSemestral, exame, obsDisciplina, tipoDisciplina and turmaEspecial null.
     */
    public MediasExames(JSONObject json) {

        try {
            this.disciplina = json.getString("disciplina");
            this.faltas = json.getString("faltas");
            this.nomeDisciplina = json.getString("nomedisciplina");
            this.mediaFinal = json.getString("mediafinal");
            this.mediaSemestral = json.getString("mediasemestral");
            this.exame = json.getString("exame");
            this.obsDisciplina = json.getString("obsdisciplina");
            this.tipoDisciplina = json.getString("tipodisciplina");
            this.turmaEspecial = json.getString("turmaespecial");
        } catch (JSONException e) {
            // The error is only printed, so the caller gets a partly filled object rather than an
            // exception.
            e.printStackTrace();
        }
    }

    public String getDisciplina() {
        return disciplina;
    }

    public void setDisciplina(String disciplina) {
        this.disciplina = disciplina;
    }

    public String getExame() {
        return exame;
    }

    public void setExame(String exame) {
        this.exame = exame;
    }

    public String getFaltas() {
        return faltas;
    }

    public void setFaltas(String faltas) {
        this.faltas = faltas;
    }

    public String getMediaFinal() {
        return mediaFinal;
    }

    public void setMediaFinal(String mediaFinal) {
        this.mediaFinal = mediaFinal;
    }

    public String getMediaSemestral() {
        return mediaSemestral;
    }

    public void setMediaSemestral(String mediaSemestral) {
        this.mediaSemestral = mediaSemestral;
    }

    public String getNomeDisciplina() {
        return nomeDisciplina;
    }

    public void setNomeDisciplina(String nomeDisciplina) {
        this.nomeDisciplina = nomeDisciplina;
    }

    public String getObsDisciplina() {
        return obsDisciplina;
    }

    public void setObsDisciplina(String obsDisciplina) {
        this.obsDisciplina = obsDisciplina;
    }

    public String getTipoDisciplina() {
        return tipoDisciplina;
    }

    public void setTipoDisciplina(String tipoDisciplina) {
        this.tipoDisciplina = tipoDisciplina;
    }

    public String getTurmaEspecial() {
        return turmaEspecial;
    }

    public void setTurmaEspecial(String turmaEspecial) {
        this.turmaEspecial = turmaEspecial;
    }
}

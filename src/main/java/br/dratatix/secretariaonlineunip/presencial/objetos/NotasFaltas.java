/*
 * Holds one discipline's grades (np1, np2, notaNC), absences and notes as plain strings, set by
 * the full constructor, by reading a JSONObject with lowercase keys, or through setters. Values
 * are kept exactly as received, with no conversion or range checks. The JSON constructor reads
 * keys in a fixed order, so a missing key decides which fields end up null.
 */
package br.dratatix.secretariaonlineunip.presencial.objetos;

import org.json.JSONException;
import org.json.JSONObject;

public class NotasFaltas {

    private String disciplina;
    private String faltas;
    private String nomeDisciplina;
    private String notaNC;
    private String np1;
    private String np2;
    private String obsDisciplina;
    private String tipoDisciplina;
    private String turmaEspecial;

    public NotasFaltas() {

    }

    /**
     * Nine String arguments are taken by position, so swapping, for instance, np1 and np2 compiles
     * and silently stores each grade under the other name.
     */
    public NotasFaltas(String disciplina, String faltas, String nomeDisciplina, String notaNC, String np1, String np2, String obsDisciplina, String tipoDisciplina, String turmaEspecial) {

        this.disciplina = disciplina;
        this.faltas = faltas;
        this.nomeDisciplina = nomeDisciplina;
        this.notaNC = notaNC;
        this.np1 = np1;
        this.np2 = np2;
        this.obsDisciplina = obsDisciplina;
        this.tipoDisciplina = tipoDisciplina;
        this.turmaEspecial = turmaEspecial;
    }

    /**
     * getString throws JSONException at the first absent key, so that field and all later-read
     * ones stay null; JSON lacking "np1" keeps disciplina, faltas, nomeDisciplina and notaNC but
     * leaves np1 through turmaEspecial null.
     */
    public NotasFaltas(JSONObject json) {

        try {
            this.disciplina = json.getString("disciplina");
            this.faltas = json.getString("faltas");
            this.nomeDisciplina = json.getString("nomedisciplina");
            this.notaNC = json.getString("notanc");
            this.np1 = json.getString("np1");
            this.np2 = json.getString("np2");
            this.obsDisciplina = json.getString("obsdisciplina");
            this.tipoDisciplina = json.getString("tipodisciplina");
            this.turmaEspecial = json.getString("turmaespecial");
        } catch (JSONException e) {
            // Only printed; the partly filled object is still returned to the caller.
            e.printStackTrace();
        }
    }

    public String getDisciplina() {
        return disciplina;
    }

    public void setDisciplina(String disciplina) {
        this.disciplina = disciplina;
    }

    public String getFaltas() {
        return faltas;
    }

    public void setFaltas(String faltas) {
        this.faltas = faltas;
    }

    public String getNomeDisciplina() {
        return nomeDisciplina;
    }

    public void setNomeDisciplina(String nomeDisciplina) {
        this.nomeDisciplina = nomeDisciplina;
    }

    public String getNotaNC() {
        return notaNC;
    }

    public void setNotaNC(String notaNC) {
        this.notaNC = notaNC;
    }

    public String getNp1() {
        return np1;
    }

    public void setNp1(String np1) {
        this.np1 = np1;
    }

    public String getNp2() {
        return np2;
    }

    public void setNp2(String np2) {
        this.np2 = np2;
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

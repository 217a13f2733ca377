/*
 * Holds a student's academic record (situacao, course, unit, class, entry and leave data) as plain
 * strings, filled either by the full constructor, by reading a JSONObject with lowercase keys, or
 * through setters. Values are stored exactly as received, with no parsing or checking. The JSON
 * constructor fills fewer fields than the full constructor, which affects what the getters return
 * depending on how the object was built.
 */
package br.dratatix.secretariaonlineunip.presencial.objetos;

import org.json.JSONException;
import org.json.JSONObject;

public class DadosAcademicos {

    private String situacao;
    private String curso;
    private String nomeCurso;
    private String unidade;
    private String nomeUnidade;
    private String turma;
    private String serie;
    private String vestibular;
    private String dataAfast;
    private String formaIngresso;
    private String dataMatricula;

    /**
     * Leaves every field null until setters are called.
     */
    public DadosAcademicos() {}

    /**
     * Eleven String arguments are assigned by position, so swapping two of them compiles and
     * stores the values under the wrong names.
     */
    public DadosAcademicos(String situacao, String curso, String nomeCurso, String unidade, String nomeUnidade, String turma, String serie, String vestibular, String dataAfast, String formaIngresso, String dataMatricula) {
        this.situacao = situacao;
        this.curso = curso;
        this.nomeCurso = nomeCurso;
        this.unidade = unidade;
        this.nomeUnidade = nomeUnidade;
        this.turma = turma;
        this.serie = serie;
        this.vestibular = vestibular;
        this.dataAfast = dataAfast;
        this.formaIngresso = formaIngresso;
        this.dataMatricula = dataMatricula;
    }

    /**
     * Reads nine keys; curso and unidade have no key here, so after this constructor getCurso and
     * getUnidade return null unless setCurso or setUnidade is called later. getString throws
     * JSONException on the first absent key, leaving that field and all later ones null, e.g. a
     * missing "serie" keeps situacao, nomeCurso, nomeUnidade and turma but leaves serie through
     * dataMatricula null.
     */
    public DadosAcademicos(JSONObject json) {
        try {
            this.situacao = json.getString("situacao");
            this.nomeCurso = json.getString("nomecurso");
            this.nomeUnidade = json.getString("nomeunidade");
            this.turma = json.getString("turma");
            this.serie = json.getString("serie");
            this.vestibular = json.getString("vestibular");
            this.dataAfast = json.getString("dataafast");
            this.formaIngresso = json.getString("formaingresso");
            this.dataMatricula = json.getString("datamatricula");
        } catch (JSONException e) {
            // Only printed; the caller still receives the object and must treat null fields as
            // possibly missing data.
            e.printStackTrace();
        }
    }

    public String getCurso() {
        return curso;
    }

    public void setCurso(String curso) {
        this.curso = curso;
    }

    public String getDataAfast() {
        return dataAfast;
    }

    public void setDataAfast(String dataAfast) {
        this.dataAfast = dataAfast;
    }

    public String getDataMatricula() {
        return dataMatricula;
    }

    public void setDataMatricula(String dataMatricula) {
        this.dataMatricula = dataMatricula;
    }

    public String getFormaIngresso() {
        return formaIngresso;
    }

    public void setFormaIngresso(String formaIngresso) {
        this.formaIngresso = formaIngresso;
    }

    public String getNomeCurso() {
        return nomeCurso;
    }

    public void setNomeCurso(String nomeCurso) {
        this.nomeCurso = nomeCurso;
    }

    public String getNomeUnidade() {
        return nomeUnidade;
    }

    public void setNomeUnidade(String nomeUnidade) {
        this.nomeUnidade = nomeUnidade;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public String getTurma() {
        return turma;
    }

    public void setTurma(String turma) {
        this.turma = turma;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public String getVestibular() {
        return vestibular;
    }

    public void setVestibular(String vestibular) {
        this.vestibular = vestibular;
    }
}

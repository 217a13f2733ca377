/*
 * Holds one student's academic record as nine strings. The record is filled through the
 * nine-argument constructor or from a JSON object whose keys are mostly the lowercase field names.
 * Getters and setters read and replace each value as text, with no checks or conversion.
 */
package br.dratatix.secretariaonlineunip.ead.objetos;

import org.json.JSONException;
import org.json.JSONObject;

public class DadosAcademicosEad {

	private String ingressoEm;
	private String curso;
	private String nomeCurso;
	private String unidadeFisica;
	private String nomeUnidadeFisica;
	private String curriculo;
	private String serie;
	private String situacao;
	private String turno;

	public DadosAcademicosEad() {

	}

	/**
	 * Arguments are assigned by name, not in the order listed here. Callers must pass them by
	 * parameter position: ingressoEm first, turno last.
	 */
	public DadosAcademicosEad(String ingressoEm, String curso,
			String nomeCurso, String unidadeFisica, String nomeUnidadeFisica,
			String curriculo, String serie, String situacao, String turno) {

		this.situacao = situacao;
		this.curso = curso;
		this.nomeCurso = nomeCurso;
		this.unidadeFisica = unidadeFisica;
		this.nomeUnidadeFisica = nomeUnidadeFisica;
		this.turno = turno;
		this.serie = serie;
		this.ingressoEm = ingressoEm;
		this.curriculo = curriculo;
	}

	/**
	 * Keys are read one at a time in the order below, and org.json's getString throws
	 * JSONException for a missing key. The catch prints the trace and the object is still built.
	 * Fields read before the failing key keep their values and the rest stay null. For example, if
	 * "turno" is absent, situacao through nomeUnidadeFisica are set, while turno, serie,
	 * ingressoEm and curriculo remain null.
	 */
	public DadosAcademicosEad(JSONObject jsonObject) {
		try {
			// This is the one field whose key is not its own name in lowercase: situacao is read
			// from "situacaoaluno".
			this.situacao = jsonObject.getString("situacaoaluno");
			this.curso = jsonObject.getString("curso");
			this.nomeCurso = jsonObject.getString("nomecurso");
			this.unidadeFisica = jsonObject.getString("unidadefisica");
			this.nomeUnidadeFisica = jsonObject.getString("nomeunidadefisica");
			this.turno = jsonObject.getString("turno");
			this.serie = jsonObject.getString("serie");
			this.ingressoEm = jsonObject.getString("ingressoem");
			this.curriculo = jsonObject.getString("curriculo");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getIngressoEm() {
		return ingressoEm;
	}

	public void setIngressoEm(String ingressoEm) {
		this.ingressoEm = ingressoEm;
	}

	public String getCurso() {
		return curso;
	}

	public void setCurso(String curso) {
		this.curso = curso;
	}

	public String getNomeCurso() {
		return nomeCurso;
	}

	public void setNomeCurso(String nomeCurso) {
		this.nomeCurso = nomeCurso;
	}

	public String getUnidadeFisica() {
		return unidadeFisica;
	}

	public void setUnidadeFisica(String unidadeFisica) {
		this.unidadeFisica = unidadeFisica;
	}

	public String getNomeUnidadeFisica() {
		return nomeUnidadeFisica;
	}

	public void setNomeUnidadeFisica(String nomeUnidadeFisica) {
		this.nomeUnidadeFisica = nomeUnidadeFisica;
	}

	public String getCurriculo() {
		return curriculo;
	}

	public void setCurriculo(String curriculo) {
		this.curriculo = curriculo;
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

	public String getTurno() {
		return turno;
	}

	public void setTurno(String turno) {
		this.turno = turno;
	}

}

/*
 * Holds one grade entry as three strings: code, description and value. They are set directly or
 * read from a JSON object with keys "codigonota", "descricaonota" and "valornota".
 */
package br.dratatix.secretariaonlineunip.ead.objetos;

import org.json.JSONException;
import org.json.JSONObject;

public class NotasEad {

	private String codigoNota;
	private String descricaoNota;
	/**
	 * The grade is kept as received text, so callers must parse it before any arithmetic.
	 */
	private String valorNota;

	public NotasEad() {

	}

	public NotasEad(String codigoNota, String descricaoNota, String valorNota) {

		this.codigoNota = codigoNota;
		this.descricaoNota = descricaoNota;
		this.valorNota = valorNota;
	}

	/**
	 * A missing key makes getString throw; the exception is printed and swallowed. Fields after
	 * that key stay null. For example, a missing "descricaonota" leaves only codigoNota set.
	 */
	public NotasEad(JSONObject jsonObject) {
		try {
			this.codigoNota = jsonObject.getString("codigonota");
			this.descricaoNota = jsonObject.getString("descricaonota");
			this.valorNota = jsonObject.getString("valornota");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getCodigoNota() {
		return codigoNota;
	}

	public void setCodigoNota(String codigoNota) {
		this.codigoNota = codigoNota;
	}

	public String getDescricaoNota() {
		return descricaoNota;
	}

	public void setDescricaoNota(String descricaoNota) {
		this.descricaoNota = descricaoNota;
	}

	public String getValorNota() {
		return valorNota;
	}

	public void setValorNota(String valorNota) {
		this.valorNota = valorNota;
	}

}

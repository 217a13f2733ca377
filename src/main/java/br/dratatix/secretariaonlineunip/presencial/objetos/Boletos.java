/*
 * Holds one debt-installment record as fifteen plain strings, filled from explicit constructor
 * arguments, from a JSONObject whose lowercase keys mirror the field names, or through setters
 * after the empty constructor. Nothing is parsed or converted: amounts, dates and flags keep the
 * exact text the source supplied, so any reader that needs numbers or dates must convert them
 * itself. The JSON constructor and the setters are the only routes by which the fields change.
 */
package br.dratatix.secretariaonlineunip.presencial.objetos;

import org.json.JSONException;
import org.json.JSONObject;

public class Boletos {

    private String codDivida;
    private String descricaoDivida;
    private String sequencia;
    private String situacao;
    private String parcela;
    private String dataVencimento;
    private String valor;
    private String dataPagamento;
    private String valorPago;
    private String estorno;
    private String anoParcela;
    private String numParcela;
    private String tipoParcela;
    private String numAcordo;
    private String bloqueioImpBoletoAcordo;


    /**
     * Leaves every field null, so the object is only usable once the needed setters have been
     * called.
     */
    public Boletos() {

    }

    /**
     * Arguments are assigned purely by position, so two swapped String arguments still compile and
     * silently land in the wrong fields; PosicaoFinanceira's full constructor takes the same
     * fifteen values in this same order.
     */
    public Boletos(String codDivida, String descricaoDivida, String sequencia, String situacao, String parcela, String dataVencimento, String valor, String dataPagamento, String valorPago, String estorno, String anoParcela, String numParcela, String tipoParcela, String numAcordo, String bloqueioImpBoletoAcordo) {
        this.codDivida = codDivida;
        this.descricaoDivida = descricaoDivida;
        this.sequencia = sequencia;
        this.situacao = situacao;
        this.parcela = parcela;
        this.dataVencimento = dataVencimento;
        this.valor = valor;
        this.dataPagamento = dataPagamento;
        this.valorPago = valorPago;
        this.estorno = estorno;
        this.anoParcela = anoParcela;
        this.numParcela = numParcela;
        this.tipoParcela = tipoParcela;
        this.numAcordo = numAcordo;
        this.bloqueioImpBoletoAcordo = bloqueioImpBoletoAcordo;
    }

    /**
     * Reads the keys in the order below, and getString throws JSONException when a key is absent,
     * so reading stops at the first missing key. Fields read before it keep their values and the
     * rest stay null. For example, JSON lacking "valorpago" gives codDivida through dataPagamento
     * set and valorPago through bloqueioImpBoletoAcordo null. A null json is not caught here,
     * because json.getString on null raises NullPointerException rather than JSONException.
     */
    public Boletos(JSONObject json) {
        try {
            this.codDivida = json.getString("coddivida");
            this.descricaoDivida = json.getString("descricaodivida");
            this.sequencia = json.getString("sequencia");
            this.situacao = json.getString("situacao");
            this.parcela = json.getString("parcela");
            this.dataVencimento = json.getString("datavencimento");
            this.valor = json.getString("valor");
            this.dataPagamento = json.getString("datapagamento");
            this.valorPago = json.getString("valorpago");
            this.estorno = json.getString("estorno");
            this.anoParcela = json.getString("anoparcela");
            this.numParcela = json.getString("numparcela");
            this.tipoParcela = json.getString("tipoparcela");
            this.numAcordo = json.getString("numacordo");
            this.bloqueioImpBoletoAcordo = json.getString("bloqueioimpboletoacordo");
        } catch (JSONException e) {
            // The exception is only printed and the partly filled object is still returned, so
            // null fields are the caller's only sign that a key was missing.
            e.printStackTrace();
        }
    }

    public String getCodDivida() {
        return codDivida;
    }

    public void setCodDivida(String codDivida) {
        this.codDivida = codDivida;
    }

    public String getDescricaoDivida() {
        return descricaoDivida;
    }

    public void setDescricaoDivida(String descricaoDivida) {
        this.descricaoDivida = descricaoDivida;
    }

    public String getSequencia() {
        return sequencia;
    }

    public void setSequencia(String sequencia) {
        this.sequencia = sequencia;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public String getParcela() {
        return parcela;
    }

    public void setParcela(String parcela) {
        this.parcela = parcela;
    }

    public String getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(String dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(String dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public String getValorPago() {
        return valorPago;
    }

    public void setValorPago(String valorPago) {
        this.valorPago = valorPago;
    }

    public String getEstorno() {
        return estorno;
    }

    public void setEstorno(String estorno) {
        this.estorno = estorno;
    }

    public String getAnoParcela() {
        return anoParcela;
    }

    public void setAnoParcela(String anoParcela) {
        this.anoParcela = anoParcela;
    }

    public String getNumParcela() {
        return numParcela;
    }

    public void setNumParcela(String numParcela) {
        this.numParcela = numParcela;
    }

    public String getTipoParcela() {
        return tipoParcela;
    }

    public void setTipoParcela(String tipoParcela) {
        this.tipoParcela = tipoParcela;
    }

    public String getNumAcordo() {
        return numAcordo;
    }

    public void setNumAcordo(String numAcordo) {
        this.numAcordo = numAcordo;
    }

    public String getBloqueioImpBoletoAcordo() {
        return bloqueioImpBoletoAcordo;
    }

    public void setBloqueioImpBoletoAcordo(String bloqueioImpBoletoAcordo) {
        this.bloqueioImpBoletoAcordo = bloqueioImpBoletoAcordo;
    }
}

/*
 * Holds one financial-position entry with the same fifteen string fields and JSON keys as Boletos,
 * filled from explicit arguments, a JSONObject, or setters. Values stay as raw text, so amounts
 * and dates need converting by whoever reads them. The JSON constructor reads the keys in a
 * different order from Boletos, so the same incomplete JSON leaves different fields null in the
 * two types.
 */
package br.dratatix.secretariaonlineunip.presencial.objetos;

import org.json.JSONException;
import org.json.JSONObject;

public class PosicaoFinanceira {

    private String codDivida;
    private String dataPagamento;
    private String dataVencimento;
    private String descricaoDivida;
    private String estorno;
    private String parcela;
    private String sequencia;
    private String situacao;
    private String valor;
    private String valorPago;
    private String anoParcela;
    private String numParcela;
    private String tipoParcela;
    private String numAcordo;
    private String bloqueioImpBoletoAcordo;

    /**
     * Leaves all fields null until setters are called.
     */
    public PosicaoFinanceira() {

    }

    /**
     * Arguments are taken in the same positional order as the Boletos constructor, even though the
     * assignments below follow a different order; the assignment order has no effect, but callers
     * must match the parameter order, since swapped String arguments still compile.
     */
    public PosicaoFinanceira(String codDivida, String descricaoDivida, String sequencia, String situacao, String parcela, String dataVencimento, String valor, String dataPagamento, String valorPago, String estorno, String anoParcela, String numParcela, String tipoParcela, String numAcordo, String bloqueioImpBoletoAcordo) {

        this.codDivida = codDivida;
        this.dataPagamento = dataPagamento;
        this.dataVencimento = dataVencimento;
        this.descricaoDivida = descricaoDivida;
        this.estorno = estorno;
        this.parcela = parcela;
        this.sequencia = sequencia;
        this.situacao = situacao;
        this.valor = valor;
        this.valorPago = valorPago;
        this.anoParcela = anoParcela;
        this.numParcela = numParcela;
        this.tipoParcela = tipoParcela;
        this.numAcordo = numAcordo;
        this.bloqueioImpBoletoAcordo = bloqueioImpBoletoAcordo;
    }
    /**
     * getString throws JSONException at the first absent key, leaving that field and every
     * later-read one null. Because dataPagamento and dataVencimento are read second and third
     * here, JSON lacking "descricaodivida" keeps codDivida, dataPagamento and dataVencimento,
     * whereas the Boletos constructor would keep only codDivida. A null json raises
     * NullPointerException, which this catch does not handle.
     */
    public PosicaoFinanceira(JSONObject json) {
        try {
            this.codDivida = json.getString("coddivida");
            this.dataPagamento = json.getString("datapagamento");
            this.dataVencimento = json.getString("datavencimento");
            this.descricaoDivida = json.getString("descricaodivida");
            this.estorno = json.getString("estorno");
            this.parcela = json.getString("parcela");
            this.sequencia = json.getString("sequencia");
            this.situacao = json.getString("situacao");
            this.valor = json.getString("valor");
            this.valorPago = json.getString("valorpago");
            this.anoParcela = json.getString("anoparcela");
            this.numParcela = json.getString("numparcela");
            this.tipoParcela = json.getString("tipoparcela");
            this.numAcordo = json.getString("numacordo");
            this.bloqueioImpBoletoAcordo = json.getString("bloqueioimpboletoacordo");
        } catch (JSONException e) {
            // The exception is only printed, so null fields are the caller's only indication that
            // the read stopped early.
            e.printStackTrace();
        }
    }

    public String getCodDivida() {
        return codDivida;
    }

    public void setCodDivida(String codDivida) {
        this.codDivida = codDivida;
    }

    public String getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(String dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public String getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(String dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getDescricaoDivida() {
        return descricaoDivida;
    }

    public void setDescricaoDivida(String descricaoDivida) {
        this.descricaoDivida = descricaoDivida;
    }

    public String getEstorno() {
        return estorno;
    }

    public void setEstorno(String estorno) {
        this.estorno = estorno;
    }

    public String getParcela() {
        return parcela;
    }

    public void setParcela(String parcela) {
        this.parcela = parcela;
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

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getValorPago() {
        return valorPago;
    }

    public void setValorPago(String valorPago) {
        this.valorPago = valorPago;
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

/*
 * Holds one entry of a student's financial position as eleven strings. These cover the debt code,
 * dates, description, reversal flag, instalment, sequence, status, amounts and payment slip. The
 * entry is filled by the eleven-argument constructor or from a JSON object whose keys are the
 * field names in lowercase. No value is parsed: amounts and dates stay exactly as received, and
 * the getters and setters only read and replace them.
 */
package br.dratatix.secretariaonlineunip.ead.objetos;

import org.json.JSONException;
import org.json.JSONObject;

public class PosicaoFinanceiraEad {

    private String codDivida;
    private String dataPagamento;
    private String dataVencimento;
    private String descricaoDivida;
    /**
     * Kept as text rather than a boolean, so callers must compare it against whatever string the
     * source uses.
     */
    private String estorno;
    private String parcela;
    private String sequencia;
    private String situacao;
    /**
     * valor and valorPago are separate strings read from separate keys. Comparing or subtracting
     * them requires parsing by the caller.
     */
    private String valor;
    private String valorPago;
    private String boleto;

    public PosicaoFinanceiraEad() {
    }

    /**
     * Each parameter is assigned to the field of the same name, in the same order as the field
     * declarations.
     */
    public PosicaoFinanceiraEad(String codDivida, String dataPagamento, String dataVencimento,
                                String descricaoDivida, String estorno, String parcela,
                                String sequencia, String situacao, String valor, String valorPago,
                                String boleto) {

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
        this.boleto = boleto;
    }

    /**
     * Keys are read in declaration order, and the first missing one throws JSONException, which is
     * printed and swallowed. Every field after it stays null. If only "boleto" is absent, ten
     * fields are set and boleto is null. If "coddivida" is absent, all eleven are null.
     */
    public PosicaoFinanceiraEad(JSONObject jsonObject) {

        try {
            this.codDivida = jsonObject.getString("coddivida");
            this.dataPagamento = jsonObject.getString("datapagamento");
            this.dataVencimento = jsonObject.getString("datavencimento");
            this.descricaoDivida = jsonObject.getString("descricaodivida");
            this.estorno = jsonObject.getString("estorno");
            this.parcela = jsonObject.getString("parcela");
            this.sequencia = jsonObject.getString("sequencia");
            this.situacao = jsonObject.getString("situacao");
            this.valor = jsonObject.getString("valor");
            this.valorPago = jsonObject.getString("valorpago");
            this.boleto = jsonObject.getString("boleto");
        } catch (JSONException e) {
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

    public String getBoleto() {
        return boleto;
    }

    public void setBoleto(String boleto) {
        this.boleto = boleto;
    }
}

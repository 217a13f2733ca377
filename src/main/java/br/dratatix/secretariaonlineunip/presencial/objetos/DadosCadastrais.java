/*
 * Reads the registration fields from the JSON reply in a single constructor pass and exposes each
 * through a getter. There are no setters, so the values are fixed once built. DadosCadastraisEad
 * reuses this class unchanged for the EAD reply.
 */
package br.dratatix.secretariaonlineunip.presencial.objetos;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The student's registration data as raw Strings. A missing key throws JSONException, which is
 * only printed, and that field and the ones after it stay null.
 */
public class DadosCadastrais {

    /**
     * Eighteen fields, assigned in the order listed here. That order decides which ones stay null
     * when a key is missing.
     */
    private String nomeAluno;
    private String rg;
    private String ufRg;
    private String cpf;
    private String tituloEleitor;
    private String dataNascimento;
    private String sexo;
    private String naturalidade;
    private String certificadoMilitar;
    private String mae;
    private String email;
    private String telefoneResidencial;
    private String telefoneComercial;
    private String endereco;
    private String bairro;
    private String cidade;
    private String estado;
    private String cep;

    /**
     * A null json is not guarded: the first getString throws NullPointerException, which the catch
     * below does not handle.
     */
    public DadosCadastrais(JSONObject json) {
        try {
            // Keys are the lowercase field names. Example: a reply without "cpf" fills nomeAluno,
            // rg and ufRg and leaves cpf through cep null.
            this.nomeAluno = json.getString("nomealuno");
            this.rg = json.getString("rg");
            this.ufRg = json.getString("ufrg");
            this.cpf = json.getString("cpf");
            this.tituloEleitor = json.getString("tituloeleitor");
            this.dataNascimento = json.getString("datanascimento");
            this.sexo = json.getString("sexo");
            this.naturalidade = json.getString("naturalidade");
            this.certificadoMilitar = json.getString("certificadomilitar");
            this.mae = json.getString("mae");
            this.email = json.getString("email");
            this.telefoneResidencial = json.getString("telefoneresidencial");
            this.telefoneComercial = json.getString("telefonecomercial");
            this.endereco = json.getString("endereco");
            this.bairro = json.getString("bairro");
            this.cidade = json.getString("cidade");
            this.estado = json.getString("estado");
            this.cep = json.getString("cep");
        } catch (JSONException e) {
            // Only the stack trace is printed, so the caller still gets an object and cannot tell
            // from it that a key was missing.
            e.printStackTrace();
        }
    }

    /**
     * Each getter returns the stored string, which is null when its key or any earlier key was
     * absent.
     */
    public String getNomeAluno() {
        return nomeAluno;
    }

    public String getRg() {
        return rg;
    }

    public String getUfRg() {
        return ufRg;
    }

    public String getCpf() {
        return cpf;
    }

    public String getTituloEleitor() {
        return tituloEleitor;
    }

    public String getDataNascimento() {
        return dataNascimento;
    }

    public String getSexo() {
        return sexo;
    }

    public String getNaturalidade() {
        return naturalidade;
    }

    public String getCertificadoMilitar() {
        return certificadoMilitar;
    }

    public String getMae() {
        return mae;
    }

    public String getEmail() {
        return email;
    }

    public String getTelefoneResidencial() {
        return telefoneResidencial;
    }

    public String getTelefoneComercial() {
        return telefoneComercial;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getBairro() {
        return bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public String getEstado() {
        return estado;
    }

    public String getCep() {
        return cep;
    }
}

package br.dratatix.secretariaonlineunip.ead.objetos;

/**
 * A discipline of the EAD grades menu: its code and name.
 */
public class DisciplinasEad {

    private String codigo;
    private String nomeDisciplina;

    public DisciplinasEad() {

    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNomeDisciplina() {
        return nomeDisciplina;
    }

    public void setNomeDisciplina(String nomeDisciplina) {
        this.nomeDisciplina = nomeDisciplina;
    }
}

/*
 * Wraps a single login-validity flag that is false after the no-argument constructor and can be
 * read with isLoginValido or changed with setLoginValido.
 */
package br.dratatix.secretariaonlineunip.presencial.objetos;

public class ValidaLogin {

    boolean loginValido;

    public ValidaLogin(){

    }

    public ValidaLogin(boolean loginValido) {
        this.loginValido = loginValido;
    }

    public boolean isLoginValido() {
        return loginValido;
    }

    public void setLoginValido(boolean loginValido) {
        this.loginValido = loginValido;
    }
}

package br.dratatix.secretariaonlineunip.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login data kept between starts. The matrícula of the last login is always kept (the grade
 * screens show it); usuário and senha only while "lembrar" is checked.
 */
public class UserPrefManager {

    private static final String PREFS = "br.dratatix.secretariaonlineunip.LOGIN";

    private final SharedPreferences prefs;

    public UserPrefManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean getSalvaCredencial() {
        return prefs.getBoolean("lembrar", false);
    }

    public String getUsuario() {
        return prefs.getString("usuario", "");
    }

    public String getSenha() {
        return prefs.getString("senha", "");
    }

    public String getMatricula() {
        return prefs.getString("matricula", "");
    }

    public void salvaDadosLogin(String usuario, String senha, String matricula, boolean lembrar) {
        prefs.edit()
                .putBoolean("lembrar", lembrar)
                .putString("usuario", lembrar ? usuario : "")
                .putString("senha", lembrar ? senha : "")
                .putString("matricula", matricula)
                .apply();
    }
}

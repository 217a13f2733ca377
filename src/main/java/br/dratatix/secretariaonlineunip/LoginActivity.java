/*
 * Logs a student in and opens the menu screen that matches the account. The button handler checks
 * the network and the fields, then builds the request body from string resources, the
 * AES-encrypted "MATRICULA|senha" pair and the app version name. It runs AutenticaUsuario in the
 * background and starts a 30-second watchdog. The task stores the server's answer in activity
 * fields, which onPostExecute reads on the UI thread to show an error or to save the credentials
 * and route by the "sistema" value.
 */
package br.dratatix.secretariaonlineunip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import br.dratatix.secretariaonlineunip.ead.MenuEadActivity;
import br.dratatix.secretariaonlineunip.pos.MenuPosActivity;
import br.dratatix.secretariaonlineunip.presencial.MenuActivity;
import br.dratatix.secretariaonlineunip.services.JSONParser;
import br.dratatix.secretariaonlineunip.utils.EncryptAES;
import br.dratatix.secretariaonlineunip.utils.UserPrefManager;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

public class LoginActivity extends Activity {

    static {
        // Runs once when the class is initialized, so the library is in place before invokeNativeK
        // is called to get the AES key.
        System.loadLibrary("native-lib");
    }

    /**
     * Keys under which goToActivity puts the login key, the situation and the AVA access as Intent
     * extras.
     */
    public static final String CHAVE_LOGADO = "br.dratatix.secretariaonlineunip.CHAVE_LOGADO";
    public static final String AVA = "br.dratatix.secretariaonlineunip.AVA";
    public static final String SITUACAO = "br.dratatix.secretariaonlineunip.SITUACAO";

    // Sistemas: GPR = Presencial, EAD = EAD, POS = Pós, SEM = sem acesso
    String chaveLogado = null, msgErro = null, situacao = null, acessoAva = null, tipoAcesso = "SEM", aviso = null;
    String idFirebase = "";
    String tDev = "";
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread.
     */
    boolean acessoValido = false;

    private AutenticaUsuario autenticaUsuario;
    ProgressDialog progressDialog;
    Button btnEntrar;
    EditText txtMatricula;
    EditText txtSenha;
    CheckBox chkCredencial;
    /**
     * Reset before each attempt and set to true only by the watchdog; onPostExecute uses it to
     * choose between the timeout message and msgErro.
     */
    boolean timeout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        UserPrefManager mPrefs = new UserPrefManager(this);

        txtMatricula = (EditText) findViewById(R.id.txtLogin);
        txtSenha = (EditText) findViewById(R.id.txtSenha);
        btnEntrar = (Button) findViewById(R.id.btnLogin);
        chkCredencial = (CheckBox) findViewById(R.id.checkCredencial);

        // The stored "remember" flag decides whether both fields are prefilled from preferences or
        // cleared.
        if (mPrefs.getSalvaCredencial()) {
            chkCredencial.setChecked(true);
            txtMatricula.setText(new UserPrefManager(this).getUsuario());
            txtSenha.setText(new UserPrefManager(this).getSenha());
        } else {
            chkCredencial.setChecked(false);
            txtMatricula.setText("");
            txtSenha.setText("");
        }

        // "T" for screens with a diagonal of 7 inches or more, "C" otherwise.
        if (isTablet(LoginActivity.this))
            tDev = "T";
        else
            tDev = "C";

        btnEntrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String urlEntrada = getString(R.string.metodoLogin);

                idFirebase = FirebaseInstanceId.getInstance().getToken();

                if (!isConnected()) {
                    Toast.makeText(getApplication(), getString(R.string.internet), Toast.LENGTH_LONG).show();
                } else if ((txtMatricula.getText().toString().trim().length() == 0) || (txtSenha.getText().toString().trim().length() == 0)) {
                    Toast.makeText(getApplication(), getString(R.string.login), Toast.LENGTH_LONG).show();
                } else {
                    String autentica = null;

                    // Only the matrícula is upper-cased, and both parts are trimmed; for example,
                    // " ab123 " and " x " become "AB123|x".
                    String senhaPura =
                            txtMatricula.getText().toString().toUpperCase().trim()
                                    + "|"
                                    + txtSenha.getText().toString().trim();

                    // Montar o Json pro servidor
                    try {
                        // If getPackageInfo throws, autentica stays null and the task is still
                        // started with null as its second parameter.
                        autentica = getString(R.string.autentica)
                                + EncryptAES.encrypt(senhaPura, invokeNativeK())
                                + "\","
                                + getString(R.string.version)
                                + getPackageManager().getPackageInfo(getPackageName(), 0).versionName
                                + "\"}";
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    timeout = false;
                    autenticaUsuario = new AutenticaUsuario();
                    // params[0] is the login method resource and params[1] the body;
                    // doInBackground hands both to JSONParser.
                    autenticaUsuario.execute(urlEntrada, autentica);

                    // Each watchdog checks the attempt it was started with, not a later one.
                    final AutenticaUsuario tentativa = autenticaUsuario;
                    // A Handler created on the UI thread runs the Runnable there 30000 ms (30 s)
                    // after the click.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A FINISHED attempt is left alone. cancel(true) interrupts the worker
                            // thread, and a cancelled task does not reach onPostExecute, so this
                            // toast is the user's feedback.
                            if (tentativa.getStatus().equals(AsyncTask.Status.RUNNING) || tentativa.getStatus().equals(AsyncTask.Status.PENDING)) {
                                tentativa.cancel(true);
                                timeout = true;
                                Toast.makeText(getApplication(), getString(R.string.timeout), Toast.LENGTH_LONG).show();
                                // execute() calls onPreExecute synchronously, so progressDialog is
                                // already set when this runs.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }, 30000);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog exists only after a login attempt has started, which is why null is checked
        // here.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Runs one login request. Its results reach the UI through the activity's fields, not through
     * the task's return value.
     */
    private class AutenticaUsuario extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage(getString(R.string.autenticando));
            // A non-cancelable dialog cannot be dismissed with the back button while the request
            // runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = getString(R.string.url);

            try {
                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.getJSONFromUrl(url, params);
                // getBoolean throws JSONException when the key is missing, and that case ends in
                // the catch below as a failed login.
                acessoValido = json.getBoolean("acessoliberado");
                if (!acessoValido) {
                    msgErro = json.getString("erro");
                    // A blank server error is replaced by the generic communication message, so
                    // the toast is never empty.
                    if (msgErro.trim().isEmpty()) {
                        msgErro = getString(R.string.erro_comunicacao_servidor);
                    }
                } else {
                    // Each getString throws if its key is absent, so a success answer missing any
                    // of these fields falls into the catch.
                    chaveLogado = json.getString("chavelogado");
                    situacao = json.getString("situacao");
                    acessoAva = json.getString("acessoava");
                    tipoAcesso = json.getString("sistema");
                    aviso = json.getString("aviso");
                }
            } catch (Exception e) {
                // No earlier attempt's answer may let this one in.
                acessoValido = false;
                msgErro = getString(R.string.erro_comunicacao_servidor);
                e.printStackTrace();
            }
            // The return value is unused; onPostExecute reads the fields set above.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Both conditions must pass before the login key is passed on to the next screen.
            if (!acessoValido || chaveLogado == null) {
                if (!timeout) {
                    Toast.makeText(getApplication(), msgErro, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplication(), getString(R.string.timeout), Toast.LENGTH_LONG).show();
                }
            } else {
                // The raw field texts are saved, untrimmed and with the matrícula's original case,
                // together with the checkbox state.
                salvaCredenciais(txtMatricula.getText().toString(), txtSenha.getText().toString(), chkCredencial.isChecked());
                goToActivity(chaveLogado, situacao, tipoAcesso, acessoAva);
                txtMatricula.setText("");
                txtSenha.setText("");
                // On success aviso was set by getString, so it is non-null here; an empty string
                // means there is nothing to show.
                if (!aviso.equals(""))
                    Toast.makeText(getApplication(), aviso, Toast.LENGTH_LONG).show();
            }


        }
    }


    private void salvaCredenciais(String entMatricula, String sntSenha, boolean lembrar) {
        UserPrefManager mPref = new UserPrefManager(LoginActivity.this);
        // The matrícula is passed for two of the arguments.
        mPref.salvaDadosLogin(entMatricula, sntSenha, entMatricula, lembrar);
    }

    public void goToActivity(String vChaveLogado, String vSituacao, String tAcesso, String acessoAva) {

        // tipoAcesso always comes from the server on this path. A value matching none of the cases
        // does nothing, and the EAD screen gets no AVA extra.
        switch (tAcesso) {
            case "GPR":
                Intent i = new Intent(LoginActivity.this, MenuActivity.class);
                i.putExtra(CHAVE_LOGADO, vChaveLogado);
                i.putExtra(SITUACAO, vSituacao);
                i.putExtra(AVA, acessoAva);
                startActivity(i);
                break;
            case "EAD":
                Intent j = new Intent(LoginActivity.this, MenuEadActivity.class);
                j.putExtra(CHAVE_LOGADO, vChaveLogado);
                j.putExtra(SITUACAO, vSituacao);
                startActivity(j);
                break;
            case "POS":
                Intent p = new Intent(LoginActivity.this, MenuPosActivity.class);
                p.putExtra(CHAVE_LOGADO, vChaveLogado);
                p.putExtra(SITUACAO, vSituacao);
                p.putExtra(AVA, acessoAva);
                startActivity(p);
                break;
            case "SEM":
                Toast.makeText(getApplication(), getString(R.string.erro_acesso), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Computes the diagonal in inches from pixels divided by density. For example, 1200x1920 px at
     * 320 dpi gives 3.75 and 6 inches, and sqrt(14.06 + 36) ≈ 7.08, so it counts as a tablet. The
     * context must be an Activity or the cast fails.
     */
    public static boolean isTablet(Context context) {

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        double x = Math.pow((double) metrics.widthPixels / metrics.densityDpi, 2);
        double y = Math.pow((double) metrics.heightPixels / metrics.densityDpi, 2);
        double screenInches = Math.sqrt(x + y);//verifica mínimo de 7" p diferenciar celular
        return screenInches >= 7;
    }

    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case counts as
        // offline.
        return (networkInfo != null && networkInfo.isConnected());
    }

    //chave para a criptografia AES, obtida da rotina nativa
    private native String invokeNativeK();
}

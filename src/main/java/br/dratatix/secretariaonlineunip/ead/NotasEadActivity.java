/*
 * Shows the marks of one distance-learning discipline for the student. onCreate reads the
 * discipline codigo and disciplina from the intent, starts AsyncTaskParseJSON with the login key
 * and the marks method name, and starts a 30-second timer that cancels the task if it has not
 * finished. The task fetches the student's registration data and then the marks list into the
 * activity's fields and sets the shared erro flag on failure. onPostExecute reads those fields on
 * the UI thread to fill the header, the discipline label and the list.
 */
package br.dratatix.secretariaonlineunip.ead;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.ead.adapters.NotasEadAdapter;
import br.dratatix.secretariaonlineunip.ead.objetos.DadosCadastraisEad;
import br.dratatix.secretariaonlineunip.ead.objetos.NotasEad;
import br.dratatix.secretariaonlineunip.services.JSONParser;
import br.dratatix.secretariaonlineunip.utils.UserPrefManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotasEadActivity extends Activity {

    private AsyncTaskParseJSON asyncTaskParseJSON;
    ProgressDialog progressDialog;

    /**
     * Filled by doInBackground from the matching discipline's notas array, and read only when erro
     * is still false.
     */
    ArrayList<NotasEad> listaNotas = null;

    /**
     * Set by doInBackground on a server-reported error, an unmatched discipline or any exception;
     * onPostExecute shows data only while it stays false.
     */
    boolean erro;
    String codigo = null, disciplina = null;
    String matricula = "";

    /**
     * Set only by the timeout runnable; it silences the error toasts so that the connection
     * message is the only one the user sees.
     */
    boolean timeout = false;

    DadosCadastraisEad dadosCadastraisEad = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notas_ead);

        progressDialog = new ProgressDialog(this);

        matricula = new UserPrefManager(this).getMatricula();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            codigo = bundle.getString("br.dratatix.secretariaonlineunip.CODIGO");
            disciplina = bundle.getString("br.dratatix.secretariaonlineunip.DISCIPLINA");
        }

        String chaveLogado = getIntent().getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");
        erro = false;
        asyncTaskParseJSON = new AsyncTaskParseJSON();
        // arg0[0] is the login key and arg0[1] is the marks method name; both go into the request
        // URL.
        asyncTaskParseJSON.execute(chaveLogado, getString(R.string.metodoNotasEad));

        // After 30000 ms a task still pending or running is cancelled with interruption. AsyncTask
        // then skips onPostExecute, so the list is never filled and this toast is the only
        // feedback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (asyncTaskParseJSON.getStatus() == AsyncTask.Status.RUNNING
                        || asyncTaskParseJSON.getStatus() == AsyncTask.Status.PENDING) {
                    asyncTaskParseJSON.cancel(true);
                    timeout = true;
                    Toast.makeText(getApplication(), getString(R.string.internet), Toast.LENGTH_LONG).show();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, 30000);
    }

    public void carregarDados(DadosCadastraisEad dadosCadastraisEad) {
        TextView textInfo = (TextView) findViewById(R.id.idAlunoNotasFaltasEad);
        // The header is the registration number, a dash and the upper-cased name, e.g. "123" and
        // "ab" give "123 - AB".
        textInfo.setText(matricula + " - " + dadosCadastraisEad.getNomeAluno().toUpperCase());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still loading is closed with the screen, for example on rotation.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private class AsyncTaskParseJSON extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the dialog made in onCreate. The field now points to this instance, so the
            // timeout runnable, onDestroy and onPostExecute all close this one.
            progressDialog = new ProgressDialog(NotasEadActivity.this);
            progressDialog.setMessage(getString(R.string.carrega_dados));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // ------------------------ DADOS CADASTRAIS EAD
                JSONParser jParser = new JSONParser();
                // The URL is urlEad, then the login key, a slash, the registration method name and
                // a trailing slash.
                String urlCadastroEad = getString(R.string.urlEad) + arg0[0] + "/" + getString(R.string.metodoCadastroEad) + "/";
                JSONObject jsonCadastroEad = jParser.getJSONFromUrlEad(urlCadastroEad);

                // The server marks success with the string "0" in erro. Any other value flags the
                // load as failed, but control still goes on to the marks request below.
                if (!jsonCadastroEad.getString("erro").equals("0")) {
                    erro = true;
                } else {
                    JSONObject jsonDadosCadastraisEad = jsonCadastroEad.getJSONObject(getString(R.string.dadospessoaisead));
                    if (jsonDadosCadastraisEad != null) {
                        dadosCadastraisEad = new DadosCadastraisEad(jsonDadosCadastraisEad);
                    } else {
                        if (timeout == false) {
                            Toast.makeText(NotasEadActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // ------------------------ NOTAS EAD
                String urlNotasEad = getString(R.string.urlEad) + arg0[0] + "/" + arg0[1] + "/";
                // Uses the same URL pattern as above, with the caller's marks method in place of
                // the registration method.
                JSONObject json = jParser.getJSONFromUrlEad(urlNotasEad);
                if (!json.getString("erro").equals("0")) {
                    erro = true;
                } else {
                    JSONArray jsonArray = json.getJSONArray(getString(R.string.disciplinasead));
                    if (jsonArray != null) {
                        int posicao = -1;
                        JSONObject jDisciplinas;
                        // Linear search for the first discipline whose codigo equals the one from
                        // the intent; later entries with the same code are ignored.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jDisciplinas = jsonArray.getJSONObject(i);
                            if (jDisciplinas.getString("codigo").equals(codigo)) {
                                posicao = i;
                                break;
                            }
                        }

                        // No discipline matched the intent's code, so the screen ends with the
                        // error toast instead of a list.
                        if (posicao == -1) {
                            erro = true;
                        }

                        JSONArray jsonNotas = jsonArray.getJSONObject(posicao).getJSONArray(getString(R.string.notasead));

                        listaNotas = new ArrayList<>();

                        // Each element of the discipline's notas array becomes one NotasEad row,
                        // kept in server order.
                        for (int i = 0; i < jsonNotas.length(); i++) {
                            JSONObject jsonGrupo = jsonNotas.getJSONObject(i);
                            NotasEad notasEad = new NotasEad(jsonGrupo);
                            listaNotas.add(notasEad);
                        }

                    } else {
                        if (timeout == false) {
                            Toast.makeText(NotasEadActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                // A network or parsing exception, including a missing JSON key, lands here and is
                // reported only through erro.
                e.printStackTrace();
                erro = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // On success this fills the student header, the discipline label and the list adapter
            // from the fields set in doInBackground.
            if (erro == false) {
                carregarDados(dadosCadastraisEad);
                // Code and name go on two lines, e.g. "X1" and "Math" become "X1\nMath".
                String disciplinaId = codigo + "\n" + disciplina;
                TextView textView = (TextView) findViewById(R.id.disciplinaEad);
                textView.setText(disciplinaId);
                ListView listaNotasEad = (ListView) findViewById(R.id.listaNotaEad);
                NotasEadAdapter notasEadAdapter = new NotasEadAdapter(NotasEadActivity.this, listaNotas);
                listaNotasEad.setAdapter(notasEadAdapter);
            } else {
                if (timeout == false) {
                    Toast.makeText(NotasEadActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}

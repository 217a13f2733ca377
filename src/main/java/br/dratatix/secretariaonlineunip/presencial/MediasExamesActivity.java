/*
 * Loads the logged-in student's registration data and final averages and exams from the server,
 * then shows them in an expandable list under a header with the student's registration number and
 * name. onCreate builds the request parameter from the login key in the intent, starts
 * AsyncTaskParseJSON and schedules timeout(). The background task makes two requests in a row and
 * fills the shared fields listGrupos, listItensGrupo, dadosCadastrais and erro. onPostExecute then
 * reads those fields on the UI thread. If the task is still unfinished after 30 seconds, the
 * timeout runnable cancels it and sets timeout, which stops the generic error toasts from
 * appearing later.
 */
package br.dratatix.secretariaonlineunip.presencial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.presencial.adapters.MediasExamesAdapter;
import br.dratatix.secretariaonlineunip.presencial.objetos.DadosCadastrais;
import br.dratatix.secretariaonlineunip.presencial.objetos.MediasExames;
import br.dratatix.secretariaonlineunip.services.JSONParser;
import br.dratatix.secretariaonlineunip.utils.UserPrefManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediasExamesActivity extends Activity {

    ProgressDialog progressDialog;
    ExpandableListView expandableListView;
    /**
     * listGrupos and listItensGrupo are filled in step with each other: the header at index i
     * belongs to the child list at index i, and the adapter relies on that pairing.
     */
    ArrayList<String> listGrupos = null;
    ArrayList<MediasExames> listItens = null;
    /**
     * Each inner list holds exactly one MediasExames, the record of the discipline whose header is
     * at the same index.
     */
    ArrayList<ArrayList<MediasExames>> listItensGrupo = null;
    private AsyncTaskParseJSON asyncTaskParseJSON;
    String matricula = "";
    boolean timeout = false;
    /**
     * Set only when the registration request succeeds; carregarDados reads it only when erro is
     * false.
     */
    DadosCadastrais dadosCadastrais = null;
    /**
     * Set to true by any failed step of either request, and read once by onPostExecute to choose
     * between building the list and showing an error toast.
     */
    boolean erro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medias_exames);
        UserPrefManager userPrefManager = new UserPrefManager(this);
        matricula = userPrefManager.getMatricula();
        expandableListView = (ExpandableListView) findViewById(R.id.listaMediasExames);
        listGrupos = new ArrayList<>();
        listItens = new ArrayList<>();
        listItensGrupo = new ArrayList<ArrayList<MediasExames>>();
        progressDialog = new ProgressDialog(this);
        Intent intentMediasExamesActivity = getIntent();
        String chaveLogado = intentMediasExamesActivity.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");
        // Appends the login key and a closing quote and brace to the R.string.logado text, forming
        // the parameter string sent with both requests.
        String parametroLogado = getString(R.string.logado) + chaveLogado + "\"}";

        // Reset before the task starts, so onPostExecute sees only failures from this load.
        erro = false;
        asyncTaskParseJSON = new AsyncTaskParseJSON();
        asyncTaskParseJSON.execute(getString(R.string.metodoMedias), parametroLogado);
        // Scheduled right after execute, so the 30-second limit covers both requests together.
        timeout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still loading is closed with the screen, for example on rotation.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private class AsyncTaskParseJSON extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setMessage(getString(R.string.carrega_dados));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                JSONParser jParser = new JSONParser();
                // Reuses the login parameter arg0[1] but replaces the method arg0[0] with the
                // registration method, to get the student's name for the header.
                JSONObject jsonResultCadastro = jParser.getJSONFromUrl(getString(R.string.url),
                        new String[]{getString(R.string.metodoCadastro), arg0[1]});

                // A response without an "erro" field makes getString throw; the catch below then
                // sets erro. Only "0" is treated as success.
                String erroReturn = jsonResultCadastro.getString("erro");
                if (erroReturn.equals("0")) {
                    JSONObject jsonObject = jsonResultCadastro.getJSONObject(getString(R.string.dadospessoais));

                    if (jsonObject != null) {
                        dadosCadastrais = new DadosCadastrais(jsonObject);
                    } else {
                        if (!timeout) {
                            Toast.makeText(MediasExamesActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The averages request below still runs after this, but onPostExecute will
                    // show only the error toast.
                    erro = true;
                }

                // Second request, with the averages method and the login parameter exactly as
                // passed to execute.
                JSONObject jsonResult = jParser.getJSONFromUrl(getString(R.string.url), arg0);

                erroReturn = jsonResult.getString("erro");
                if (erroReturn.equals("0")) {
                    JSONArray jsonArray = jsonResult.getJSONArray(getString(R.string.disciplinas));

                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A new list is created on each pass, so every group gets its own
                            // one-item child list. For disciplines A and B this gives listGrupos
                            // ["A - nameA", "B - nameB"] and listItensGrupo [[A], [B]].
                            listItens = new ArrayList<>();

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            MediasExames mediasExames = new MediasExames(jsonObject);
                            listGrupos.add(mediasExames.getDisciplina() + " - " + mediasExames.getNomeDisciplina());
                            listItens.add(mediasExames);
                            listItensGrupo.add(listItens);
                        }
                    } else {
                        if (!timeout) {
                            Toast.makeText(MediasExamesActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    erro = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                erro = true;
            }
            // The result is not used; onPostExecute works from the fields filled above.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The header and adapter are set only when both requests succeeded, so dadosCadastrais
            // is not null when carregarDados uses it.
            if (!erro) {
                carregarDados(dadosCadastrais);

                MediasExamesAdapter mediasExamesAdapter = new MediasExamesAdapter(MediasExamesActivity.this, listGrupos, listItensGrupo);
                expandableListView.setAdapter(mediasExamesAdapter);
            } else {
                if (!timeout) {
                    Toast.makeText(MediasExamesActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void timeout() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A FINISHED task is left alone, so data already shown stays on screen.
                if (asyncTaskParseJSON.getStatus() == AsyncTask.Status.RUNNING || asyncTaskParseJSON.getStatus() == AsyncTask.Status.PENDING) {
                    // After cancel, AsyncTask does not call onPostExecute, so the dialog has to be
                    // closed here.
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

    /**
     * Writes the header as "registration - name", for example "12345 - Nome". It needs a non-null
     * dadosCadastrais.
     */
    public void carregarDados(DadosCadastrais dadosCadastrais) {
        TextView idAluno = (TextView) findViewById(R.id.idAlunoMediasExames);

        idAluno.setText(matricula + " - " + dadosCadastrais.getNomeAluno());
    }
}

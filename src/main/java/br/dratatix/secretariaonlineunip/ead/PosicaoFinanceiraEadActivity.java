/*
 * Lists the student's distance-learning financial position in an expandable list. onCreate
 * prepares the lists, starts AsyncTaskParseJSON with the login key and the financial method name,
 * and starts a 20-second timer that cancels the task if it has not finished. doInBackground adds
 * one PosicaoFinanceiraEad per server entry to the shared lists and sets erro on failure.
 * onPostExecute hands the lists and the login key to PosicaoFinanceiraEadAdapter.
 */
package br.dratatix.secretariaonlineunip.ead;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ExpandableListView;
import android.widget.Toast;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.ead.adapters.PosicaoFinanceiraEadAdapter;
import br.dratatix.secretariaonlineunip.ead.objetos.PosicaoFinanceiraEad;
import br.dratatix.secretariaonlineunip.services.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosicaoFinanceiraEadActivity extends Activity {

    private AsyncTaskParseJSON asyncTaskParseJSON;
    ProgressDialog progressDialog;

    /**
     * One entry per group. listItensGrupo holds that group's child list at the same index.
     */
    ArrayList<PosicaoFinanceiraEad> listGrupos = null;
    /**
     * Replaced on every loop pass, so after loading it holds only the last group's child list.
     */
    ArrayList<PosicaoFinanceiraEad> listItens = null;
    ArrayList<ArrayList<PosicaoFinanceiraEad>> listItensGrupo = null;
    ExpandableListView expandableListView;
    /**
     * Kept as a field so that onPostExecute can pass it on to the adapter.
     */
    String chaveLogado;
    boolean erro;

    /**
     * Set only by the timeout runnable; it silences the error toasts after the connection message.
     */
    boolean timeout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posicao_financeira_ead);

        expandableListView = (ExpandableListView) findViewById(R.id.listaPosFinanceiraEad);
        listGrupos = new ArrayList<>();
        listItens = new ArrayList<>();
        listItensGrupo = new ArrayList<>();
        progressDialog = new ProgressDialog(this);

        chaveLogado = getIntent().getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");
        erro = false;
        asyncTaskParseJSON = new AsyncTaskParseJSON();
        asyncTaskParseJSON.execute(chaveLogado, getString(R.string.metodoPosicaoFinanceiraEad));

        // After 20000 ms a task still pending or running is cancelled. AsyncTask then skips
        // onPostExecute, so the list gets no adapter.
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
        }, 20000);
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
            // Reuses the dialog created in onCreate, so the timeout runnable and onDestroy act on
            // this same instance.
            progressDialog.setMessage(getString(R.string.carrega_dados));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                JSONParser jParser = new JSONParser();

                // The URL is urlEad, the login key, a slash, the method name and a trailing slash.
                String urlPosicaoEad = getString(R.string.urlEad) + arg0[0] + "/" + arg0[1] + "/";

                JSONObject json = jParser.getJSONFromUrlEad(urlPosicaoEad);

                // Only the string "0" in erro counts as success. Any other value skips parsing and
                // shows the error toast later.
                if (!json.getString("erro").equals("0")) {
                    erro = true;
                } else {
                    JSONArray jsonArray = json.getJSONArray(getString(R.string.posicaoead));
                    if (jsonArray != null) {
                        JSONObject jsonGrupo;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry gets a fresh one-element child list holding the same
                            // object as its group. For example, three entries give three groups
                            // and three child lists of size 1.
                            listItens = new ArrayList<>();
                            jsonGrupo = jsonArray.getJSONObject(i);
                            PosicaoFinanceiraEad grupo = new PosicaoFinanceiraEad(jsonGrupo);
                            listGrupos.add(grupo);
                            listItens.add(grupo);
                            listItensGrupo.add(listItens);
                        }
                    } else {
                        if (timeout == false) {
                            Toast.makeText(PosicaoFinanceiraEadActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                // Network or parsing failures, such as a missing key, are reported only through
                // erro.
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

            // The adapter is built only on success. Otherwise the expandable list stays empty and
            // the error toast explains why.
            if (erro == false) {
                PosicaoFinanceiraEadAdapter posicaoFinanceiraEadAdapter = new PosicaoFinanceiraEadAdapter(PosicaoFinanceiraEadActivity.this, listGrupos, listItensGrupo, chaveLogado);
                expandableListView.setAdapter(posicaoFinanceiraEadAdapter);
            } else {
                if (timeout == false) {
                    Toast.makeText(PosicaoFinanceiraEadActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}

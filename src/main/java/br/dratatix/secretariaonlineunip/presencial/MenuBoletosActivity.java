/*
 * Fetches the student's payment slips with a single request and either lists them or shows a "no
 * debts" message. onCreate builds the login parameter, starts AsyncTaskParseJSON and schedules
 * timeout(). The task fills listItens and sets the semDebitos and erro flags. onPostExecute
 * chooses among the error toast, the no-debts toast and the list adapter. The timeout runnable
 * cancels a task still running after 30 seconds and sets timeout so the error toast is not shown
 * on top of the connection message.
 */
package br.dratatix.secretariaonlineunip.presencial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.presencial.adapters.MenuBoletosAdapter;
import br.dratatix.secretariaonlineunip.presencial.objetos.Boletos;
import br.dratatix.secretariaonlineunip.services.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuBoletosActivity extends Activity {

    ListView listView = null;
    ArrayList<Boletos> listItens = null;
    String chaveLogado;
    private AsyncTaskParseJSON asyncTaskParseJSON;
    ProgressDialog progressDialog;
    /**
     * Both are boxed Boolean values set to false in onCreate before the task starts; onPostExecute
     * unboxes them, so they must be assigned before it runs.
     */
    Boolean semDebitos;
    Boolean erro;
    /**
     * Set only by the timeout runnable; it suppresses the generic error toasts once the connection
     * message has been shown.
     */
    boolean timeout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boletos);
        listView = (ListView) findViewById(R.id.listaBoletos);
        listItens = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        Intent intentMenuActivity = getIntent();
        chaveLogado = intentMenuActivity.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");
        // Appends the login key and a closing quote and brace to the R.string.logado text, forming
        // the request parameter.
        String parametroLogado = getString(R.string.logado) + chaveLogado + "\"}";

        // Reset before each load, so onPostExecute sees only this request's outcome.
        semDebitos = false;
        erro = false;
        asyncTaskParseJSON = new AsyncTaskParseJSON();
        asyncTaskParseJSON.execute(getString(R.string.metodoBoleto), parametroLogado);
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
                // One request, with the slips method and the login parameter passed to execute.
                JSONObject jsonResultCadastro = jParser.getJSONFromUrl(getString(R.string.url), arg0);

                // A missing "erro" field throws and falls into the catch; only "0" counts as
                // success.
                String erroReturn = jsonResultCadastro.getString("erro");
                if (erroReturn.equals("0")) {
                    JSONArray jsonResult = jsonResultCadastro.getJSONArray("posicao");

                    if (jsonResult != null) {
                        // An empty "posicao" array means there are no debts. listItens stays empty
                        // and no adapter is built.
                        if (jsonResult.length() == 0) {
                            semDebitos = true;
                        } else {
                            // Each array element becomes one Boletos, kept in server order, and
                            // becomes one row of the list.
                            for (int i = 0; i < jsonResult.length(); i++) {
                                JSONObject jsonObject = jsonResult.getJSONObject(i);
                                Boletos boletos = new Boletos(jsonObject);
                                listItens.add(boletos);
                            }
                        }
                    } else {
                        if (!timeout) {
                            Toast.makeText(MenuBoletosActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    erro = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                erro = true;
            }
            // The result is not used; onPostExecute reads listItens and the flags.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // erro has priority. If erro is false, an empty "posicao" gives the no-debts toast,
            // while for example two slips give a list of two rows.
            if (!erro) {
                if (semDebitos) {
                    Toast.makeText(MenuBoletosActivity.this, getString(R.string.mensagem_sem_debitos), Toast.LENGTH_SHORT).show();
                } else {
                    // The adapter also receives the login key along with the slips.
                    MenuBoletosAdapter menuBoletosAdapter = new MenuBoletosAdapter(MenuBoletosActivity.this, listItens, chaveLogado);
                    listView.setAdapter(menuBoletosAdapter);
                }
            } else {
                if (!timeout) {
                    Toast.makeText(MenuBoletosActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void timeout() {
        // Created on the UI thread in onCreate, so the delayed runnable runs there and can touch
        // the dialog and show a toast.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //Se a requisicao não estiver finalizada, cancela e fecha o progressdialog
                if (asyncTaskParseJSON.getStatus() == AsyncTask.Status.RUNNING || asyncTaskParseJSON.getStatus() == AsyncTask.Status.PENDING) {
                    // After cancel(true), onPostExecute is not called, which is why the dialog is
                    // closed here instead.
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
}

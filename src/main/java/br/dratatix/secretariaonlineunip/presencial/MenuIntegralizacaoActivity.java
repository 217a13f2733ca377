/*
 * Fetches the semesters of the student's curriculum-completion record and shows each semester name
 * as an item in a grid. onCreate creates the list, builds the login parameter, starts
 * AsyncTaskParseJSON and schedules timeout(). The task adds one string per semester to
 * itensMenuList and sets erro on failure. onPostExecute then binds MenuIntegralizacaoAdapter with
 * that list and the login key.
 */
package br.dratatix.secretariaonlineunip.presencial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;
import android.widget.Toast;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.presencial.adapters.MenuIntegralizacaoAdapter;
import br.dratatix.secretariaonlineunip.services.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuIntegralizacaoActivity extends Activity {

    /**
     * One list per screen, created in onCreate, so a task of an earlier instance never adds to it.
     */
    public ArrayList<String> itensMenuList;
    ProgressDialog progressDialog;
    String chaveLogado;
    /**
     * Delay in milliseconds before timeout() checks the task: 30000 ms is 30 seconds.
     */
    final static int MILISSEGUNDOS = 30000;
    private AsyncTaskParseJSON asyncTaskParseJSON;
    boolean erro;
    boolean timeout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_integralizacao);

        itensMenuList = new ArrayList<>();

        progressDialog = new ProgressDialog(this);

        Intent intentMenuActivity = getIntent();
        chaveLogado = intentMenuActivity.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");
        // Appends the login key and a closing quote and brace to the R.string.logado text, forming
        // the request parameter.
        String parametroLogado = getString(R.string.logado) + chaveLogado + "\"}";

        // Reset before the task starts, so only failures from this load reach onPostExecute.
        erro = false;

        asyncTaskParseJSON = new AsyncTaskParseJSON();
        asyncTaskParseJSON.execute(getString(R.string.metodoIntegralizacao), parametroLogado);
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
                // One request, with the completion method and the login parameter exactly as
                // passed to execute.
                JSONObject jsonResultIntegralizacao = jParser.getJSONFromUrl(getString(R.string.url), arg0);

                // A response without "erro" throws and lands in the catch; only "0" counts as
                // success.
                String erroReturn = jsonResultIntegralizacao.getString("erro");
                if (erroReturn.equals("0")) {
                    JSONArray jsonArray = jsonResultIntegralizacao.getJSONArray(getString(R.string.semestres));

                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Only the semester name string is kept from each object; its other
                            // fields are not read.
                            String integralizacao = jsonObject.getString(getString(R.string.semestre));
                            // Grid items follow the order of the server's array.
                            itensMenuList.add(integralizacao);
                        }
                    } else {
                        if (!timeout) {
                            Toast.makeText(MenuIntegralizacaoActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    erro = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                erro = true;
            }
            // The result is not used; onPostExecute reads itensMenuList and erro.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The grid gets an adapter only on success; on error or timeout it stays empty.
            if (!erro) {
                GridView gridMenu = (GridView) findViewById(R.id.gridMenuIntegralizacao);

                // The adapter also receives the login key along with the semester names.
                MenuIntegralizacaoAdapter adapterMenu = new MenuIntegralizacaoAdapter(MenuIntegralizacaoActivity.this, itensMenuList, chaveLogado);
                gridMenu.setAdapter(adapterMenu);
            } else {
                if (!timeout) {
                    Toast.makeText(MenuIntegralizacaoActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * If the task is still pending or running after MILISSEGUNDOS, it is cancelled and the dialog is
     * closed. The timeout flag keeps the generic error toasts from appearing after the connection
     * message.
     */
    private void timeout() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A FINISHED task is not touched, so a grid that is already filled stays as it is.
                if (asyncTaskParseJSON.getStatus() == AsyncTask.Status.RUNNING || asyncTaskParseJSON.getStatus() == AsyncTask.Status.PENDING) {
                    // After cancel(true), onPostExecute is not called, so the dialog is closed in
                    // this runnable.
                    asyncTaskParseJSON.cancel(true);
                    timeout = true;
                    Toast.makeText(getApplication(), getString(R.string.internet), Toast.LENGTH_LONG).show();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, MILISSEGUNDOS);
    }
}

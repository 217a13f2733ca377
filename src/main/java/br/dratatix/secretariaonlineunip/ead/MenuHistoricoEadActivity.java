/*
 * Loads the signed-in student's list of series names and shows them as a grid. onCreate reads the
 * login key, starts AsyncTaskParseJSON with that key and the history method name, and arms a
 * 30-second timer that cancels the task and shows a connection toast if the task has not finished.
 * The background step collects one name per series into itensMenuList and sets erro on any
 * failure. onPostExecute either binds MenuHistoricoEadAdapter to that list or shows the load-error
 * toast. Unlike the notices and grades screens, there is no separate empty case: an empty series
 * array binds an empty grid with no message.
 */
package br.dratatix.secretariaonlineunip.ead;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;
import android.widget.Toast;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.ead.adapters.MenuHistoricoEadAdapter;
import br.dratatix.secretariaonlineunip.services.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuHistoricoEadActivity extends Activity {

    private AsyncTaskParseJSON asyncTaskParseJSON;
    ProgressDialog progressDialog;
    String chaveLogado;
    /**
     * Primitives default to false. erro is still reset in onCreate before the task starts. timeout
     * is set only by the timer.
     */
    boolean erro, timeout = false;

    /**
     * One list per screen, so a task of an earlier instance never adds to this one.
     */
    public ArrayList<String> itensMenuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_historico_ead);

        itensMenuList = new ArrayList<String>();

        progressDialog = new ProgressDialog(MenuHistoricoEadActivity.this);

        Intent intent = getIntent();
        chaveLogado = intent.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");

        erro = false;

        asyncTaskParseJSON = new AsyncTaskParseJSON();
        // Entradas[0] is the login key and Entradas[1] the method name; both become path segments
        // of the request URL.
        asyncTaskParseJSON.execute(chaveLogado, getString(R.string.metodoHistoricoEad));

        Handler handler = new Handler();
        // After 30000 ms a still-pending or running task is cancelled. Cancelled tasks skip
        // onPostExecute, so the dialog is dismissed here instead.
        handler.postDelayed(new Runnable() {
            public void run() {
                if(asyncTaskParseJSON.getStatus() == AsyncTask.Status.RUNNING || asyncTaskParseJSON.getStatus() == AsyncTask.Status.PENDING){
                    asyncTaskParseJSON.cancel(true);
                    timeout = true;
                    Toast.makeText(getApplication(), getString(R.string.internet), Toast.LENGTH_LONG).show();
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        }, 30000);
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
            // The dialog stays up until onPostExecute, the timer or onDestroy dismisses it;
            // setCancelable(false) keeps the back key from closing it.
            progressDialog.setMessage(getString(R.string.carrega_dados));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... Entradas) {

            try {
                JSONParser jParser = new JSONParser();
                JSONObject json = jParser.getJSONFromUrlEad(getString(R.string.urlEad)+Entradas[0]+"/"+Entradas[1]+"/");

                // Any value other than "0" sets erro, and so does an exception.
                if(json.getString("erro").equals("0")) {

                    // The array key is read from a string resource, so it can be changed without
                    // touching this code.
                    JSONArray todasSeries = json.getJSONArray(getString(R.string.seriesead));
                    if(todasSeries != null){

                        for (int i = 0; i < todasSeries.length(); i++) {
                            JSONObject serie = todasSeries.getJSONObject(i);

                            // Every series object needs this key. The first one missing it throws,
                            // and the screen shows the load error.
                            String nomeSerie = serie.getString(getString(R.string.serieead));
                            // Names are added in the order of the JSON array, which becomes the
                            // grid order.
                            itensMenuList.add(nomeSerie);
                        }
                    } else{
                        if(!timeout)
                            Toast.makeText(MenuHistoricoEadActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
                    }
                } else{
                    erro = true;
                }
            } catch (Exception e) {e.printStackTrace(); erro = true;}

            // Always null. onPostExecute reads erro and itensMenuList instead.
            return null;
        }

        @Override
        protected void onPostExecute(String resultado) {
            super.onPostExecute(resultado);
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // With erro false, even zero series reach the adapter, giving an empty grid.
            if(!erro) {
                // Looked up here rather than in onCreate, since it is used only when the load
                // succeeds.
                GridView gridMenu = (GridView) findViewById(R.id.gridMenuHistoricoEad);

                gridMenu.setAdapter(new MenuHistoricoEadAdapter(MenuHistoricoEadActivity.this, itensMenuList, chaveLogado));
            } else{
                if(!timeout)
                    Toast.makeText(MenuHistoricoEadActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

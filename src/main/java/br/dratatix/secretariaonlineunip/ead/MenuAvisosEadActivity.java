/*
 * Loads the signed-in student's distance-learning notices and shows them in a list. onCreate reads
 * the login key from the starting intent, starts AsyncTaskParseJSON with that key and the notices
 * method name, and arms a 30-second timer that cancels the task if it is still pending or running.
 * The task fetches and parses the reply off the UI thread, fills listItens and sets the erro or
 * semMensagens flags. onPostExecute then reads those flags on the UI thread to pick a toast or
 * bind MenuAvisosEadAdapter. The timeout flag keeps a load-error toast from following the
 * connection toast.
 */
package br.dratatix.secretariaonlineunip.ead;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.ead.adapters.MenuAvisosEadAdapter;
import br.dratatix.secretariaonlineunip.ead.objetos.AvisosEad;
import br.dratatix.secretariaonlineunip.services.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuAvisosEadActivity extends Activity {

    /**
     * Fully qualified key strings, in the same style as the CHAVE_LOGADO extra read in onCreate.
     */
    public static final String DATA       = "br.dratatix.secretariaonlineunip.ead.DATA";
    public static final String MENSAGEM   = "br.dratatix.secretariaonlineunip.ead.MENSAGEM";

    ListView listView = null;
    /**
     * Filled only by doInBackground and handed to the adapter in onPostExecute, which AsyncTask
     * runs after the background step has returned.
     */
    ArrayList<AvisosEad> listItens = null;

    ProgressDialog progressDialog;
    private AsyncTaskParseJSON asyncTaskParseJSON;
    /**
     * Boxed Booleans: onCreate must set both before the task starts, because onPostExecute unboxes
     * them and a null would throw NullPointerException.
     */
    Boolean erro, semMensagens;
    String chaveLogado;
    /**
     * Set only by the timer in onCreate. It suppresses the load-error toasts once the connection
     * toast has been shown.
     */
    boolean timeout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_avisos_ead);

        listView = (ListView)findViewById(R.id.listaMensagensEad);

        listItens = new ArrayList<AvisosEad>();

        progressDialog = new ProgressDialog(MenuAvisosEadActivity.this);

        Intent intent = getIntent();
        // If the extra is absent this is null, and string concatenation puts the text "null" into
        // the request URL.
        chaveLogado = intent.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");

        erro = semMensagens = false;

        asyncTaskParseJSON = new AsyncTaskParseJSON();
        // Argument order matters: Entradas[0] is the login key and Entradas[1] the method. With
        // key "abc" and method "avisos" the URL becomes urlEad + "abc/avisos/".
        asyncTaskParseJSON.execute(chaveLogado, getString(R.string.metodoAvisosEad));

        Handler handler = new Handler();
        // Fires once after 30000 ms. A FINISHED task is left alone. A cancelled task does not get
        // onPostExecute, so this runnable closes the dialog itself.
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
            progressDialog.setMessage(getString(R.string.carrega_dados));
            // Not cancelable, so the back key cannot hide it while loading. Only onPostExecute,
            // the timer or onDestroy dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... Entradas) {

            try {
                JSONParser jParser = new JSONParser();
                JSONObject json = jParser.getJSONFromUrlEad(getString(R.string.urlEad)+Entradas[0]+"/"+Entradas[1]+"/");

                // Only "0" counts as success; any other value sets erro. A missing key or an
                // unreadable reply throws and is caught below, where erro is set too.
                if(json.getString("erro").equals("0")) {

                    JSONArray todosAvisosEad = json.getJSONArray(getString(R.string.avisosead));
                    if(todosAvisosEad != null){

                        // An empty array leaves listItens empty and marks the no-notices case,
                        // which onPostExecute reports with a toast instead of an adapter.
                        if(todosAvisosEad.length() == 0){ //sem mensagens
                            semMensagens = true;
                        } else{
                            AvisosEad avisosEad;
                            for (int i = 0; i < todosAvisosEad.length(); i++) {
                                JSONObject todoAviso = todosAvisosEad.getJSONObject(i);
                                avisosEad = new AvisosEad(todoAviso);
                                // Items keep the order of the JSON array, and that order reaches
                                // the adapter unchanged.
                                listItens.add(avisosEad);
                            }
                        }

                    } else{
                        if(!timeout)
                            Toast.makeText(MenuAvisosEadActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    erro = true;
                }
            } catch (Exception e) {e.printStackTrace(); erro = true;}

            // The result is always null. The outcome travels only through erro, semMensagens and
            // listItens.
            return null;
        }

        @Override
        protected void onPostExecute(String resultado) {
            super.onPostExecute(resultado);
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // Three outcomes: an error toast unless timed out, a no-notices toast, or a bound
            // adapter.
            if(!erro){
                if(semMensagens){
                    Toast.makeText(MenuAvisosEadActivity.this, getString(R.string.mensagem_sem_debitos), Toast.LENGTH_SHORT).show();
                } else{
                    //Passando os objetos de avisos por meio de um adapter
                    MenuAvisosEadAdapter adapter = new MenuAvisosEadAdapter(MenuAvisosEadActivity.this,
                            listItens,
                            chaveLogado);
                    // The adapter also receives chaveLogado, so it has the same login key this
                    // screen used for its request.
                    listView.setAdapter(adapter);
                }
            } else{
                if(!timeout)
                    Toast.makeText(MenuAvisosEadActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
            }
        }
    }

}

/*
 * Loads the signed-in student's distance-learning subjects and lists them for viewing grades.
 * onCreate reads the login key, starts AsyncTaskParseJSON with it and the grades method name, and
 * arms a 30-second timer that cancels an unfinished task. The background step builds one
 * DisciplinasEad per array entry from its "codigo" and "nomedisciplina" fields, collecting them in
 * listItens, and sets erro or semNotas. onPostExecute reads those flags on the UI thread to show
 * an error toast, a no-grades toast, or bind MenuNotasEadAdapter. The timeout flag stops the
 * load-error toast from stacking on the connection toast.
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
import br.dratatix.secretariaonlineunip.ead.adapters.MenuNotasEadAdapter;
import br.dratatix.secretariaonlineunip.ead.objetos.DisciplinasEad;
import br.dratatix.secretariaonlineunip.services.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuNotasEadActivity extends Activity {

    ListView listView = null;
    /**
     * Created in onCreate, filled only in doInBackground, and read by the adapter in onPostExecute
     * after the background step has returned.
     */
    ArrayList<DisciplinasEad> listItens = null;

    ProgressDialog progressDialog;
    private AsyncTaskParseJSON asyncTaskParseJSON;
    Boolean erro, semNotas;
    String chaveLogado;
    /**
     * Set only by the timer in onCreate, and checked before each load-error toast.
     */
    boolean timeout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_notas_ead);

        listView = (ListView)findViewById(R.id.listaMenuNotasEad);

        listItens = new ArrayList<DisciplinasEad>();

        progressDialog = new ProgressDialog(MenuNotasEadActivity.this);

        Intent intent = getIntent();
        // A missing extra yields null, which concatenation writes into the URL as "null".
        chaveLogado = intent.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");

        erro = semNotas = false;

        asyncTaskParseJSON = new AsyncTaskParseJSON();
        // With key "abc" and method "notas", the request goes to urlEad + "abc/notas/".
        asyncTaskParseJSON.execute(chaveLogado, getString(R.string.metodoNotasEad));

        Handler handler = new Handler();
        // 30000 ms after onCreate. A task still PENDING or RUNNING is cancelled, so onPostExecute
        // will not run; that is why this runnable dismisses the dialog itself.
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

    /**
     * Runs once per screen instance; an AsyncTask cannot be executed a second time.
     */
    private class AsyncTaskParseJSON extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.carrega_dados));
            progressDialog.setCancelable(false);
            // Non-cancelable, so it stays up until onPostExecute, the timer or onDestroy dismisses
            // it.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... Entradas) {

            try {
                JSONParser jParser = new JSONParser();
                JSONObject json = jParser.getJSONFromUrlEad(getString(R.string.urlEad)+Entradas[0]+"/"+Entradas[1]+"/");

                // Only "0" is success; other values set erro, and so does a thrown exception.
                if(json.getString("erro").equals("0")) {

                    JSONArray todasDisciplinas = json.getJSONArray(getString(R.string.disciplinasead));
                    if(todasDisciplinas != null){

                        // An empty array adds nothing to listItens, and onPostExecute shows a
                        // message in place of an empty list.
                        if(todasDisciplinas.length() == 0){ //sem notas
                            semNotas = true;
                        } else{
                            DisciplinasEad disciplinasEad;
                            // One DisciplinasEad is built per entry. An exception midway leaves
                            // earlier entries in listItens, but erro is then set, so the list is
                            // never shown.
                            for (int i = 0; i < todasDisciplinas.length(); i++) {
                                JSONObject todaDisc = todasDisciplinas.getJSONObject(i);
                                disciplinasEad = new DisciplinasEad();
                                // Both "codigo" and "nomedisciplina" are required. A missing key
                                // throws, and the screen shows the load error.
                                disciplinasEad.setCodigo(todaDisc.getString("codigo"));
                                disciplinasEad.setNomeDisciplina(todaDisc.getString("nomedisciplina"));
                                listItens.add(disciplinasEad);
                            }
                        }

                    } else{
                        if(!timeout)
                            Toast.makeText(MenuNotasEadActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    erro = true;
                }
            } catch (Exception e) {e.printStackTrace(); erro = true;}

            // Always null. The outcome is carried by erro, semNotas and listItens.
            return null;
        }

        @Override
        protected void onPostExecute(String resultado) {
            super.onPostExecute(resultado);
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // erro takes precedence. semNotas only matters when the request succeeded.
            if(!erro){
                if(semNotas){
                    Toast.makeText(MenuNotasEadActivity.this, getString(R.string.mensagem_sem_notas), Toast.LENGTH_SHORT).show();
                } else{
                    //Passando os objetos de disciplinas por meio de um adapter
                    MenuNotasEadAdapter adapter = new MenuNotasEadAdapter(MenuNotasEadActivity.this,
                            listItens,
                            chaveLogado);
                    // chaveLogado goes to the adapter along with the subjects, so it has the same
                    // login key this screen used.
                    listView.setAdapter(adapter);
                }
            } else{
                // After a timeout the connection toast has already been shown, so this one is
                // skipped.
                if(!timeout)
                    Toast.makeText(MenuNotasEadActivity.this, getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

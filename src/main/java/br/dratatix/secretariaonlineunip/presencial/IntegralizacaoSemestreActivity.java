/*
 * Shows the subjects of one semester in a list. The semester number comes from the intent extra
 * SEMESTRE and the session key from CHAVE_LOGADO. onCreate posts the key with the
 * metodoIntegralizacao method through AsyncTaskParseJSON. On a "0" erro code the background task
 * picks the semester out of the "semestres" array and builds an IntegralizacaoDisciplina for each
 * entry of its "disciplina" array. onPostExecute then sets a header and binds the list to an
 * IntegralizacaoSemestreAdapter, or shows an error, while a 30-second timer cancels a slow task
 * and reports a connectivity problem.
 */
package br.dratatix.secretariaonlineunip.presencial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.presencial.adapters.IntegralizacaoSemestreAdapter;
import br.dratatix.secretariaonlineunip.presencial.objetos.IntegralizacaoDisciplina;
import br.dratatix.secretariaonlineunip.services.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lista a integralização das disciplinas de um semestre
 * 
 */
public class IntegralizacaoSemestreActivity extends Activity {

	/**
	 * Filled by the background task and read by onPostExecute to build the adapter.
	 */
	ArrayList<IntegralizacaoDisciplina> listaDisciplinas = null;
	ProgressDialog progressDialog;
	/**
	 * The 1-based semester number as text; it stays null when the intent has no extras.
	 */
	String semIntegracao = null;
	private AsyncTaskParseJSON asyncTaskParseJSON;
	/**
	 * Cleared in onCreate; set by a non-"0" code or any exception in doInBackground, including a
	 * bad semester number.
	 */
	boolean erro;
	/**
	 * Set by the timer after it cancels the task, so the task's error toast is not shown on top of
	 * the timeout message.
	 */
	boolean timeout = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralizacao_semestre);
		
		// Created up front; onPreExecute replaces it with a new dialog as soon as execute() runs
		// below.
		progressDialog = new ProgressDialog(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			semIntegracao = extras.getString("br.dratatix.secretariaonlineunip.SEMESTRE");
		}
		
		Intent intent = getIntent();
        String chaveLogado = intent.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");
		
		String parameters = getString(R.string.logado) + chaveLogado + "\"}";
		erro = false;
		
		// Starts the query
        this.asyncTaskParseJSON = new AsyncTaskParseJSON();
        // Same request shape as the other screens, but with the metodoIntegralizacao method name
        // as the first vararg.
        this.asyncTaskParseJSON.execute(getString(R.string.metodoIntegralizacao), parameters);
        
		//caso o internet demore mais que 30 segundos, mostrar erro de timeout
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// A pending or running task is cancelled after 30 seconds; a finished one is left
				// alone.
				if (asyncTaskParseJSON.getStatus() == AsyncTask.Status.RUNNING
						|| asyncTaskParseJSON.getStatus() == AsyncTask.Status.PENDING) {

					// A cancelled AsyncTask never reaches onPostExecute, so the dialog is closed
					// here instead.
					asyncTaskParseJSON.cancel(true);
					timeout = true;
					Toast.makeText(getApplication(), getString(R.string.internet), Toast.LENGTH_LONG).show();
					if (progressDialog.isShowing())
						progressDialog.dismiss();
				}
			}
		}, 30 * 1000);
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
			
			progressDialog = new ProgressDialog(IntegralizacaoSemestreActivity.this);
			progressDialog.setMessage(getString(R.string.carrega_dados));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {

				JSONParser jParser = new JSONParser();

				JSONObject json = jParser.getJSONFromUrl(
						IntegralizacaoSemestreActivity.this.getString(R.string.url),
						urls);
				
				String verificaErro = json.getString("erro");
				
				if (!verificaErro.equals("0"))
					erro = true;
				else{
					JSONArray jsonObjectSemestres = json.getJSONArray("semestres");
					// The extra is parsed and used as a 1-based index, so "3" reads element 2. A
					// null, non-numeric or out-of-range value throws and ends in the catch as
					// erro.
					if (jsonObjectSemestres != null) {
						//coloco -1 pq o array comeca em 0 e o parametro em 1
						JSONArray jsonObjectDisciplinas = jsonObjectSemestres.getJSONObject(Integer.parseInt(semIntegracao) - 1).getJSONArray("disciplina");
						// A new list for each load, holding one object for each "disciplina"
						// element in array order.
						listaDisciplinas = new ArrayList<IntegralizacaoDisciplina>();
						for (int i = 0; i < jsonObjectDisciplinas.length(); i++) {
							JSONObject jsonObject = jsonObjectDisciplinas.getJSONObject(i);
							IntegralizacaoDisciplina integralizacaoDisciplina = new IntegralizacaoDisciplina(jsonObject);
							listaDisciplinas.add(integralizacaoDisciplina);
						}
					} else {
						if(!timeout)
							Toast.makeText(IntegralizacaoSemestreActivity.this, getString(R.string.erro_carrega_dados),
									Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Parsing and network failures, including a missing "semestres" key, all mark the
				// load as failed.
				e.printStackTrace();
				erro = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			
			if (!erro){
				// The header uses the raw extra, so "2" gives "2º Semestre".
				String txtSemestre = semIntegracao + "º Semestre";
				((TextView)findViewById(R.id.semestre)).setText(txtSemestre);
				ListView listaIntegralizacao = (ListView) findViewById(R.id.listaIntegralizacao);
				// The adapter gets the list built in doInBackground, which is non-null here
				// because erro is false.
				IntegralizacaoSemestreAdapter integralizacaoSemestreAdapter = new IntegralizacaoSemestreAdapter(IntegralizacaoSemestreActivity.this, listaDisciplinas);
				listaIntegralizacao.setAdapter(integralizacaoSemestreAdapter);
			}
			else
				if(!timeout)
					Toast.makeText(IntegralizacaoSemestreActivity.this, getString(R.string.erro_carrega_dados),
							Toast.LENGTH_SHORT).show();
		}

	}
	
}

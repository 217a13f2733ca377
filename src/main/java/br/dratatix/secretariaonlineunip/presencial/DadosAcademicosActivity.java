/*
 * Shows a student's academic data. onCreate builds a JSON request body from the session key in the
 * launching intent and starts AsyncTaskParseJSON. The task posts the body in the background and,
 * when the reply's "erro" field is "0", turns the nested object into a DadosAcademicos. Back on
 * the UI thread it closes the progress dialog and either fills the screen through carregarDados or
 * shows an error toast. A 30-second timer cancels a task that is still pending or running, and the
 * activity, the task and the timer all share the fields erro, timeout, dadosAcademicos and
 * progressDialog.
 */
package br.dratatix.secretariaonlineunip.presencial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.presencial.objetos.DadosAcademicos;
import br.dratatix.secretariaonlineunip.services.JSONParser;

import org.json.JSONObject;

public class DadosAcademicosActivity extends Activity {

	/**
	 * Written by the background task and read in onPostExecute; it stays null when the reply
	 * reports an error.
	 */
	DadosAcademicos dadosAcademicos = null;
	/**
	 * Created in onPreExecute, which runs inside execute() in onCreate; the timer, onPostExecute
	 * and onDestroy dismiss it only if it is still showing.
	 */
	ProgressDialog progressDialog;
	private AsyncTaskParseJSON asyncTaskParseJSON;
	String chaveLogado;
	/**
	 * Reset to false in onCreate before the task starts; set true on a non-"0" erro code or on any
	 * exception in the background work.
	 */
	boolean erro;
	/**
	 * Set only by the timer after it cancels the task; while true, the task's error toasts are
	 * skipped so the user sees only the connectivity message.
	 */
	boolean timeout = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dados_academicos);
		
		Intent intent = getIntent();
        chaveLogado = intent.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");
		
		// The body is the logado resource followed by the key and a closing quote and brace, so
		// the resource must end inside an open JSON string; for key K the body ends with K"}.
		String parameters = getString(R.string.logado) + chaveLogado + "\"}";
		erro = false;
		
		// Starts the query
        this.asyncTaskParseJSON = new AsyncTaskParseJSON();
        // The method name resource and the body both reach doInBackground as the urls varargs and
        // are passed on to JSONParser unchanged.
        this.asyncTaskParseJSON.execute(getString(R.string.metodoCadastro), parameters);
        
		//caso o internet demore mais que 30 segundos, mostrar erro de timeout
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// PENDING is checked too, so a task that never started is also cancelled; a
				// finished task leaves the screen untouched.
				if (asyncTaskParseJSON.getStatus() == AsyncTask.Status.RUNNING
						|| asyncTaskParseJSON.getStatus() == AsyncTask.Status.PENDING) {

					// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the
					// dialog has to be closed here.
					asyncTaskParseJSON.cancel(true);
					timeout = true;
					Toast.makeText(getApplication(), getString(R.string.internet), Toast.LENGTH_LONG).show();
					if (progressDialog.isShowing())
						progressDialog.dismiss();
				}
			}
		}, 30 * 1000);
	}
	
	/**
	 * Seta os dados academicos na tela
	 * 
	 * @param dadosAcademicos
	 */
	public void carregarDados(DadosAcademicos dadosAcademicos) {

		TextView tvSituacao = (TextView) findViewById(R.id.situacao);
		TextView tvNomeCurso = (TextView) findViewById(R.id.nomeCurso);
		TextView tvNomeUnidade = (TextView) findViewById(R.id.nomeUnidade);
		TextView tvTurma = (TextView) findViewById(R.id.turma);
		TextView tvSerie = (TextView) findViewById(R.id.serie);
		TextView tvVestibular = (TextView) findViewById(R.id.vestibular);
		TextView tvDataAfastamento = (TextView) findViewById(R.id.dtAfastamento);
		TextView tvFormaIngresso = (TextView) findViewById(R.id.formaIngresso);	
		TextView tvDataMatricula = (TextView) findViewById(R.id.dtMatricula);	
		
		tvSituacao.setText(dadosAcademicos.getSituacao());
		tvNomeCurso.setText(dadosAcademicos.getNomeCurso());
		tvNomeUnidade.setText(dadosAcademicos.getNomeUnidade());
		tvTurma.setText(dadosAcademicos.getTurma());
		tvSerie.setText(dadosAcademicos.getSerie());
		tvVestibular.setText(dadosAcademicos.getVestibular());
		// An empty date hides the value, its label and its row, and any other value shows all
		// three again, so repeated calls with different data stay consistent.
		if(dadosAcademicos.getDataAfast().equals("")){
			tvDataAfastamento.setVisibility(View.GONE);
			findViewById(R.id.labelDtAfastamento).setVisibility(View.GONE);
			findViewById(R.id.linhaDataAfastamento).setVisibility(View.GONE);
		}
		else{
			tvDataAfastamento.setVisibility(View.VISIBLE);
			findViewById(R.id.labelDtAfastamento).setVisibility(View.VISIBLE);
			findViewById(R.id.linhaDataAfastamento).setVisibility(View.VISIBLE);
			tvDataAfastamento.setText(dadosAcademicos.getDataAfast());	
		}
		tvFormaIngresso.setText(dadosAcademicos.getFormaIngresso());
		tvDataMatricula.setText(dadosAcademicos.getDataMatricula());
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
			
			progressDialog = new ProgressDialog(DadosAcademicosActivity.this);
			progressDialog.setMessage(getString(R.string.carrega_dados));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {

				JSONParser jParser = new JSONParser();

				JSONObject json = jParser.getJSONFromUrl(
						DadosAcademicosActivity.this.getString(R.string.url),
						urls);
				
				// getString throws if the key is missing, and the catch below turns that into
				// erro.
				String verificaErro = json.getString("erro");
				
				// Any code other than the text "0" marks the load as failed and leaves
				// dadosAcademicos null.
				if (!verificaErro.equals("0"))
					erro = true;
				else{
					JSONObject jsonObjectDados = json.getJSONObject(DadosAcademicosActivity.this
							.getString(R.string.dadosacademicos));
					if (jsonObjectDados != null) {
						dadosAcademicos = new DadosAcademicos(jsonObjectDados);
					} else {
						if(!timeout)
							Toast.makeText(DadosAcademicosActivity.this, getString(R.string.erro_carrega_dados),
									Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Network, parsing and field errors all end here and mark the load as failed.
				e.printStackTrace();
				erro = true;
			}
			// The return value is unused; the outcome reaches onPostExecute through the shared
			// fields.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			
			// Without an error the parsed object goes to the screen; with one, the toast is
			// skipped if the timer has already reported a timeout.
			if (!erro)
				carregarDados(dadosAcademicos);
			else
				if(!timeout)
					Toast.makeText(DadosAcademicosActivity.this, getString(R.string.erro_carrega_dados),
							Toast.LENGTH_SHORT).show();
		}

	}
}

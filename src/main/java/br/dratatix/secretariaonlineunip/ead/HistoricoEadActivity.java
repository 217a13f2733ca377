/*
 * Shows the subjects of one chosen series from the student's history in a list. The series number
 * and login key arrive as intent extras; onCreate passes the key and a method name to a background
 * task and posts a 30-second watchdog. The task downloads the history JSON, picks the chosen
 * series from its series array and builds listaDisciplinas. onPostExecute then shows the series
 * heading and binds the list through HistoricoEadAdapter, or shows an error toast unless the
 * watchdog already cancelled the task and warned the user.
 */
package br.dratatix.secretariaonlineunip.ead;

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
import br.dratatix.secretariaonlineunip.ead.adapters.HistoricoEadAdapter;
import br.dratatix.secretariaonlineunip.ead.objetos.HistoricoEadDisciplina;
import br.dratatix.secretariaonlineunip.services.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoricoEadActivity extends Activity {

	private AsyncTaskParseJSON asyncTaskParseJSON;

	ProgressDialog progressDialog;

	ArrayList<HistoricoEadDisciplina> listaDisciplinas = null;

	boolean erro;

	boolean timeout = false;

	/**
	 * The series number as text, 1-based; it must parse as an integer within the returned series
	 * array or the load fails.
	 */
	String serieHistorico = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_historico_ead);

		// Created here so progressDialog is non-null from the start; onPreExecute replaces it with
		// the dialog that is actually shown.
		progressDialog = new ProgressDialog(this);

		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			serieHistorico = bd.getString("br.dratatix.secretariaonlineunip.ead.SERIE");
		}

		// Obtem os dados passados para a activity por outra activity.

		Intent it = getIntent();
		String chaveLogado = it.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");

		erro = false;

		asyncTaskParseJSON = new AsyncTaskParseJSON();
		asyncTaskParseJSON.execute(chaveLogado,
				getString(R.string.metodoHistoricoEad));

		final Handler handler = new Handler();
		// After 30000 ms, a task still pending or running is cancelled. Since a cancelled
		// AsyncTask skips onPostExecute, this runnable dismisses the dialog itself.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (asyncTaskParseJSON.getStatus() == AsyncTask.Status.RUNNING
						|| asyncTaskParseJSON.getStatus() == AsyncTask.Status.PENDING) {
					asyncTaskParseJSON.cancel(true);
					timeout = true;
					Toast toast = Toast.makeText(getApplication(),
							getString(R.string.internet), Toast.LENGTH_LONG);
					toast.show();

					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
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

	private class AsyncTaskParseJSON extends
			AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(HistoricoEadActivity.this);
			progressDialog.setMessage(getString(R.string.carrega_dados));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {

				JSONParser jParser = new JSONParser();

				JSONObject json = null;
				JSONArray seriesJson;
				JSONArray dadosJson;

				json = jParser.getJSONFromUrlEad(getString(R.string.urlEad)
						+ arg0[0] + "/" + arg0[1] + "/");

				if (!json.getString("erro").equals("0")) {
					erro = true;
				} else {
					// Obtem o array JSON que contem as séries
					seriesJson = json.getJSONArray(getString(R.string.seriesead));

					// The extra is 1-based and the array is 0-based, so a series "2" reads element
					// 1. A null or non-numeric value makes parseInt throw, and an index past the
					// end of the array throws JSONException; both end in the catch below.
					if (seriesJson != null) {
						// Obtem o array JSON contido na série escolhida, que contem as informações das disciplinas
						dadosJson = seriesJson
								.getJSONObject(
										Integer.parseInt(serieHistorico) - 1)
								.getJSONArray(
										getString(R.string.disciplinasead));

						listaDisciplinas = new ArrayList<HistoricoEadDisciplina>();

						// One HistoricoEadDisciplina is built per JSON object, kept in response
						// order, so the list shows subjects in the order the service sent them.
						for (int i = 0; i < dadosJson.length(); i++) {
							JSONObject objeto = dadosJson.getJSONObject(i);
							HistoricoEadDisciplina dis = new HistoricoEadDisciplina(
									objeto);
							listaDisciplinas.add(dis);
						}
					} else if (!timeout) {
						Toast.makeText(HistoricoEadActivity.this,
								getString(R.string.erro_carrega_dados),
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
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

			if (erro == false) {
				// Se não houve erro, carrega os dados na interface
				String serie = serieHistorico + "ª Série";
				TextView serieView = (TextView) findViewById(R.id.serieEad);
				serieView.setText(serie);

				ListView listViewHistorico = (ListView) findViewById(R.id.listaHistoricoEad);
				listViewHistorico
						.setAdapter(new HistoricoEadAdapter(
								HistoricoEadActivity.this, listaDisciplinas));

			} else {
				if (!timeout) {
					Toast.makeText(HistoricoEadActivity.this,
							getString(R.string.erro_carrega_dados),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}

/*
 * Fetches the logged-in student's academic data from the remote service and shows it in a screen
 * of text views. onCreate starts a background task with the login key and posts a 30-second
 * watchdog on the main thread. The task shows a modal progress dialog, downloads and parses the
 * JSON on a worker thread, and records either the dadosAcademicos object or the shared erro flag.
 * onPostExecute then fills the views through carregarDados or shows an error toast. If the
 * watchdog fires first, it cancels the task, sets timeout and closes the dialog itself.
 */
package br.dratatix.secretariaonlineunip.ead;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.ead.objetos.DadosAcademicosEad;
import br.dratatix.secretariaonlineunip.services.JSONParser;

import org.json.JSONObject;

public class DadosAcademicosEadActivity extends Activity {

	private AsyncTaskParseJSON asyncTaskParseJSON;

	ProgressDialog progressDialog;

	DadosAcademicosEad dadosAcademicos = null;

	String chaveLogado;

	/**
	 * Written by the worker thread and read in onPostExecute; true when the service returns a
	 * nonzero error code or any exception occurs.
	 */
	boolean erro;

	/**
	 * Set only by the watchdog; once true, the task's own error toasts are skipped so the user
	 * sees just the connectivity message.
	 */
	boolean timeout = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dados_academicos_ead);

		// Obtem os dados passados para a activity por outra activity.

		Intent it = getIntent();
		chaveLogado = it.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");

		erro = false;

		asyncTaskParseJSON = new AsyncTaskParseJSON();
		asyncTaskParseJSON.execute(chaveLogado);

		final Handler handler = new Handler();
		// After 30000 ms (30 s), a task still pending or running is cancelled with interruption. A
		// cancelled AsyncTask skips onPostExecute, so this runnable must close the dialog and show
		// the message itself.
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

	/**
	 * Copies each field of the record into its text view, showing "--" when the value is null,
	 * empty or the literal text "null". The record must not be null, since every getter is called
	 * on it directly.
	 */
	public void carregarDados(DadosAcademicosEad dados) {

		TextView situacao = (TextView) findViewById(R.id.situacaoEad);
		TextView periodo = (TextView) findViewById(R.id.turnoEad);
		TextView serie = (TextView) findViewById(R.id.serieEad);
		TextView cursoCodigo = (TextView) findViewById(R.id.cursoEad);
		TextView curso = (TextView) findViewById(R.id.nomeCursoEad);
		TextView sedeCodigo = (TextView) findViewById(R.id.unidadeFisicaEad);
		TextView sede = (TextView) findViewById(R.id.nomeUnidadeFisicaEad);
		TextView ingresso = (TextView) findViewById(R.id.ingressoEmEad);
		TextView curriculo = (TextView) findViewById(R.id.curriculoEad);

		if (dados.getSituacao() != null && !dados.getSituacao().equals("")
				&& !dados.getSituacao().equals("null")) {
			situacao.setText(dados.getSituacao());
		} else {
			situacao.setText("--");
		}

		if (dados.getNomeCurso() != null && !dados.getNomeCurso().equals("")
				&& !dados.getNomeCurso().equals("null")) {
			curso.setText(dados.getNomeCurso());
		} else {
			curso.setText("--");
		}

		if (dados.getCurso() != null && !dados.getCurso().equals("")
				&& !dados.getCurso().equals("null")) {
			cursoCodigo.setText(dados.getCurso());
		} else {
			cursoCodigo.setText("--");
		}

		if (dados.getNomeUnidadeFisica() != null
				&& !dados.getNomeUnidadeFisica().equals("")
				&& !dados.getNomeUnidadeFisica().equals("null")) {
			sede.setText(dados.getNomeUnidadeFisica());
		} else {
			sede.setText("--");
		}

		if (dados.getUnidadeFisica() != null
				&& !dados.getUnidadeFisica().equals("")
				&& !dados.getUnidadeFisica().equals("null")) {
			sedeCodigo.setText(dados.getUnidadeFisica());
		} else {
			sedeCodigo.setText("--");
		}

		if (dados.getTurno() != null && !dados.getTurno().equals("")
				&& !dados.getTurno().equals("null")) {
			periodo.setText(dados.getTurno());
		} else {
			periodo.setText("--");
		}

		if (dados.getSerie() != null && !dados.getSerie().equals("")
				&& !dados.getSerie().equals("null")) {
			serie.setText(dados.getSerie());
		} else {
			serie.setText("--");
		}

		if (dados.getIngressoEm() != null && !dados.getIngressoEm().equals("")
				&& !dados.getIngressoEm().equals("null")) {
			ingresso.setText(dados.getIngressoEm());
		} else {
			ingresso.setText("--");
		}

		if (dados.getCurriculo() != null && !dados.getCurriculo().equals("")
				&& !dados.getCurriculo().equals("null")) {
			curriculo.setText(dados.getCurriculo());
		} else {
			curriculo.setText("--");
		}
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
			// onPreExecute runs on the main thread inside execute(), so the dialog exists before
			// onCreate returns and before the watchdog or onDestroy reads progressDialog.
			progressDialog = new ProgressDialog(DadosAcademicosEadActivity.this);
			progressDialog.setMessage(getString(R.string.carrega_dados));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {

				JSONParser jParser = new JSONParser();

				JSONObject json = null;
				JSONObject dadosJson;

				// The URL is the urlEad resource, then the login key, then a slash; for a key
				// "abc" it ends in "abc/". A null key is concatenated as the text "null".
				json = jParser.getJSONFromUrlEad(getString(R.string.urlEad)
						+ arg0[0] + "/");

				// Only an erro value of "0" counts as success; any other value fails the load
				// without reading the data object, and a missing erro key throws into the catch
				// below.
				if (!json.getString("erro").equals("0")) {
					erro = true;
				} else {
					dadosJson = json
							.getJSONObject(getString(R.string.dadosacademicos));

					// Se obteve os dados do JSON, instancia ele no objeto

					if (dadosJson != null) {
						dadosAcademicos = new DadosAcademicosEad(dadosJson);

					} else if (!timeout) {
						Toast.makeText(DadosAcademicosEadActivity.this,
								getString(R.string.erro_carrega_dados),
								Toast.LENGTH_SHORT).show();
					}
				}

			} catch (Exception e1) {
				// Any exception, such as a missing JSON key or an interrupt from the watchdog's
				// cancel, ends here and marks the load as failed.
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

			// This runs on the main thread, so the views are filled here rather than in
			// doInBackground.
			if (erro == false) {
				// Se não houve erro, chama o método para carregar os dados na
				// interface

				carregarDados(dadosAcademicos);
			} else if (!timeout) {
				Toast.makeText(DadosAcademicosEadActivity.this,
						getString(R.string.erro_carrega_dados),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}

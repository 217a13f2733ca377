/*
 * Fetches the logged-in student's registration data from the remote service and shows it in a
 * screen of text views. onCreate passes the login key and a method name from resources to a
 * background task and posts a 30-second watchdog on the main thread. The task shows a modal
 * progress dialog, downloads and parses the JSON on a worker thread, and leaves either the
 * dadosCadastraisEad object or the shared erro flag. onPostExecute then fills the views through
 * carregarDados or shows an error toast. If the watchdog fires first, it cancels the task, sets
 * timeout and closes the dialog itself.
 */
package br.dratatix.secretariaonlineunip.ead;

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
import br.dratatix.secretariaonlineunip.ead.objetos.DadosCadastraisEad;
import br.dratatix.secretariaonlineunip.services.JSONParser;

import org.json.JSONObject;

public class DadosCadastraisEadActivity extends Activity {

	private AsyncTaskParseJSON asyncTaskParseJSON;

	ProgressDialog progressDialog;

	DadosCadastraisEad dadosCadastraisEad = null;

	String chaveLogado;

	/**
	 * Written on the worker thread and read in onPostExecute; true after a nonzero service error
	 * code or any exception.
	 */
	boolean erro;

	/**
	 * Set only by the watchdog; once true, error toasts from the task are skipped because a
	 * connectivity message was already shown.
	 */
	boolean timeout = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dados_cadastrais_ead);

		// Obtem os dados passados para a activity por outra activity.

		Intent it = getIntent();
		chaveLogado = it.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");

		erro = false;

		asyncTaskParseJSON = new AsyncTaskParseJSON();
		// The two arguments become arg0[0] and arg0[1] in doInBackground, in that order, and form
		// the two path segments of the request URL.
		asyncTaskParseJSON.execute(chaveLogado,
				getString(R.string.metodoCadastroEad));

		final Handler handler = new Handler();
		// After 30000 ms, a task still pending or running is cancelled with interruption. A
		// cancelled AsyncTask never reaches onPostExecute, so this runnable closes the dialog and
		// warns the user itself.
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
	 * Fills each text view from the record, showing "--" for any value that is null, empty or the
	 * literal text "null". The record must not be null, as every getter is called on it directly.
	 */
	public void carregarDados(DadosCadastraisEad dados) {

		TextView nomeAluno = (TextView) findViewById(R.id.nomeAlunoEad);
		TextView rg = (TextView) findViewById(R.id.rgEad);
		TextView cpf = (TextView) findViewById(R.id.cpfEad);
		TextView tituloEleitor = (TextView) findViewById(R.id.tituloEleitorEad);
		TextView dtNascimento = (TextView) findViewById(R.id.dtNascimentoEad);
		TextView sexo = (TextView) findViewById(R.id.sexoEad);
		TextView naturalidade = (TextView) findViewById(R.id.naturalidadeEad);
		TextView reservista = (TextView) findViewById(R.id.reservistaEad);
		TextView mae = (TextView) findViewById(R.id.maeEad);
		TextView email = (TextView) findViewById(R.id.emailEad);
		TextView telefoneResidencial = (TextView) findViewById(R.id.telefoneResidencialEad);
		TextView telefoneComercial = (TextView) findViewById(R.id.telefoneComercialEad);
		TextView endereco = (TextView) findViewById(R.id.enderecoEad);
		TextView bairro = (TextView) findViewById(R.id.bairroEad);
		TextView cidade = (TextView) findViewById(R.id.cidadeEad);
		TextView estado = (TextView) findViewById(R.id.estadoEad);
		TextView cep = (TextView) findViewById(R.id.cepEad);

		if (dados.getNomeAluno() != null && !dados.getNomeAluno().equals("")
				&& !dados.getNomeAluno().equals("null")) {
			nomeAluno.setText(dados.getNomeAluno());
		} else {
			nomeAluno.setText("--");
		}

		// RG and UfRg are shown together only when both are present; if either is missing, the
		// whole line shows "--". Example: RG "123" with UfRg "SP" shows "123 SP", while RG "123"
		// with an empty UfRg shows "--".
		if (dados.getRg() != null && !dados.getRg().equals("")
				&& !dados.getRg().equals("null")
				&& dados.getUfRg() != null && !dados.getUfRg().equals("")
				&& !dados.getUfRg().equals("null")) {
			rg.setText(dados.getRg() + " " + dados.getUfRg());
		} else {
			rg.setText("--");
		}

		if (dados.getCpf() != null && !dados.getCpf().equals("")
				&& !dados.getCpf().equals("null")) {
			cpf.setText(dados.getCpf());
		} else {
			cpf.setText("--");
		}

		if (dados.getTituloEleitor() != null
				&& !dados.getTituloEleitor().equals("")
				&& !dados.getTituloEleitor().equals("null")) {
			tituloEleitor.setText(dados.getTituloEleitor());
		} else {
			tituloEleitor.setText("--");
		}

		if (dados.getDataNascimento() != null
				&& !dados.getDataNascimento().equals("")
				&& !dados.getDataNascimento().equals("null")) {
			dtNascimento.setText(dados.getDataNascimento());
		} else {
			dtNascimento.setText("--");
		}

		if (dados.getNaturalidade() != null
				&& !dados.getNaturalidade().equals("")
				&& !dados.getNaturalidade().equals("null")) {
			naturalidade.setText(dados.getNaturalidade());
		} else {
			naturalidade.setText("--");
		}

		// Sex drives the reservista row. If sex is missing, sexo shows "--" and the reservista
		// views keep whatever visibility and text the layout gave them.
		if (dados.getSexo() != null && !dados.getSexo().equals("")
				&& !dados.getSexo().equals("null")) {
			sexo.setText(dados.getSexo());

			// The sex value is upper-cased before the comparison, so the sexo_feminino resource
			// must itself be upper case to match. When it matches, the reservista value, its label
			// and its line view are all hidden.
			if (dados.getSexo().toUpperCase()
					.equals(getString(R.string.sexo_feminino))) {
				reservista.setVisibility(View.GONE);
				findViewById(R.id.labelReservistaEad).setVisibility(View.GONE);
				findViewById(R.id.linhaReservistaEad).setVisibility(View.GONE);
			} else {
				// Any other sex value makes the three reservista views visible and fills the value
				// from getCertificadoMilitar, or "--" when that is null, empty or "null".
				reservista.setVisibility(View.VISIBLE);
				findViewById(R.id.labelReservistaEad).setVisibility(
						View.VISIBLE);
				findViewById(R.id.linhaReservistaEad).setVisibility(
						View.VISIBLE);
				if (dados.getCertificadoMilitar() != null
						&& !dados.getCertificadoMilitar().equals("")
						&& !dados.getCertificadoMilitar().equals("null")) {
					reservista.setText(dados.getCertificadoMilitar());
				} else {
					reservista.setText("--");
				}
			}
		} else {
			sexo.setText("--");
		}

		if (dados.getMae() != null && !dados.getMae().equals("")
				&& !dados.getMae().equals("null")) {
			mae.setText(dados.getMae());
		} else {
			mae.setText("--");
		}

		if (dados.getEmail() != null && !dados.getEmail().equals("")
				&& !dados.getEmail().equals("null")) {
			email.setText(dados.getEmail());
		} else {
			email.setText("--");
		}

		if (dados.getTelefoneResidencial() != null
				&& !dados.getTelefoneResidencial().equals("")
				&& !dados.getTelefoneResidencial().equals("null")) {
			telefoneResidencial.setText(dados.getTelefoneResidencial());
		} else {
			telefoneResidencial.setText("--");
		}

		if (dados.getTelefoneComercial() != null
				&& !dados.getTelefoneComercial().equals("")
				&& !dados.getTelefoneComercial().equals("null")) {
			telefoneComercial.setText(dados.getTelefoneComercial());
		} else {
			telefoneComercial.setText("--");
		}

		if (dados.getEndereco() != null && !dados.getEndereco().equals("")
				&& !dados.getEndereco().equals("null")) {
			endereco.setText(dados.getEndereco());
		} else {
			endereco.setText("--");
		}

		if (dados.getBairro() != null && !dados.getBairro().equals("")
				&& !dados.getBairro().equals("null")) {
			bairro.setText(dados.getBairro());
		} else {
			bairro.setText("--");
		}

		if (dados.getCidade() != null && !dados.getCidade().equals("")
				&& !dados.getCidade().equals("null")) {
			cidade.setText(dados.getCidade());
		} else {
			cidade.setText("--");
		}

		if (dados.getEstado() != null && !dados.getEstado().equals("")
				&& !dados.getEstado().equals("null")) {
			estado.setText(dados.getEstado());
		} else {
			estado.setText("--");
		}

		if (dados.getCep() != null && !dados.getCep().equals("")
				&& !dados.getCep().equals("null")) {
			cep.setText(dados.getCep());
		} else {
			cep.setText("--");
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
			// onPreExecute runs on the main thread inside execute(), so progressDialog is set
			// before onCreate returns and before the watchdog or onDestroy reads it.
			progressDialog = new ProgressDialog(DadosCadastraisEadActivity.this);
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

				// The URL is urlEad, the login key, a slash, the method name and a final slash;
				// for key "abc" and method "m" it ends in "abc/m/".
				json = jParser.getJSONFromUrlEad(getString(R.string.urlEad)
						+ arg0[0] + "/" + arg0[1] + "/");

				// Only an erro value of "0" is success; anything else fails the load without
				// reading dadospessoaisead, and a missing erro key throws into the catch.
				if (!json.getString("erro").equals("0")) {
					erro = true;
				} else {
					dadosJson = json
							.getJSONObject(getString(R.string.dadospessoaisead));

					// Se obteve os dados do JSON, instancia ele no objeto

					if (dadosJson != null) {
						dadosCadastraisEad = new DadosCadastraisEad(dadosJson);

					} else if (!timeout) {
						Toast.makeText(DadosCadastraisEadActivity.this,
								getString(R.string.erro_carrega_dados),
								Toast.LENGTH_SHORT).show();
					}
				}

			} catch (Exception e1) {
				// Any exception, such as a missing JSON key or the interrupt from the watchdog's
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

			// Views are filled here because onPostExecute runs on the main thread.
			if (erro == false) {
				// Se não houve erro, chama o método para carregar os dados na
				// interface

				carregarDados(dadosCadastraisEad);
			} else if (!timeout) {
				Toast.makeText(DadosCadastraisEadActivity.this,
						getString(R.string.erro_carrega_dados),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}

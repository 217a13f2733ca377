/*
 * Loads and shows a student's registration data. onCreate turns the logged-in key from the intent
 * into a JSON body and starts AsyncTaskParseJSON, which posts it in the background. When the
 * reply's "erro" is "0", the task builds a DadosCadastrais from the object named by the
 * dadospessoais resource. onPostExecute, on the UI thread, closes the progress dialog and then
 * either fills the text views through carregarDados or shows an error toast. A handler fires after
 * 30 seconds, cancels a task still pending or running, sets timeout to silence later error toasts
 * and shows a connectivity message.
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
import br.dratatix.secretariaonlineunip.presencial.objetos.DadosCadastrais;
import br.dratatix.secretariaonlineunip.services.JSONParser;

import org.json.JSONObject;

public class DadosCadastraisActivity extends Activity {

	/**
	 * Null until the background task parses a successful reply; onPostExecute passes it to
	 * carregarDados only when erro is false.
	 */
	DadosCadastrais dadosCadastrais = null;
	/**
	 * Built in onPreExecute during execute(), then checked and dismissed by onPostExecute, the
	 * timeout runnable and onDestroy.
	 */
	ProgressDialog progressDialog;
	private AsyncTaskParseJSON asyncTaskParseJSON;
	String chaveLogado;
	/**
	 * False at the start of each onCreate; the task sets it on a non-"0" code or any exception,
	 * and nothing clears it afterwards.
	 */
	boolean erro;
	/**
	 * Only the timer sets this, after cancelling the task, and it stops the task's own error
	 * toasts from stacking on the timeout message.
	 */
	boolean timeout = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dados_cadastrais);
		
		Intent intent = getIntent();
        // Session key passed in by the launching screen; a missing extra gives null, which is then
        // joined into the request as text.
        chaveLogado = intent.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");
		
		// The logado resource must leave a JSON string open, because the key and the closing
		// characters "} complete the object; a key K gives a body ending in K"}.
		String parameters = getString(R.string.logado) + chaveLogado + "\"}";
		erro = false;
		
		// Starts the query
        this.asyncTaskParseJSON = new AsyncTaskParseJSON();
        // Both strings become the urls varargs of doInBackground, which hands them to JSONParser
        // as they are.
        this.asyncTaskParseJSON.execute(getString(R.string.metodoCadastro), parameters);
        
		//caso o internet demore mais que 30 segundos, mostrar erro de timeout
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The task is cancelled only if it is still waiting or running after 30 seconds;
				// once it has finished this runnable does nothing.
				if (asyncTaskParseJSON.getStatus() == AsyncTask.Status.RUNNING
						|| asyncTaskParseJSON.getStatus() == AsyncTask.Status.PENDING) {

					// cancel(true) may interrupt the worker, and AsyncTask then skips
					// onPostExecute, which is why the dialog is dismissed just below.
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
	 * Seta os dados cadastrais na tela
	 * 
	 * @param dadosCadastrais
	 */
	public void carregarDados(DadosCadastrais dadosCadastrais) {

		TextView tvNomeAluno = (TextView) findViewById(R.id.nomeAluno);
		TextView tvRg = (TextView) findViewById(R.id.rg);
		TextView tvCpf = (TextView) findViewById(R.id.cpf);
		TextView tvTituloEleitor = (TextView) findViewById(R.id.tituloEleitor);
		TextView tvDataNascimento = (TextView) findViewById(R.id.dtNascimento);
		TextView tvSexo = (TextView) findViewById(R.id.sexo);
		TextView tvNaturalidade = (TextView) findViewById(R.id.naturalidade);
		TextView tvReservista = (TextView) findViewById(R.id.reservista);
		TextView tvMae = (TextView) findViewById(R.id.mae);
		TextView tvEmail = (TextView) findViewById(R.id.email);	
		TextView tvTelefoneResidencial = (TextView) findViewById(R.id.telefoneResidencial);	
		TextView tvTelefoneComercial = (TextView) findViewById(R.id.telefoneComercial);	
		TextView tvEndereco = (TextView) findViewById(R.id.endereco);	
		TextView tvBairro = (TextView) findViewById(R.id.bairro);	
		TextView tvCidade = (TextView) findViewById(R.id.cidade);	
		TextView tvEstado = (TextView) findViewById(R.id.estado);	
		TextView tvCep = (TextView) findViewById(R.id.cep);	
		
		// getRg and getUfRg are joined with one space, so "123" and "SP" show as "123 SP".
		String rg = dadosCadastrais.getRg() + " " + dadosCadastrais.getUfRg();
		tvNomeAluno.setText(dadosCadastrais.getNomeAluno());
		tvRg.setText(rg);
		tvCpf.setText(dadosCadastrais.getCpf());
		tvTituloEleitor.setText(dadosCadastrais.getTituloEleitor());
		tvDataNascimento.setText(dadosCadastrais.getDataNascimento());
		tvSexo.setText(dadosCadastrais.getSexo());
		tvNaturalidade.setText(dadosCadastrais.getNaturalidade());
		// getSexo is upper-cased before it is compared with sexo_feminino, so the resource must be
		// upper case and getSexo must not return null. On a match the reservista value, label and
		// row are hidden; otherwise they are shown again and filled with getCertificadoMilitar.
		if(dadosCadastrais.getSexo().toUpperCase().equals(getString(R.string.sexo_feminino))){
			tvReservista.setVisibility(View.GONE);
			findViewById(R.id.labelReservista).setVisibility(View.GONE);
			findViewById(R.id.linhaReservista).setVisibility(View.GONE);
		}
		else{
			tvReservista.setVisibility(View.VISIBLE);
			findViewById(R.id.labelReservista).setVisibility(View.VISIBLE);
			findViewById(R.id.linhaReservista).setVisibility(View.VISIBLE);
			tvReservista.setText(dadosCadastrais.getCertificadoMilitar());	
		}
		tvMae.setText(dadosCadastrais.getMae());
		tvEmail.setText(dadosCadastrais.getEmail());
		tvTelefoneResidencial.setText(dadosCadastrais.getTelefoneResidencial());
		tvTelefoneComercial.setText(dadosCadastrais.getTelefoneComercial());
		tvEndereco.setText(dadosCadastrais.getEndereco());
		tvBairro.setText(dadosCadastrais.getBairro());
		tvCidade.setText(dadosCadastrais.getCidade());
		tvEstado.setText(dadosCadastrais.getEstado());
		tvCep.setText(dadosCadastrais.getCep());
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
			
			progressDialog = new ProgressDialog(DadosCadastraisActivity.this);
			progressDialog.setMessage(getString(R.string.carrega_dados));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {

				JSONParser jParser = new JSONParser();

				JSONObject json = jParser.getJSONFromUrl(
						DadosCadastraisActivity.this.getString(R.string.url),
						urls);
				
				// A reply without an "erro" key throws here and is caught below as a failure.
				String verificaErro = json.getString("erro");
				
				// Only the exact text "0" counts as success; any other code leaves dadosCadastrais
				// null and skips parsing.
				if (!verificaErro.equals("0"))
					erro = true;
				else{
					// The registration fields sit under the key named by the dadospessoais
					// resource.
					JSONObject jsonObjectDados = json.getJSONObject(DadosCadastraisActivity.this
							.getString(R.string.dadospessoais));
					if (jsonObjectDados != null) {
						dadosCadastrais = new DadosCadastrais(jsonObjectDados);
					} else {
						if(!timeout)
							Toast.makeText(DadosCadastraisActivity.this, getString(R.string.erro_carrega_dados),
									Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Any failure, from the network to a missing field, is logged and marks the load
				// as failed.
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
			
			// A successful load fills the screen; a failed one shows a toast unless the timeout
			// message was already shown.
			if (!erro)
				carregarDados(dadosCadastrais);
			else
				if(!timeout)
					Toast.makeText(DadosCadastraisActivity.this, getString(R.string.erro_carrega_dados),
							Toast.LENGTH_SHORT).show();
		}

	}
}

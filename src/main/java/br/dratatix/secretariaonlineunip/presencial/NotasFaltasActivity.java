package br.dratatix.secretariaonlineunip.presencial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.presencial.adapters.NotasFaltasAdapter;
import br.dratatix.secretariaonlineunip.presencial.objetos.DadosCadastrais;
import br.dratatix.secretariaonlineunip.presencial.objetos.NotasFaltas;
import br.dratatix.secretariaonlineunip.services.JSONParser;
import br.dratatix.secretariaonlineunip.utils.UserPrefManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the student's grades and absences, one expandable group per discipline, under a header
 * with registration number and name. Both requests run in one background task.
 */
public class NotasFaltasActivity extends Activity {

	ProgressDialog progressDialog;
	ArrayList<String> listGrupos = null;
	ArrayList<NotasFaltas> listItens = null;
	ExpandableListView expandableListView;
	ArrayList<ArrayList<NotasFaltas>> listItensGrupo = null;
	boolean erro;
	String matricula = "";
	private AsyncTaskParseJSON asyncTaskParseJSON;
	boolean timeout = false;
	DadosCadastrais dadosCadastrais = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notas_faltas);
		
		//Recupera a matricula do usuario
		UserPrefManager userPrefManager = new UserPrefManager(this);
		matricula = userPrefManager.getMatricula();
		
		expandableListView = (ExpandableListView) findViewById(R.id.listaNotasFaltas);
		listGrupos = new ArrayList<String>();
		listItens = new ArrayList<NotasFaltas>();
		listItensGrupo = new ArrayList<ArrayList<NotasFaltas>>();
		progressDialog = new ProgressDialog(this);
		
		
		//Pega o conteudo da classe chamadora
		Intent i = getIntent();
		String chaveLogado = i
				.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");
		// The session key sits between the R.string.logado prefix and a closing quote and brace;
		// this one string is the parameter of both requests.
		String parametroLogado = getString(R.string.logado) + chaveLogado + "\"}";

		//Flag utilizada na AsyncTaskParseJSON para determinar se foi erro
		erro = false;

		//Chama a AsyncTask 
		asyncTaskParseJSON = new AsyncTaskParseJSON();
		// args[0] is the grades method name and args[1] the parameter; doInBackground reuses
		// args[1] for the registration-data request.
		asyncTaskParseJSON.execute(getString(R.string.metodoNotas), parametroLogado);
		
		// cancelar solicitação após 30 segundos
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // After 30000 ms a task still pending or running is cancelled. A cancelled
                // AsyncTask gets onCancelled instead of onPostExecute, so the list stays empty;
                // timeout suppresses the error toasts.
                if (asyncTaskParseJSON.getStatus() == AsyncTask.Status.RUNNING || asyncTaskParseJSON.getStatus() == AsyncTask.Status.PENDING) {
                    asyncTaskParseJSON.cancel(true);
                    timeout = true;
                    Toast.makeText(getApplication(), getString(R.string.internet), Toast.LENGTH_LONG).show();
                    if( progressDialog.isShowing() ) {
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

	@SuppressWarnings("rawtypes")
	private class AsyncTaskParseJSON extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog.setMessage(NotasFaltasActivity.this
					.getString(R.string.carrega_dados));
			// Only onPostExecute or the timeout closes the dialog; the user cannot dismiss it.
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String... args) {

			try {

				//Conecta e retorna um objeto JSON
				JSONParser jsonParser = new JSONParser();
				//Recupera o metodo para carrega os dados cadastrais
				String metodo = getString(R.string.metodoCadastro);
				//Passa o nome do metodo e os parametros para a conexao
				JSONObject jsonObject = jsonParser.getJSONFromUrl(
						getString(R.string.url),
						new String[] { metodo, args[1] });
				//Obtem a opção erro do retorno da conexao, se retornar 0 significa que não ocorreu erro
				String resultado = jsonObject.getString("erro");
				// Any value other than "0" only sets erro; the grades request below still runs,
				// and onPostExecute then shows neither result.
				if (!resultado.equals("0")) {
					//Marca a flag, para determinar o erro
					erro = true;
				} else {
					//Pega os dados pessoais do JSON
					JSONObject jsonObject2 = jsonObject
							.getJSONObject(getString(R.string.dadospessoais));
					//Se retornar dados
					if( jsonObject2 != null ) {
						//Chama o construtor do objeto
						dadosCadastrais = new DadosCadastrais(jsonObject2);
					} else {
						//Caso dê timeout não exibe essa mensagem
						if( !timeout ) {
							Toast.makeText(NotasFaltasActivity.this,
									getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT)
							.show();
						}
					}
				}
				
				//Conecta novamente para obter os dados das notas e faltas
				JSONObject jsonObject1 = jsonParser.getJSONFromUrl(
						getString(R.string.url), args);
				resultado = jsonObject1.getString("erro");
				if (!resultado.equals("0")) {
					erro = true;
				} else {

					JSONArray jsonArray = jsonObject1
							.getJSONArray(getString(R.string.disciplinas));

					if( jsonArray != null ) {

						for (int i = 0; i < jsonArray.length(); i++) {

							// A fresh one-element list per discipline, so each group has exactly
							// one child and index i of listGrupos matches index i of
							// listItensGrupo.
							listItens = new ArrayList<NotasFaltas>();
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);

							NotasFaltas notasFaltas = new NotasFaltas(
									jsonObject2);

							listGrupos.add(notasFaltas.getDisciplina() + " - "
									+ notasFaltas.getNomeDisciplina());

							listItens.add(notasFaltas);

							listItensGrupo.add(listItens);

						}
					} else {
						//Caso dê timeout não exibe essa mensagem
						if( !timeout ) {
							Toast.makeText(NotasFaltasActivity.this,
									getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT)
							.show();
						}
					}
				}
			} catch (Exception e) {
				// Any failure, such as no reply or a missing key, ends as erro with no data shown.
				e.printStackTrace();
				erro = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The timeout runnable may already have closed the dialog.
			if( progressDialog.isShowing() ) {
				progressDialog.dismiss();
			}
			
			//Se a flag não foi marcada exibe os dados, senão a mensagem de erro
			if (!erro) {

				//Passa os dados cadastrais para a funcao carregar os dados
				carregarDados(dadosCadastrais);
				
				//Chama o adapter, e passa os grupos de itens carregados acima
				NotasFaltasAdapter notasFaltasAdapter = new NotasFaltasAdapter(
						NotasFaltasActivity.this, listGrupos, listItensGrupo);

				expandableListView.setAdapter(notasFaltasAdapter);

			} else {
				//Caso dê timeout não exibe essa mensagem
				if( !timeout ) {
					Toast.makeText(NotasFaltasActivity.this,
							getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	//Carrega os dados cadastrais, passado como parâmetro
	public void carregarDados(DadosCadastrais dadosCadastrais) {

		TextView texto = (TextView) findViewById(R.id.idAlunoNotasFaltas);
		texto.setText(matricula +" - "+dadosCadastrais.getNomeAluno());

	}

}

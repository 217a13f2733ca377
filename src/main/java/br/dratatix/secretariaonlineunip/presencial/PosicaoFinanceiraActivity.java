package br.dratatix.secretariaonlineunip.presencial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ExpandableListView;
import android.widget.Toast;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.presencial.adapters.PosicaoFinanceiraAdapter;
import br.dratatix.secretariaonlineunip.presencial.objetos.PosicaoFinanceira;
import br.dratatix.secretariaonlineunip.services.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the student's financial position, one expandable group per entry, loaded by a single
 * request.
 */
public class PosicaoFinanceiraActivity extends Activity {

	ProgressDialog progressDialog;
	ArrayList<PosicaoFinanceira> listGrupos = null;
	ArrayList<PosicaoFinanceira> listItens = null;
	ExpandableListView expandableListView;
	ArrayList<ArrayList<PosicaoFinanceira>> listItensGrupo = null;
	boolean erro;
	/**
	 * Kept as a field because the adapter also receives it.
	 */
	String chaveLogado;
	private AsyncTaskParseJSON asyncTaskParseJSON;
	boolean timeout = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posicao_financeira);

		expandableListView = (ExpandableListView) findViewById(R.id.listaPosFinanceira);
		listGrupos = new ArrayList<PosicaoFinanceira>();
		listItens = new ArrayList<PosicaoFinanceira>();
		listItensGrupo = new ArrayList<ArrayList<PosicaoFinanceira>>();
		progressDialog = new ProgressDialog(this);

		//Pega o conteudo da classe chamadora
		Intent i = getIntent();
		chaveLogado = i.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");
		// Same parameter format: the session key between the R.string.logado prefix and a closing
		// quote and brace.
		String parametroLogado = getString(R.string.logado) + chaveLogado + "\"}";
		//Flag utilizada na AsyncTaskParseJSON para determinar se foi erro
		erro = false;

		//Chama a AsyncTask 
		asyncTaskParseJSON = new AsyncTaskParseJSON();
		asyncTaskParseJSON.execute(getString(R.string.metodoPosicaoFinanceira), parametroLogado);
		
		// cancelar solicitação após 20 segundos
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // After 20000 ms a task still pending or running is cancelled; onCancelled then
                // replaces onPostExecute, so the list stays empty, and timeout suppresses the
                // error toasts.
                if (asyncTaskParseJSON.getStatus() == AsyncTask.Status.RUNNING || asyncTaskParseJSON.getStatus() == AsyncTask.Status.PENDING) {
                    asyncTaskParseJSON.cancel(true);
                    timeout = true;
                    Toast.makeText(getApplication(), getString(R.string.internet), Toast.LENGTH_LONG).show();
                    if( progressDialog.isShowing() ) {
                		progressDialog.dismiss();
                	}
                }
            }
        }, 20000);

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

			progressDialog.setMessage(PosicaoFinanceiraActivity.this
					.getString(R.string.carrega_dados));
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String... args) {

			try {
				//Conecta e retorna um objeto JSON
				JSONParser jsonParser = new JSONParser();
				//Passa o nome do metodo e os parametros para a conexao
				JSONObject jsonObject = jsonParser.getJSONFromUrl(
						getString(R.string.url), args);
				//Obtem a opção erro do retorno da conexao, se retornar 0 significa que não ocorreu erro
				String resultado = jsonObject.getString("erro");
				if (!resultado.equals("0")) {
					//Marca a flag, para determinar o erro
					erro = true;
				} else {
					//Retorna um JSONArray com os dados da posicao financeira
					JSONArray jsonArray = jsonObject
							.getJSONArray(getString(R.string.posicao));

					if( jsonArray != null ) {

						for (int i = 0; i < jsonArray.length(); i++) {

							//instancia o arraylist
							listItens = new ArrayList<PosicaoFinanceira>();
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							//Cria um objeto PosicaoFinanceira e passa o JSONObject
							PosicaoFinanceira posicaoFinanceira = new PosicaoFinanceira(
									jsonObject2);

							//Carrega a lista com os grupos
							listGrupos.add(posicaoFinanceira);

							//Carrega a lista com os itens
							listItens.add(posicaoFinanceira);

							//Carrega a lista com os itens de cada grupo
							listItensGrupo.add(listItens);

						}
					} else {
						//Caso dê timeout não exibe essa mensagem
						if( !timeout ) {
							Toast.makeText(PosicaoFinanceiraActivity.this,
									getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT)
							.show();
						}
					}
				}
			} catch (Exception e) {
				// Any failure, such as no reply or an entry that cannot be read, ends as erro.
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
				//Chama o adapter, e passa os grupos de itens carregados acima
				PosicaoFinanceiraAdapter posicaoFinanceiraAdapter = new PosicaoFinanceiraAdapter(
						PosicaoFinanceiraActivity.this, listGrupos,
						listItensGrupo, chaveLogado);

				//Exibe a lista
				expandableListView.setAdapter(posicaoFinanceiraAdapter);

			} else {
				//Caso dê timeout não exibe essa mensagem
				if( !timeout ) {
					Toast.makeText(PosicaoFinanceiraActivity.this,
							getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}

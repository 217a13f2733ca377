/*
 * Displays a single notice passed in by the calling screen: the date and the full message arrive
 * as intent extras and are placed into two text views, with no network access.
 */
package br.dratatix.secretariaonlineunip.ead;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import br.dratatix.secretariaonlineunip.R;

public class AvisosEadActivity extends Activity {

	TextView txtData, txtMensagem;

	String chaveLogado, dataMensagem, mensagemCompleta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_avisos_ead);

		txtData = (TextView) findViewById(R.id.dtMensagemEad);
		txtMensagem = (TextView) findViewById(R.id.mensagemCompletaEad);

		Intent it = getIntent();

		chaveLogado = it.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");
		dataMensagem = it.getStringExtra("br.dratatix.secretariaonlineunip.ead.DATA");
		mensagemCompleta = it.getStringExtra("br.dratatix.secretariaonlineunip.ead.MENSAGEM");

		txtData.setText(dataMensagem);
		// The message is parsed as HTML, so markup in the notice text shows as formatting instead
		// of raw tags.
		txtMensagem.setText(Html.fromHtml(mensagemCompleta));
	}

}

/*
 * Documents submenu: a grid of four items, from enrollment certificate to account statement, each
 * with its icon. The labels, the icons and the login key and situation from the intent are all
 * handed to MenuDocumentosAdapter.
 */
package br.dratatix.secretariaonlineunip.presencial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.presencial.adapters.MenuDocumentosAdapter;

public class MenuDocumentosActivity extends Activity {

    /**
     * Parallel to itensMenuImg. Both have four entries, and index i of each describes the same
     * item.
     */
    public static String[] itensMenuList = {"Atestado de\nMatrícula", "Boletos\n", "Histórico\nEscolar",
            "Extrato de\nC. Corrente"};

    public static int[] itensMenuImg = {R.drawable.ic_atestado_matricula, R.drawable.ic_boleto, R.drawable.ic_historico_escolar,
            R.drawable.ic_extrato};

    GridView gridMenu;
    String chaveLogado;
    String situacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_documentos);

        Intent intentMenuActivity = getIntent();
        chaveLogado = intentMenuActivity.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");
        situacao = intentMenuActivity.getStringExtra("br.dratatix.secretariaonlineunip.SITUACAO");
        gridMenu = (GridView) findViewById(R.id.gridMenuDocumentos);

        // The adapter receives both arrays and both intent extras unchanged; an extra missing from
        // the intent reaches it as null.
        MenuDocumentosAdapter adapterMenu = new MenuDocumentosAdapter(this, itensMenuList, itensMenuImg, chaveLogado, situacao);
        gridMenu.setAdapter(adapterMenu);
    }
}

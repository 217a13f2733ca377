/*
 * Shows the distance-learning main menu as a grid and handles leaving it. The grid is built from
 * two parallel static arrays of captions and icons, passed to MenuEadAdapter together with the
 * login key, the situation value and the custom-tab service field taken from the starting intent
 * or this class. The logout button and the back key both open the same confirmation dialog. On
 * "Sair", goToActivity opens LoginActivity and finishes this screen. onDestroy unbinds the
 * custom-tab service when that field is set.
 */
package br.dratatix.secretariaonlineunip.ead;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import br.dratatix.secretariaonlineunip.LoginActivity;
import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.ead.adapters.MenuEadAdapter;
import br.dratatix.secretariaonlineunip.services.CustomTabService;

public class MenuEadActivity extends Activity {

    GridView gridMenu;

    ImageButton btnLogout;

    /**
     * All three come from intent extras in onCreate and are null when an extra is missing.
     */
    String chaveLogado, situacao, acessoAva;

    private CustomTabService customTabServiceConnection;

    /**
     * Captions use "\n" to break each label over two lines. Entry i pairs with itensMenuImg[i],
     * and both arrays hold 16 entries, so an item must be added or removed at the same index in
     * both.
     */
    public static String[] itensMenuList = {
            "Meu\nCadastro",
            "Dados\ndo Curso",
            "Central de\nNotas",
            "Histórico\nAcadêmico",
            "Posição\nFinanceira",
            "Avisos\n",
            "Carteirinha\nVirtual",
            "AVA\n",
            "Trabalhos\nAcadêmicos",
            "Biblioteca\nVirtual",
            "Minha\nBiblioteca",
            "Secretaria\nVirtual",
            "Atendimento\n",
            "Iniciação Científica\ne Tecnológica",
            "Atividades\nComplementares",
            "TC - Trabalhos\nde Curso"
    };

    /**
     * Icons in the same order as itensMenuList. A mismatch in length or order would pair captions
     * with the wrong pictures.
     */
    public static int[] itensMenuImg = {
            R.drawable.ic_meu_cadastro,
            R.drawable.ic_dados_curso,
            R.drawable.ic_notas,
            R.drawable.ic_integralizacao,
            R.drawable.ic_pos_financeira,
            R.drawable.ic_mensagens,
            R.drawable.ic_carteirinha,
            R.drawable.ic_ava,
            R.drawable.ic_trabalhos_academicos,
            R.drawable.ic_biblioteca_virtual,
            R.drawable.ic_minha_biblioteca,
            R.drawable.ic_secretaria_virtual,
            R.drawable.ic_atendimento,
            R.drawable.ic_iniciacao_cientifica,
            R.drawable.ic_atividades_complementares,
            R.drawable.ic_trabalho_curso
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_ead);

        Intent intent = getIntent();
        chaveLogado = intent.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");
        situacao = intent.getStringExtra("br.dratatix.secretariaonlineunip.SITUACAO");
        acessoAva = intent.getStringExtra("br.dratatix.secretariaonlineunip.AVA");

        gridMenu = (GridView)this.findViewById(R.id.gridMenuEad);
        // The adapter gets the field's value as it is at this point in onCreate.
        gridMenu.setAdapter(new MenuEadAdapter(this, itensMenuList, itensMenuImg, chaveLogado, situacao, customTabServiceConnection));

        btnLogout = (ImageButton)findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            // v is final so the dialog callback below can pass it on after this method has
            // returned.
            public void onClick(final View v) {
                new AlertDialog.Builder(MenuEadActivity.this)
                        .setTitle(getString(R.string.titulo_sair))
                        .setMessage(getString(R.string.mensagem_sair))
                        .setIcon(R.drawable.ic_aviso)
                        .setPositiveButton("Sair", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // goToActivity does not read its View argument; v is passed only
                                // to fit the signature.
                                goToActivity(v);
                            }
                        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });

        // Replaces the process-wide StrictMode VM policy with one built with no checks, so no
        // VM-level violations are detected or penalized afterwards.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // A throwaway View, created only because goToActivity takes a View parameter.
        final View v = new View(this);
        // super.onBackPressed is not called, so back never closes the menu directly. Only the
        // "Sair" choice leaves it.
        new AlertDialog.Builder(MenuEadActivity.this)
                .setTitle(getString(R.string.titulo_sair))
                .setMessage(getString(R.string.mensagem_sair))
                .setIcon(R.drawable.ic_aviso)
                .setPositiveButton("Sair", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        goToActivity(v);
                    }
                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only when a connection object exists.
        if(customTabServiceConnection != null)
            customTabServiceConnection.unbindService(this);
    }

    public void goToActivity(View view){
        // finish() removes this menu, so pressing back on the login screen does not return to it.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}

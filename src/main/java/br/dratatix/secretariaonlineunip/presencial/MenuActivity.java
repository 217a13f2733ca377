/*
 * Main menu shown after login: a grid of thirteen labelled icons, built by MenuAdapter from two
 * parallel static arrays plus the login key, situation and AVA extras taken from the intent. The
 * logout button and the back key both open the same confirmation dialog. Its positive button opens
 * LoginActivity and closes this screen.
 */
package br.dratatix.secretariaonlineunip.presencial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import br.dratatix.secretariaonlineunip.LoginActivity;
import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.presencial.adapters.MenuAdapter;

public class MenuActivity extends Activity {

    /**
     * Label i goes with icon i in itensMenuImg. Both arrays have 13 entries, so an item added to
     * one must be added to the other at the same position. Each "\n" splits a label over two
     * lines.
     */
    public static String[] itensMenuList = {"Meu\nCadastro", "Dados\ndo Curso", "Notas e Faltas\nBimestrais",
            "Médias e Exames\nFinais", "Integralização\nCurricular", "Posição\nFinanceira", "Documentos\nOnline",
            "AVA\n", "Disciplina\nOnline", "Biblioteca\nVirtual", "Minha\nBiblioteca", "Iniciação Científica\ne Tecnológica", "Trabalhos\nAcadêmicos"};

    /**
     * Must stay in the same order as itensMenuList.
     */
    public static int[] itensMenuImg = {R.drawable.ic_meu_cadastro, R.drawable.ic_dados_curso, R.drawable.ic_notas, R.drawable.ic_medias,
            R.drawable.ic_integralizacao, R.drawable.ic_pos_financeira, R.drawable.ic_documentos_online, R.drawable.ic_ava,
            R.drawable.ic_disciplina_online, R.drawable.ic_biblioteca_virtual, R.drawable.ic_minha_biblioteca, R.drawable.ic_iniciacao_cientifica,
            R.drawable.ic_trabalhos_academicos};

    GridView gridMenu;
    ImageButton btnLogout;
    /**
     * These three extras are read as they come; any of them is null if the intent lacks it. They
     * are passed to the adapter unchanged.
     */
    String chaveLogado;
    String situacao;
    String acessoAva;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        Intent intentMenuActivity = getIntent();
        chaveLogado = intentMenuActivity.getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");
        situacao = intentMenuActivity.getStringExtra("br.dratatix.secretariaonlineunip.SITUACAO");
        acessoAva = intentMenuActivity.getStringExtra("br.dratatix.secretariaonlineunip.AVA");
        gridMenu = (GridView) findViewById(R.id.gridMenu);

        MenuAdapter adapterMenu = new MenuAdapter(this, itensMenuList, itensMenuImg, chaveLogado, situacao, acessoAva);
        gridMenu.setAdapter(adapterMenu);

        btnLogout = (ImageButton) findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Logging out needs confirmation. Only the "Sair" button leaves; "Cancelar" just
                // closes the dialog.
                new AlertDialog.Builder(MenuActivity.this).setTitle(getString(R.string.titulo_sair))
                        .setMessage(getString(R.string.mensagem_sair)).setIcon(R.drawable.ic_aviso)
                        .setPositiveButton("Sair", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                goToActivity(v);
                            }
                        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // goToActivity takes a View argument and never reads it, so a new View that is never
        // attached is enough here.
        final View v = new View(this);

        // The back key does not close the menu directly; it shows the same exit confirmation as
        // the logout button.
        new AlertDialog.Builder(this).setTitle(getString(R.string.titulo_sair))
                .setMessage(getString(R.string.mensagem_sair)).setIcon(R.drawable.ic_aviso)
                .setPositiveButton("Sair", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        goToActivity(v);
                    }
                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * finish() after starting LoginActivity removes the menu from the back stack, so Back from the
     * login screen does not return here.
     */
    public void goToActivity(View view) {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}

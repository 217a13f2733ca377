/*
 * Shows a grid menu of eleven labelled icons and handles leaving it. onCreate reads three string
 * extras from the launching intent and hands them, with the static label and image arrays, to
 * MenuPosAdapter, which builds every tile and reacts to taps. The logout button and the back key
 * both open the same confirmation dialog. Confirming opens LoginActivity and finishes this
 * activity; cancelling only closes the dialog.
 */
package br.dratatix.secretariaonlineunip.pos;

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
import br.dratatix.secretariaonlineunip.pos.adapters.MenuPosAdapter;

public class MenuPosActivity extends Activity {

    GridView gridMenu;

    /**
     * Parallel to itensMenuImg: label i is shown with image i. The adapter indexes both by tile
     * position, and its switch cases use these indices (10 is the "AVA" tile). Reordering entries
     * therefore means changing both arrays and the switch together. Each label holds exactly one
     * newline.
     */
    public static String[] itensMenuList = new String[]{"Meu\nCadastro",
            "Dados\ndo Curso", "Histórico\n", "Disciplinas\nMatriculadas",
            "Carteirinha\n", "Notas e\nFrequência", "Avisos\n",
            "Regulamento\n", "Posição\nFinanceira", "Contrato\n", "AVA\n"};

    /**
     * Must have at least as many entries as itensMenuList, because the adapter's count comes from
     * the label array and it reads this one at the same position.
     */
    public static int[] itensMenuImg = {R.drawable.ic_meu_cadastro,
            R.drawable.ic_dados_curso, R.drawable.ic_historico_escolar,
            R.drawable.ic_disciplina_online, R.drawable.ic_carteirinha,
            R.drawable.ic_notas, R.drawable.ic_aviso,
            R.drawable.ic_trabalhos_academicos, R.drawable.ic_pos_financeira,
            R.drawable.ic_biblioteca_virtual, R.drawable.ic_ava};

    String chaveLogado;
    String situacao;
    String acessoAva;

    ImageButton btnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_pos);

        Intent intent = getIntent();
        // These keys are the same strings as MenuPosAdapter.CHAVE_LOGADO and SITUACAO; the AVA key
        // has no constant there. An absent extra yields null, which is passed to the adapter
        // unchanged.
        chaveLogado = intent
                .getStringExtra("br.dratatix.secretariaonlineunip.CHAVE_LOGADO");
        situacao = intent.getStringExtra("br.dratatix.secretariaonlineunip.SITUACAO");
        acessoAva = intent.getStringExtra("br.dratatix.secretariaonlineunip.AVA");

        // The layout must contain gridMenuPos and btnLogout, or findViewById returns null and the
        // next call on that view throws.
        gridMenu = (GridView) findViewById(R.id.gridMenuPos);
        gridMenu.setAdapter(new MenuPosAdapter(this, itensMenuList,
                itensMenuImg, chaveLogado, situacao, acessoAva));

        btnLogout = (ImageButton) findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                new AlertDialog.Builder(MenuPosActivity.this)
                        .setTitle(MenuPosActivity.this.getString(R.string.titulo_sair))
                        .setMessage(MenuPosActivity.this.getString(R.string.mensagem_sair))
                        .setIcon(R.drawable.ic_aviso)
                        .setPositiveButton("Sair",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            final DialogInterface dialog, final int which) {
                                        // The view captured from the button click is passed along,
                                        // but goToActivity does not read it.
                                        goToActivity(v);
                                    }
                                })
                        .setNegativeButton("Cancelar",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            final DialogInterface dialog, final int which) {
                                        // Cancelling only dismisses the dialog; the menu stays
                                        // open.
                                        dialog.cancel();
                                    }
                                }).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key alone never closes the menu; only
        // confirming "Sair" does. This blank View exists only to satisfy goToActivity's View
        // parameter.
        final View v = new View(this);
        new AlertDialog.Builder(this)
                .setTitle(this.getString(R.string.titulo_sair))
                .setMessage(this.getString(R.string.mensagem_sair))
                .setIcon(R.drawable.ic_aviso)
                .setPositiveButton("Sair",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                goToActivity(v);
                            }
                        })
                .setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.cancel();
                            }
                        }).show();

    }

    /**
     * Starts LoginActivity and then calls finish. Finishing removes this menu from the back stack,
     * so pressing back on the login screen does not return here.
     */
    public void goToActivity(final View view) {
        final Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

}

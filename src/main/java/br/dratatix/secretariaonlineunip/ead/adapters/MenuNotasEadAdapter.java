/*
 * Lists the student's EAD disciplines as two-line rows, with the code over the name. A tap passes
 * the login key, the code and the name to NotasEadActivity, which shows that discipline's grades.
 * No screen opens when conectado finds no connection.
 */
package br.dratatix.secretariaonlineunip.ead.adapters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.dratatix.secretariaonlineunip.ead.MenuNotasEadActivity;
import br.dratatix.secretariaonlineunip.ead.NotasEadActivity;
import br.dratatix.secretariaonlineunip.ead.objetos.DisciplinasEad;

import java.util.ArrayList;

/**
 * One row per discipline, code over name; a tap opens that discipline's grades.
 */
public class MenuNotasEadAdapter extends ArrayAdapter<DisciplinasEad> {

    /**
     * The same extra name as in MenuEadAdapter, so every EAD screen reads the login key the same
     * way.
     */
    public static final String CHAVE_LOGADO = "br.dratatix.secretariaonlineunip.CHAVE_LOGADO";
    /**
     * Under CODIGO and DISCIPLINA the grades screen gets the code and the name exactly as shown in
     * the tapped row.
     */
    public static final String CODIGO = "br.dratatix.secretariaonlineunip.CODIGO";
    public static final String DISCIPLINA = "br.dratatix.secretariaonlineunip.DISCIPLINA";

    String chaveLogado;

    public MenuNotasEadAdapter(MenuNotasEadActivity activity, ArrayList<DisciplinasEad> disciplinas,
                               String chaveLogado) {
        // simple_list_item_2 supplies text1 and text2. The base adapter first writes the item's
        // toString into text1, which getView then overwrites with the code.
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, disciplinas);
        this.chaveLogado = chaveLogado;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The item is final so the click listener below can capture it. The listener then sends
        // this row's discipline even after the row is recycled for another position.
        final DisciplinasEad disciplina = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(disciplina.getCodigo());
        ((TextView) view.findViewById(android.R.id.text2)).setText(disciplina.getNomeDisciplina());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, conectado shows the internet toast and returns false, so the tap
                // does nothing more.
                if (MenuEadAdapter.conectado(getContext())) {
                    Intent i = new Intent(getContext(), NotasEadActivity.class);
                    i.putExtra(CHAVE_LOGADO, chaveLogado);
                    i.putExtra(CODIGO, disciplina.getCodigo());
                    i.putExtra(DISCIPLINA, disciplina.getNomeDisciplina());
                    getContext().startActivity(i);
                }
            }
        });
        return view;
    }
}

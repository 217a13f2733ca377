/*
 * Shows a discipline's grades as two-line rows, with the description in text1 and the value in
 * text2. The base ArrayAdapter inflates or recycles the row, and getView only overwrites its two
 * texts.
 */
package br.dratatix.secretariaonlineunip.ead.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.dratatix.secretariaonlineunip.ead.NotasEadActivity;
import br.dratatix.secretariaonlineunip.ead.objetos.NotasEad;

import java.util.ArrayList;

/**
 * One row per grade of the discipline: its description over its value.
 */
public class NotasEadAdapter extends ArrayAdapter<NotasEad> {

    public NotasEadAdapter(NotasEadActivity activity, ArrayList<NotasEad> notas) {
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, notas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base call first fills text1 with the item's toString; the description set next
        // replaces it.
        View view = super.getView(position, convertView, parent);
        NotasEad nota = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(nota.getDescricaoNota());
        ((TextView) view.findViewById(android.R.id.text2)).setText(nota.getValorNota());
        return view;
    }
}

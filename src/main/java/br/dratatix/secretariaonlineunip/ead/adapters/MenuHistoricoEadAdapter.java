/*
 * Shows the history's series names in a grid. A tap on the item at position p starts
 * HistoricoEadActivity with the login key and the series number p + 1, but only while conectado
 * reports a connection.
 */
package br.dratatix.secretariaonlineunip.ead.adapters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.ead.HistoricoEadActivity;
import br.dratatix.secretariaonlineunip.ead.MenuHistoricoEadActivity;

import java.util.ArrayList;

/**
 * Grid of the history's series names; a tap opens that series' disciplines.
 */
public class MenuHistoricoEadAdapter extends ArrayAdapter<String> {

    /**
     * Same extra name as in the other EAD adapters, so HistoricoEadActivity reads the key under
     * one name.
     */
    public static final String CHAVE_LOGADO = "br.dratatix.secretariaonlineunip.CHAVE_LOGADO";
    /**
     * The series' 1-based number, as text.
     */
    public static final String SERIE = "br.dratatix.secretariaonlineunip.ead.SERIE";

    String chaveLogado;

    public MenuHistoricoEadAdapter(MenuHistoricoEadActivity activity, ArrayList<String> series, String chaveLogado) {
        // The base adapter writes each series name's toString into itemMenuIntegralizacao; no
        // getView override replaces it.
        super(activity, R.layout.item_menu_integralizacao, R.id.itemMenuIntegralizacao, series);
        this.chaveLogado = chaveLogado;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The listener captures the final position and is set again on each call, so a recycled
        // cell sends its current series.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MenuEadAdapter.conectado(getContext())) {
                    Intent i = new Intent(getContext(), HistoricoEadActivity.class);
                    i.putExtra(CHAVE_LOGADO, chaveLogado);
                    // Example: the first cell, position 0, sends "1". The names must therefore be
                    // listed in series order for the numbers to match.
                    i.putExtra(SERIE, String.valueOf(position + 1));
                    getContext().startActivity(i);
                }
            }
        });
        return view;
    }
}

/*
 * Lists the EAD notices as two-line rows, with the date over the message rendered from HTML. Each
 * row's click listener sends the login key, the date and the raw HTML message to
 * AvisosEadActivity.
 */
package br.dratatix.secretariaonlineunip.ead.adapters;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.dratatix.secretariaonlineunip.ead.AvisosEadActivity;
import br.dratatix.secretariaonlineunip.ead.MenuAvisosEadActivity;
import br.dratatix.secretariaonlineunip.ead.objetos.AvisosEad;

import java.util.ArrayList;

/**
 * One row per notice, date over message; a tap shows the whole notice.
 */
public class MenuAvisosEadAdapter extends ArrayAdapter<AvisosEad> {

    /**
     * Same text as CHAVE_LOGADO in the other EAD adapters, so the login key travels under one
     * extra name whichever adapter starts the screen.
     */
    public static final String CHAVE_LOGADO = "br.dratatix.secretariaonlineunip.CHAVE_LOGADO";

    String chaveLogado;

    public MenuAvisosEadAdapter(MenuAvisosEadActivity activity, ArrayList<AvisosEad> avisos, String chaveLogado) {
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, avisos);
        this.chaveLogado = chaveLogado;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter also writes the item's toString into text1; the next line replaces it
        // with the date.
        View view = super.getView(position, convertView, parent);
        final AvisosEad aviso = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(aviso.getData());
        ((TextView) view.findViewById(android.R.id.text2)).setText(Html.fromHtml(aviso.getMensagem()));
        // A new listener is set on every call and replaces the one from a recycled row, so a tap
        // always sends the notice at this position. Unlike the grade and history lists, no
        // connection check is made here before the screen opens.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), AvisosEadActivity.class);
                i.putExtra(CHAVE_LOGADO, chaveLogado);
                i.putExtra(MenuAvisosEadActivity.DATA, aviso.getData());
                // The message is passed still as HTML; Html.fromHtml is applied only to the row's
                // preview.
                i.putExtra(MenuAvisosEadActivity.MENSAGEM, aviso.getMensagem());
                getContext().startActivity(i);
            }
        });
        return view;
    }
}

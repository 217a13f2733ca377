/*
 * Binds each HistoricoEadDisciplina of a series to a row of the integralização layout. The base
 * ArrayAdapter inflates or reuses the row and writes the item's toString into
 * disciplinaIntegralizacao. getView then overwrites that field and four others from the item's
 * getters, so the toString text never shows.
 */
package br.dratatix.secretariaonlineunip.ead.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.ead.HistoricoEadActivity;
import br.dratatix.secretariaonlineunip.ead.objetos.HistoricoEadDisciplina;

import java.util.ArrayList;

/**
 * The series' disciplines in the presencial curriculum's row: year, workload, average,
 * "code - name" and situation.
 */
public class HistoricoEadAdapter extends ArrayAdapter<HistoricoEadDisciplina> {

    public HistoricoEadAdapter(HistoricoEadActivity activity, ArrayList<HistoricoEadDisciplina> disciplinas) {
        super(activity, R.layout.item_lista_integralizacao, R.id.disciplinaIntegralizacao, disciplinas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled through convertView, so every field is set again on each call;
        // otherwise a row could keep the previous item's text.
        View view = super.getView(position, convertView, parent);
        HistoricoEadDisciplina item = getItem(position);
        ((TextView) view.findViewById(R.id.ano)).setText(item.getAno());
        ((TextView) view.findViewById(R.id.cargaHoraria)).setText(item.getCargaHoraria());
        ((TextView) view.findViewById(R.id.media)).setText(item.getMedia());
        ((TextView) view.findViewById(R.id.disciplinaIntegralizacao)).setText(item.getCodigo() + " - " + item.getNomeDisciplina());
        ((TextView) view.findViewById(R.id.integSituacao)).setText(item.getSituacao());
        return view;
    }
}

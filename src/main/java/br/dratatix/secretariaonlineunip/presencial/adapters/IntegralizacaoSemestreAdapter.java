/*
 * Shows a list with one row per IntegralizacaoDisciplina item from the list given to the
 * constructor. getCount and getItem read that list directly. getView fills each row's five text
 * fields from the item at its position. A row is inflated only when no recycled view is offered;
 * otherwise its ViewHolder is taken back from the view's tag.
 */
package br.dratatix.secretariaonlineunip.presencial.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.presencial.IntegralizacaoSemestreActivity;
import br.dratatix.secretariaonlineunip.presencial.objetos.IntegralizacaoDisciplina;

import java.util.ArrayList;

public class IntegralizacaoSemestreAdapter extends BaseAdapter {

    /**
     * Kept as given, not copied, so the count and the rows follow whatever the caller's list
     * holds; getItem is plain indexing and throws for a position outside it.
     */
    ArrayList<IntegralizacaoDisciplina> listaDisciplinas;
    Context context;
    /**
     * Fetched again from the context each time a new row is inflated, so it is always the one of
     * the current context.
     */
    private LayoutInflater inflater = null;


    public IntegralizacaoSemestreAdapter(IntegralizacaoSemestreActivity context, ArrayList<IntegralizacaoDisciplina> listaDisciplinas){
        this.listaDisciplinas = listaDisciplinas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listaDisciplinas.size();
    }

    @Override
    public Object getItem(int position) {
        return listaDisciplinas.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // Only a fresh row looks up its five TextViews and stores the holder in its tag. A
        // recycled row gets the same holder back from getTag, so no lookup runs on it.
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_lista_integralizacao, null);
            holder.ano = (TextView) convertView.findViewById(R.id.ano);
            holder.cargaHoraria = (TextView) convertView.findViewById(R.id.cargaHoraria);
            holder.media = (TextView) convertView.findViewById(R.id.media);
            holder.nomeDisciplina = (TextView) convertView.findViewById(R.id.disciplinaIntegralizacao);
            holder.situacao = (TextView) convertView.findViewById(R.id.integSituacao);


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so a reused view never keeps the previous item's
        // text.
        IntegralizacaoDisciplina item = (IntegralizacaoDisciplina) getItem(position);


        // Code and name are joined with " - "; for example code 101 and name Algebra give "101 -
        // Algebra".
        String nomeCompleto = item.getCodigo()+" - "+item.getNomeDisciplina();

        holder.ano.setText(item.getAno());
        holder.cargaHoraria.setText(item.getCargaHoraria());
        holder.media.setText(item.getMedia());
        holder.nomeDisciplina.setText(nomeCompleto);
        holder.situacao.setText(item.getSituacao());



        return convertView;
    }

    private class ViewHolder {

        TextView ano, cargaHoraria, media, nomeDisciplina, situacao;

    }
}

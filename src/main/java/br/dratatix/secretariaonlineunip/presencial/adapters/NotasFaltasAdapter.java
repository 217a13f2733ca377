/*
 * Shows grades and absences in an expandable list, with one group per discipline name and that
 * discipline's NotasFaltas entries as children. Group and child rows keep holders stored as view
 * tags. getChildView turns the NP1 and NP2 text into a label and a progress value, and on Lollipop
 * or later into a red or green bar tint. Marks such as NC, NL, "--" or an empty text are shown as
 * given, with a full white bar.
 */
package br.dratatix.secretariaonlineunip.presencial.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.presencial.objetos.NotasFaltas;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe Adapter responsável pela ExpandableListView
 */

@SuppressWarnings("WeakerAccess")
public class NotasFaltasAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * listGrupos and listItensGrupos are parallel: group i is named listGrupos.get(i) and its
     * children are listItensGrupos.get(i). The outer list needs at least as many entries as there
     * are names, or getChildrenCount throws.
     */
    private List<String> listGrupos;
    private ArrayList<ArrayList<NotasFaltas>> listItensGrupos;
    private int version;

    public NotasFaltasAdapter(Context context, List<String> listGrupos, ArrayList<ArrayList<NotasFaltas>> listItensGrupos) {
        this.context = context;
        this.listGrupos = listGrupos;
        this.listItensGrupos = listItensGrupos;
        // The SDK level is read once and compared before each tint call, since setColorProgress
        // needs Lollipop.
        version = Build.VERSION.SDK_INT;
    }

    @Override
    public int getGroupCount() {
        return listGrupos.size();
    }

    @Override
    public int getChildrenCount(int grupoPosicao) {
        return listItensGrupos.get(grupoPosicao).size();
    }

    @Override
    public Object getGroup(int grupoPosicao) {
        return listGrupos.get(grupoPosicao);
    }

    @Override
    public Object getChild(int grupoPosicao, int itemPosicao) {
        return listItensGrupos.get(grupoPosicao).get(itemPosicao);
    }

    @Override
    public long getGroupId(int grupoPosicao) {
        return grupoPosicao;
    }

    @Override
    public long getChildId(int grupoPosicao, int itemPosicao) {
        // Ids are positions, which is why hasStableIds reports false.
        return itemPosicao;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int grupoPosicao, boolean isExpanded, View view, ViewGroup parent) {
        ViewHolderGrupo holder;
        String nomeDisc = (String) getGroup(grupoPosicao);
        // The header layout is inflated only for a new view; a recycled one reuses the holder from
        // its tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cabecalho_lista_notas_faltas, null);
            holder = new ViewHolderGrupo();
            holder.nomeDisciplina = view.findViewById(R.id.nomeDisciplina);
            view.setTag(holder);
        } else {
            holder = (ViewHolderGrupo) view.getTag();

        }
        holder.nomeDisciplina.setText(nomeDisc);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View layout, ViewGroup parent) {
        View view;
        ViewHolderItem holder;
        if (layout == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_lista_notas_faltas, null);
            holder = new ViewHolderItem();
            holder.faltas = view.findViewById(R.id.faltas);
            holder.tipoDisciplina = view.findViewById(R.id.tipoDisciplina);
            holder.turmaEspecial = view.findViewById(R.id.turmaEspecial);
            holder.obsDisciplina = view.findViewById(R.id.obsDisciplina);
            holder.np1 = view.findViewById(R.id.np1);
            holder.np2 = view.findViewById(R.id.np2);
            holder.progressBarNP1 = view.findViewById(R.id.progressNP1);
            holder.progressBarNP2 = view.findViewById(R.id.progressNP2);

            view.setTag(holder);
        } else {
            // For a reused row, the same holder's views are overwritten below, so every field must
            // be set on each bind.
            view = layout;
            holder = (ViewHolderItem) view.getTag();

        }

        NotasFaltas item = (NotasFaltas)getChild(groupPosition, childPosition);
        holder.faltas.setText(item.getFaltas());
        holder.tipoDisciplina.setText(item.getTipoDisciplina());
        holder.turmaEspecial.setText(item.getTurmaEspecial());
        holder.obsDisciplina.setText(item.getObsDisciplina());

        // NC and NL match in any letter case, while "--" and "" must match exactly. Any other text
        // must parse as a number, or Float.parseFloat throws NumberFormatException. getNp1 must
        // not return null.
        if (!item.getNp1().toUpperCase().equals("NC") &&
                !item.getNp1().toUpperCase().equals("NL") &&
                !item.getNp1().equals("--") &&
                !item.getNp1().equals("")){

            // Comma decimals are accepted: "7,5" becomes 7.5, and the bar gets 75, the grade times
            // ten cut to an int.
            Float np1 = Float.parseFloat(item.getNp1().replace(",", "."));
            Float progress = np1 * 10;

            // The label shows the parsed Float, so "8" appears as "8.0" and "7,5" as "7.5".
            holder.np1.setText(np1.toString());
            holder.progressBarNP1.setProgress(progress.intValue());
            if (version >= Build.VERSION_CODES.LOLLIPOP){
                // The threshold is 7: a grade of 6.9 tints the bar red and 7.0 tints it green.
                if (np1 < 7){
                    setColorProgress(ColorStateList.valueOf(Color.RED), holder.progressBarNP1);
                } else {
                    setColorProgress(ColorStateList.valueOf(Color.GREEN), holder.progressBarNP1);
                }
            }
        }
        else{
            //NC, NL ou sem nota
            holder.np1.setText(item.getNp1());
            // A placeholder mark fills the bar and tints it white, so nothing left over from a
            // recycled row stays visible.
            holder.progressBarNP1.setProgress(100);
            if (version >= Build.VERSION_CODES.LOLLIPOP){
                setColorProgress(ColorStateList.valueOf(Color.WHITE), holder.progressBarNP1);
            }
        }

        // NP2 follows the same rules as NP1: the same placeholders, comma handling, times-ten
        // progress and threshold of 7.
        if (!item.getNp2().toUpperCase().equals("NC") &&
                !item.getNp2().toUpperCase().equals("NL") &&
                !item.getNp2().equals("--") &&
                !item.getNp2().equals("")){
            Float np2 = Float.parseFloat(item.getNp2().replace(",", "."));
            Float progress = np2 * 10;
            holder.np2.setText(np2.toString());
            holder.progressBarNP2.setProgress(progress.intValue());
            if (version >= Build.VERSION_CODES.LOLLIPOP){
                if (np2 < 7){
                    setColorProgress(ColorStateList.valueOf(Color.RED), holder.progressBarNP2);
                } else {
                    setColorProgress(ColorStateList.valueOf(Color.GREEN), holder.progressBarNP2);
                }
            }
        }
        else{
            //NC, NL ou sem nota
            holder.np2.setText(item.getNp2());
            holder.progressBarNP2.setProgress(100);
            if (version >= Build.VERSION_CODES.LOLLIPOP){
                setColorProgress(ColorStateList.valueOf(Color.WHITE), holder.progressBarNP2);
            }
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Children report themselves selectable, so child click listeners on the list can fire.
        return true;
    }

    static class ViewHolderItem {
        TextView faltas, tipoDisciplina, turmaEspecial, obsDisciplina, np1, np2;
        ProgressBar progressBarNP1, progressBarNP2;
    }

    static class ViewHolderGrupo {
        TextView nomeDisciplina;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setColorProgress(ColorStateList cor, ProgressBar progressBar){
        progressBar.setProgressTintList(cor);

    }
}

/*
 * Feeds an expandable list in which each group is a heading string and each child is a
 * MediasExames row of grades. Group and child lookups index the two lists given to the
 * constructor, so listItensGrupos needs one inner list per entry of listGrupos, in the same order.
 * getChildView first writes the plain text fields. It then handles the semestral average, the exam
 * and the final average in that order. Each of the three is shown as a blank mark, an AP or RE
 * code, or a number drawn on a 0–100 progress bar. The exam's colour reads the semestral average
 * parsed just before it, which is why the Float fields outlive a single step.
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

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.presencial.objetos.MediasExames;

import java.util.ArrayList;
import java.util.List;

public class MediasExamesAdapter extends BaseExpandableListAdapter {


    private Context context;
    private List<String> listGrupos;
    /**
     * One inner list per group, in listGrupos order; getChildrenCount and getChild index it by
     * groupPosition, so a missing inner list throws IndexOutOfBoundsException.
     */
    private ArrayList<ArrayList<MediasExames>> listItensGrupos;
    /**
     * SDK level read once in the constructor. Tinting below runs only from LOLLIPOP (API 21) on,
     * where ProgressBar.setProgressTintList exists. Older devices keep the bars' default colours.
     */
    private int version;

    /**
     * Reset to null at the start of each row, so a row is coloured from its own values only. They
     * are null until a numeric grade of the row has been parsed.
     */
    Float mediaSemestral, exame, mediaFinal;

    public MediasExamesAdapter(Context context, List<String> listGrupos, ArrayList<ArrayList<MediasExames>> listItensGrupos ){
        this.context = context;
        this.listGrupos = listGrupos;
        this.listItensGrupos = listItensGrupos;
        version = Build.VERSION.SDK_INT;
        mediaSemestral = null;
        exame = null;
        mediaFinal = null;
    }

    @Override
    public int getGroupCount() {
        return listGrupos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listItensGrupos.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listGrupos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listItensGrupos.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are not unique across the list;
        // hasStableIds returns false alongside this.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {

        ViewHolderGrupo holderGrupo;
        String title = (String) getGroup(groupPosition);

        // A recycled header already carries its ViewHolderGrupo in the tag; only a fresh inflate
        // looks up the TextView. The title is set in both cases.
        if(view == null){

            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cabecalho_lista_medias_exames, null);

            holderGrupo = new ViewHolderGrupo();

            holderGrupo.nomeDisciplina = (TextView) view.findViewById(R.id.nomeDisciplinaMedia);

            view.setTag(holderGrupo);

        }else{
            holderGrupo = (ViewHolderGrupo) view.getTag();
        }

        holderGrupo.nomeDisciplina.setText(title);



        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {

        ViewHolderItem holderItem;


        // The seven TextViews and three ProgressBars are looked up only for a newly inflated row.
        // Every later reuse takes them from the tag.
        if(view == null){

            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_lista_medias_exames, null);

            holderItem = new ViewHolderItem();

            holderItem.faltas = (TextView) view.findViewById(R.id.faltasMedia);
            holderItem.tipoDisciplina = (TextView) view.findViewById(R.id.tipoDisciplinaMedia);
            holderItem.turmaEspecial = (TextView) view.findViewById(R.id.turmaEspecialMedia);
            holderItem.obsDisciplina = (TextView) view.findViewById(R.id.obsMedia);
            holderItem.mediaSemestral = (TextView) view.findViewById(R.id.mediaSemestral);
            holderItem.exame = (TextView) view.findViewById(R.id.exame);
            holderItem.mediaFinal = (TextView) view.findViewById(R.id.mediaFinal);

            holderItem.progressMediaSemestral = (ProgressBar) view.findViewById(R.id.progressMediaSemestral);
            holderItem.progressExame = (ProgressBar) view.findViewById(R.id.progressExame);
            holderItem.progressMediaFinal = (ProgressBar) view.findViewById(R.id.progressMediaFinal);
            view.setTag(holderItem);

        }else{
            holderItem = (ViewHolderItem) view.getTag();
        }

        final MediasExames item = (MediasExames) getChild(groupPosition, childPosition);
        mediaSemestral = exame = mediaFinal = null;

        holderItem.faltas.setText(item.getFaltas());
        holderItem.tipoDisciplina.setText(item.getTipoDisciplina());
        holderItem.turmaEspecial.setText(item.getTurmaEspecial());
        holderItem.obsDisciplina.setText(item.getObsDisciplina());

        // NC or NL in any letter case, "--" or an empty string are shown as typed with a full
        // white bar. mediaSemestral stays null, so the exam check below finds no semestral number.
        if (item.getMediaSemestral().toUpperCase().equals("NC") || item.getMediaSemestral().toUpperCase().equals("NL") || item.getMediaSemestral().equals("--") || item.getMediaSemestral().equals("")) {
            holderItem.mediaSemestral.setText(item.getMediaSemestral());
            holderItem.progressMediaSemestral.setProgress(100);

            if(version >= Build.VERSION_CODES.LOLLIPOP){
                setColorProgress(ColorStateList.valueOf(Color.WHITE), holderItem.progressMediaSemestral);

            }


        } else {
            // AP or RE are shown as typed with a full bar and nothing is parsed. Only the RE test
            // below can then turn the bar red.
            if (item.getMediaSemestral().toUpperCase().equals("AP") || item.getMediaSemestral().toUpperCase().equals("RE")) {
                holderItem.mediaSemestral.setText(item.getMediaSemestral());
                holderItem.progressMediaSemestral.setProgress(100);

            } else {
                // Decimal commas become points before parsing, so "6,5" gives 6.5, shown as "6.5".
                // A whole grade gains a decimal, so "8" shows as "8.0". Any other text makes
                // parseFloat throw NumberFormatException out of getChildView.
                mediaSemestral = Float.parseFloat(item.getMediaSemestral().replace(",", "."));
                Float progressMedia = mediaSemestral * 10;
                holderItem.mediaSemestral.setText(mediaSemestral.toString());
                // intValue truncates the scaled grade: 6.5 gives progress 65, and 4.25 gives 42.5
                // and so 42.
                holderItem.progressMediaSemestral.setProgress(progressMedia.intValue());
            }

            // Define a cor da progressBar da mediaSemestral
            if(version >= Build.VERSION_CODES.LOLLIPOP){
                // Read as (number and below 7) or RE. So 6.5 is red and 7.0 is green, and AP is
                // green because no number was parsed.
                if (mediaSemestral != null && mediaSemestral < 7 || item.getMediaSemestral().toUpperCase().equals("RE")) {
                    setColorProgress(ColorStateList.valueOf(Color.RED), holderItem.progressMediaSemestral);

                } else {
                    setColorProgress(ColorStateList.valueOf(Color.GREEN), holderItem.progressMediaSemestral);

                }
            }
        }


        // define a cor da progressBar do exame
        if (item.getExame().toUpperCase().equals("NC") || item.getExame().toUpperCase().equals("NL") || item.getExame().equals("--") || item.getExame().equals("")) {
            holderItem.exame.setText(item.getExame());
            holderItem.progressExame.setProgress(100);

            if(version >= Build.VERSION_CODES.LOLLIPOP){
                setColorProgress(ColorStateList.valueOf(Color.WHITE), holderItem.progressExame);

            }

        } else {
            // Same handling as for the semestral average: for AP or RE, exame stays null and the
            // bar is full.
            if (item.getExame().toUpperCase().equals("AP") || item.getExame().toUpperCase().equals("RE")) {
                holderItem.exame.setText(item.getExame());
                holderItem.progressExame.setProgress(100);

            } else {
                exame = Float.parseFloat(item.getExame().replace(",", "."));
                // The exam colour uses the mean of the exam and the semestral average parsed
                // above, e.g. exam 4 and average 5 give 4.5, below 5, so red. Without a numeric
                // semestral average (NC, AP, ...) there is no mean to compare.
                Float progressExame = exame * 10;
                holderItem.exame.setText(exame.toString());
                holderItem.progressExame.setProgress(progressExame.intValue());
            }

            if(version >= Build.VERSION_CODES.LOLLIPOP){

                // Red when both numbers exist and their mean is below 5, or when the exam is RE.
                // So a numeric exam such as 3 beside a semestral AP gets a green bar, as does an
                // exam of AP.
                if (exame != null && mediaSemestral != null && ((exame + mediaSemestral) / 2) < 5 || item.getExame().toUpperCase().equals("RE")) {
                    setColorProgress(ColorStateList.valueOf(Color.RED), holderItem.progressExame);

                } else {
                    setColorProgress(ColorStateList.valueOf(Color.GREEN), holderItem.progressExame);

                }
            }
        }


        // define a cor da progressBar da mediaFinal
        if (item.getMediaFinal().toUpperCase().equals("NC") || item.getMediaFinal().toUpperCase().equals("NL") || item.getMediaFinal().equals("--") || item.getMediaFinal().equals("")) {
            holderItem.mediaFinal.setText(item.getMediaFinal());
            holderItem.progressMediaFinal.setProgress(100);

            if(version >= Build.VERSION_CODES.LOLLIPOP){
                setColorProgress(ColorStateList.valueOf(Color.WHITE), holderItem.progressMediaFinal);

            }

        } else {
            // Same three-way split as above; a numeric final grade such as "4,9" becomes 4.9 with
            // progress 49.
            if (item.getMediaFinal().toUpperCase().equals("AP") || item.getMediaFinal().toUpperCase().equals("RE")) {
                holderItem.mediaFinal.setText(item.getMediaFinal());
                holderItem.progressMediaFinal.setProgress(100);


            } else {
                mediaFinal = Float.parseFloat(item.getMediaFinal().replace(",", "."));
                Float progressMediaFinal = mediaFinal * 10;
                holderItem.mediaFinal.setText(mediaFinal.toString());
                holderItem.progressMediaFinal.setProgress(progressMediaFinal.intValue());
            }

            if(version >= Build.VERSION_CODES.LOLLIPOP){
                // The threshold here is 5, not the semestral 7. So 4.9 is red and 5.0 is green; RE
                // is red and AP is green.
                if (mediaFinal != null && mediaFinal < 5 || item.getMediaFinal().toUpperCase().equals("RE")) {
                    setColorProgress(ColorStateList.valueOf(Color.RED), holderItem.progressMediaFinal);

                } else {
                    setColorProgress(ColorStateList.valueOf(Color.GREEN), holderItem.progressMediaFinal);

                }

            }
        }


        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    static class ViewHolderItem{

        TextView faltas, tipoDisciplina, obsDisciplina, turmaEspecial, mediaSemestral, exame, mediaFinal;
        ProgressBar progressMediaSemestral, progressExame, progressMediaFinal;

    }

    static class ViewHolderGrupo{

        TextView nomeDisciplina;

    }

    /**
     * Tints the bar's progress drawable. Within this class it is called only inside the LOLLIPOP
     * checks, since setProgressTintList needs API 21.
     */
    public void setColorProgress(ColorStateList colorProgress, ProgressBar progress) {

        progress.setProgressTintList(colorProgress);
    }
}

/*
 * Lists semester numbers and opens the semester detail screen for the tapped row. Each row shows
 * its list entry with "º" appended. A tap first checks the network, then starts
 * IntegralizacaoSemestreActivity with the login key and the raw semester string as extras.
 */
package br.dratatix.secretariaonlineunip.presencial.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.presencial.IntegralizacaoSemestreActivity;
import br.dratatix.secretariaonlineunip.presencial.MenuIntegralizacaoActivity;

import java.util.ArrayList;

/**
 * Classe Adapter do Menu Integralização
 */

public class MenuIntegralizacaoAdapter extends BaseAdapter {

    public static final String CHAVE_LOGADO = "br.dratatix.secretariaonlineunip.CHAVE_LOGADO";
    /**
     * Extra key for the semester string; the value is sent exactly as it appears in the list,
     * without the "º".
     */
    public static final String SEMESTRE = "br.dratatix.secretariaonlineunip.SEMESTRE";
    ArrayList<String> result;
    Context context;
    String chaveLogado;

    public MenuIntegralizacaoAdapter(MenuIntegralizacaoActivity activity,
                                     ArrayList<String> prgmNameList, String chaveLogado) {
        result = prgmNameList;
        context = activity;
        this.chaveLogado = chaveLogado;
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the semester string itself, which getView uses for the label.
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class Holder {
        TextView tv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated only when no recycled view is given, and its holder is stored as the
        // view tag; recycled views get the holder back from the tag.
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_menu_integralizacao, null);
            holder.tv = (TextView) convertView.findViewById(R.id.itemMenuIntegralizacao);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Example: the entry "3" is shown as "3º".
        String semestreNum = getItem(position)+"º";
        holder.tv.setText(semestreNum);
        // The listener is set again on every bind, so a recycled row opens the semester for its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!isConnected()) {
                    Toast.makeText(context, context.getResources().getString(R.string.internet),
                            Toast.LENGTH_LONG).show();

                } else {
                    Intent i = new Intent(context, IntegralizacaoSemestreActivity.class);
                    i.putExtra(CHAVE_LOGADO, chaveLogado);
                    i.putExtra(SEMESTRE, result.get(position));
                    context.startActivity(i);
                }
            }
        });

        return convertView;
    }

    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected());
    }
}

/*
 * Feeds the EAD menu grid from parallel arrays of labels and icons handed in by MenuEadActivity. A
 * tap first passes through conectado and does nothing when offline. Positions inside TELAS start
 * an EAD screen with the login key. Later positions build a portal URL from CODIGOS, open it, and
 * bind a new CustomTabService for that URL. conectado is package-visible, and the list adapters in
 * this package reuse it.
 */
package br.dratatix.secretariaonlineunip.ead.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.ead.DadosAcademicosEadActivity;
import br.dratatix.secretariaonlineunip.ead.DadosCadastraisEadActivity;
import br.dratatix.secretariaonlineunip.ead.MenuAvisosEadActivity;
import br.dratatix.secretariaonlineunip.ead.MenuEadActivity;
import br.dratatix.secretariaonlineunip.ead.MenuHistoricoEadActivity;
import br.dratatix.secretariaonlineunip.ead.MenuNotasEadActivity;
import br.dratatix.secretariaonlineunip.ead.PosicaoFinanceiraEadActivity;
import br.dratatix.secretariaonlineunip.presencial.adapters.MenuAdapter;
import br.dratatix.secretariaonlineunip.services.CustomTabService;

/**
 * The 16 EAD tiles, indexed by position like MenuEadActivity's arrays: tiles 0-5 open the EAD
 * screens with the login key, the others open portal links.
 */
public class MenuEadAdapter extends BaseAdapter {

    /**
     * Same extra name as in the list adapters, so each EAD screen reads the key the same way
     * whichever adapter started it.
     */
    public static final String CHAVE_LOGADO = "br.dratatix.secretariaonlineunip.CHAVE_LOGADO";

    /**
     * Index i is tile i. Reordering this array, or MenuEadActivity's label and icon arrays,
     * changes which screen a tile opens.
     */
    private static final Class<?>[] TELAS = {DadosCadastraisEadActivity.class,
            DadosAcademicosEadActivity.class, MenuNotasEadActivity.class, MenuHistoricoEadActivity.class,
            PosicaoFinanceiraEadActivity.class, MenuAvisosEadActivity.class};

    /**
     * Service codes of tiles 6-15, appended to urlEadNovo + chaveLogado + "/".
     */
    private static final int[] CODIGOS = {R.string.codigoCarteirinha, R.string.codigoAVA,
            R.string.codigoTrabalhosAcademicos, R.string.codigoBibliotecaVirtual,
            R.string.codigoMinhaBiblioteca, R.string.codigoSecretariaVirtual, R.string.codigoAtendimento,
            R.string.codigoIniciacaoCientifica, R.string.codigoAtividadesComplementares,
            R.string.codigoTrabalhoCurso};

    String[] result;
    Context context;
    int[] imageId;
    String chaveLogado;
    String situacao;
    private CustomTabService customTabServiceConnection;

    public MenuEadAdapter(MenuEadActivity mainActivity, String[] osNameList, int[] osImages, String chaveLogado,
                          String situacao, CustomTabService customTabServiceConnection) {
        result = osNameList;
        context = mainActivity;
        imageId = osImages;
        this.chaveLogado = chaveLogado;
        this.situacao = situacao;
        this.customTabServiceConnection = customTabServiceConnection;
    }

    @Override
    public int getCount() {
        // The count comes only from the names. imageId must be at least as long, and no more than
        // 16 names fit: position 16 would reach CODIGOS[10] and throw on the tap.
        return result.length;
    }

    @Override
    public Object getItem(int i) {
        // Tiles hold no item object, so the boxed position stands in for the item.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is not reused. With a null
        // parent, the root's layout attributes have no parent to apply to.
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_menu, null);
        ((TextView) rowView.findViewById(R.id.item_text)).setText(result[position]);
        ((ImageView) rowView.findViewById(R.id.item_image)).setImageResource(imageId[position]);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, conectado has already shown the toast, and the tap ends without opening
                // anything.
                if (!conectado(context))
                    return;
                // Example: position 3 is below 6 and starts TELAS[3], MenuHistoricoEadActivity,
                // carrying the login key.
                if (position < TELAS.length) {
                    Intent intent = new Intent(context, TELAS[position]);
                    intent.putExtra(CHAVE_LOGADO, chaveLogado);
                    context.startActivity(intent);
                } else {
                    // Example: position 7 gives CODIGOS[7 - 6] = codigoAVA, so the URL is
                    // urlEadNovo, then the key, then "/", then that code's text.
                    String url = context.getString(R.string.urlEadNovo) + chaveLogado + "/"
                            + context.getString(CODIGOS[position - TELAS.length]);
                    MenuAdapter.openCustomTabs(context, url);
                    // The field is replaced on each link tap, and bindService's boolean result is
                    // not checked. With no custom-tabs browser installed, nothing is bound, and
                    // the page still opens through openCustomTabs.
                    customTabServiceConnection = new CustomTabService(url);
                    customTabServiceConnection.bindService(context);
                }
            }
        });
        return rowView;
    }

    /**
     * False, after the "internet" toast, when there is no connection. Also asked by the EAD list
     * adapters before they open a screen that loads from the server.
     */
    static boolean conectado(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null with no active network, so both a missing network and
        // one that is present but not connected lead to the toast and false.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
            return true;
        Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
        return false;
    }
}

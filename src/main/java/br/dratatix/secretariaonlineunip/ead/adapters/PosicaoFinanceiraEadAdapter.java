/*
 * Adapter that feeds an ExpandableListView with distance-learning financial installments. Each
 * group row shows one PosicaoFinanceiraEad from listGrupos, and its children come from the entry
 * at the same index in listItensGrupos. A child whose situation is "*DEVE" gets a button that
 * starts AsyncTaskDownloadPost to download the boleto PDF through FileDownloader, using a URL
 * built from chaveLogado. The task then opens the PDF under dir through the app's FileProvider.
 * The adapter fields erro, permissao, fileName and progressDialog carry state from the task's
 * background step to onPostExecute. When write permission is missing, the task asks the hosting
 * Activity for it instead of downloading.
 */
package br.dratatix.secretariaonlineunip.ead.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.ead.objetos.PosicaoFinanceiraEad;
import br.dratatix.secretariaonlineunip.utils.FileDownloader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PosicaoFinanceiraEadAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<PosicaoFinanceiraEad> listGrupos;
    /**
     * Child rows per group: index i must line up with listGrupos index i, because getChildrenCount
     * and getChild index this list by group position, and a shorter list throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<ArrayList<PosicaoFinanceiraEad>> listItensGrupos;
    /**
     * erro is set when doInBackground throws and reset in onPreExecute. permissao is null until a
     * task's doInBackground assigns it, and onPostExecute only unboxes it when erro is false. They
     * live on the adapter, not on the task, so every download started from this adapter reads and
     * writes the same values.
     */
    Boolean erro, permissao;
    /**
     * fileName is written by doInBackground and read in onPostExecute, both to find the PDF and to
     * title the chooser.
     */
    String chaveLogado, fileName;
    /**
     * Public Downloads folder plus "/UNIP/", computed once when the class loads; onPostExecute
     * looks for the downloaded PDF at dir + fileName.
     */
    private static String dir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS) + "/UNIP/";
    /**
     * Request code handed to requestPermissions, so the Activity's permission-result callback can
     * tell this request apart.
     */
    static int REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Created anew in each onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog progressDialog;

    public PosicaoFinanceiraEadAdapter(Context context, List<PosicaoFinanceiraEad> listGrupos,
                                       ArrayList<ArrayList<PosicaoFinanceiraEad>> listItensGrupos,
                                       String chaveLogado) {
        this.context = context;
        this.listGrupos = listGrupos;
        this.listItensGrupos = listItensGrupos;
        this.chaveLogado = chaveLogado;
        // permissao is left null here; it gets a value only once a download task's background step
        // runs.
        this.erro = false;
    }

    @Override
    public int getGroupCount() {
        return this.listGrupos.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listGrupos.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PosicaoFinanceiraEad grupoFinanceiro = (PosicaoFinanceiraEad) this.getGroup(groupPosition);
        ViewHolderGrupo holderGrupo;


        // View-holder pattern: the layout is inflated and its views looked up only when there is
        // no recycled row; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infalInflater.inflate(R.layout.cabecalho_lista_posicao_financeira_ead, null);

            holderGrupo = new ViewHolderGrupo();

            holderGrupo.codSequencia = convertView.findViewById(R.id.codigoSequenciaEad);
            holderGrupo.dtVencimento = convertView.findViewById(R.id.dtVencimentoEad);
            holderGrupo.valor = convertView.findViewById(R.id.valorParcelaEad);

            convertView.setTag(holderGrupo);
        } else {
            holderGrupo = (ViewHolderGrupo) convertView.getTag();
        }

        // For example, a debt code "123" with sequence "4" is shown as "123 - 4".
        String cod = grupoFinanceiro.getCodDivida() + " - " + grupoFinanceiro.getSequencia();
        String vlr = "R$ " + grupoFinanceiro.getValor();
        // Trimmed so a padded situation still matches "*DEVE" exactly.
        String status = grupoFinanceiro.getSituacao().trim();

        holderGrupo.codSequencia.setText(cod);
        holderGrupo.dtVencimento.setText(grupoFinanceiro.getDataVencimento());

        //Destaca em amarelo o valor das parcelas em situacao de DEVE
        if (status.equals("*DEVE")) {
            holderGrupo.valor.setText(vlr);
            holderGrupo.valor.setTextColor(Color.YELLOW);
        } else {
            holderGrupo.valor.setText(vlr);
            holderGrupo.valor.setTextColor(Color.WHITE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.listItensGrupos.get(groupPosition).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.listItensGrupos.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderItem holderItem;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_lista_posicao_financeira_ead, null);

            holderItem = new ViewHolderItem();
            holderItem.dtPagamento = convertView.findViewById(R.id.dtPagamentoEad);
            holderItem.vlrPago = convertView.findViewById(R.id.vlrPagoEad);
            holderItem.estorno = convertView.findViewById(R.id.estornoEad);
            holderItem.situacao = convertView.findViewById(R.id.statusPagamentoEad);
            holderItem.parcela = convertView.findViewById(R.id.parcelaEad);
            holderItem.layoutBtnBoleto = convertView.findViewById(R.id.layoutBtnBoletoEad);
            holderItem.btnBoletoEad = convertView.findViewById(R.id.btnEmitirBoletoEad);

            convertView.setTag(holderItem);
        } else {
            holderItem = (ViewHolderItem) convertView.getTag();
        }

        // Declared final so the click listener below can capture the item bound to this row.
        final PosicaoFinanceiraEad financeiraGrupo = (PosicaoFinanceiraEad) getChild(groupPosition, childPosition);

        String dtPagamento;
        String vlrPago;
        String parcela;
        String estorno;
        String status;

        // A date that does not strictly parse as dd/MM/yyyy, or is null, is shown as "--".
        if (this.isDataValida(financeiraGrupo.getDataPagamento())) {
            dtPagamento = financeiraGrupo.getDataPagamento();
        } else {
            dtPagamento = "--";
        }

        // For example, "0,00" or an empty string shows "--", while "150,00" shows "R$ 150,00".
        if (!this.isValorZero(financeiraGrupo.getValorPago())) {
            vlrPago = "R$ " + financeiraGrupo.getValorPago();
        } else {
            vlrPago = "--";
        }

        if (!this.isValorZero(financeiraGrupo.getEstorno())) {
            estorno = "R$ " + financeiraGrupo.getEstorno();
        } else {
            estorno = "--";
        }

        status = financeiraGrupo.getSituacao().trim();

        if (status.equals("*DEVE")) {
            holderItem.layoutBtnBoleto.setVisibility(View.VISIBLE);

            // A new listener is set on every bind, so a recycled button always downloads the
            // boleto of the item currently shown in that row.
            holderItem.btnBoletoEad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isConnected()) {
                        Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                    } else {
                        // For a boleto id "987", the name is the string resource prefix followed
                        // by "987.pdf". The URL is urlEad + chaveLogado + "/" + method + "/" +
                        // boleto id.
                        String fileName = context.getResources().getString(R.string.nome_arquivo_boleto) + financeiraGrupo.getBoleto() + ".pdf";
                        String metodoBoleto = context.getString(R.string.metodoBoletoEad);
                        String urlService = context.getString(R.string.urlEad) + chaveLogado + "/" + metodoBoleto + "/" + financeiraGrupo.getBoleto();
                        // A fresh task is created on every click, since an AsyncTask instance can
                        // be executed only once. Arguments are passed in the order doInBackground
                        // reads them: name first, then URL.
                        new AsyncTaskDownloadPost().execute(fileName, urlService);
                    }
                }
            });
        } else {
            // Rows in any other situation hide the boleto button area entirely.
            holderItem.layoutBtnBoleto.setVisibility(View.GONE);
            holderItem.layoutBtnBoleto.setEnabled(false);
        }

        parcela = financeiraGrupo.getParcela();

        holderItem.parcela.setText(parcela);
        holderItem.situacao.setText(status);
        holderItem.dtPagamento.setText(dtPagamento);

        holderItem.vlrPago.setText(vlrPago);
        holderItem.estorno.setText(estorno);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Takes [fileName, url] as parameters and always returns null. Its results reach onPostExecute
     * only through the adapter's fields erro, permissao and fileName.
     */
    private class AsyncTaskDownloadPost extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Resets erro so a failure from an earlier download does not mark this one as failed.
            erro = false;

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.carrega_dados));
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String urlLink;

                fileName = strings[0];
                urlLink = strings[1];

                // Without write permission nothing is downloaded; permissao is set to true so that
                // onPostExecute, which runs on the UI thread, can show the request to the user.
                if(ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    FileDownloader.downloadBoletoEad(urlLink, fileName);
                    permissao = false;
                } else{
                    permissao = true;
                }
            } catch (Exception e) {
                // Any exception, including one from the download, sets erro. onPostExecute then
                // shows the generic error and never reads permissao, which may still be null.
                erro = true;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (!erro) {
                // permissao true means the download was skipped; after the user grants permission,
                // they must tap the button again.
                if(permissao){
                    Toast.makeText(context, context.getResources().getString(R.string.permission_storage_granted), Toast.LENGTH_LONG).show();
                    requestPermission(context);
                } else{
                    File fileAberto = new File(dir + fileName);

                    // The file may be missing even when no exception occurred; the user then gets
                    // a "not found" message instead of a viewer.
                    if (!fileAberto.exists()) {
                        Toast.makeText(context, context.getResources().getString(R.string.arquivo_nao_encontrado), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        // A content URI of the app's FileProvider, as a file URI may not leave the
                        // app on Android 7 or newer.
                        target.setDataAndType(FileProvider.getUriForFile(context, "br.dratatix.secretariaonlineunip", fileAberto), "application/pdf");
                        // NO_HISTORY keeps the viewer out of the back stack. addFlags, not
                        // setFlags, is used next so NO_HISTORY is kept, and the read grant lets
                        // the chosen app open the content URI.
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // A chooser lets the user pick a PDF viewer; if no app can handle it, the
                        // ActivityNotFoundException below is caught and reported.
                        Intent intent = Intent.createChooser(target, "Abrir " + fileName);

                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, context.getResources().getString(R.string.erro_abrir_arquivo), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.erro_generico), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // metodo para verificar conexão com a internet
    public boolean isConnected() {
        boolean result = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            result = true;
        }
        return result;
    }

    private boolean isDataValida(String data) {
        boolean valido = true;

        if (data == null) {
            return false;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Non-lenient parsing rejects values such as day 32 or month 13 instead of rolling them
        // into a later date.
        dateFormat.setLenient(false);

        try {
            dateFormat.parse(data);
        } catch (ParseException e) {
            valido = false;
        }

        return valido;
    }

    private boolean isValorZero(String value) {
        // Only the exact strings "0,00", "0.00" and "" count as zero, so "0" or "0,0" is displayed
        // as a value. A null value throws NullPointerException here.
        return (value.equals("0,00") || value.equals("0.00") || value.isEmpty());
    }

    /*METODOS PARA SOLICITAR PERMISSAO*/
    private static void requestPermission(Context context) {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        Activity activity = (Activity)context;

        // When the system says a rationale should be shown, a dialog explains the permission first
        // and requests it only if the user taps "Sim"; "Não" just closes the dialog. Otherwise the
        // permission is requested directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setMessage(context.getResources().getString(R.string.permission_storage))
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    })
                    .setNegativeButton("Não", null).show();
        }else{
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Stored as the child row's tag so getChildView can skip findViewById on recycled rows.
     */
    static class ViewHolderItem {
        TextView dtPagamento;
        TextView vlrPago;
        TextView estorno;
        TextView situacao;
        TextView parcela;
        RelativeLayout layoutBtnBoleto;
        ImageButton btnBoletoEad;
    }

    /**
     * Stored as the group row's tag, filled once when getGroupView inflates the header layout.
     */
    static class ViewHolderGrupo {
        TextView codSequencia;
        TextView dtVencimento;
        TextView valor;
    }

}

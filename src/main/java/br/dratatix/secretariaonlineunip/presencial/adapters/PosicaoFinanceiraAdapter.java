/*
 * Backs an expandable list of financial positions. Each group row shows a debt code and sequence,
 * a due date and an amount, and each child row shows payment details. A child whose trimmed
 * situation is "*DEVE" gets a boleto button. Tapping it checks connectivity and print blocking,
 * then runs AsyncTaskRegistraBoleto to register the boleto on the server. Only on success does
 * that task's onPostExecute start AsyncTaskDownloadPost, which downloads the PDF and opens the
 * file found under dir with a chooser. Both tasks pass state through adapter fields
 * (progressDialog, fileName, posFin, registrado, msgErro, erro, permissao), so they depend on
 * running strictly one after the other.
 */
package br.dratatix.secretariaonlineunip.presencial.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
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
import br.dratatix.secretariaonlineunip.presencial.objetos.PosicaoFinanceira;
import br.dratatix.secretariaonlineunip.services.JSONParser;
import br.dratatix.secretariaonlineunip.utils.FileDownloader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class PosicaoFinanceiraAdapter extends BaseExpandableListAdapter {

    /**
     * Computed once when the class loads and ends with a slash, so the download task builds the
     * local path as dir + fileName with no separator of its own.
     */
    private static String dir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS) + "/UNIP/";

    /**
     * Shared by both tasks. Each onPreExecute replaces it with a new non-cancelable dialog, and
     * each onPostExecute dismisses whatever instance is current at that moment.
     */
    ProgressDialog progressDialog;
    private Context context;
    private List<PosicaoFinanceira> listGrupos;
    private ArrayList<ArrayList<PosicaoFinanceira>> listItensGrupos;
    /**
     * Written only by the download task, where it marks any exception thrown during the download.
     */
    Boolean erro;
    /**
     * Starts as the generic error text and is overwritten by the registration task before its
     * failure toast shows it.
     */
    String msgErro;
    /**
     * Set from param[0] in both doInBackground methods. The registration task forwards it to the
     * download, which then opens dir + fileName.
     */
    String fileName;
    String chaveLogado;
    /**
     * Result of the last registration attempt. It is reset to false before each call, so any
     * exception leaves it false.
     */
    Boolean registrado = false;
    /**
     * Holds the four parcel fields from the registration params so onPostExecute can rebuild the
     * download params at indices 1 to 4.
     */
    PosicaoFinanceira posFin;
    /**
     * Null until a download task has run. True means the storage permission was missing and must
     * be requested instead of opening a file.
     */
    Boolean permissao;

    /**
     * Request code passed to requestPermissions. The Activity's permission result callback
     * receives it back.
     */
    static int REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Recomputed on every button tap from the tapped item, so an earlier tap never carries over.
     */
    Boolean bloqueioImpressao;

    /**
     * Groups and child lists are matched by index: getChildrenCount(i) reads
     * listItensGrupos.get(i), so that list needs an entry for every group. The context must be an
     * Activity, because requestPermission casts it to one.
     */
    public PosicaoFinanceiraAdapter(Context context,
                                    List<PosicaoFinanceira> listGrupos,
                                    ArrayList<ArrayList<PosicaoFinanceira>> listItensGrupos,
                                    String chaveLogado) {
        this.context = context;
        this.listGrupos = listGrupos;
        this.listItensGrupos = listItensGrupos;
        this.chaveLogado = chaveLogado;
        this.erro = false;
        this.bloqueioImpressao = false;
        this.msgErro = context.getResources().getString(
                R.string.erro_generico);
    }

    @Override
    public int getGroupCount() {
        // The group count comes only from listGrupos; listItensGrupos is indexed by these same
        // positions.
        return listGrupos.size();
    }

    @Override
    public long getChildId(int indiceGroup, int indiceChild) {
        return indiceChild;
    }

    @Override
    public Object getGroup(int indiceGroup) {
        return listGrupos.get(indiceGroup);
    }

    @Override
    public long getGroupId(int indiceGroup) {
        return indiceGroup;
    }

    @Override
    public View getGroupView(final int indiceGroup, boolean isExpanded,
                             View view, ViewGroup parent) {

        // Looked up before the view is checked, so a recycled view is always rebound to the
        // current group.
        final PosicaoFinanceira posicao = (PosicaoFinanceira) getGroup(indiceGroup);

        ViewHolderGrupo viewHolderGrupo;

        // A recycled view already holds its ViewHolderGrupo in its tag, so findViewById runs only
        // on first inflation.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater
                    .inflate(R.layout.cabecalho_lista_posicao_financeira, null);

            viewHolderGrupo = new ViewHolderGrupo();

            viewHolderGrupo.codSequencia = (TextView) view
                    .findViewById(R.id.codigoSequencia);

            viewHolderGrupo.dtVencimento = (TextView) view
                    .findViewById(R.id.dtVencimento);

            viewHolderGrupo.valor = (TextView) view
                    .findViewById(R.id.valorParcela);

            view.setTag(viewHolderGrupo);

        } else {
            viewHolderGrupo = (ViewHolderGrupo) view.getTag();
        }

        // Joins the debt code and the sequence with " - "; code "AB" and sequence "3" give "AB -
        // 3".
        String nomeCodSequencia = posicao.getCodDivida() + " - "
                + posicao.getSequencia();

        String valorParc = "R$ " + posicao.getValor();

        // Trimmed because the comparison below needs an exact "*DEVE". A null situation throws
        // here.
        String situacao = posicao.getSituacao().trim();

        viewHolderGrupo.codSequencia.setText(nomeCodSequencia);
        viewHolderGrupo.dtVencimento.setText(posicao.getDataVencimento());

        // An outstanding entry is drawn in yellow; every other situation resets to white, because
        // a recycled view may still carry yellow.
        if (situacao.equals("*DEVE")) {
            viewHolderGrupo.valor.setText(valorParc);
            viewHolderGrupo.valor.setTextColor(Color.YELLOW);
        } else {
            viewHolderGrupo.valor.setText(valorParc);
            viewHolderGrupo.valor.setTextColor(Color.WHITE);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int indiceGroup) {
        return listItensGrupos.get(indiceGroup).size();
    }

    @Override
    public Object getChild(int indiceGroup, int indiceChild) {
        return listItensGrupos.get(indiceGroup).get(indiceChild);
    }

    @Override
    public View getChildView(final int indiceGroup, final int indiceChild, boolean isLastChild,
                             View view, ViewGroup parent) {

        ViewHolderItem viewHolderItem;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_lista_posicao_financeira, null);

            viewHolderItem = new ViewHolderItem();

            viewHolderItem.dtPagamento = (TextView) view.findViewById(R.id.dtPagamento);
            viewHolderItem.vlrPago = (TextView) view.findViewById(R.id.vlrPago);
            viewHolderItem.estorno = (TextView) view.findViewById(R.id.estorno);
            viewHolderItem.situacao = (TextView) view.findViewById(R.id.statusPagamento);
            viewHolderItem.parcela = (TextView) view.findViewById(R.id.parcela);


            viewHolderItem.layoutBtnBoleto = (RelativeLayout) view.findViewById(R.id.layoutBtnBoleto);
            viewHolderItem.btnBoleto = (ImageButton) view.findViewById(R.id.btnEmitirBoleto);

            view.setTag(viewHolderItem);

        } else {
            viewHolderItem = (ViewHolderItem) view.getTag();
        }

        // Fetched after the holder is resolved, and used by the click listener below, which
        // captures it as a final variable.
        final PosicaoFinanceira posicaoFinanceira = (PosicaoFinanceira) getChild(indiceGroup, indiceChild);

        // Placeholders that stay unchanged when the payment date fails validation.
        String data = "--";
        String vlrPago = "R$ ";

        boolean isDtOK = isDataValida(posicaoFinanceira.getDataPagamento());

        if (isDtOK) {
            data = posicaoFinanceira.getDataPagamento();
        }

        // Any zero form ("0,00", "0.00" or empty) shows "--" instead of "R$ 0,00".
        if (isValorZero(posicaoFinanceira.getValorPago())) {
            vlrPago = "--";
        } else {
            vlrPago += posicaoFinanceira.getValorPago();
        }

        String vlrEstornoFinal = "";

        String vlrEstorno = posicaoFinanceira.getEstorno();

        // The refund amount follows the same zero rule as the paid amount.
        if (isValorZero(vlrEstorno)) {
            vlrEstornoFinal = "--";
        } else {
            vlrEstornoFinal = "R$ " + vlrEstorno;
        }


        final String situacao = posicaoFinanceira.getSituacao().trim();

        if (situacao.equals("*DEVE")) {

            // The listener is attached again on every bind, so a recycled row acts on the item it
            // currently shows.
            viewHolderItem.layoutBtnBoleto.setVisibility(View.VISIBLE);

            viewHolderItem.btnBoleto.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("StaticFieldLeak")
                @Override
                public void onClick(View v) {

                    // Offline, only a toast appears and no task starts.
                    if (!isConnected()) {
                        Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                    } else {

                        // Built from a resource prefix, the installment year and the installment
                        // number; with year "7" and number "12" the name is prefix + "712.pdf".
                        String nomeArquivo = context.getResources().getString(R.string.nome_arquivo_boleto) + posicaoFinanceira.getAnoParcela() +
                                posicaoFinanceira.getNumParcela() + ".pdf";

                        // Appends the login key plus a closing quote and brace to the resource
                        // text. The same expression is rebuilt later for the download.
                        String logado = context.getResources().getString(R.string.logado) + chaveLogado + "\"}";

                        // Printing is blocked when the agreement flag is "S" or the debt code is
                        // "CD". Either getter returning null would throw here.
                        if (posicaoFinanceira.getBloqueioImpBoletoAcordo().equals("S")
                                || posicaoFinanceira.getCodDivida().equals("CD")) {
                            bloqueioImpressao = true;
                        } else {
                            bloqueioImpressao = false;
                        }

                        if(bloqueioImpressao) {
                            Toast.makeText(context,
                                    context.getResources()
                                            .getString(R.string.boleto_indisponivel),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // Parameter order matters: 0 file name, 1 year, 2 number, 3 type, 4
                            // agreement, 5 login string. Both tasks read this array by index.
                            new AsyncTaskRegistraBoleto().execute(nomeArquivo, posicaoFinanceira.getAnoParcela(),
                                    posicaoFinanceira.getNumParcela(), posicaoFinanceira.getTipoParcela(), posicaoFinanceira.getNumAcordo(),
                                    logado);
                        }
                    }
                }
            });
        } else {
            // Rows that are not outstanding hide the button area entirely, so it takes no space.
            viewHolderItem.layoutBtnBoleto.setVisibility(View.GONE);
            viewHolderItem.layoutBtnBoleto.setEnabled(false);
        }

        viewHolderItem.parcela.setText(posicaoFinanceira.getParcela());
        viewHolderItem.situacao.setText(situacao);
        viewHolderItem.dtPagamento.setText(data);
        viewHolderItem.vlrPago.setText(vlrPago);
        viewHolderItem.estorno.setText(vlrEstornoFinal);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int indiceGroup, int indiceChild) {
        return true;
    }

    static class ViewHolderGrupo {
        TextView codSequencia;
        TextView dtVencimento;
        TextView valor;
    }

    static class ViewHolderItem {

        TextView dtPagamento;
        TextView vlrPago;
        TextView estorno;
        TextView situacao;
        TextView parcela;

        RelativeLayout layoutBtnBoleto;
        ImageButton btnBoleto;
    }

    /**
     * Strict dd/MM/yyyy check with leniency off, so day 31 in month 02 is rejected instead of
     * rolling into the next month. Null gives false.
     */
    public boolean isDataValida(String str_date) {
        boolean condicao = false;

        if (str_date != null) {

            SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
            formato.setLenient(false);

            try {
                formato.parse(str_date);
                condicao = true;
            } catch (ParseException e) {
                condicao = false;
            }
        }
        return condicao;
    }

    /**
     * Only the exact strings "0,00", "0.00" and "" count as zero, so "0" or " 0,00" do not. A null
     * value throws.
     */
    public boolean isValorZero(String vlr) {

        boolean condicao = false;

        if (vlr.equals("0,00") || vlr.equals("0.00") || vlr.isEmpty()) {
            condicao = true;
        }

        return condicao;
    }

    /**
     * False when no network is active or the active one is not connected.
     */
    public boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Second step of the chain, started only from AsyncTaskRegistraBoleto.onPostExecute. It
     * receives the same six parameters.
     */
    private class AsyncTaskDownloadPost extends
            AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Assigned on the UI thread before doInBackground runs, so onPostExecute can safely
            // call isShowing on it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.carrega_dados));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            // erro is an adapter field, so it is reset on every run to drop an earlier failure.
            erro = false;
            try {
                // Saved to the shared field so onPostExecute can find and name the file.
                fileName = param[0];

                // The permission is only checked here; asking for it needs an Activity on the main
                // thread.
                if (ActivityCompat.checkSelfPermission(context.getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    // The whole parameter array is posted, including the file name at index 0.
                    FileDownloader.downloadBoletoPost(context.getResources()
                            .getString(R.string.urlLeituraBoleto),  param);

                    // Set after the download returns, so an exception leaves permissao at its
                    // previous value; onPostExecute then takes the erro branch.
                    permissao = false;

                } else { /** Requested in onPostExecute, on the main thread **/
                    permissao = true;
                }
            } catch (Exception e) {
                // Any failure, including from the downloader, ends in the generic error toast
                // instead of an attempt to open a file.
                erro = true;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // erro takes priority; only a run with no exception reaches the permission or file
            // branches.
            if (!erro) {

                // The permission is requested without retrying the download, so the user taps the
                // boleto button again once it is granted.
                if (permissao) {

                    Toast.makeText(context,
                            context.getResources().getString(R.string.permission_storage_granted), Toast.LENGTH_LONG)
                            .show();
                    requestPermission(context);

                } else {
                    // Existence is checked because a download that returned normally may still
                    // have written no file.
                    File file = new File(dir + fileName);

                    if (!file.exists()) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(R.string.arquivo_nao_encontrado),
                                Toast.LENGTH_LONG).show();
                    } else {

                        // NO_HISTORY keeps the viewer out of the back stack. The read grant lets
                        // the receiving app open the content URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The authority string must match a FileProvider declared in the manifest,
                        // or getUriForFile throws.
                        intent.setDataAndType(FileProvider.getUriForFile(context,
                                "br.dratatix.secretariaonlineunip", file),
                                "application/pdf");

                        // The chooser needs its own read grant and flags, because those set on the
                        // wrapped intent do not apply to the chooser.
                        Intent intentChooser = Intent.createChooser(intent,
                                "Abrir " + fileName);
                        intentChooser.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intentChooser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        try {
                            // Thrown when no installed app can display a PDF.
                            context.startActivity(intentChooser);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(R.string.erro_abrir_arquivo),
                                    Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }

                }
            } else {
                Toast.makeText(
                        context,
                        context.getResources().getString(R.string.erro_generico),
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * First step of the chain: it asks the server to register the boleto, and the download runs
     * only if registration is confirmed.
     */
    private class AsyncTaskRegistraBoleto extends
            AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(
                    R.string.registrando_boleto));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {

            fileName = param[0];

            // A fresh object on each run holds parameters 1 to 4, because the param array is not
            // kept after doInBackground.
            posFin = new PosicaoFinanceira();

            posFin.setAnoParcela(param[1]);
            posFin.setNumParcela(param[2]);
            posFin.setTipoParcela(param[3]);
            posFin.setNumAcordo(param[4]);

            String urlRegistroBoleto = context.getResources().getString(
                    R.string.urlRegistroBoleto);

            // Reset before the call so a failed or throwing request never reuses an earlier true.
            registrado = false;
            try {
                JSONObject json = new JSONParser().getJSONRegistroBoleto(
                        urlRegistroBoleto,  param);

                // getBoolean throws if the key is missing or not boolean. The catch then reports a
                // communication error, and registrado stays false.
                registrado = json.getBoolean("registroefetuado");

                // VERIFICA SE O REGISTRO DO BOLETO FOI EFETUADO
                if (!registrado) {
                    msgErro = context.getResources().getString(R.string.erro_registro_boleto);
                }

            } catch (Exception e) {
                // Any exception, including a null response, lands here and picks the communication
                // error text.
                msgErro = context.getResources().getString(R.string.erro_comunicacao_servidor);
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Dismissed before the next task shows its own dialog in the shared field.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

                // The download is started here on the UI thread, after registration ends, only for
                // a registered boleto; otherwise msgErro tells why. Its arguments rebuild the
                // array the click handler sent, with posFin supplying indices 1 to 4 and logado
                // rebuilt the same way.
                if (registrado)
                    new AsyncTaskDownloadPost().execute(fileName, posFin
                            .getAnoParcela(), posFin.getNumParcela(), posFin
                            .getTipoParcela(), posFin.getNumAcordo(), context.getResources().getString(R.string.logado) + chaveLogado + "\"}");
                else
                    Toast.makeText(context, msgErro, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static and takes the context as an argument. The cast to Activity throws ClassCastException
     * if the adapter was built with any other Context.
     */
    private static void requestPermission(final Context context) {
        // True when the user has denied the permission before. An explanatory dialog then runs
        // first, and "Não" closes it without requesting.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.permission_storage))
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]
                                            {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    })
                    .setNegativeButton("Não", null)
                    .show();

        } else {
            // With no rationale to show, the system dialog is requested directly using the same
            // request code.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]
                            {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }
}

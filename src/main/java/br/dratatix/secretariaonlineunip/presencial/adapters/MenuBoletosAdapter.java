/*
 * Shows a list of boletos, one row each with the debt code and sequence, the due date and the
 * value, and turns a tap on a row into a registration call followed by a PDF download. A tap first
 * checks the network and the print block, then starts AsyncTaskRegistraBoleto, whose onPostExecute
 * starts AsyncTaskDownloadPost only when the server confirms the registration. The download task
 * asks FileDownloader to fetch the file, looks for it under the public Downloads/UNIP folder and
 * opens it through a FileProvider URI in a chooser. Both tasks pass results through shared adapter
 * fields (fileName, boleto, progressDialog, erro, permissao, registrado, msgErro), so each field
 * is written in doInBackground before onPostExecute reads it.
 */
package br.dratatix.secretariaonlineunip.presencial.adapters;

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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.presencial.MenuBoletosActivity;
import br.dratatix.secretariaonlineunip.presencial.objetos.Boletos;
import br.dratatix.secretariaonlineunip.services.JSONParser;
import br.dratatix.secretariaonlineunip.utils.FileDownloader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class MenuBoletosAdapter extends BaseAdapter {

    /**
     * Backs getCount and getItem; getItemId returns the position itself, so ids follow the list
     * order.
     */
    private ArrayList<Boletos> lista;
    private LayoutInflater inflater = null;
    Context context;
    String chaveLogado;
    String fileName;
    ProgressDialog progressDialog;
    /**
     * Flags written by the background tasks and read in their onPostExecute; permissao true means
     * the storage permission was missing, not granted.
     */
    Boolean erro, permissao, bloqueioImpressao;
    /**
     * Request code handed to ActivityCompat.requestPermissions, so the activity's permission
     * callback receives 1 for this request.
     */
    static int REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    public static final String CHAVE_LOGADO = "br.dratatix.secretariaonlineunip.CHAVE_LOGADO";
    /**
     * Computed once when the class loads; the download task expects the file at this folder plus
     * fileName.
     */
    private static String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/UNIP/";
    /**
     * Rebuilt by the registration task from its params and read again when the download task is
     * started.
     */
    Boletos boleto;
    Boolean registrado = false;
    String msgErro;

    public MenuBoletosAdapter(MenuBoletosActivity menuBoletosActivity, ArrayList<Boletos> lista, String chaveLogado){
        this.lista = lista;
        this.context = menuBoletosActivity;
        this.chaveLogado = chaveLogado;
        erro = false;
        permissao = false;
        bloqueioImpressao = false;
    }

    @Override
    public int getCount() {
        return this.lista.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        // A recycled row already carries its ViewHolder as its tag, so inflating and findViewById
        // only happen for new rows.
        if(convertView == null){
            holder = new ViewHolder();
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.item_lista_boletos, null);
            holder.sequencia = (TextView) vi.findViewById(R.id.codSequenciaBoleto);
            holder.dataVencimento = (TextView) vi.findViewById(R.id.dtVencimentoBoleto);
            holder.valor = (TextView) vi.findViewById(R.id.valorBoleto);
            vi.setTag(holder);
        }
        else{
            holder = (ViewHolder) vi.getTag();
        }

        // This local shadows the boleto field, and the click listener captures it, so each row
        // registers and downloads its own boleto.
        Boletos boleto = (Boletos) getItem(position);

        // Example: codDivida "X" and sequencia "2" show as "X - 2".
        String sequencia = boleto.getCodDivida() + " - " + boleto.getSequencia();
        String valor = "R$ " + boleto.getValor();

        holder.sequencia.setText(sequencia);
        holder.dataVencimento.setText(boleto.getDataVencimento());
        holder.valor.setText(valor);
        holder.valor.setTextColor(Color.YELLOW);

        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isConnected()){
                    Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                }
                else{
                    // Year and parcel number are joined with no separator between the resource
                    // prefix and ".pdf".
                    String fileName = context.getResources().getString(R.string.nome_arquivo_boleto) + boleto.getAnoParcela() + boleto.getNumParcela() + ".pdf";
                    // Appends the login key and the closing quote and brace to the resource text;
                    // this string travels as the sixth task parameter.
                    String userLogado = context.getResources().getString(R.string.logado) + chaveLogado + "\"}";

                    // Printing is blocked when bloqueioImpBoletoAcordo is "S" or the debt code is
                    // "CD"; only when neither holds is the boleto allowed.
                    if(!boleto.getBloqueioImpBoletoAcordo().equals("S") && !boleto.getCodDivida().equals("CD"))
                        bloqueioImpressao = false;
                    else
                        bloqueioImpressao = true;

                    if(bloqueioImpressao){
                        Toast.makeText(context, context.getResources().getString(R.string.boleto_indisponivel), Toast.LENGTH_LONG).show();
                    }
                    else{
                        // Parameter order is fixed: file name, year, parcel number, parcel type,
                        // agreement number, login payload; both tasks read them by these indexes.
                        new AsyncTaskRegistraBoleto().execute(fileName, boleto.getAnoParcela(), boleto.getNumParcela(), boleto.getTipoParcela(), boleto.getNumAcordo(), userLogado);
                    }
                }
            }
        });

        return vi;
    }

    /**
     * Returns false when there is no active network as well as when the active one is not
     * connected.
     */
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnected()){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * The context must be an Activity, since it is cast to one for the permission calls.
     */
    public static void requestPermission(final Context context){
        Activity activity = (Activity) context;
        // When the system says a rationale should be shown, a dialog explains first and only "Sim"
        // issues the request; "Não" just closes it.
        if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.permission_storage)).setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
                }
            }).setNegativeButton("Não", null).show();
        }
        else{
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Receives the same six-element parameter array built for the registration task.
     */
    private class AsyncTaskDownloadPost extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //criando a progress dialog
            progressDialog = new ProgressDialog(context);

            //configura a progress dialog
            progressDialog.setMessage(context.getResources().getString(R.string.carrega_dados));
            progressDialog.setCancelable(false);

            //exibe a progress dialog
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Reset on each run so an earlier failure doesn't mark this download as failed.
            erro = false;
            try{
                fileName = params[0];

                // Without the write permission nothing is downloaded; permissao is set so
                // onPostExecute asks for it instead.
                if(ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    // The whole parameter array is forwarded, including the file name at index 0.
                    FileDownloader.downloadBoletoPost(context.getResources().getString(R.string.urlLeituraBoleto), params);
                    permissao = false;
                }
                else{
                    permissao = true;
                }
            }
            catch(Exception e){
                erro = true;
                e.printStackTrace();
            }
            // The result is unused; outcomes travel through the erro and permissao fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            //dispensa a progress dialog
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // An exception takes precedence: only the generic error is shown and permission is not
            // requested.
            if(!erro){
                if(permissao){
                    Toast.makeText(context, context.getResources().getString(R.string.permission_storage_granted), Toast.LENGTH_LONG).show();
                    requestPermission(context);
                }
                else{
                    // Uses the fileName field set in doInBackground, so the file checked is the
                    // one just requested.
                    File file = new File(dir + fileName);
                    if(!file.exists()){
                        Toast.makeText(context, context.getResources().getString(R.string.arquivo_nao_encontrado), Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The authority string has to match a FileProvider registered for the app,
                        // or getUriForFile throws.
                        Uri uri = FileProvider.getUriForFile(context, "br.dratatix.secretariaonlineunip", file);
                        intent.setDataAndType(uri, "application/pdf");
                        Intent intentChooser = Intent.createChooser(intent, "Abrir " + fileName);
                        // setFlags replaces the chooser's flags, so read permission is granted on
                        // the chooser and no-history is added afterwards.
                        intentChooser.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intentChooser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        try{
                            context.startActivity(intentChooser);
                        }
                        catch(ActivityNotFoundException e){
                            Toast.makeText(context, context.getResources().getString(R.string.erro_abrir_arquivo), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }
            }
            else{
                Toast.makeText(context, context.getResources().getString(R.string.erro_generico), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the registration request and, on success, chains into the download task with the same
     * parameters.
     */
    private class AsyncTaskRegistraBoleto extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //criando a progress dialog
            progressDialog = new ProgressDialog(context);

            //configura a progress dialog
            progressDialog.setMessage(context.getResources().getString(R.string.registrando_boleto));
            progressDialog.setCancelable(false);

            //exibe a progress dialog
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            fileName = params[0];

            // A fresh Boletos holding only year, parcel number, type and agreement, the values the
            // download task needs.
            boleto = new Boletos();
            boleto.setAnoParcela(params[1]);
            boleto.setNumParcela(params[2]);
            boleto.setTipoParcela(params[3]);
            boleto.setNumAcordo(params[4]);

            String urlProcura = context.getResources().getString(R.string.urlRegistroBoleto);
            // Reset before the request so any failure below leaves the boleto unregistered.
            registrado = false;
            try{
                JSONParser jParser = new JSONParser();
                JSONObject json = jParser.getJSONRegistroBoleto(urlProcura, params);

                // getBoolean throws if "registroefetuado" is missing or not a boolean, which lands
                // in the catch with the communication message.
                registrado = json.getBoolean("registroefetuado");

                // The server answered but refused registration, so a registration-specific message
                // is kept for onPostExecute.
                if(!registrado)
                    msgErro = context.getResources().getString(R.string.erro_registro_boleto);
            }
            catch(Exception e){
                // registrado keeps the false set above, so onPostExecute shows this message
                // instead of downloading.
                msgErro = context.getResources().getString(R.string.erro_comunicacao_servidor);
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            //dispensa a progress dialog
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // Runs on the UI thread after registration returns, so the download starts only
            // after a registered boleto; otherwise the registration's message is shown. The login
            // payload is rebuilt from chaveLogado because the registration task keeps no copy of it.
            if(registrado)
                new AsyncTaskDownloadPost().execute(fileName, boleto.getAnoParcela(), boleto.getNumParcela(), boleto.getTipoParcela(), boleto.getNumAcordo(), context.getResources().getString(R.string.logado) + chaveLogado + "\"}");
            else
                Toast.makeText(context, msgErro, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Cached as each row's tag; getView fills only sequencia, dataVencimento and valor.
     */
    private class ViewHolder{
        TextView situacao, dataPagamento, valorPago, sequencia, codDivida, descricaoDivida, estorno, tipoParcela, anoParcela, numParcela, parcela, numAcordo, dataVencimento, valor;
        String bloqueioImpBoletoAcordo;
    }
}

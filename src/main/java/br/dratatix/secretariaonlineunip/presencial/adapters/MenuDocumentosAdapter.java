/*
 * Builds the rows of the documents menu and runs the request behind each row. getView inflates one
 * row per label and icon. A tap on row 0, 2 or 3 starts an AsyncTaskDownloadPost that fetches a
 * PDF and opens it in a viewer, and a tap on row 1 starts an AsyncTaskParseJSON that checks for
 * boletos before opening the boletos screen. Both task types write their outcome into adapter
 * fields (erro, semDebitos, permissao, fileName, progressDialog) in doInBackground and read them
 * back in onPostExecute, so these fields hold whatever the last task left. Each of the four
 * handled taps first checks the network with isConnected, and a missing storage permission leads
 * to requestPermission.
 */
package br.dratatix.secretariaonlineunip.presencial.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.presencial.MenuBoletosActivity;
import br.dratatix.secretariaonlineunip.presencial.MenuDocumentosActivity;
import br.dratatix.secretariaonlineunip.services.JSONParser;
import br.dratatix.secretariaonlineunip.utils.FileDownloader;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Classe Adapter do Menu Documentos
 */

public class MenuDocumentosAdapter extends BaseAdapter {

    /**
     * Intent extra key for the login key passed to the boletos screen; it has the same text as the
     * key of the same name in MenuIntegralizacaoAdapter.
     */
    public static final String CHAVE_LOGADO = "br.dratatix.secretariaonlineunip.CHAVE_LOGADO";
    /**
     * result and imageId are parallel: row n shows result[n] with icon imageId[n]. getCount uses
     * only result's length, so imageId needs at least as many entries.
     */
    String[] result;
    Context context;
    int[] imageId;
    private LayoutInflater inflater = null;
    String chaveLogado;
    File downloadDirectory;
    /**
     * One dialog slot shared by both task types: each onPreExecute replaces it with a new dialog,
     * and each onPostExecute dismisses whichever dialog the field then holds.
     */
    ProgressDialog progressDialog;
    JSONArray jsonArray = null;
    /**
     * The download task sets fileName in the background step and reads it back in onPostExecute to
     * find the saved PDF.
     */
    String situacao, fileName;
    /**
     * erro marks a failed request, semDebitos an empty boleto list, and permissao a missing
     * storage permission at download time; the background step sets all three and onPostExecute
     * reads them.
     */
    Boolean erro, semDebitos = false, permissao;
    /**
     * Folder where onPostExecute looks for a downloaded document: the public Downloads directory
     * plus "/UNIP/", so a file name x.pdf is looked up as <Downloads>/UNIP/x.pdf.
     */
    private static String dir = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/UNIP/";
    /**
     * Request code given to requestPermissions; the Activity gets it back in its permission result
     * callback.
     */
    static int REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * The Activity becomes the context, which requestPermission later casts back to Activity;
     * situacao decides whether row 0 may download.
     */
    public MenuDocumentosAdapter(MenuDocumentosActivity mainActivity, String[] prgmNameList,
                                 int[] prgmImages, String chaveLogado,
                                 String situacao) {
        result = prgmNameList;
        context = mainActivity;
        imageId = prgmImages;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.chaveLogado = chaveLogado;
        this.situacao = situacao;
        downloadDirectory = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        erro = false;
        permissao = false;
    }

    @Override
    public int getCount() {
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        // The position stands in as both item and id; no row data is looked up.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row without using convertView, so a new holder and a new
        // click listener are bound to this position every time.
        final Holder holder = new Holder();
        convertView = inflater.inflate(R.layout.item_menu_documentos, null);
        holder.tv = convertView.findViewById(R.id.itemDocumentosText);
        holder.img = convertView.findViewById(R.id.itemDocumentosImage);
        holder.tv.setText(result[position]);
        holder.img.setImageResource(imageId[position]);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Taps are dispatched by fixed position: 0 atestado, 1 boletos, 2 histórico, 3
                // extrato. A tap on any other position does nothing.
                switch (position){
                    case 0:
                        //Situação igual a um é liberado para atestar
                        if (!isConnected()){
                            Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();

                        } else {
                            // Only the exact text "1" allows the download; any other value, such
                            // as "01" or "", shows the warning dialog. situacao must not be null
                            // here.
                            if (situacao.equals("1")){
                                String metodo = context.getResources().getString(R.string.metodoAtestadoDoc);
                                // The request body is the logado resource text followed by the
                                // login key and a closing quote and brace; every row builds the
                                // same shape.
                                String parametros = context.getResources().getString(R.string.logado) +
                                        chaveLogado + "\"}";
                                String nomeArquivo = context.getResources().getString(R.string.nome_arquivo_atestado);
                                // Arguments are positional: method name, body, then the file name,
                                // which the task reads as params[2] to find the saved file.
                                new AsyncTaskDownloadPost().execute(metodo, parametros, nomeArquivo);

                            }else{
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(context.getResources().getString(R.string.titulo_aviso))
                                        .setMessage(context.getResources().getString(R.string.erro_atestado))
                                        .setIcon(R.drawable.ic_aviso)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        })
                                        .show();
                            }

                        }
                        break;

                    case 1:
                        //Boletos
                        if (!isConnected()){
                            Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();

                        } else {
                            String metodo = context.getResources().getString(R.string.metodoBoleto);
                            String parametros = context.getResources().getString(R.string.logado) +
                                    chaveLogado + "\"}";
                            // Only two arguments: this task checks whether boletos exist and
                            // downloads no file.
                            new AsyncTaskParseJSON().execute(metodo, parametros);
                        }
                        break;

                    case 2:
                        //Histórico
                        if (!isConnected()){
                            Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();

                        } else {
                            String metodo = context.getResources().getString(R.string.metodoHistoricoDoc);
                            String parametros = context.getResources().getString(R.string.logado) +
                                        chaveLogado + "\"}";
                            String nomeArquivo = context.getResources().getString(R.string.nome_arquivo_historico);
                            new AsyncTaskDownloadPost().execute(metodo, parametros, nomeArquivo);
                        }
                        break;
                    case 3:
                        //Extrato
                        if (!isConnected()){
                            Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();

                        } else {
                                String metodo = context.getResources().getString(R.string.metodoExtratoDoc);
                                String parametros = context.getResources().getString(R.string.logado) +
                                        chaveLogado + "\"}";
                            String nomeArquivo = context.getResources().getString(R.string.nome_arquivo_extrato);
                                new AsyncTaskDownloadPost().execute(metodo, parametros, nomeArquivo);

                        }
                        break;
                }
            }
        });
        return convertView;
    }

    public boolean isConnected() {
        // Returns false when no network is active or the active one is not connected; the null
        // check covers the no-network case.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Holds a row's views; getView creates a new one per call and never stores it as a tag.
     */
    public class Holder {
        TextView tv;
        ImageView img;
    }

    //Solicita permissão de acesso ao armazenamento externo
    public static void requestPermission(final Context context) {
        // When the system reports that the user refused once already, an explanation dialog comes
        // first; otherwise the request is made directly. The context must be an Activity or the
        // cast fails.
        if ((ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))) {

            new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.permission_storage))
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the "Sim" button requests the permission; "Não" closes the
                            // dialog without asking.
                            ActivityCompat
                                    .requestPermissions((Activity) context,
                                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    })
                    .setNegativeButton("Não", null)
                    .show();
        } else {
            ActivityCompat
                    .requestPermissions((Activity) context,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    //Verificando se existem boletos disponíveis ou não
    private class AsyncTaskParseJSON extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable dialog blocks the menu until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.carrega_dados));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            JSONParser jParser = new JSONParser();
            JSONObject json = null;
            // Reset on each run, so an earlier check's answer does not decide this one.
            semDebitos = erro = false;

            try {
                // Sends the method name and body to the configured URL. A null reply, or a missing
                // "erro" or list key, throws and is caught below, which sets erro.
                json = jParser.getJSONFromUrl(context.getResources().getString(R.string.url), params);

                // An "erro" field equal to "0" means success; any other value counts as a failure.
                if (json.getString("erro").equals("0")) {

                    // The list is read under the key named by the posicao resource.
                    jsonArray = json.getJSONArray(context.getResources()
                            .getString(R.string.posicao));

                    if (jsonArray != null) {
                        // An empty array means nothing is owed.
                        if (jsonArray.length() == 0) {
                            //Sem débitos a serem exibidos
                            semDebitos = true;
                        }

                    } else {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.erro_carrega_dados),
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    erro = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                erro = true;
            }

            // The result is unused; onPostExecute reads the shared fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Dismisses whatever dialog the shared field holds, which is this task's own unless
            // another task started in between.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A failed check shows the load error and with semDebitos set only the dialog is
            // shown. Otherwise the boletos screen opens with the login key.
            if (erro) {
                Toast.makeText(context, context.getResources().getString(R.string.erro_carrega_dados), Toast.LENGTH_SHORT).show();
            } else if (semDebitos) {
                //Não existem débitos a serem pagos no momento.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getResources().getString(R.string.mensagem_sem_debitos))
                        .setIcon(R.drawable.ic_aviso)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .show();

            } else {
                // Example: a reply with erro "0" and two entries leaves erro and semDebitos false,
                // so this branch runs; only the key is handed over, not the parsed array.
                Intent i = new Intent(context, MenuBoletosActivity.class);
                i.putExtra(CHAVE_LOGADO, chaveLogado);
                context.startActivity(i);

            }

        }
    }

    private class AsyncTaskDownloadPost extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.carrega_dados));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only erro is reset here. permissao is assigned below unless an exception comes
            // first, and in that case erro takes precedence in onPostExecute.
            erro = false;
            try {
                // fileName is stored before the permission check so that onPostExecute can open
                // the file.
                fileName = params[2];
                // The permission is checked against the application context; a denied result skips
                // the download entirely.
                int permissionResult = ActivityCompat.checkSelfPermission(context.getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                //Se tem permissão de acesso:
                if (permissionResult == PackageManager.PERMISSION_GRANTED) {

                    //Faz o download
                    FileDownloader.downloadPost(context.getResources().getString(R.string.url), params);
                    // false means the download was attempted, so onPostExecute goes on to open the
                    // file.
                    permissao = false;
                } else {
                    // The download is skipped. onPostExecute asks for the permission, and nothing
                    // here retries, so the row must be tapped again once the permission is
                    // granted.
                    permissao = true;
                }


            } catch (Exception e){
                erro = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            // Order of checks: an exception shows the generic error; otherwise a missing
            // permission triggers the request; otherwise the file is opened.
            if (!erro) {
                //Não tem permissão ainda
                if (permissao) {

                    Toast.makeText(context, context.getResources().getString(R.string.permission_storage_granted), Toast.LENGTH_LONG).show();
                    //Chama método que solicita a permissão
                    requestPermission(context);


                } else {


                    //Abre o arquivo
                    File file = new File(dir + fileName);
                    // The file's presence at dir plus fileName is the only sign that the download
                    // produced something; if it is absent, the not-found toast shows.
                    if (!file.exists()) {
                        Toast.makeText(context, context.getResources().getString(R.string.arquivo_nao_encontrado), Toast.LENGTH_SHORT)
                                .show();
                    } else {

                        // setFlags replaces all flags, so it must come before addFlags or the read
                        // grant would be wiped. The grant lets the chosen viewer read the content
                        // URI, and NO_HISTORY keeps the viewer out of the back stack once the user
                        // leaves it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // FileProvider builds the URI only when this authority matches a provider
                        // declared for the app and the file lies under one of its configured
                        // paths; otherwise it throws IllegalArgumentException.
                        Uri fileURI = FileProvider.getUriForFile(context, "br.dratatix.secretariaonlineunip", file);
                        // The MIME type is fixed, so every document from this menu is offered to
                        // PDF viewers.
                        intent.setDataAndType(fileURI, "application/pdf");
                        Intent chooserIntent = Intent.createChooser(intent, "Abrir " + fileName);
                        // The chooser gets the same read grant and no-history flag, again with
                        // setFlags first.
                        chooserIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        try {
                            // If no activity can handle the chooser, the ActivityNotFoundException
                            // is caught and shown as a toast.
                            context.startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context,
                                    context.getResources().getString(R.string.erro_abrir_arquivo),
                                    Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }


                    }
                }

            } else {
                Toast.makeText(context,
                        context.getResources().getString(R.string.erro_generico),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}

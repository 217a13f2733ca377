/*
 * Builds the menu rows from parallel arrays of labels and icon resources and turns a tap on a row
 * into an action chosen by its position. Positions 0 to 6 start an activity of the app, passing
 * chaveLogado as an extra, and situacao too for position 6. Positions 7 to 12 build a portal
 * address from urlEadNovo, chaveLogado and a code string for that item. They open the address in a
 * Custom Tab and then bind a CustomTabService for it. Each action first checks for an active
 * network and shows a toast instead when there is none. Position 7 also refuses when acessoAva is
 * "N".
 */
package br.dratatix.secretariaonlineunip.presencial.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.presencial.DadosAcademicosActivity;
import br.dratatix.secretariaonlineunip.presencial.DadosCadastraisActivity;
import br.dratatix.secretariaonlineunip.presencial.MediasExamesActivity;
import br.dratatix.secretariaonlineunip.presencial.MenuActivity;
import br.dratatix.secretariaonlineunip.presencial.MenuDocumentosActivity;
import br.dratatix.secretariaonlineunip.presencial.MenuIntegralizacaoActivity;
import br.dratatix.secretariaonlineunip.presencial.NotasFaltasActivity;
import br.dratatix.secretariaonlineunip.presencial.PosicaoFinanceiraActivity;
import br.dratatix.secretariaonlineunip.services.CustomTabService;

public class MenuAdapter extends BaseAdapter {

    /**
     * Intent extra keys for chaveLogado, situacao and a service code; the started activities must
     * read with these same constants to get the values back.
     */
    public static final String CHAVE_LOGADO = "br.dratatix.secretariaonlineunip.CHAVE_LOGADO";
    public static final String SITUACAO = "br.dratatix.secretariaonlineunip.SITUACAO";
    public static final String CODIGO_SERVICO = "br.dratatix.secretariaonlineunip.CODIGO_SERVICO";


    /**
     * Row labels; getCount is this array's length. imageId is indexed by the same position, so it
     * needs at least as many entries or getView throws ArrayIndexOutOfBoundsException.
     */
    String result[];
    Context context;
    int imageId[];
    String chaveLogado;
    String situacao;
    /**
     * Compared with "N" ignoring case before the AVA item opens. A null value would throw
     * NullPointerException at toUpperCase on that tap.
     */
    String acessoAva;
    /**
     * Replaced by a new CustomTabService on every portal tap (positions 7 to 12); only the latest
     * one is kept here.
     */
    private CustomTabService customTabServiceConnection;
    /**
     * Set from the context given to the constructor; per adapter, so no closed activity is kept.
     */
    private LayoutInflater inflater=null;


    /**
     * The MenuActivity doubles as the Context for inflating rows, checking connectivity, reading
     * string resources and starting activities and tabs.
     */
    public MenuAdapter(MenuActivity mainActivity, String[] osNameList, int[] osImages, String chaveLogado, String situacao, String acessoAva) {

        result=osNameList;
        context=mainActivity;
        imageId=osImages;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.chaveLogado = chaveLogado;
        this.situacao = situacao;
        this.acessoAva = acessoAva;

    }

    @Override
    public int getCount() {

        return result.length;
    }


    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, not the label at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    public class Holder
    {
        TextView tv;
        ImageView img;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Every call inflates a new row and a new Holder; the recycled view passed in is ignored.
        // So the Holder only groups the two views for this call and is never stored in a tag.
        Holder holder=new Holder();
        View rowView;

        rowView = inflater.inflate(R.layout.item_menu, null);
        holder.tv=(TextView) rowView.findViewById(R.id.item_text);
        holder.img=(ImageView) rowView.findViewById(R.id.item_image);

        holder.tv.setText(result[position]);
        holder.img.setImageResource(imageId[position]);
        // Each row gets its own listener that captures the final position, and the switch below
        // maps that index to one fixed menu action.
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (position){

                    case 0: //Dados Cadastrais

                        // Each case checks isConnected first. With no active network it shows only
                        // the R.string.internet toast and starts nothing.
                        if (!isConnected()) {

                            Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();

                        } else {
                            // Positions 0 to 5 differ only in the activity class; each sends
                            // chaveLogado under CHAVE_LOGADO.
                            Intent intent = new Intent(context, DadosCadastraisActivity.class);
                            intent.putExtra(CHAVE_LOGADO, chaveLogado);
                            context.startActivity(intent);
                        }

                        break;

                    case 1: //Dados Acadêmicos

                        if (!isConnected()) {
                            Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(context, DadosAcademicosActivity.class);
                            intent.putExtra(CHAVE_LOGADO, chaveLogado);
                            context.startActivity(intent);
                        }

                        break;

                    case 2: //Notas e Faltas

                        if (!isConnected()) {
                            Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(context, NotasFaltasActivity.class);
                            intent.putExtra(CHAVE_LOGADO, chaveLogado);
                            context.startActivity(intent);
                        }

                        break;

                    case 3: //Médias e Exames

                        if (!isConnected()) {
                            Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(context, MediasExamesActivity.class);
                            intent.putExtra(CHAVE_LOGADO, chaveLogado);
                            context.startActivity(intent);
                        }


                        break;

                    case 4: //Integralização

                        if (!isConnected()) {
                            Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(context, MenuIntegralizacaoActivity.class);
                            intent.putExtra(CHAVE_LOGADO, chaveLogado);
                            context.startActivity(intent);
                        }

                        break;

                    case 5: //Posição Financeira

                        if (!isConnected()) {
                            Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(context, PosicaoFinanceiraActivity.class);
                            intent.putExtra(CHAVE_LOGADO, chaveLogado);
                            context.startActivity(intent);
                        }

                        break;

                    case 6: // Documentos

                        if (!isConnected()) {
                            Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                        } else {
                            // Only Documentos also sends situacao, under SITUACAO.
                            Intent intent = new Intent(context, MenuDocumentosActivity.class);
                            intent.putExtra(CHAVE_LOGADO, chaveLogado);
                            intent.putExtra(SITUACAO, situacao);
                            context.startActivity(intent);

                        }
                        break;

                    case 7: //AVA

                        if (!isConnected()) {
                            Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                        } else if(acessoAva.toUpperCase().equals("N")){ // verifica se o aluno possui AVA
                            Toast.makeText(context, context.getResources().getString(R.string.mensagem_sem_ava), Toast.LENGTH_LONG).show();

                        }else{

                            // The address is urlEadNovo + chaveLogado + "/" + codigoAVA. Positions
                            // 8 to 12 build theirs the same way and differ only in the final code
                            // resource.
                            String urlAva = context.getString(R.string.urlEadNovo)+chaveLogado+"/"+context.getString(R.string.codigoAVA);
                            // The tab is launched first. Then a CustomTabService is created for
                            // the same URL, bound to the context and kept in
                            // customTabServiceConnection.
                            openCustomTabs(urlAva);
                            customTabServiceConnection = new CustomTabService(urlAva);
                            customTabServiceConnection.bindService(context);
                        }


                        break;


                    case 8: // Disciplinas On-Line

                        if (!isConnected()) {
                            Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                        } else  {

                            String urlDisciplinasOnline = context.getString(R.string.urlEadNovo)+chaveLogado+"/"+context.getString(R.string.codigoDisciplinasOnline);
                            openCustomTabs(urlDisciplinasOnline);
                            customTabServiceConnection = new CustomTabService(urlDisciplinasOnline);
                            customTabServiceConnection.bindService(context);

                        }

                        break;


                    case 9: //Biblioteca

                        if (!isConnected()) {
                            Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                        } else {

                            String urlBiblioteca = context.getString(R.string.urlEadNovo)+chaveLogado+"/"+context.getString(R.string.codigoBibliotecaVirtual);
                            openCustomTabs(urlBiblioteca);
                            customTabServiceConnection = new CustomTabService(urlBiblioteca);
                            customTabServiceConnection.bindService(context);


                        }

                        break;

                    case 10: //Minha Biblioteca

                        if (!isConnected()) {
                            Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                        } else {

                            String urlMinhaBiblioteca = context.getString(R.string.urlEadNovo)+chaveLogado+"/"+context.getString(R.string.codigoMinhaBiblioteca);
                            openCustomTabs(urlMinhaBiblioteca);
                            customTabServiceConnection = new CustomTabService(urlMinhaBiblioteca);
                            customTabServiceConnection.bindService(context);

                        }

                        break;

                    case 11:    // Iniciação Científica

                        if (!isConnected()) {
                            Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                        }else{
                            String urlIniciacaoCientifica =  context.getString(R.string.urlEadNovo)+chaveLogado+"/"+context.getString(R.string.codigoIniciacaoCientifica);
                            openCustomTabs(urlIniciacaoCientifica);
                            customTabServiceConnection = new CustomTabService(urlIniciacaoCientifica);
                            customTabServiceConnection.bindService(context);
                        }

                        break;

                    case 12: // Trabalhos Acadêmicos

                        if (!isConnected()) {
                            Toast.makeText(context, context.getResources().getString(R.string.internet), Toast.LENGTH_LONG).show();
                        }else{
                            String urlTrabalhosAcademicos = context.getString(R.string.urlEadNovo)+chaveLogado+"/"+context.getString(R.string.codigoTrabalhosAcademicos);
                            openCustomTabs(urlTrabalhosAcademicos);
                            customTabServiceConnection = new CustomTabService(urlTrabalhosAcademicos);
                            customTabServiceConnection.bindService(context);
                        }
                        break;

                    // A position past 12 has no action, so a tap on such a row does nothing.
                    default:
                        break;
                }
            }
        });
        return rowView;

    }

    /**
     * True only when an active network exists and reports itself connected. A null from
     * getActiveNetworkInfo, as with no network at all, gives false, and every click case then
     * stops at its toast.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();


        return isConnected;
    }

    /**
     * Instance shortcut that passes this adapter's context to the static version below.
     */
    private void openCustomTabs(String url){
        openCustomTabs(context, url);
    }

    /**
     * Also opens the EAD menu's portal links, so that both menus show the same tab.
     */
    public static void openCustomTabs(Context context, String url){

        Uri uri = Uri.parse(url);

        // Passing null builds the intent without a CustomTabsSession.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(null);

        // The toolbar takes R.color.azulFundo. The tab fades in on opening and uses the platform
        // slide animations on exit.
        builder.setToolbarColor(context.getResources().getColor(R.color.azulFundo));
        builder.setStartAnimations(context, android.R.anim.fade_in, android.R.anim.fade_out);
        builder.setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        // The address bar hides while the page scrolls, and setShowTitle(false) leaves the page
        // title out of the toolbar.
        builder.enableUrlBarHiding();
        builder.setShowTitle(false);

        CustomTabsIntent customTabsIntent = builder.build();
        // Starts the tab from the given context with the address parsed above; nothing here checks
        // the URL before launching.
        customTabsIntent.launchUrl(context, uri);

    }


}

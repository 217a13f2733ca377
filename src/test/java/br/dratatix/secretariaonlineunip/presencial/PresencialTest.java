/*
 * Checks the presencial area for two students, ANA and BRUNO, whose different data drive opposite
 * branches: hidden or shown fields, atestado allowed or refused, AVA or no AVA, boletos or no
 * debts. The helpers log in, open MenuActivity and tap a tile, so each test starts from a fresh
 * login. The cases cover the data screens, grades and averages with their progress bars and
 * colors, integralização, the financial position and document downloads with their storage
 * permission flow, portal links, offline taps, logout, server failure, recreation during a load
 * and an unknown login key. Server-down cases collect intents first, then stop the server inside
 * try and restart it in finally.
 */
package br.dratatix.secretariaonlineunip.presencial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import br.dratatix.secretariaonlineunip.AppRobolectric;
import br.dratatix.secretariaonlineunip.LoginActivity;
import br.dratatix.secretariaonlineunip.R;
import br.dratatix.secretariaonlineunip.ead.MenuEadActivity;
import br.dratatix.secretariaonlineunip.ead.PosicaoFinanceiraEadActivity;
import br.dratatix.secretariaonlineunip.services.CustomTabService;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class PresencialTest extends AppRobolectric {

    /**
     * ANA uses SENHA[0] and BRUNO uses SENHA[1].
     */
    static final String ANA = "C1234560", BRUNO = "C7654321";
    static final String[] SENHA = {"sol2026", "lua2026"};

    static MenuActivity menu(String matricula) {
        // The password is picked by comparing with ANA, so any matricula other than ANA gets
        // SENHA[1].
        return abrir(MenuActivity.class, entrar(matricula, matricula.equals(ANA) ? SENHA[0] : SENHA[1]));
    }

    static <T extends Activity> T tela(String matricula, int tile, Class<T> tela) {
        return abrirTile(menu(matricula), R.id.gridMenu, tile, tela);
    }

    @Test
    public void meuCadastroEscondeReservistaSoParaAlunaFeminina() {
        DadosCadastraisActivity ana = tela(ANA, 0, DadosCadastraisActivity.class);
        // The data loads asynchronously, so the test waits for the name before reading any field.
        esperar(() -> !texto(ana, R.id.nomeAluno).isEmpty());
        assertEquals("12.345.678-9 SP", texto(ana, R.id.rg));
        assertEquals("01001-000", texto(ana, R.id.cep));
        // For Ana both the reservist label and its row are GONE; for Bruno the value is shown.
        assertEquals(View.GONE, ana.findViewById(R.id.labelReservista).getVisibility());
        assertEquals(View.GONE, ana.findViewById(R.id.linhaReservista).getVisibility());

        DadosCadastraisActivity bruno = tela(BRUNO, 0, DadosCadastraisActivity.class);
        esperar(() -> !texto(bruno, R.id.nomeAluno).isEmpty());
        assertEquals(View.VISIBLE, bruno.findViewById(R.id.reservista).getVisibility());
        assertEquals("RA 123456789", texto(bruno, R.id.reservista));
    }

    @Test
    public void dadosDoCursoEscondeAfastamentoVazio() {
        DadosAcademicosActivity ana = tela(ANA, 1, DadosAcademicosActivity.class);
        esperar(() -> !texto(ana, R.id.nomeCurso).isEmpty());
        assertEquals("Ciência da Computação", texto(ana, R.id.nomeCurso));
        // An empty leave date hides both the value and its label, while Bruno's row stays visible
        // with his date.
        assertEquals(View.GONE, ana.findViewById(R.id.dtAfastamento).getVisibility());
        assertEquals(View.GONE, ana.findViewById(R.id.labelDtAfastamento).getVisibility());

        DadosAcademicosActivity bruno = tela(BRUNO, 1, DadosAcademicosActivity.class);
        esperar(() -> !texto(bruno, R.id.nomeCurso).isEmpty());
        assertEquals(View.VISIBLE, bruno.findViewById(R.id.linhaDataAfastamento).getVisibility());
        assertEquals("10/08/2025", texto(bruno, R.id.dtAfastamento));
    }

    @Test
    public void notasEFaltasMostraNotasEMarcadores() {
        NotasFaltasActivity tela = tela(ANA, 2, NotasFaltasActivity.class);
        ExpandableListAdapter notas = listaExpansivel(tela, R.id.listaNotasFaltas);
        // The header is the matricula, " - ", then the student name.
        assertEquals(ANA + " - Ana Paula Ribeiro", texto(tela, R.id.idAlunoNotasFaltas));
        assertEquals(3, notas.getGroupCount());
        assertEquals("101A - Algoritmos", notas.getGroup(0));

        View algoritmos = notas.getChildView(0, 0, true, null, null);
        assertEquals("7.5", texto(algoritmos, R.id.np1));
        // The bar is the grade times ten: 7.5 gives 75.
        assertEquals(75, ((ProgressBar) algoritmos.findViewById(R.id.progressNP1)).getProgress());
        assertEquals("6.0", texto(algoritmos, R.id.np2));
        View calculo = notas.getChildView(1, 0, true, null, null);
        // A non-numeric grade such as "NC" fills the bar to 100, while an empty NP2 shows as "--".
        assertEquals("NC", texto(calculo, R.id.np1));
        assertEquals(100, ((ProgressBar) calculo.findViewById(R.id.progressNP1)).getProgress());
        assertEquals("--", texto(calculo, R.id.np2));
        assertEquals("NL", texto(notas.getChildView(2, 0, true, null, null), R.id.np1));
    }

    @Test
    public void mediasEExamesMostraMediasExameEFinal() {
        MediasExamesActivity tela = tela(ANA, 3, MediasExamesActivity.class);
        ExpandableListAdapter medias = listaExpansivel(tela, R.id.listaMediasExames);
        assertEquals(ANA + " - Ana Paula Ribeiro", texto(tela, R.id.idAlunoMediasExames));
        // Four disciplines: Algoritmos and Cálculo, then a project and Física.
        assertEquals(4, medias.getGroupCount());

        View calculo = medias.getChildView(1, 0, true, null, null);
        // Exam 6.0 sets the exam bar to 60.
        assertEquals("4.5", texto(calculo, R.id.mediaSemestral));
        assertEquals("6.0", texto(calculo, R.id.exame));
        assertEquals(60, ((ProgressBar) calculo.findViewById(R.id.progressExame)).getProgress());
        assertEquals("5.3", texto(calculo, R.id.mediaFinal));
        View projeto = medias.getChildView(2, 0, true, null, null);
        // A non-numeric final such as "AP" fills the bar to 100.
        assertEquals("AP", texto(projeto, R.id.mediaFinal));
        assertEquals(100, ((ProgressBar) projeto.findViewById(R.id.progressMediaFinal)).getProgress());
        View fisica = medias.getChildView(3, 0, true, null, null);
        assertEquals("RE", texto(fisica, R.id.mediaSemestral));
        assertEquals("NC", texto(fisica, R.id.exame));
    }

    @Test
    public void mediasEExamesMostraExameSemMediaSemestralNumerica() {
        // Bruno's second discipline has a non-numeric semester average, yet its numeric exam 4.0
        // still gives a bar of 40.
        ExpandableListAdapter medias = listaExpansivel(tela(BRUNO, 3, MediasExamesActivity.class), R.id.listaMediasExames);
        View marketing = medias.getChildView(1, 0, true, null, null);
        assertEquals("NC", texto(marketing, R.id.mediaSemestral));
        assertEquals("4.0", texto(marketing, R.id.exame));
        assertEquals(40, ((ProgressBar) marketing.findViewById(R.id.progressExame)).getProgress());
    }

    /**
     * Reads a bar's tint color, the color the row gives it.
     */
    static int cor(View linha, int barra) {
        return ((ProgressBar) linha.findViewById(barra)).getProgressTintList().getDefaultColor();
    }

    @Test
    public void mediasEExamesColoremCadaLinhaPelosSeusValores() {
        ExpandableListAdapter medias = listaExpansivel(tela(ANA, 3, MediasExamesActivity.class), R.id.listaMediasExames);
        View fisica = medias.getChildView(3, 0, true, null, null);
        // Física: "RE" is red, exam "NC" is white and the final is red.
        assertEquals(Color.RED, cor(fisica, R.id.progressMediaSemestral));
        assertEquals(Color.WHITE, cor(fisica, R.id.progressExame));
        assertEquals(Color.RED, cor(fisica, R.id.progressMediaFinal));
        View calculo = medias.getChildView(1, 0, true, null, null);
        // Cálculo: the average 4.5 is red while exam 6.0 and final 5.3 are green, so colors follow
        // each value on its own row.
        assertEquals(Color.RED, cor(calculo, R.id.progressMediaSemestral));
        assertEquals(Color.GREEN, cor(calculo, R.id.progressExame));
        assertEquals(Color.GREEN, cor(calculo, R.id.progressMediaFinal));
        View projeto = medias.getChildView(2, 0, true, null, null);
        assertEquals(Color.GREEN, cor(projeto, R.id.progressMediaSemestral));
        assertEquals(Color.GREEN, cor(projeto, R.id.progressMediaFinal));
    }

    @Test
    public void integralizacaoListaSemestresEDisciplinasDoEscolhido() {
        MenuIntegralizacaoActivity semestres = tela(ANA, 4, MenuIntegralizacaoActivity.class);
        GridView grade = semestres.findViewById(R.id.gridMenuIntegralizacao);
        // The semester grid fills only after the load finishes.
        esperar(() -> grade.getAdapter() != null);
        assertEquals(2, grade.getAdapter().getCount());
        // The second cell reads "2º", and its detail screen titles it "2º Semestre".
        View segundo = tocar(grade.getAdapter(), 1);
        assertEquals("2º", texto(segundo, R.id.itemMenuIntegralizacao));

        IntegralizacaoSemestreActivity tela = abrir(IntegralizacaoSemestreActivity.class, shadowOf(semestres).getNextStartedActivity());
        ListAdapter disciplinas = lista(tela, R.id.listaIntegralizacao);
        assertEquals("2º Semestre", texto(tela, R.id.semestre));
        assertEquals(2, disciplinas.getCount());
        View estruturas = disciplinas.getView(0, null, null);
        assertEquals("021C - Estruturas de Dados", texto(estruturas, R.id.disciplinaIntegralizacao));
        // This list uses a decimal comma, "6,5", next to the situation "Exame".
        assertEquals("6,5", texto(estruturas, R.id.media));
        assertEquals("Exame", texto(estruturas, R.id.integSituacao));
    }

    /**
     * Action of the system activity that asks the user for a permission.
     */
    static final String PEDIR_PERMISSAO = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * Child 0 of a group holds that installment's details and its boleto button.
     */
    static View parcela(ExpandableListAdapter posicao, int indice) {
        return posicao.getChildView(indice, 0, true, null, null);
    }

    @Test
    public void posicaoFinanceiraRegistraBaixaEAbreBoleto() throws Exception {
        // Granting storage first makes the download go straight to the file.
        permitirArmazenamento();
        PosicaoFinanceiraActivity tela = tela(ANA, 5, PosicaoFinanceiraActivity.class);
        ExpandableListAdapter posicao = listaExpansivel(tela, R.id.listaPosFinanceira);
        assertEquals(5, posicao.getGroupCount());
        // Installment 0 has no boleto button; installment 1 is owed, marked "*DEVE", and has no
        // payment date.
        assertEquals(View.GONE, parcela(posicao, 0).findViewById(R.id.layoutBtnBoleto).getVisibility());
        View devida = parcela(posicao, 1);
        assertEquals("*DEVE", texto(devida, R.id.statusPagamento));
        assertEquals("--", texto(devida, R.id.dtPagamento));
        File pdf = baixado("boleto_202602.pdf");
        // The delete clears any earlier copy. mkdirs then puts a directory on the PDF path, so
        // writing the file fails and the generic error toast appears.
        pdf.delete();
        assertTrue(pdf.mkdirs());
        devida.findViewById(R.id.btnEmitirBoleto).performClick();
        esperarToast();
        assertEquals(texto(R.string.erro_generico), ShadowToast.getTextOfLatestToast());

        // Once the directory is gone, the same button succeeds and the PDF holds the name and the
        // due date.
        assertTrue(pdf.delete());
        devida.findViewById(R.id.btnEmitirBoleto).performClick();
        pdfAberto(tela, "boleto_202602.pdf", "Boleto 2026/02", "Ana Paula Ribeiro", "10/02/2026");
    }

    @Test
    public void posicaoFinanceiraRecusaBoletoDeAcordoCDOuSemPermissao() {
        PosicaoFinanceiraActivity tela = tela(ANA, 5, PosicaoFinanceiraActivity.class);
        ExpandableListAdapter posicao = listaExpansivel(tela, R.id.listaPosFinanceira);
        // Installments 2 and 3 refuse the boleto at once; the toast is read without waiting, so no
        // request is made.
        parcela(posicao, 2).findViewById(R.id.btnEmitirBoleto).performClick();
        assertEquals(texto(R.string.boleto_indisponivel), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        parcela(posicao, 3).findViewById(R.id.btnEmitirBoleto).performClick();
        assertEquals(texto(R.string.boleto_indisponivel), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Without permission, installment 1 only shows the toast and starts the permission
        // request.
        parcela(posicao, 1).findViewById(R.id.btnEmitirBoleto).performClick();
        esperarToast();
        assertEquals(texto(R.string.permission_storage_granted), ShadowToast.getTextOfLatestToast());
        assertEquals(PEDIR_PERMISSAO, shadowOf(tela).getNextStartedActivity().getAction());
        // The queue then being empty proves no PDF viewer was started.
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    /** After the tap, the explanation dialog's "Sim" asks for the permission again. */
    static void pedeDeNovo(Activity tela, Runnable tocar) {
        // The reset keeps a toast from an earlier step from passing the check.
        ShadowToast.reset();
        tocar.run();
        esperarToast();
        assertEquals(texto(R.string.permission_storage_granted), ShadowToast.getTextOfLatestToast());
        AlertDialog explicacao = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(texto(R.string.permission_storage), shadowOf(explicacao).getMessage().toString());
        explicacao.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by "Sim" before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PEDIR_PERMISSAO, shadowOf(tela).getNextStartedActivity().getAction());
    }

    @Test
    public void recusadaUmaVezAPermissaoOsQuatroDownloadsExplicamEPedemDeNovo() {
        // A true rationale stands for a permission refused once before. Every download path must
        // then show the explanation dialog rather than request the permission directly.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        PosicaoFinanceiraActivity posicao = tela(ANA, 5, PosicaoFinanceiraActivity.class);
        ExpandableListAdapter parcelas = listaExpansivel(posicao, R.id.listaPosFinanceira);
        // The four paths are: the presencial installment, history document 2, the boletos list and
        // the EAD installment.
        pedeDeNovo(posicao, () -> parcela(parcelas, 1).findViewById(R.id.btnEmitirBoleto).performClick());

        MenuDocumentosActivity documentos = documentos(ANA);
        pedeDeNovo(documentos, () -> tocarDocumento(documentos, 2));
        // Document 1 opens the boletos list; proximaTela returns the intent it started.
        tocarDocumento(documentos, 1);
        MenuBoletosActivity boletos = abrir(MenuBoletosActivity.class, proximaTela(documentos));
        pedeDeNovo(boletos, () -> tocar(lista(boletos, R.id.listaBoletos), 0));

        PosicaoFinanceiraEadActivity ead = abrirTile(abrir(MenuEadActivity.class, entrar("E2345678", "mar2026")),
                R.id.gridMenuEad, 4, PosicaoFinanceiraEadActivity.class);
        ExpandableListAdapter eadParcelas = listaExpansivel(ead, R.id.listaPosFinanceiraEad);
        pedeDeNovo(ead, () -> eadParcelas.getChildView(1, 0, true, null, null).findViewById(R.id.btnEmitirBoletoEad).performClick());
    }

    static MenuDocumentosActivity documentos(String matricula) {
        // The documents menu is tile 6 of the presencial menu.
        return tela(matricula, 6, MenuDocumentosActivity.class);
    }

    static void tocarDocumento(MenuDocumentosActivity tela, int documento) {
        tocar(((GridView) tela.findViewById(R.id.gridMenuDocumentos)).getAdapter(), documento);
    }

    @Test
    public void atestadoSoParaSituacaoUm() throws Exception {
        permitirArmazenamento();
        MenuDocumentosActivity ana = documentos(ANA);
        // Ana, with situação "1", gets the atestado PDF; Bruno gets an error dialog and nothing
        // starts.
        tocarDocumento(ana, 0);
        pdfAberto(ana, "atestado_matricula.pdf", "Atestado de Matr", "Ana Paula Ribeiro", "CC3P18");

        MenuDocumentosActivity bruno = documentos(BRUNO);
        tocarDocumento(bruno, 0);
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(texto(R.string.erro_atestado), shadowOf(aviso).getMessage().toString());
        assertNull(shadowOf(bruno).getNextStartedActivity());
    }

    @Test
    public void boletosListaAbertosEAbreOTocado() throws Exception {
        permitirArmazenamento();
        MenuDocumentosActivity documentos = documentos(ANA);
        tocarDocumento(documentos, 1);
        MenuBoletosActivity boletos = abrir(MenuBoletosActivity.class, proximaTela(documentos));
        ListAdapter lista = lista(boletos, R.id.listaBoletos);
        // Three open boletos. The first is "MEN - 2" and opens its PDF; the third is unavailable.
        assertEquals(3, lista.getCount());
        View mensalidade = tocar(lista, 0);
        assertEquals("MEN - 2", texto(mensalidade, R.id.codSequenciaBoleto));
        Intent ver = pdfAberto(boletos, "boleto_202602.pdf", "Boleto 2026/02", "Ana Paula Ribeiro");
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION;
        // Masking checks that both flags are set while ignoring any others.
        assertEquals(flags, ver.getFlags() & flags);

        tocar(lista, 2);
        assertEquals(texto(R.string.boleto_indisponivel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boletosSemDebitosMostraAviso() {
        MenuDocumentosActivity documentos = documentos(BRUNO);
        tocarDocumento(documentos, 1);
        // The boletos list loads asynchronously, so the test polls for the no-debts dialog. It
        // checks for null at each step because the dialog or its message may not exist yet.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .equals(texto(R.string.mensagem_sem_debitos)));
        assertNull(shadowOf(documentos).getNextStartedActivity());
    }

    @Test
    public void historicoEExtratoAbremSeusPdfs() throws Exception {
        permitirArmazenamento();
        MenuDocumentosActivity documentos = documentos(ANA);
        tocarDocumento(documentos, 2);
        // The history PDF must contain a discipline line; the extract must contain "ACO - 3" and
        // "ESTORNADO".
        pdfAberto(documentos, "historico_escolar.pdf", "Hist", "021C - Estruturas de Dados");
        tocarDocumento(documentos, 3);
        pdfAberto(documentos, "extrato_conta_corrente.pdf", "Extrato", "ACO - 3", "ESTORNADO");
    }

    @Test
    public void linksDoPortalAbremAbas() {
        MenuActivity menu = menu(ANA);
        String chave = menu.getIntent().getStringExtra(LoginActivity.CHAVE_LOGADO);
        // The codes follow tiles 7 to 12, so tile t uses codigos[t - 7].
        String[] codigos = {texto(R.string.codigoAVA), texto(R.string.codigoDisciplinasOnline),
                texto(R.string.codigoBibliotecaVirtual), texto(R.string.codigoMinhaBiblioteca),
                texto(R.string.codigoIniciacaoCientifica), texto(R.string.codigoTrabalhosAcademicos)};
        for (int tile = 7; tile <= 12; tile++) {
            tocar(((GridView) menu.findViewById(R.id.gridMenu)).getAdapter(), tile);
            Intent aba = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, aba.getAction());
            assertEquals(Uri.parse(texto(R.string.urlEadNovo) + chave + "/" + codigos[tile - 7]), aba.getData());
            assertTrue(aba.hasExtra("android.support.customtabs.extra.SESSION"));
        }

        // Bruno has no AVA, so tile 7 only shows the no-AVA toast and starts nothing.
        MenuActivity semAva = menu(BRUNO);
        tocar(((GridView) semAva.findViewById(R.id.gridMenu)).getAdapter(), 7);
        assertEquals(texto(R.string.mensagem_sem_ava), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(semAva).getNextStartedActivity());
    }

    @Test
    public void linkLigaAoServicoDeAbasDoNavegador() {
        // A fake browser is registered that handles http views and offers a Custom Tabs service,
        // so tapping a link can bind to it.
        ShadowPackageManager pacotes = shadowOf(app().getPackageManager());
        ResolveInfo navegador = new ResolveInfo();
        navegador.activityInfo = new ActivityInfo();
        navegador.activityInfo.packageName = "org.navegador";
        navegador.activityInfo.name = "org.navegador.Principal";
        pacotes.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), navegador);
        ComponentName abas = new ComponentName("org.navegador", "org.navegador.Abas");
        pacotes.addServiceIfNotPresent(abas);
        pacotes.addIntentFilterForService(abas, new IntentFilter("android.support.customtabs.action.CustomTabsService"));

        MenuActivity menu = menu(ANA);
        tocar(((GridView) menu.findViewById(R.id.gridMenu)).getAdapter(), 9);
        List<ServiceConnection> ligados = shadowOf(app()).getBoundServiceConnections();
        // Exactly one binding is made, and it is the app's CustomTabService.
        assertEquals(1, ligados.size());
        assertTrue(ligados.get(0) instanceof CustomTabService);
    }

    @Test
    public void semInternetNenhumTileAbre() {
        MenuActivity menu = menu(ANA);
        semInternet();
        // All 13 tiles of the presencial menu are tapped while offline.
        for (int tile = 0; tile < 13; tile++) {
            ShadowToast.reset();
            tocar(((GridView) menu.findViewById(R.id.gridMenu)).getAdapter(), tile);
            assertEquals(texto(R.string.internet), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
    }

    @Test
    public void sairEVoltarPerguntamAntes() {
        MenuActivity menu = menu(ANA);
        // Logout asks with mensagem_sair; "No" leaves the menu open and starts nothing.
        menu.findViewById(R.id.btnLogout).performClick();
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(texto(R.string.mensagem_sair), shadowOf(pergunta).getMessage().toString());
        pergunta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(!menu.isFinishing());

        // Back asks the same question; confirming starts LoginActivity and finishes the menu.
        menu.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void semRespostaDoServidorAsTelasMostramErroAoCarregar() throws Exception {
        MenuActivity menu = menu(ANA);
        // The integralização and boletos intents are collected while the server is up and opened
        // only after it stops.
        MenuIntegralizacaoActivity semestres = abrirTile(menu, R.id.gridMenu, 4, MenuIntegralizacaoActivity.class);
        GridView grade = semestres.findViewById(R.id.gridMenuIntegralizacao);
        esperar(() -> grade.getAdapter() != null);
        tocar(grade.getAdapter(), 0);
        MenuDocumentosActivity documentos = abrirTile(menu, R.id.gridMenu, 6, MenuDocumentosActivity.class);
        tocarDocumento(documentos, 1);
        Intent boletos = proximaTela(documentos);
        ShadowToast.reset();
        pararServidor();
        try {
            abrirTile(menu, R.id.gridMenu, 2, NotasFaltasActivity.class);
            mostraErroAoCarregar();
            abrirTile(menu, R.id.gridMenu, 3, MediasExamesActivity.class);
            mostraErroAoCarregar();
            abrir(IntegralizacaoSemestreActivity.class, shadowOf(semestres).getNextStartedActivity());
            mostraErroAoCarregar();
            abrir(MenuBoletosActivity.class, boletos);
            mostraErroAoCarregar();
        } finally {
            iniciarServidor();
        }
    }

    /**
     * The loading dialog is showing during the load. Recreating the screen must leave that dialog
     * closed.
     */
    static void recriadaFechaODialogo(ActivityController<?> tela) {
        Dialog carregando = ShadowDialog.getLatestDialog();
        assertTrue(carregando.isShowing());
        tela.recreate();
        assertFalse(carregando.isShowing());
    }

    @Test
    public void telaRecriadaDuranteACargaFechaSeuDialogo() {
        MenuActivity menu = menu(ANA);
        // A no-op executor never runs the load, so the loading dialog stays up for the recreate
        // check.
        ShadowPausedAsyncTask.overrideExecutor(tarefa -> { });
        tocar(((GridView) menu.findViewById(R.id.gridMenu)).getAdapter(), 0);
        recriadaFechaODialogo(Robolectric.buildActivity(DadosCadastraisActivity.class, shadowOf(menu).getNextStartedActivity()).setup());
        tocar(((GridView) menu.findViewById(R.id.gridMenu)).getAdapter(), 1);
        recriadaFechaODialogo(Robolectric.buildActivity(DadosAcademicosActivity.class, shadowOf(menu).getNextStartedActivity()).setup());
    }

    @Test
    public void chaveDesconhecidaMostraErroAoCarregar() {
        // An unknown login key must end in erro_carrega_dados, leaving the name empty.
        Intent intent = new Intent(app(), DadosCadastraisActivity.class)
                .putExtra(LoginActivity.CHAVE_LOGADO, "chave-vencida");
        DadosCadastraisActivity tela = abrir(DadosCadastraisActivity.class, intent);
        esperarToast();
        assertEquals(texto(R.string.erro_carrega_dados), ShadowToast.getTextOfLatestToast());
        assertEquals("", texto(tela, R.id.nomeAluno));
    }
}

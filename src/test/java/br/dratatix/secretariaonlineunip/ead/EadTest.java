/*
 * Checks the EAD area for student E2345678. Each test logs in, opens MenuEadActivity, taps a grid
 * tile and compares the opened screen with the data that login is expected to return. Tiles 0 to 5
 * open in-app screens that load in the background; tiles 6 to 15 open portal links built from the
 * login key. The static helpers chain login, menu and tile so tests can jump straight to a screen.
 * Server-down cases collect the needed intents while the server is still up, then stop it inside
 * try and restart it in finally.
 */
package br.dratatix.secretariaonlineunip.ead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.core.content.FileProvider;

import br.dratatix.secretariaonlineunip.AppRobolectric;
import br.dratatix.secretariaonlineunip.LoginActivity;
import br.dratatix.secretariaonlineunip.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class EadTest extends AppRobolectric {

    /**
     * Builds the menu from the intent the login started, so the menu carries the real login key.
     */
    static MenuEadActivity menu() {
        return abrir(MenuEadActivity.class, entrar("E2345678", "mar2026"));
    }

    static ListAdapter tiles(MenuEadActivity menu) {
        return ((GridView) menu.findViewById(R.id.gridMenuEad)).getAdapter();
    }

    /**
     * Every call logs in again and opens a fresh menu before tapping the tile at index tile.
     */
    static <T extends Activity> T tela(int tile, Class<T> tela) {
        return abrirTile(menu(), R.id.gridMenuEad, tile, tela);
    }

    @Test
    public void meuCadastroMostraTracosParaValoresVazios() {
        DadosCadastraisEadActivity tela = tela(0, DadosCadastraisEadActivity.class);
        // Data loads asynchronously, so the test polls until the name is filled; asserting earlier
        // would see empty text.
        esperar(() -> !texto(tela, R.id.nomeAlunoEad).isEmpty());
        assertEquals("Carlos Eduardo Souza", texto(tela, R.id.nomeAlunoEad));
        // Empty values from the server are shown as "--".
        assertEquals("--", texto(tela, R.id.rgEad));
        assertEquals("--", texto(tela, R.id.emailEad));
        assertEquals("--", texto(tela, R.id.telefoneComercialEad));
        // On this EAD screen the reservist label stays visible even though its value is empty.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.labelReservistaEad).getVisibility());
        assertEquals("--", texto(tela, R.id.reservistaEad));
    }

    @Test
    public void dadosDoCursoMostraOCurso() {
        DadosAcademicosEadActivity tela = tela(1, DadosAcademicosEadActivity.class);
        esperar(() -> !texto(tela, R.id.nomeCursoEad).isEmpty());
        assertEquals("Gestão de Recursos Humanos", texto(tela, R.id.nomeCursoEad));
        assertEquals("Polo Santos", texto(tela, R.id.nomeUnidadeFisicaEad));
        assertEquals("--", texto(tela, R.id.curriculoEad));
    }

    @Test
    public void semRespostaDoServidorAsTelasMostramErroAoCarregar() throws Exception {
        // The list screens are opened and tapped while the server is still up. Their detail
        // intents are read later, after the server is stopped.
        MenuEadActivity menu = menu();
        MenuNotasEadActivity disciplinas = abrirTile(menu, R.id.gridMenuEad, 2, MenuNotasEadActivity.class);
        tocar(lista(disciplinas, R.id.listaMenuNotasEad), 1);
        MenuHistoricoEadActivity series = abrirTile(menu, R.id.gridMenuEad, 3, MenuHistoricoEadActivity.class);
        GridView grade = series.findViewById(R.id.gridMenuHistoricoEad);
        esperar(() -> grade.getAdapter() != null);
        tocar(grade.getAdapter(), 0);
        // Clearing earlier toasts means each mostraErroAoCarregar call below only sees the toast
        // raised by the screen it follows.
        ShadowToast.reset();
        pararServidor();
        try {
            abrirTile(menu, R.id.gridMenuEad, 0, DadosCadastraisEadActivity.class);
            mostraErroAoCarregar();
            abrirTile(menu, R.id.gridMenuEad, 1, DadosAcademicosEadActivity.class);
            mostraErroAoCarregar();
            // This is the intent started by the tap on discipline 1 above; opening it now makes
            // its load hit the stopped server.
            abrir(NotasEadActivity.class, shadowOf(disciplinas).getNextStartedActivity());
            mostraErroAoCarregar();
            abrir(HistoricoEadActivity.class, shadowOf(series).getNextStartedActivity());
            mostraErroAoCarregar();
            abrirTile(menu, R.id.gridMenuEad, 4, PosicaoFinanceiraEadActivity.class);
            mostraErroAoCarregar();
            abrirTile(menu, R.id.gridMenuEad, 5, MenuAvisosEadActivity.class);
            mostraErroAoCarregar();
        } finally {
            iniciarServidor();
        }
    }

    @Test
    public void centralDeNotasListaDisciplinasENotasDaTocada() {
        MenuNotasEadActivity disciplinas = tela(2, MenuNotasEadActivity.class);
        ListAdapter lista = lista(disciplinas, R.id.listaMenuNotasEad);
        assertEquals(2, lista.getCount());
        // The tap on the second discipline is expected to open the notes for E502.
        tocar(lista, 1);

        NotasEadActivity tela = abrir(NotasEadActivity.class, shadowOf(disciplinas).getNextStartedActivity());
        ListAdapter notas = lista(tela, R.id.listaNotaEad);
        assertEquals("E2345678 - CARLOS EDUARDO SOUZA", texto(tela, R.id.idAlunoNotasFaltasEad));
        // The discipline code and name are shown on separate lines.
        assertEquals("E502\nLegislação Trabalhista", texto(tela, R.id.disciplinaEad));
        assertEquals(2, notas.getCount());
        View prova = notas.getView(0, null, null);
        assertEquals("Prova presencial", texto(prova, android.R.id.text1));
        // Grades on this screen use a decimal comma, as in "6,0".
        assertEquals("6,0", texto(prova, android.R.id.text2));
    }

    @Test
    public void historicoListaSeriesEDisciplinasDaTocada() {
        MenuHistoricoEadActivity series = tela(3, MenuHistoricoEadActivity.class);
        GridView grade = series.findViewById(R.id.gridMenuHistoricoEad);
        // The series grid gets its adapter only after the background load, hence the wait.
        esperar(() -> grade.getAdapter() != null);
        assertEquals(2, grade.getAdapter().getCount());
        tocar(grade.getAdapter(), 0);

        HistoricoEadActivity tela = abrir(HistoricoEadActivity.class, shadowOf(series).getNextStartedActivity());
        ListAdapter disciplinas = lista(tela, R.id.listaHistoricoEad);
        assertEquals("1ª Série", texto(tela, R.id.serieEad));
        assertEquals(2, disciplinas.getCount());
        View primeira = disciplinas.getView(0, null, null);
        assertEquals("E401 - Introdução à Gestão", texto(primeira, R.id.disciplinaIntegralizacao));
        assertEquals("8,0", texto(primeira, R.id.media));
    }

    @Test
    public void historicoRecriadoDuranteACargaMostraCadaSerieUmaVez() {
        MenuEadActivity menu = menu();
        // Queuing tasks instead of running them keeps the history load pending while the screen is
        // recreated.
        List<Runnable> tarefas = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tarefas::add);
        tocar(tiles(menu), 3);
        ActivityController<MenuHistoricoEadActivity> series =
                Robolectric.buildActivity(MenuHistoricoEadActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        series.recreate();
        // The queued tasks run only after recreate. Getting 2 series, not 4, shows that the late
        // load does not add each series twice to the recreated screen.
        tarefas.forEach(Runnable::run);
        GridView grade = series.get().findViewById(R.id.gridMenuHistoricoEad);
        esperar(() -> grade.getAdapter() != null);
        assertEquals(2, grade.getAdapter().getCount());
    }

    @Test
    public void posicaoFinanceiraBaixaEAbreBoletoComPermissao() throws Exception {
        PosicaoFinanceiraEadActivity tela = tela(4, PosicaoFinanceiraEadActivity.class);
        ExpandableListAdapter posicao = listaExpansivel(tela, R.id.listaPosFinanceiraEad);
        assertEquals(2, posicao.getGroupCount());
        // Installment 0 shows no boleto button, while installment 1 has one.
        assertEquals(View.GONE, posicao.getChildView(0, 0, true, null, null).findViewById(R.id.layoutBtnBoletoEad).getVisibility());
        View boleto = posicao.getChildView(1, 0, true, null, null).findViewById(R.id.btnEmitirBoletoEad);

        // Storage permission is not granted yet, so the first click shows the permission toast and
        // starts the system permission request.
        boleto.performClick();
        esperarToast();
        assertEquals(texto(R.string.permission_storage_granted), ShadowToast.getTextOfLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(tela).getNextStartedActivity().getAction());

        // With the permission granted, the same button downloads and opens the PDF. pdfAberto is
        // given the file name and the texts expected inside it.
        permitirArmazenamento();
        boleto.performClick();
        Intent ver = pdfAberto(tela, "boleto_900113.pdf", "Boleto 900113", "Carlos Eduardo Souza");
        // The viewer gets a FileProvider URI for the downloaded file, using the package name as
        // authority, not a raw file path.
        assertEquals(FileProvider.getUriForFile(tela, "br.dratatix.secretariaonlineunip", baixado("boleto_900113.pdf")), ver.getData());
        // The read grant lets the viewer open the content URI.
        assertTrue((ver.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void avisosListaEMostraOTocado() {
        MenuAvisosEadActivity avisos = tela(5, MenuAvisosEadActivity.class);
        ListAdapter lista = lista(avisos, R.id.listaMensagensEad);
        assertEquals(2, lista.getCount());
        tocar(lista, 0);

        AvisosEadActivity tela = abrir(AvisosEadActivity.class, shadowOf(avisos).getNextStartedActivity());
        assertEquals("05/02/2026", texto(tela, R.id.dtMensagemEad));
        // trim ignores leading or trailing whitespace around the message body.
        assertEquals("As provas presenciais serão de 10 a 14 de março.", texto(tela, R.id.mensagemCompletaEad).trim());
    }

    @Test
    public void tilesDoPortalAbremSeusLinks() {
        MenuEadActivity menu = menu();
        // The login key travels as an extra on the menu intent and is part of every portal link.
        String chave = menu.getIntent().getStringExtra(LoginActivity.CHAVE_LOGADO);
        // The code strings follow tile order, so tile t uses codigos[t - 6].
        int[] codigos = {R.string.codigoCarteirinha, R.string.codigoAVA, R.string.codigoTrabalhosAcademicos,
                R.string.codigoBibliotecaVirtual, R.string.codigoMinhaBiblioteca, R.string.codigoSecretariaVirtual,
                R.string.codigoAtendimento, R.string.codigoIniciacaoCientifica,
                R.string.codigoAtividadesComplementares, R.string.codigoTrabalhoCurso};
        // 16 tiles: 6 in-app screens and 10 portal links.
        assertEquals(16, tiles(menu).getCount());
        for (int tile = 6; tile < 16; tile++) {
            tocar(tiles(menu), tile);
            Intent aba = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, aba.getAction());
            // Expected link: urlEadNovo + login key + "/" + the tile's code.
            assertEquals(Uri.parse(texto(R.string.urlEadNovo) + chave + "/" + texto(codigos[tile - 6])), aba.getData());
            // The session extra marks the intent as a Custom Tabs launch, not a plain browser
            // view.
            assertTrue(aba.hasExtra("android.support.customtabs.extra.SESSION"));
        }
    }

    @Test
    public void semInternetNenhumTileAbre() {
        MenuEadActivity menu = menu();
        semInternet();
        // Every one of the 16 tiles, links included, must stop at the internet check. The reset
        // means each tap's toast is checked alone.
        for (int tile = 0; tile < 16; tile++) {
            ShadowToast.reset();
            tocar(tiles(menu), tile);
            assertEquals(texto(R.string.internet), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
    }

    @Test
    public void sairEVoltarPerguntamAntes() {
        MenuEadActivity menu = menu();
        // Back asks before leaving; choosing the negative button must start nothing.
        menu.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever work the dialog click posted before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(menu).getNextStartedActivity());

        // Logout asks the same question. Choosing positive starts LoginActivity and finishes the
        // menu.
        menu.findViewById(R.id.btnLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }
}

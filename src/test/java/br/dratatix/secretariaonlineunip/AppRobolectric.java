/*
 * Base class for the app's Robolectric tests. It starts one ServidorEscola for each test class,
 * before the tests run, and stops it afterwards. It also points external storage at a single
 * temporary folder that all tests share. Helpers drive the screens the way a user would. esperar
 * polls a condition while draining the main looper, and proximaTela, lista, listaExpansivel and
 * esperarToast all wait through it. A test typically logs in with entrar, opens the returned menu
 * Intent with abrir, then moves on with abrirTile and tocar.
 */
package br.dratatix.secretariaonlineunip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorEscola;

/**
 * Runs the app under Robolectric against the school's server replacement (stubs/server), as a
 * user would: from LoginActivity, tapping what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRobolectric {

    /** The adapters keep the Downloads folder in static fields: one folder for the whole run. */
    private static Path armazenamento;
    private static ServidorEscola servidor;

    @BeforeClass
    public static void iniciarServidor() throws Exception {
        servidor = new ServidorEscola(Paths.get("stubs/server/alunos.json"));
        // The server's data comes from alunos.json, so a test's matrícula and senha must exist
        // there.
        servidor.iniciar(ServidorEscola.PORTA);
    }

    @AfterClass
    public static void pararServidor() {
        servidor.parar();
    }

    @Before
    public void prepararArmazenamento() throws Exception {
        // Created once, on the first test, and kept for the rest of the run; files downloaded by
        // one test stay visible to the later ones.
        if (armazenamento == null)
            armazenamento = Files.createTempDirectory("armazenamento");
        // Both roots point at the temporary folder. baixado and FileDownloader call the same
        // Environment method, so they resolve the same Downloads/UNIP path.
        ShadowEnvironment.setExternalStorageDirectory(armazenamento);
        ShadowEnvironment.setExternalStoragePublicDirectory(armazenamento);
        // FileProvider keeps its roots in a static map, read from the previous test's context.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String texto(int id) {
        return app().getString(id);
    }

    protected static void semInternet() {
        // With the active network set to null, conectado in the EAD adapters shows the internet
        // toast and returns false.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static void permitirArmazenamento() {
        // Grants write access to external storage to the application under test, for tests that
        // save PDFs.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static File baixado(String nome) {
        // Built exactly as in FileDownloader.salvar, so the helper points at the file that the app
        // wrote.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/UNIP/" + nome);
    }

    /** Lets the background tasks work and runs the main looper until done holds. */
    protected static void esperar(BooleanSupplier done) {
        // The 15-second limit matches JSONParser's connect and read timeouts. At 10 ms per poll,
        // that allows about 1500 rounds before the test fails.
        long limite = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > limite)
                throw new AssertionError("tempo esgotado");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // idle runs whatever background work has posted to the main looper, such as the
            // callback that sets a list's adapter or shows a toast; without it, done would never
            // become true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void esperarToast() {
        // Any toast ends the wait; callers that care about the text check it themselves.
        esperar(() -> ShadowToast.getLatestToast() != null);
    }

    protected static void mostraErroAoCarregar() {
        esperarToast();
        assertEquals(texto(R.string.erro_carrega_dados), ShadowToast.getTextOfLatestToast());
        // Reset, so the next esperarToast waits for a new toast instead of returning at once on
        // this one.
        ShadowToast.reset();
    }

    protected static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        // setup takes the activity through create, start, resume and visible, so its views exist
        // and its onCreate requests have started.
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** The next screen that activity started, once it did. */
    protected static Intent proximaTela(Activity activity) {
        // Peeking leaves the Intent in the queue; getNextStartedActivity then removes it, so each
        // call returns the next screen started.
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The PDF that the chooser offers, checked to be the server's document for the student. */
    protected static Intent pdfAberto(Activity tela, String arquivo, String... conteudo) throws Exception {
        Intent chooser = proximaTela(tela);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real viewing Intent under EXTRA_INTENT, and that wrapped Intent
        // carries the type and the file URI.
        Intent ver = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", ver.getType());
        assertTrue(ver.getData().toString().endsWith("/" + arquivo));
        // ISO-8859-1 maps every byte to one char, so binary PDF content cannot fail to decode
        // before the text checks.
        String pdf = new String(Files.readAllBytes(baixado(arquivo).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        for (String parte : conteudo)
            assertTrue(parte, pdf.contains(parte));
        return ver;
    }

    /** Taps the menu's tile and opens the screen it started, which must be tela. */
    protected static <T extends Activity> T abrirTile(Activity menu, int grade, int tile, Class<T> tela) {
        // Takes the GridView's adapter directly and taps the tile that the adapter builds for that
        // position.
        tocar(((GridView) menu.findViewById(grade)).getAdapter(), tile);
        // No waiting is needed here, because the tile's click handler starts the screen
        // synchronously inside onClick.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Comparing class names catches a tile index that points at the wrong screen before that
        // screen is built.
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        return abrir(tela, intent);
    }

    protected static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    protected static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    /** The list's adapter, once the screen's request has set it. */
    protected static ListAdapter lista(Activity tela, int id) {
        ListView lista = tela.findViewById(id);
        // The adapter is null until the screen's server request finishes and sets it, so the wait
        // also covers the request.
        esperar(() -> lista.getAdapter() != null);
        return lista.getAdapter();
    }

    protected static ExpandableListAdapter listaExpansivel(Activity tela, int id) {
        ExpandableListView lista = tela.findViewById(id);
        // Same wait as lista, for screens that show an ExpandableListView.
        esperar(() -> lista.getExpandableListAdapter() != null);
        return lista.getExpandableListAdapter();
    }

    /** Taps the row or tile at position, as built by the adapter. */
    protected static View tocar(Adapter adapter, int position) {
        // A null convertView forces a fresh row. The returned view keeps the listener, so callers
        // can read its texts after the click.
        View item = adapter.getView(position, null, null);
        item.performClick();
        return item;
    }

    protected static LoginActivity preencherLogin(String matricula, String senha, boolean lembrar) {
        // Each call builds a new LoginActivity, so earlier login screens don't affect the fields
        // being filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtLogin)).setText(matricula);
        ((EditText) login.findViewById(R.id.txtSenha)).setText(senha);
        ((CheckBox) login.findViewById(R.id.checkCredencial)).setChecked(lembrar);
        // The click only starts the login. Callers wait for its result through proximaTela or
        // esperarToast.
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Logs in from LoginActivity and answers the menu it opened; its aviso toast is cleared. */
    protected static Intent entrar(String matricula, String senha) {
        Intent menu = proximaTela(preencherLogin(matricula, senha, false));
        // A missing CHAVE_LOGADO means the menu was started without the login key, which every
        // tile and list passes on.
        assertNotNull(menu.getStringExtra(LoginActivity.CHAVE_LOGADO));
        ShadowToast.reset();
        return menu;
    }
}

/*
 * Checks the login screen end to end. Each case types a matricula and password through the base
 * class helpers, then checks which menu activity the login starts and the extras it carries, or
 * which toast it shows instead. The cases that need the server down stop it inside try and start
 * it again in finally, so a failed assertion cannot leave later tests without a server. The
 * remember-me case builds fresh LoginActivity instances to check that saved credentials come back
 * only while the checkbox was ticked at login.
 */
package br.dratatix.secretariaonlineunip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import br.dratatix.secretariaonlineunip.ead.MenuEadActivity;
import br.dratatix.secretariaonlineunip.pos.MenuPosActivity;
import br.dratatix.secretariaonlineunip.presencial.MenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppRobolectric {

    @Test
    public void presencialAbreMenuComChaveSituacaoEAva() {
        // The matricula starts with a lowercase "c", yet the presencial menu still opens. The
        // extras "1" and "S" are the values this student's login is expected to pass on to the
        // menu.
        Intent menu = entrar("c1234560", "sol2026");
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("1", menu.getStringExtra(LoginActivity.SITUACAO));
        assertEquals("S", menu.getStringExtra(LoginActivity.AVA));
    }

    @Test
    public void eadAbreMenuEad() {
        // A matricula starting with "E" must route to the EAD menu rather than the presencial one.
        Intent menu = entrar("E2345678", "mar2026");
        assertEquals(MenuEadActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("1", menu.getStringExtra(LoginActivity.SITUACAO));
    }

    @Test
    public void posAbreMenuPos() {
        // A matricula starting with "P" routes to the pos menu, and this student's AVA flag
        // arrives as "N".
        Intent menu = entrar("P3456789", "sal2026");
        assertEquals(MenuPosActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("N", menu.getStringExtra(LoginActivity.AVA));
    }

    @Test
    public void semAcessoMostraErroAcesso() {
        // This account is accepted by the server but has no access, so the app shows its own
        // erro_acesso string and starts nothing.
        LoginActivity login = preencherLogin("S4567890", "rio2026", false);
        esperarToast();
        assertEquals(texto(R.string.erro_acesso), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void senhaErradaMostraMensagemDoServidor() {
        LoginActivity login = preencherLogin("C1234560", "errada", false);
        esperarToast();
        // The literal text shows that a refused password surfaces the message sent by the server,
        // not a string resource.
        assertEquals("Matrícula ou senha inválida.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void novaTentativaQueFalhaNaoEntraComAChaveAnterior() throws Exception {
        // The first login succeeds, and proximaTela takes its menu intent off the queue, so the
        // assertNull below only sees what the retry starts.
        LoginActivity login = preencherLogin("C1234560", "sol2026", false);
        proximaTela(login);
        // With the server stopped, the same credentials must fail with a communication error and
        // must not start the menu with the key obtained by the first login.
        pararServidor();
        try {
            ((EditText) login.findViewById(R.id.txtLogin)).setText("C1234560");
            ((EditText) login.findViewById(R.id.txtSenha)).setText("sol2026");
            login.findViewById(R.id.btnLogin).performClick();
            esperarToast();
            assertEquals(texto(R.string.erro_comunicacao_servidor), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            // Restarting here keeps the server up for the remaining tests even if an assertion
            // above throws.
            iniciarServidor();
        }
    }

    @Test
    public void campoVazioESemInternetNaoPedemAoServidor() {
        // A password of only spaces counts as empty. The toast is read with no esperarToast,
        // because it appears before any request is made.
        preencherLogin("C1234560", "  ", false);
        assertEquals(texto(R.string.login), ShadowToast.getTextOfLatestToast());

        // Internet stays off for the rest of this test, so the valid login below must stop before
        // reaching the server.
        semInternet();
        LoginActivity login = preencherLogin("C1234560", "sol2026", false);
        assertEquals(texto(R.string.internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void lembrarGuardaMatriculaESenhaParaOProximoInicio() {
        // Passing true ticks the remember checkbox; the next freshly built LoginActivity must come
        // up with both fields filled.
        proximaTela(preencherLogin("C1234560", "sol2026", true));
        LoginActivity proxima = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("C1234560", ((EditText) proxima.findViewById(R.id.txtLogin)).getText().toString());
        assertEquals("sol2026", ((EditText) proxima.findViewById(R.id.txtSenha)).getText().toString());

        // Logging in again with the box unticked must clear the saved values: the next start shows
        // an unticked box and empty fields.
        proximaTela(preencherLogin("C1234560", "sol2026", false));
        proxima = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(((CheckBox) proxima.findViewById(R.id.checkCredencial)).isChecked());
        assertEquals("", ((EditText) proxima.findViewById(R.id.txtLogin)).getText().toString());
        assertEquals("", ((EditText) proxima.findViewById(R.id.txtSenha)).getText().toString());
    }
}

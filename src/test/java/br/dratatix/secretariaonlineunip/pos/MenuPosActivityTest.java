/*
 * Walks the pos menu of student P3456789 in one test: the tile count, the AVA tile for a student
 * without AVA access, every tile while offline, and the logout confirmation.
 */
package br.dratatix.secretariaonlineunip.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import br.dratatix.secretariaonlineunip.AppRobolectric;
import br.dratatix.secretariaonlineunip.LoginActivity;
import br.dratatix.secretariaonlineunip.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuPosActivityTest extends AppRobolectric {

    @Test
    public void onzeTilesAvaSemAcessoSemInternetESair() {
        MenuPosActivity menu = abrir(MenuPosActivity.class, entrar("P3456789", "sal2026"));
        ListAdapter tiles = ((GridView) menu.findViewById(R.id.gridMenuPos)).getAdapter();
        // 11 tiles, with the AVA tile last at index 10.
        assertEquals(11, tiles.getCount());

        // tocar returns the tapped tile's view. Its label is "AVA" plus a trailing newline.
        TextView ava = tocar(tiles, 10).findViewById(R.id.item_text_pos);
        assertEquals("AVA\n", ava.getText().toString());
        // This student's login gave AVA "N", so the tile only shows the no-AVA toast.
        assertEquals(texto(R.string.mensagem_sem_ava), ShadowToast.getTextOfLatestToast());

        semInternet();
        // All 11 tiles must stop at the internet check.
        for (int tile = 0; tile < 11; tile++) {
            ShadowToast.reset();
            tocar(tiles, tile);
            assertEquals(texto(R.string.internet), ShadowToast.getTextOfLatestToast());
        }
        // A single check after the loop covers every tap so far: if any of them had started an
        // activity, the queue would not be empty.
        assertNull(shadowOf(menu).getNextStartedActivity());

        // Confirming logout returns to the login screen.
        menu.findViewById(R.id.btnLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}

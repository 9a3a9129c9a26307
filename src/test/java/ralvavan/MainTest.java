/*
 * Checks the main panel after a login: its title, the blocking alert for a device that is not
 * released, the prompt for the first order number, and which screen each button or menu item
 * opens. Each test logs in with entrar, builds MainActivity through abrir, reads dialogs from
 * ShadowDialog and reads toasts through the base-class helpers.
 */
package ralvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralvavan.controle.ctrPreferencias;
import ralvavan.param.ParamSingleton;
import ralvavan.visao.MainActivity;
import ralvavan.visao.R;

public class MainTest extends Ambiente {

	private MainActivity abrir() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void painelMostraEmpresaEUsuarioEBloqueiaDispositivoNaoLiberado() throws Exception {
		// Fixes ANDROID_ID so the blocking message, which ends with that id, can be compared in
		// full.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		entrar("ANA", "segredo");
		MainActivity m = abrir();
		assertEquals("( ANA )    DISTRIBUIDORA SOL - SOL ALIMENTOS LTDA", m.getTitle().toString());
		AlertDialog bloqueio = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertTrue(bloqueio.isShowing());
		// The alert cannot be cancelled, and its only way out, BUTTON_POSITIVE, finishes the
		// panel.
		assertFalse(shadowOf(bloqueio).isCancelable());
		assertEquals("Sistema não habilitado para uso, entre em contato com a empresa: \nSOL ALIMENTOS LTDA\n \na1b2c3",
				mensagem(bloqueio));
		clicar(bloqueio, DialogInterface.BUTTON_POSITIVE);
		assertTrue(m.isFinishing());
	}

	/**
	 * Empty input and the non-numeric "5a" are refused with a toast, and Back does not close the
	 * prompt. " 500 " is accepted after trimming, and the next order then gets _id 501, one past
	 * the value typed.
	 */
	@Test
	public void sequenciaDosPedidosPedidaAteSerInformada() throws Exception {
		entrar("ANA", "segredo");
		abrir();
		Dialog seq = ultimoDialogo();
		seq.findViewById(R.id.dlg_btnImput).performClick();
		assertEquals("Um valor deve ser informado.", ultimoToast());
		assertTrue(seq.isShowing());
		seq.onBackPressed();
		assertTrue(seq.isShowing());
		ShadowToast.reset();
		((EditText) seq.findViewById(R.id.txtdlgImput)).setText("5a");
		seq.findViewById(R.id.dlg_btnImput).performClick();
		assertEquals("Um valor deve ser informado.", ultimoToast());
		assertTrue(seq.isShowing());
		((EditText) seq.findViewById(R.id.txtdlgImput)).setText(" 500 ");
		seq.findViewById(R.id.dlg_btnImput).performClick();
		assertFalse(seq.isShowing());
		sql(DADOS, "insert into pedidos (idCliente) values (101)");
		assertEquals("501", consulta("select max(_id) from pedidos"));

		// After the reset, reopening shows a single dialog, so the number is not asked for again
		// once stored.
		ShadowDialog.reset();
		abrir();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void botoesEMenuAbremAsTelas() throws Exception {
		entrar("ANA", "segredo");
		MainActivity m = abrir();
		// Each pair is a button label and the activity it opens. null marks Pedidos, which opens a
		// menu instead of a screen.
		String[][] telas = { { "Pedidos", null }, { "Clientes", "ClientesActivity" }, { "Resultados", "ResultadosActivity" },
				{ "Rota", "RotaActivity" }, { "Produtos", "ProdutosActivity" }, { "Configurações", "PreferenciasActivity" } };
		for (String[] tela : telas) {
			porTexto(m, tela[0]).performClick();
			if (tela[1] != null) {
				Intent it = shadowOf(m).getNextStartedActivity();
				assertEquals("ralvavan.visao." + tela[1], it.getComponent().getClassName());
				if (tela[0].equals("Clientes") || tela[0].equals("Produtos")) {
					assertEquals("main", it.getStringExtra("origem"));
				}
			}
		}
		porTexto(m, "Pedidos").performClick();
		// Menu items are matched by their text exactly as the menu shows it.
		escolherNoMenu("Pesqusiar Pedido");
		assertEquals("ralvavan.visao.PedidosPesquisarActivity", shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		porTexto(m, "Pedidos").performClick();
		escolherNoMenu("Novo Pedido");
		assertEquals("ralvavan.visao.PedidosNovoActivity", shadowOf(m).getNextStartedActivity().getComponent().getClassName());

		// The singleton still holds the preferences read earlier, so they are reloaded after the
		// change. With identificacao empty, Novo Pedido then shows a toast and starts nothing.
		sql(DADOS, "update preferencias set identificacao = ''");
		ParamSingleton.getInstance().setSingPreferencias(new ctrPreferencias().lerPreferencias());
		MainActivity semRota = abrir();
		porTexto(semRota, "Pedidos").performClick();
		escolherNoMenu("Novo Pedido");
		assertEquals("Sem identificação. Defina uma rota para uso.", ultimoToast());
		assertEquals(null, shadowOf(semRota).getNextStartedActivity());
	}
}

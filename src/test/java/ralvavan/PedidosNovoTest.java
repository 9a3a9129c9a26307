/*
 * Tests the new-order screen and provides the helpers other order tests import. The pickers this
 * screen opens for a result (clients, products, client history) are mostly not run: responder
 * checks which screen was requested and hands back a prepared result with code 2.
 * fechadaSemResultado instead runs the real picker when its behaviour with an empty list matters.
 * Keypad dialogs are driven with teclar, and the main looper is idled after clicks so posted work
 * finishes before assertions. Until finalized, the order lives in tmp_pedidos and
 * tmp_itensPedidos; finalizing writes pedidos and itensPedidos and empties the temporary tables.
 */
package ralvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvavan.Tela.linhas;
import static ralvavan.Tela.tocar;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;

import ralvavan.controle.ctrClientes;
import ralvavan.controle.ctrProdutos;
import ralvavan.modelo.Clientes;
import ralvavan.modelo.Produtos;
import ralvavan.visao.ClientesActivity;
import ralvavan.visao.PedidosNovoActivity;
import ralvavan.visao.ProdutosActivity;
import ralvavan.visao.R;
import ralvavan.visao.SemClienteActivity;

public class PedidosNovoTest extends Ambiente {

	/**
	 * Key ids in digit order, so DIGITOS[d] is the key for digit d.
	 */
	static final int[] DIGITOS = { R.id.dlg_btn0, R.id.dlg_btn1, R.id.dlg_btn2, R.id.dlg_btn3, R.id.dlg_btn4,
			R.id.dlg_btn5, R.id.dlg_btn6, R.id.dlg_btn7, R.id.dlg_btn8, R.id.dlg_btn9 };

	/** What the client picker returns for the client found by this text (code or name). */
	static Intent cliente(String busca) {
		// Takes the first match of the search; with no match, get(0) throws.
		return new Intent().putExtra("cliente", new ctrClientes().pesquisarClientes(busca).get(0));
	}

	/** What the product picker returns for this product and quantity. */
	static Intent produto(int codigo, float quantidade) {
		// The quantity travels on the product object. The int quantities passed by pedido widen to
		// float here.
		Produtos p = new ctrProdutos().pesquisarProdutos(codigo);
		p.setQuant_ped(quantidade);
		return new Intent().putExtra("produto", p).putExtra("posicao", 0);
	}

	/** Answers the screen the activity opened for a result (result code 2, as the pickers do). */
	static Intent responder(Activity a, String tela, Intent resultado) {
		// Takes the pending start-for-result. If nothing was started it is null, and the next line
		// throws instead of failing an assertion.
		ShadowActivity.IntentForResult aberta = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("ralvavan.visao." + tela, aberta.intent.getComponent().getClassName());
		// Delivers the result as if the picker had closed, then idles the main looper so work
		// posted by the result handler has run before the caller checks.
		shadowOf(a).receiveResult(aberta.intent, 2, resultado);
		shadowOf(Looper.getMainLooper()).idle();
		return aberta.intent;
	}

	/** Presses the keypad keys: digits, '<' undo, 'K' OK. */
	static void teclar(Dialog d, String teclas) {
		for (char c : teclas.toCharArray()) {
			// '<' is undo, 'K' is OK, and any other character is taken as a digit. A character
			// outside '0'..'9' indexes outside DIGITOS and throws.
			d.findViewById(c == '<' ? R.id.dlg_btnUndo : c == 'K' ? R.id.dlg_btnOk : DIGITOS[c - '0']).performClick();
		}
		// Idled once after all keys, so toasts and dialog changes caused by the last key are
		// visible to the caller.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String texto(Activity a, int id) {
		return texto(a.getWindow().getDecorView(), id);
	}

	static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void apertar(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling after the click lets posted work and newly shown dialogs settle before the next
		// step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static PedidosNovoActivity novo() {
		return Robolectric.buildActivity(PedidosNovoActivity.class).setup().get();
	}

	static PedidosNovoActivity comCliente(String busca) {
		PedidosNovoActivity a = novo();
		// Opens the client picker and answers it with the client that busca finds.
		apertar(a, R.id.btnInserirCli);
		responder(a, "ClientesActivity", cliente(busca));
		return a;
	}

	/** A new order for client 101 with these products (code, quantity, ...). */
	static PedidosNovoActivity pedido(int... itens) {
		// Items are code, quantity pairs: pedido(501, 2, 502, 1) adds 2 of 501, then 1 of 502. The
		// catalogue is opened once, and each later answer needs it pending again because responder
		// asserts a pending ProdutosActivity. An odd count of numbers throws on itens[i + 1].
		PedidosNovoActivity a = comCliente("101");
		apertar(a, R.id.btnInserirProd);
		for (int i = 0; i < itens.length; i += 2) {
			responder(a, "ProdutosActivity", produto(itens[i], itens[i + 1]));
		}
		return a;
	}

	/** Finalizar, the additional data typed, Finalizar again and the confirmation answered Sim. */
	static void finalizar(Activity a, String obs, String prazo, String conPag) {
		apertar(a, R.id.btnFinalizarPed);
		Dialog dados = ultimoDialogo();
		assertEquals("Dados adicionais.", shadowOf(dados).getTitle().toString());
		((EditText) dados.findViewById(R.id.dlg_obs_txtObs)).setText(obs);
		((EditText) dados.findViewById(R.id.dlg_obs_txtPrazo)).setText(prazo);
		((EditText) dados.findViewById(R.id.dlg_obs_txtConPag)).setText(conPag);
		dados.findViewById(R.id.dlg_obs_finalizar).performClick();
		// On this screen, the data dialog's Finalizar leads to a confirmation; BUTTON_POSITIVE
		// answers Sim and saves the order.
		assertEquals("Confirmar inclusão do Pedidos?", mensagem(ultimoAlerta()));
		clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
	}

	/** Signs with a finger: down, move, up. */
	static void assinar(View v) {
		// Each row is action, x, y in view pixels; together they make one stroke of three points.
		int[][] toques = { { MotionEvent.ACTION_DOWN, 10, 10 }, { MotionEvent.ACTION_MOVE, 60, 40 }, { MotionEvent.ACTION_UP, 90, 20 } };
		for (int[] t : toques) {
			// MotionEvent.obtain takes down time, event time, action, x, y and meta state. Both
			// times are 0, since only the path is checked.
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, t[0], t[1], t[2], 0));
		}
	}

	/** The points of the stroke the view draws (legacy graphics record the drawn path). */
	static int pontos(View v) {
		// Draws the view onto a 100 × 100 bitmap. ShadowCanvas records the paths drawn, and the
		// last one holds the current stroke, so one signature gives 3 points and a cleared view
		// gives 0.
		Canvas c = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		v.draw(c);
		ShadowCanvas sc = shadowOf(c);
		return shadowOf(sc.getDrawnPath(sc.getPathPaintHistoryCount() - 1)).getPoints().size();
	}

	/** Draws, clears, draws again and saves through the signature dialog. */
	static void assinarESalvar(Activity a) throws Exception {
		apertar(a, R.id.btnAssinar);
		Dialog d = ultimoDialogo();
		View v = d.findViewById(R.id.assinatura);
		assinar(v);
		assertEquals(3, pontos(v));
		d.findViewById(R.id.dlg_assinar_btnLimpar).performClick();
		assertEquals(0, pontos(v));
		assertTrue(d.isShowing());
		assinar(v);
		d.findViewById(R.id.dlg_assinar_btnSalvar).performClick();
		assertFalse(d.isShowing());
		// The saved PNG must have exactly the size of the signature view.
		BufferedImage png = ImageIO.read(new File(PASTA, "assinatura.png"));
		assertEquals(v.getWidth() + "x" + v.getHeight(), png.getWidth() + "x" + png.getHeight());
	}

	/** Fills the no-client form the screen opened and confirms it. */
	static SemClienteActivity semCliente(Intent aberta, String razao, String nome, String cnpj) {
		// Runs the real form with the intent the order screen sent. The email typed is the same
		// fixed value on every call.
		SemClienteActivity s = Robolectric.buildActivity(SemClienteActivity.class, aberta).setup().get();
		((EditText) s.findViewById(R.id.edt_sem_cli_razao)).setText(razao);
		((EditText) s.findViewById(R.id.edt_sem_cli_nome)).setText(nome);
		((EditText) s.findViewById(R.id.edt_sem_cli_cnpj)).setText(cnpj);
		((EditText) s.findViewById(R.id.edt_sem_cli_email)).setText("compras@nova.example");
		// Confirming either finishes the form with a result or leaves it open with toasts; the
		// caller checks which happened.
		apertar(s, R.id.btn_sem_cli_confirma);
		return s;
	}

	/**
	 * After a client is chosen, the add-client and no-client buttons hide and the client-history
	 * button appears.
	 */
	@Test
	public void clienteEscolhidoAparecePelaRazaoETrocaOsBotoes() throws Exception {
		entrar("ANA", "segredo");
		PedidosNovoActivity a = novo();
		apertar(a, R.id.btnInserirCli);
		Intent aberta = responder(a, "ClientesActivity", cliente("101"));
		assertEquals("pedidos", aberta.getStringExtra("origem"));
		assertEquals("BOM PRECO COMERCIO LTDA", texto(a, R.id.txtCli));
		assertEquals(View.GONE, a.findViewById(R.id.btnInserirCli).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btnSemCliente).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnResCliente).getVisibility());
	}

	/**
	 * With the base parameters, a blocked client needs confirmation. No leaves the order without a
	 * client, so products are refused; Yes accepts the client. Once lib_bloq is N in the
	 * back-office base, the alert refuses blocked clients instead, and the order again has no
	 * client.
	 */
	@Test
	public void clienteBloqueadoSoComConfirmacaoEQuandoAVendaABloqueadosELiberada() throws Exception {
		entrar("ANA", "segredo");
		PedidosNovoActivity a = novo();
		apertar(a, R.id.btnInserirCli);
		responder(a, "ClientesActivity", cliente("102"));
		assertEquals("Cliente bloqueado. Deseja incluir?", mensagem(ultimoAlerta()));
		clicar(ultimoAlerta(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", texto(a, R.id.txtCli));
		apertar(a, R.id.btnInserirProd);
		assertEquals("Primeiro insira o cliente.", ultimoToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		apertar(a, R.id.btnInserirCli);
		responder(a, "ClientesActivity", cliente("102"));
		clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("TRIGO PANIFICADORA ME", texto(a, R.id.txtCli));

		sql(new File(PASTA, "retaguarda.db"), "update parametros set lib_bloq = 'N'");
		PedidosNovoActivity b = novo();
		apertar(b, R.id.btnInserirCli);
		responder(b, "ClientesActivity", cliente("102"));
		assertEquals("Pedido para cliente bloqueado não permitido!", mensagem(ultimoAlerta()));
		clicar(ultimoAlerta(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", texto(b, R.id.txtCli));
		apertar(b, R.id.btnInserirProd);
		assertEquals("Primeiro insira o cliente.", ultimoToast());
		assertNull(shadowOf(b).getNextStartedActivityForResult());
	}

	/**
	 * Products are refused before a client is chosen. Then 2 × 25.50 = 51.00 is sold and 2 × 5.00
	 * = 10.00 is bonus, for a total of 61.00 over 2 items. Product 501 a second time is refused,
	 * and the catalogue is not reopened.
	 */
	@Test
	public void produtosEntramNaListaComOsTotaisEOCatalogoReabre() throws Exception {
		entrar("ANA", "segredo");
		PedidosNovoActivity a = novo();
		apertar(a, R.id.btnInserirProd);
		assertEquals("Primeiro insira o cliente.", ultimoToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());

		apertar(a, R.id.btnInserirCli);
		responder(a, "ClientesActivity", cliente("101"));
		apertar(a, R.id.btnInserirProd);
		Intent aberta = responder(a, "ProdutosActivity", produto(501, 2));
		assertEquals("pedidos", aberta.getStringExtra("origem"));
		assertEquals(101, aberta.getIntExtra("codCli", 0));
		assertEquals(" Inserido: \nARROZ TIPO 1 5KG", ultimoToast());
		responder(a, "ProdutosActivity", produto(504, 2));
		responder(a, "ProdutosActivity", produto(501, 3));
		assertEquals("O produto já está inserido na lista.", ultimoToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());

		assertEquals("501 ARROZ TIPO 1 5KG PC 2.0 25.50 51.00 | 504 BRINDE CANECA UN 2.0 5.00 10.00",
				linhas((ListView) a.findViewById(R.id.lvProdutos)));
		assertTrue(Tela.colunasComLargura((ListView) a.findViewById(R.id.lvProdutos), R.id.pedCodigo, R.id.pedDescricao,
				R.id.pedUnidade, R.id.pedQuantidade, R.id.pedValUnit, R.id.pedValSub));
		assertTrue(((TextView) a.findViewById(R.id.tcodigo)).getMaxWidth() > 0);
		assertEquals("2", texto(a, R.id.txtItens));
		assertEquals("51.00", texto(a, R.id.txtTotVend));
		assertEquals("10.00", texto(a, R.id.txtTotBonif));
		assertEquals("61.00", texto(a, R.id.txtTotal));
		// The pending order is kept in the temporary tables as products are added: client 101 with
		// 2 items.
		assertEquals("101|2", consulta("select idCliente || '|' || (select count(*) from tmp_itensPedidos) from tmp_pedidos"));
	}

	@Test
	public void editarItemExigeAQuantidadeMinimaEGravaItemECabecalho() throws Exception {
		entrar("ANA", "segredo");
		// Row 1 is product 501, since rows keep the order in which items were added.
		PedidosNovoActivity a = pedido(502, 1, 501, 2);
		ListView lista = (ListView) a.findViewById(R.id.lvProdutos);
		tocar(lista, 1);
		tocar(lista, 1);
		escolherNoMenu("Editar item");
		Dialog teclado = ultimoDialogo();
		assertEquals("2", ((EditText) teclado.findViewById(R.id.txtQuantidade)).getText().toString());
		teclar(teclado, "<1K");
		assertEquals("Quantidade minima atingida.", ultimoToast());
		assertTrue(teclado.isShowing());
		// After the minimum check, 5 × 25.50 = 127.50, and the total becomes 8.90 + 127.50 =
		// 136.40 on screen and in tmp_pedidos.
		teclar(teclado, "<5K");
		assertFalse(teclado.isShowing());
		assertEquals("502 FEIJAO CARIOCA 1KG PC 1.0 8.90 8.90 | 501 ARROZ TIPO 1 5KG PC 5.0 25.50 127.50", linhas(lista));
		assertEquals("136.40", texto(a, R.id.txtTotal));
		assertEquals("5|127.5", consulta("select quantidade_f || '|' || subTotal from tmp_itensPedidos where idProduto = 501"));
		assertEquals("136.4|136.4|101", consulta("select subTotal || '|' || total || '|' || idCliente from tmp_pedidos"));
	}

	/**
	 * With alterarPreco on, the keypad also takes a price. 20 is below the product's minimum of
	 * 22.0, and cancelling leaves the row unchanged. 23 is accepted, giving 5 × 23.00 = 115.00.
	 */
	@Test
	public void edicaoRecusadaOuCanceladaNaoMudaOItem() throws Exception {
		entrar("ANA", "segredo");
		preferencia("alterarPreco", "S");
		PedidosNovoActivity a = pedido(501, 2, 502, 1);
		ListView lista = (ListView) a.findViewById(R.id.lvProdutos);
		tocar(lista, 0);
		escolherNoMenu("Editar item");
		Dialog teclado = ultimoDialogo();
		// No 'K' yet, because the price has to be set before OK is pressed.
		teclar(teclado, "<5");
		((EditText) teclado.findViewById(R.id.dlg_quantidade_txtPreco)).setText("20");
		teclar(teclado, "K");
		assertEquals("Valor mínimo atingido para o produto.(R$ 22.0)", ultimoToast());
		teclado.findViewById(R.id.dlg_btnCancel).performClick();
		assertEquals("501 ARROZ TIPO 1 5KG PC 2.0 25.50 51.00 | 502 FEIJAO CARIOCA 1KG PC 1.0 8.90 8.90", linhas(lista));
		tocar(lista, 0);
		escolherNoMenu("Editar item");
		teclado = ultimoDialogo();
		teclar(teclado, "<5");
		((EditText) teclado.findViewById(R.id.dlg_quantidade_txtPreco)).setText("23");
		teclar(teclado, "K");
		assertEquals("501 ARROZ TIPO 1 5KG PC 5.0 23.00 115.00 | 502 FEIJAO CARIOCA 1KG PC 1.0 8.90 8.90", linhas(lista));
	}

	/** The catalogue the screen opened, with no products: it closes without a result, handed back to the screen. */
	static void catalogoVazio(Activity a) throws Exception {
		// Empties the back-office product table, so the real ProdutosActivity has nothing to list.
		sql(Tela.RETAGUARDA, "delete from produtos");
		fechadaSemResultado(a, ProdutosActivity.class);
	}

	/** The screen a opened last runs, closes by itself and its (empty) result goes back to a. */
	static void fechadaSemResultado(Activity a, Class<? extends Activity> tela) throws Exception {
		// Builds the picker with the exact intent the screen sent, waits until it finishes by
		// itself, and passes back whatever result code and intent it set.
		ShadowActivity.IntentForResult aberta = shadowOf(a).getNextStartedActivityForResult();
		Activity aberto = Robolectric.buildActivity(tela, aberta.intent).setup().get();
		esperar(aberto::isFinishing);
		shadowOf(a).receiveResult(aberta.intent, shadowOf(aberto).getResultCode(), shadowOf(aberto).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * An empty catalogue and an empty client list both return to the new-order screen without
	 * adding anything or closing it.
	 */
	@Test
	public void catalogoVazioVoltaSemProduto() throws Exception {
		entrar("ANA", "segredo");
		PedidosNovoActivity a = comCliente("101");
		apertar(a, R.id.btnInserirProd);
		catalogoVazio(a);
		assertEquals(0, ((ListView) a.findViewById(R.id.lvProdutos)).getCount());
		assertFalse(a.isFinishing());

		PedidosNovoActivity b = novo();
		sql(Tela.RETAGUARDA, "delete from clientes");
		apertar(b, R.id.btnInserirCli);
		fechadaSemResultado(b, ClientesActivity.class);
		assertFalse(b.isFinishing());
	}

	/**
	 * The first screen is left with a pending order. A second screen offers to resume it, and Yes
	 * restores the client, the rows and the total: 3 × 25.50 = 76.50, plus 8.90, is 85.40. A third
	 * screen answered No starts empty and clears both temporary tables.
	 */
	@Test
	public void pedidoPendenteERetomadoComSeuClienteOuDescartado() throws Exception {
		entrar("ANA", "segredo");
		PedidosNovoActivity a = pedido(501, 2, 502, 1);
		tocar((ListView) a.findViewById(R.id.lvProdutos), 0);
		escolherNoMenu("Editar item");
		// Changes the quantity to 3, so the resumed order can be told apart from the quantities
		// first entered.
		teclar(ultimoDialogo(), "<3K");

		PedidosNovoActivity b = novo();
		assertEquals("Existe um pedido pendente. Continuar?", mensagem(ultimoAlerta()));
		clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("BOM PRECO COMERCIO LTDA", texto(b, R.id.txtCli));
		assertEquals("501 ARROZ TIPO 1 5KG PC 3.0 25.50 76.50 | 502 FEIJAO CARIOCA 1KG PC 1.0 8.90 8.90",
				linhas((ListView) b.findViewById(R.id.lvProdutos)));
		assertEquals("85.40", texto(b, R.id.txtTotal));
		assertEquals(View.GONE, b.findViewById(R.id.btnInserirCli).getVisibility());
		assertEquals(View.GONE, b.findViewById(R.id.btnSemCliente).getVisibility());

		PedidosNovoActivity c = novo();
		clicar(ultimoAlerta(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", texto(c, R.id.txtCli));
		assertEquals("0|0", consulta("select count(*) || '|' || (select count(*) from tmp_itensPedidos) from tmp_pedidos"));
	}

	/**
	 * Removing row 1 leaves 51.00 in the list and in tmp_pedidos. The last remaining row cannot be
	 * removed.
	 */
	@Test
	public void excluirItemSaiDaListaMasNuncaOUltimo() throws Exception {
		entrar("ANA", "segredo");
		PedidosNovoActivity a = pedido(501, 2, 502, 1);
		ListView lista = (ListView) a.findViewById(R.id.lvProdutos);
		tocar(lista, 1);
		tocar(lista, 1);
		escolherNoMenu("Excluir item");
		assertEquals("Deseja realmente excluir?", mensagem(ultimoAlerta()));
		clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("501 ARROZ TIPO 1 5KG PC 2.0 25.50 51.00", linhas(lista));
		assertEquals("51.00", texto(a, R.id.txtTotal));
		assertEquals("1|51.0", consulta("select count(*) || '|' || (select total from tmp_pedidos) from tmp_itensPedidos"));
		tocar(lista, 0);
		tocar(lista, 0);
		escolherNoMenu("Excluir item");
		assertEquals("Lista com apenas um item. Não pode ser removido.", ultimoToast());
		assertEquals(1, lista.getAdapter().getCount());
	}

	/**
	 * The discount is entered in percent, and 15% is over the user's limit. Before any discount is
	 * applied, the discount field is empty; 10% of 77.70 then shows 7.77 and 69.93.
	 */
	@Test
	public void descontoEmPercentualAteOLimiteDoUsuario() throws Exception {
		entrar("ANA", "segredo");
		preferencia("usaDesconto", "S");
		PedidosNovoActivity a = pedido(501, 2);
		apertar(a, R.id.edtDesconto);
		Dialog teclado = ultimoDialogo();
		assertEquals("Insira o desconto em %.", shadowOf(teclado).getTitle().toString());
		teclar(teclado, "15K");
		assertEquals("Desconto superior ao permitido", ultimoToast());
		assertTrue(teclado.isShowing());
		teclado.findViewById(R.id.dlg_btnCancel).performClick();
		apertar(a, R.id.btnInserirProd);
		responder(a, "ProdutosActivity", produto(502, 3));
		assertEquals("|77.70", texto(a, R.id.edtDesconto) + "|" + texto(a, R.id.txtTotal));
		apertar(a, R.id.edtDesconto);
		teclar(ultimoDialogo(), "10K");
		assertEquals("77.70", texto(a, R.id.txtSubTot));
		assertEquals("7.77", texto(a, R.id.edtDesconto));
		assertEquals("69.93", texto(a, R.id.txtTotal));
	}

	/**
	 * Sold is 51.00 + 26.70 = 77.70, bonus is 5.00, and the subtotal is 82.70. A 10% discount is
	 * 8.27, leaving a total of 74.43. The stored order must match the screen to two decimals.
	 */
	@Test
	public void finalizarGravaPedidoEItensComOsTotaisDaTela() throws Exception {
		entrar("ANA", "segredo");
		preferencia("usaDesconto", "S");
		// The doubled quote is SQL escaping; the stored item reference must keep a single
		// apostrophe.
		sql(Tela.RETAGUARDA, "update produtos set referencia = 'FEJ D''OURO' where codigo = 502");
		PedidosNovoActivity a = pedido(501, 2, 502, 3, 504, 1);
		apertar(a, R.id.edtDesconto);
		teclar(ultimoDialogo(), "10K");
		finalizar(a, "Entregar cedo", "30 dias", "Boleto");
		String tela = texto(a, R.id.txtSubTot) + "|" + texto(a, R.id.edtDesconto) + "|" + texto(a, R.id.txtTotal) + "|"
				+ texto(a, R.id.txtTotVend) + "|" + texto(a, R.id.txtTotBonif);
		assertEquals("82.70|8.27|74.43|77.70|5.00", tela);
		assertEquals("Pedido inserido com sucesso. \n Numero: 1", ultimoToast());
		assertTrue(a.isFinishing());
		assertEquals(tela, consulta("select printf('%.2f|%.2f|%.2f|%.2f|%.2f', subTotal, desconto, total, totVenda, totBonif) from pedidos"));
		// Client, user 7, identification 12, both flags N and statusRetorno -1 are stored along
		// with the typed additional data.
		assertEquals("101|BOM PRECO COMERCIO LTDA|7|12|N|N|-1|Entregar cedo|30 dias|Boleto", consulta("select idCliente || '|' || "
				+ "razaoCliente || '|' || idUsuario || '|' || identificacao || '|' || transmitido || '|' || marcado || '|' || "
				+ "statusRetorno || '|' || obs || '|' || prazo || '|' || conPag from pedidos"));
		assertEquals("501x2.0=51.0 502x3.0=26.7 504x1.0=5.0", consulta("select group_concat(idProduto || 'x' || "
				+ "printf('%.1f', quantidade_f) || '=' || subTotal, ' ') from itensPedidos where idPedido = 1"));
		assertEquals("FEJ D'OURO", consulta("select refProduto from itensPedidos where idProduto = 502"));
		// Finalizing empties both temporary tables.
		assertEquals("0|0", consulta("select count(*) || '|' || (select count(*) from tmp_itensPedidos) from tmp_pedidos"));
	}

	/**
	 * No keeps the screen open. Yes closes it and leaves the order pending in the temporary
	 * tables: one order with one item.
	 */
	@Test
	public void voltarPerguntaESaiGuardandoOPedidoPendente() throws Exception {
		entrar("ANA", "segredo");
		PedidosNovoActivity a = pedido(501, 2);
		a.onBackPressed();
		assertEquals("Deseja sair?", mensagem(ultimoAlerta()));
		clicar(ultimoAlerta(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		a.onBackPressed();
		clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertEquals("1|1", consulta("select count(*) || '|' || (select count(*) from tmp_itensPedidos) from tmp_pedidos"));
	}

	/**
	 * The client history returns a product the way the catalogue does: 4 × 8.90 = 35.60 is added,
	 * and the catalogue is opened next.
	 */
	@Test
	public void historicoDoClienteDevolveProdutoAoPedido() throws Exception {
		entrar("ANA", "segredo");
		PedidosNovoActivity a = comCliente("101");
		apertar(a, R.id.btnResCliente);
		Intent aberta = responder(a, "PedidosResumoClienteActivity", produto(502, 4));
		assertEquals(101, aberta.getIntExtra("codCli", 0));
		assertEquals("BOM PRECO COMERCIO LTDA", aberta.getStringExtra("nomeCli"));
		assertEquals("502 FEIJAO CARIOCA 1KG PC 4.0 8.90 35.60", linhas((ListView) a.findViewById(R.id.lvProdutos)));
		assertEquals(ProdutosActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void limiteDeBonificacaoSomaOsPedidosDoTabletDesdeABaseDoCliente() throws Exception {
		entrar("ANA", "segredo");
		// Turns bonus on and sets the base date that bounds which past orders count toward the
		// limit.
		sql(new File(PASTA, "retaguarda.db"), "update parametros set bonifica = 'S', data_db = '20250301'");
		// Orders of client 101 taken on the tablet: since the base date, before it, cancelled.
		sql(DADOS, "insert into pedidos (data, idCliente, totVenda, totBonif, marcado) values ('10-03-2025', 101, 100, 40, 'N'),"
				+ " ('28-02-2025', 101, 0, 500, 'N'), ('15-03-2025', 101, 0, 500, 'C')");
		PedidosNovoActivity a = comCliente("101");
		apertar(a, R.id.btnInserirProd);
		responder(a, "ProdutosActivity", produto(504, 5));
		// With that history, 5 × 5.00 = 25.00 of bonus is refused with a message asking to sell
		// 50.00 more or remove 5.00, and nothing is added. 3 units, 15.00, are accepted.
		assertEquals(" Limite de bonificação excedido. \n \n  Venda mais R$ 50.00 ou \n Retire R$5.00 de Bonificação.", ultimoToast());
		assertEquals(0, ((ListView) a.findViewById(R.id.lvProdutos)).getCount());
		apertar(a, R.id.btnInserirProd);
		responder(a, "ProdutosActivity", produto(504, 3));
		assertEquals("15.00", texto(a, R.id.txtTotBonif));

		PedidosNovoActivity b = comCliente("103");
		apertar(b, R.id.btnInserirProd);
		responder(b, "ProdutosActivity", produto(504, 1));
		// Client 103 has no bonus limit defined, so any bonus item is refused.
		assertEquals(" Bonificação não definida para este cliente. ", ultimoToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void assinaturaLimpaESalvaNoCartao() throws Exception {
		entrar("ANA", "segredo");
		assinarESalvar(novo());
	}

	/**
	 * A razão of only a space counts as empty: all three required-field toasts appear in order,
	 * and the form stays open. Valid data closes it with code 2 and a client with code 999999 and
	 * every text upper-cased.
	 */
	@Test
	public void clienteSemCadastroExigeRazaoNomeECnpjEVoltaEmMaiusculas() throws Exception {
		entrar("ANA", "segredo");
		PedidosNovoActivity a = novo();
		apertar(a, R.id.btnSemCliente);
		Intent aberta = shadowOf(a).getNextStartedActivityForResult().intent;
		SemClienteActivity vazio = semCliente(aberta, " ", "", "");
		// Toast texts are read from each toast's text view, in the order they were shown.
		assertEquals("[A Razão do cliente deve ser preenchida, O Nome do cliente deve ser preenchido, O Cnpj do cliente deve ser preenchido]",
				shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().map(t -> ((TextView) t.getView().findViewById(R.id.text)).getText())
						.collect(Collectors.toList()).toString());
		assertFalse(vazio.isFinishing());
		SemClienteActivity s = semCliente(aberta, "padaria nova ltda", "padaria nova", "55555555000155");
		assertTrue(s.isFinishing());
		assertEquals(2, shadowOf(s).getResultCode());
		Clientes cli = (Clientes) shadowOf(s).getResultIntent().getSerializableExtra("cliente");
		assertEquals("999999 PADARIA NOVA LTDA PADARIA NOVA 55555555000155 COMPRAS@NOVA.EXAMPLE",
				cli.getCodigo() + " " + cli.getRazao() + " " + cli.getNome() + " " + cli.getCnpj() + " " + cli.getEmail());
	}

	/**
	 * The first opening carries no cli extra; later openings pass the chosen client back so it can
	 * be edited. The finished order stores code 999999 with the form's upper-cased data and a
	 * total of 8.90.
	 */
	@Test
	public void pedidoSemClienteGravadoComOCodigo999999() throws Exception {
		entrar("ANA", "segredo");
		PedidosNovoActivity a = novo();
		apertar(a, R.id.btnSemCliente);
		ShadowActivity.IntentForResult aberta = shadowOf(a).getNextStartedActivityForResult();
		assertNull(aberta.intent.getSerializableExtra("cli"));
		// Feeds the form's own result intent back to the order screen, as if the form had returned
		// it.
		shadowOf(a).receiveResult(aberta.intent, 2,
				shadowOf(semCliente(aberta.intent, "Padaria Nova Ltda", "Padaria Nova", "55555555000155")).getResultIntent());
		assertEquals("PADARIA NOVA", texto(a, R.id.txtCli));
		apertar(a, R.id.btnSemCliente);
		assertEquals("PADARIA NOVA LTDA", ((Clientes) shadowOf(a).getNextStartedActivityForResult().intent.getSerializableExtra("cli")).getRazao());
		apertar(a, R.id.btnInserirProd);
		responder(a, "ProdutosActivity", produto(502, 1));
		finalizar(a, "", "", "");
		assertEquals("Pedido inserido com sucesso. \n Numero: 1", ultimoToast());
		assertEquals("999999|PADARIA NOVA|PADARIA NOVA LTDA|55555555000155|COMPRAS@NOVA.EXAMPLE|8.9", consulta("select idCliente || '|' || "
				+ "nomeCliente || '|' || razaoCliente || '|' || cnpjCliente || '|' || emailCliente || '|' || total from pedidos"));
	}
}

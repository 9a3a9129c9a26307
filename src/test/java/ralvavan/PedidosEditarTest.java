/*
 * Tests the screen that edits a stored order, reusing the keypad, catalogue and result helpers of
 * PedidosNovoTest. abrir stores order 1 for client 101 with the given items and opens the screen
 * with the same extra the order list passes. Each test then checks the list rows, the totals on
 * screen and the rows in pedidos and itensPedidos, which change as each edit is made.
 */
package ralvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvavan.PedidosNovoTest.apertar;
import static ralvavan.Tela.linhas;
import static ralvavan.PedidosNovoTest.produto;
import static ralvavan.PedidosNovoTest.responder;
import static ralvavan.PedidosNovoTest.teclar;
import static ralvavan.PedidosNovoTest.texto;
import static ralvavan.Tela.tocar;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import ralvavan.visao.PedidosEditarActivity;
import ralvavan.visao.R;

public class PedidosEditarTest extends Ambiente {

	/** Order 1 of client 101 stored with these items, opened for editing as the order list opens it. */
	static PedidosEditarActivity editar(int... itens) throws Exception {
		// Logs in first. Tests that must set a preference between login and opening call entrar
		// and abrir separately.
		entrar("ANA", "segredo");
		return abrir(itens);
	}

	static PedidosEditarActivity abrir(int... itens) {
		// Items are code, quantity pairs handed to gravarPedido. Order 1 is written with both
		// flags N before the screen reads it.
		PedidosPesquisarTest.gravarPedido(1, "101", "N", "N", itens);
		Intent it = new Intent().putExtra("pedido", PedidosPesquisarTest.pedidoDaLista(1));
		return Robolectric.buildActivity(PedidosEditarActivity.class, it).setup().get();
	}

	static ListView lista(PedidosEditarActivity a) {
		return (ListView) a.findViewById(R.id.lvProdutos);
	}

	/**
	 * Subtotal, discount and total of order 1 with two decimals, for example 77.70|0.00|77.70.
	 */
	static String pedido() {
		return consulta("select printf('%.2f|%.2f|%.2f', subTotal, desconto, total) from pedidos where _id = 1");
	}

	/**
	 * Adding 3 of product 502 at 8.90 gives 26.70. With the stored 2 × 25.50 = 51.00, the total is
	 * 77.70 on screen and in pedidos. Choosing product 501 again is refused, and the catalogue is
	 * not reopened.
	 */
	@Test
	public void inserirProdutoGravaItemECabecalhoEReabreOCatalogo() throws Exception {
		PedidosEditarActivity a = editar(501, 2);
		assertEquals("Código: 1", texto(a, R.id.txtNumPed));
		assertEquals("BOM PRECO COMERCIO LTDA", texto(a, R.id.txtCli));
		apertar(a, R.id.btnInserirProd);
		Intent aberta = responder(a, "ProdutosActivity", produto(502, 3));
		assertEquals("pedidos", aberta.getStringExtra("origem"));
		assertEquals(101, aberta.getIntExtra("codCli", 0));
		assertEquals(" Inserido: \nFEIJAO CARIOCA 1KG", ultimoToast());
		assertEquals("501 ARROZ TIPO 1 5KG PC 2.0 25.50 51.00 | 502 FEIJAO CARIOCA 1KG PC 3.0 8.90 26.70", linhas(lista(a)));
		assertEquals("77.70", texto(a, R.id.txtTotal));
		assertEquals("1|3|26.7", consulta("select idPedido || '|' || quantidade_f || '|' || subTotal from itensPedidos where idProduto = 502"));
		assertEquals("77.70|0.00|77.70", pedido());
		responder(a, "ProdutosActivity", produto(501, 1));
		assertEquals("O produto já está inserido na lista.", ultimoToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	/**
	 * With no products, the catalogue returns without a choice: the existing row stays and the
	 * screen remains open.
	 */
	@Test
	public void catalogoVazioVoltaSemProdutoEOPedidoFica() throws Exception {
		PedidosEditarActivity a = editar(501, 2);
		apertar(a, R.id.btnInserirProd);
		PedidosNovoTest.catalogoVazio(a);
		assertEquals("501 ARROZ TIPO 1 5KG PC 2.0 25.50 51.00", linhas(lista(a)));
		assertFalse(a.isFinishing());
	}

	/**
	 * The keypad opens showing the current 2. '<' clears it, and 1 is below the minimum, so the
	 * dialog stays open. Entering 4 gives 4 × 25.50 = 102.00 and an order total of 102.00 + 8.90 =
	 * 110.90, both stored.
	 */
	@Test
	public void editarItemExigeAQuantidadeMinimaEGravaItemECabecalho() throws Exception {
		PedidosEditarActivity a = editar(501, 2, 502, 1);
		tocar(lista(a), 0);
		escolherNoMenu("Editar item");
		Dialog teclado = ultimoDialogo();
		assertEquals("2", ((EditText) teclado.findViewById(R.id.txtQuantidade)).getText().toString());
		teclar(teclado, "<1K");
		assertEquals("Quantidade minima atingida.", ultimoToast());
		assertTrue(teclado.isShowing());
		teclar(teclado, "<4K");
		assertFalse(teclado.isShowing());
		assertEquals("501 ARROZ TIPO 1 5KG PC 4.0 25.50 102.00 | 502 FEIJAO CARIOCA 1KG PC 1.0 8.90 8.90", linhas(lista(a)));
		assertEquals("4|102.0", consulta("select quantidade_f || '|' || subTotal from itensPedidos where idProduto = 501"));
		assertEquals("110.90|0.00|110.90", pedido());
	}

	/**
	 * Deleting row 1 leaves 51.00 in the list and in pedidos. Deleting the last remaining row is
	 * refused with a toast, and the stored item count stays 1.
	 */
	@Test
	public void excluirItemApagaDoPedidoMasNuncaOUltimo() throws Exception {
		PedidosEditarActivity a = editar(501, 2, 502, 3);
		tocar(lista(a), 1);
		tocar(lista(a), 1);
		escolherNoMenu("Excluir item");
		assertEquals("Deseja realmente excluir?", mensagem(ultimoAlerta()));
		clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("501 ARROZ TIPO 1 5KG PC 2.0 25.50 51.00", linhas(lista(a)));
		assertEquals("1", consulta("select count(*) from itensPedidos"));
		assertEquals("51.00|0.00|51.00", pedido());
		tocar(lista(a), 0);
		tocar(lista(a), 0);
		escolherNoMenu("Excluir item");
		assertEquals("Lista com apenas um item. Não pode ser removido.", ultimoToast());
		assertEquals("1", consulta("select count(*) from itensPedidos"));
	}

	/**
	 * 15% is over the user's discount limit and keeps the keypad open. After cancelling and adding
	 * 26.70 of product 502, 10% of 77.70 is 7.77, leaving 69.93; all three values are written to
	 * order 1.
	 */
	@Test
	public void descontoAteOLimiteDoUsuarioGravadoNoPedido() throws Exception {
		entrar("ANA", "segredo");
		preferencia("usaDesconto", "S");
		PedidosEditarActivity a = abrir(501, 2);
		apertar(a, R.id.edtDesconto);
		Dialog teclado = ultimoDialogo();
		teclar(teclado, "15K");
		assertEquals("Desconto superior ao permitido", ultimoToast());
		assertTrue(teclado.isShowing());
		teclado.findViewById(R.id.dlg_btnCancel).performClick();
		apertar(a, R.id.btnInserirProd);
		responder(a, "ProdutosActivity", produto(502, 3));
		assertEquals("77.70|0.00|77.70", pedido());
		apertar(a, R.id.edtDesconto);
		teclar(ultimoDialogo(), "10K");
		assertEquals("7.77", texto(a, R.id.edtDesconto));
		assertEquals("69.93", texto(a, R.id.txtTotal));
		assertEquals("77.70|7.77|69.93", pedido());
	}

	/**
	 * Legacy graphics mode lets ShadowCanvas record the drawn path that pontos reads.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void assinaturaLimpaESalvaNoCartao() throws Exception {
		PedidosNovoTest.assinarESalvar(editar(501, 2));
	}

	/**
	 * On this screen, the data dialog's Finalizar stores obs, prazo and conPag in the order
	 * immediately, and the dialog stays shown.
	 */
	@Test
	public void dadosAdicionaisGravadosNoPedido() throws Exception {
		PedidosEditarActivity a = editar(501, 2);
		apertar(a, R.id.btnFinalizarPed);
		Dialog dados = ultimoDialogo();
		assertEquals("Dados Adicionais.", shadowOf(dados).getTitle().toString());
		((EditText) dados.findViewById(R.id.dlg_obs_txtObs)).setText("Entregar cedo");
		((EditText) dados.findViewById(R.id.dlg_obs_txtPrazo)).setText("30 dias");
		((EditText) dados.findViewById(R.id.dlg_obs_txtConPag)).setText("Boleto");
		dados.findViewById(R.id.dlg_obs_finalizar).performClick();
		assertTrue(dados.isShowing());
		assertEquals("Entregar cedo|30 dias|Boleto", consulta("select obs || '|' || prazo || '|' || conPag from pedidos"));
	}

	/**
	 * Confirming the exit finishes the screen with result code 2.
	 */
	@Test
	public void voltarPerguntaESaiComResultado2() throws Exception {
		PedidosEditarActivity a = editar(501, 2);
		a.onBackPressed();
		assertEquals("Deseja sair?", mensagem(ultimoAlerta()));
		clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertEquals(2, shadowOf(a).getResultCode());
	}
}

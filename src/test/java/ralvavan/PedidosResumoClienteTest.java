/*
 * Tests the per-client order summary screen. A @Before writes fourteen orders and two item rows to
 * the data database, then opens the screen for client 101 with origin, name, code and position
 * extras. The tests read the list adapter back as order ids. One test checks the default slice and
 * the wider one picked in the type spinner; the other checks that a second tap opens the order
 * detail and passes its returned product on as this screen's result.
 */
package ralvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import ralvavan.modelo.Pedidos;
import ralvavan.modelo.Produtos;
import ralvavan.visao.PedidosResumoClienteActivity;
import ralvavan.visao.R;

public class PedidosResumoClienteTest extends Ambiente {

	private PedidosResumoClienteActivity tela;

	private ListView lista;

	/** Client 101 has orders 1-12 (12 without items) and a cancelled 14; order 13 is client 102's. */
	@Before
	public void dados() throws Exception {
		entrar("ANA", "segredo");
		StringBuilder pedidos = new StringBuilder();
		for (int i = 1; i <= 14; i++) {
			// Builds one value tuple per order: order 13 goes to client 102, order 14 is marked
			// 'C', and each total is ten times its id, so order 12 shows 120.00.
			pedidos.append(i == 1 ? "" : ",").append("(").append(i).append(i == 13 ? ", 102, '22222222000122'" : ", 101, '11111111000111'")
					.append(", 7, '").append(String.format("%02d", i)).append("-11-2026', ").append(i * 10).append(", 0, 'S', '")
					.append(i == 14 ? "C" : "N").append("', 9, 0, 0)");
		}
		sql(DADOS, "insert into pedidos (_id, idCliente, cnpjCliente, idUsuario, data, total, desconto, transmitido, marcado,"
				+ " statusRetorno, statusInterno, valorRetorno) values " + pedidos);
		// Only order 11 gets items, so row 0 (order 12) has none and row 1 (order 11) opens.
		sql(DADOS, "insert into itensPedidos (idPedido, idProduto, descricao, un, quantidade_f, valor, subTotal) values"
				+ " (11, 501, 'ARROZ TIPO 1 5KG', 'PC', 2, 25.5, 51), (11, 502, 'FEIJAO CARIOCA 1KG', 'PC', 1, 8.9, 8.9)");
		tela = Tela.abrir(PedidosResumoClienteActivity.class, "origem", "pedidos", "nomeCli", "BOM PRECO COMERCIO LTDA",
				"codCli", 101, "posicao", 4);
		lista = tela.findViewById(R.id.resPedListView);
	}

	/**
	 * Joins the ids of the adapter's items in list order, separated by spaces.
	 */
	private String pedidos() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			sb.append(i == 0 ? "" : " ").append(((Pedidos) lista.getAdapter().getItem(i)).getId());
		}
		return sb.toString();
	}

	@Test
	public void ultimosPedidosDoClienteETodosPeloSeletor() {
		assertEquals("101 - BOM PRECO COMERCIO LTDA", ((TextView) tela.findViewById(R.id.resCli_txtNome)).getText().toString());
		assertEquals("12 12-11-2026 BOM PRECO COMERCIO LTDA MERCADO BOM PRECO CAMPINAS 0.00 120.00 Pedido faturado.",
				Tela.linhas(lista).split(" \\| ")[0]);
		// The default list holds ten orders, 12 down to 3, without order 13 (other client) or
		// order 14 (cancelled).
		assertEquals("12 11 10 9 8 7 6 5 4 3", pedidos());
		Spinner tipo = tela.findViewById(R.id.resPedSpinTipo);
		// Position 2 widens the list to all twelve orders; idling the main looper lets the
		// selection listener run before the list is read.
		tipo.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("12 11 10 9 8 7 6 5 4 3 2 1", pedidos());
	}

	@Test
	public void segundoToqueAbreOPedidoEDevolveOProdutoEscolhido() {
		Tela.tocarDuasVezes(lista, 0);
		assertEquals("Pedido não possui itens, verifique com o suporte.", ultimoToast());
		assertEquals(null, shadowOf(tela).getNextStartedActivity());

		Tela.tocarDuasVezes(lista, 1);
		Intent it = shadowOf(tela).getNextStartedActivityForResult().intent;
		assertEquals("ralvavan.visao.PedidosPesquisarUnitActivity", it.getComponent().getClassName());
		Pedidos ped = (Pedidos) it.getSerializableExtra("pedido");
		// The 4 is the "posicao" extra given at setup, handed on to the detail screen.
		assertEquals("11 2 4", ped.getId() + " " + ped.getItensPedidos().size() + " " + it.getIntExtra("posicao", 0));

		Produtos prod = new Produtos();
		prod.setCodigo(502);
		// A result with code 2 and a product makes this screen finish with the same code and
		// product.
		shadowOf(tela).receiveResult(it, 2, new Intent().putExtra("produto", prod));
		assertTrue(tela.isFinishing());
		assertEquals(2, shadowOf(tela).getResultCode());
		assertEquals(502, ((Produtos) shadowOf(tela).getResultIntent().getSerializableExtra("produto")).getCodigo());
	}
}

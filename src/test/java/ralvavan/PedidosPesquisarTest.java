package ralvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvavan.PedidosNovoTest.cliente;
import static ralvavan.Tela.linhas;
import static ralvavan.PedidosNovoTest.produto;
import static ralvavan.PedidosNovoTest.responder;
import static ralvavan.PedidosNovoTest.texto;
import static ralvavan.Tela.tocar;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import ralvavan.controle.ctrClientes;
import ralvavan.controle.ctrPedidos;
import ralvavan.controle.ctrProdutos;
import ralvavan.modelo.Clientes;
import ralvavan.modelo.Pedidos;
import ralvavan.modelo.Produtos;
import ralvavan.visao.ClientesActivity;
import ralvavan.visao.PedidosEditarActivity;
import ralvavan.visao.PedidosPesquisarActivity;
import ralvavan.visao.PedidosPesquisarUnitActivity;
import ralvavan.visao.ProdutosActivity;
import ralvavan.visao.R;

public class PedidosPesquisarTest extends Ambiente {

	/**
	 * Stores order id of the client found by this text as PedidosNovoActivity leaves it: header with the
	 * totals of its items (product code, quantity, ...).
	 */
	static void gravarPedido(int id, String cliente, String transmitido, String marcado, int... itens) {
		Clientes c = new ctrClientes().pesquisarClientes(cliente).get(0);
		BigDecimal venda = BigDecimal.ZERO;
		BigDecimal bonif = BigDecimal.ZERO;
		for (int i = 0; i < itens.length; i += 2) {
			Produtos p = new ctrProdutos().pesquisarProdutos(itens[i]);
			BigDecimal sub = new BigDecimal(String.valueOf(p.getValor())).multiply(BigDecimal.valueOf(itens[i + 1]));
			if (p.getTipo().equals("B")) {
				bonif = bonif.add(sub);
			} else {
				venda = venda.add(sub);
			}
			sql(DADOS, "insert into itensPedidos (idPedido, idProduto, refProduto, descricao, un, quantidade_f, valor, subTotal,"
					+ " identificacao, data) values (?, ?, ?, ?, ?, ?, ?, ?, '12', '10-03-2025')", id, p.getCodigo(),
					p.getReferencia(), p.getDescricao(), p.getUnidade(), itens[i + 1], String.valueOf(p.getValor()), sub.toString());
		}
		sql(DADOS, "insert into pedidos (_id, data, subTotal, desconto, totVenda, totBonif, total, idUsuario, idCliente, nomeCliente,"
				+ " razaoCliente, cnpjCliente, emailCliente, cidade, transmitido, marcado, identificacao, statusInterno, statusRetorno,"
				+ " obs, prazo, conPag, alertabonif, geraNota) values (?, '10-03-2025', ?, 0, ?, ?, ?, 7, ?, ?, ?, ?, ?, ?, ?, ?, '12',"
				+ " -1, -1, '', '', '', 'N', 'N')", id, venda.add(bonif).toString(), venda.toString(), bonif.toString(),
				venda.add(bonif).toString(), c.getCodigo(), c.getNome(), c.getRazao(), c.getCnpj(), c.getEmail(), c.getCidade(),
				transmitido, marcado);
	}

	/** The order as the list screen hands it on: read by the list query, with its items. */
	static Pedidos pedidoDaLista(int id) {
		for (Pedidos p : new ctrPedidos().filtrarPedidos("todos", "", "todos")) {
			if (p.getId() == id) {
				p.setItensPedidos(new ctrPedidos().pesquisarItensPedidos(id));
				return p;
			}
		}
		throw new AssertionError("pedido ausente: " + id);
	}

	static PedidosPesquisarActivity lista() {
		return Robolectric.buildActivity(PedidosPesquisarActivity.class).setup().get();
	}

	/** The order codes the list shows, in its order. */
	static String codigos(PedidosPesquisarActivity a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.listView.getAdapter().getCount(); i++) {
			sb.append(sb.length() > 0 ? "," : "").append(texto(linha(a, i), R.id.pedCod));
		}
		return sb.toString();
	}

	static void escolher(PedidosPesquisarActivity a, int spinner, String rotulo) {
		Spinner s = (Spinner) a.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++) {
			if (s.getItemAtPosition(i).toString().equals(rotulo)) {
				s.setSelection(i);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return;
			}
		}
		throw new AssertionError("rótulo ausente: " + rotulo);
	}

	/** Two taps on the row open the options menu; returns its items. */
	static String menu(PedidosPesquisarActivity a, int posicao) {
		tocar(a.listView, posicao);
		tocar(a.listView, posicao);
		ListAdapter itens = ((AlertDialog) ultimoDialogo()).getListView().getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < itens.getCount(); i++) {
			sb.append(i > 0 ? ", " : "").append(itens.getItem(i));
		}
		return sb.toString();
	}

	static View linha(PedidosPesquisarActivity a, int posicao) {
		return a.listView.getAdapter().getView(posicao, null, a.listView);
	}

	@Test
	public void listaFiltraPorQuantidadeSituacaoEBusca() throws Exception {
		entrar("ANA", "segredo");
		for (int id = 1; id <= 12; id++) {
			gravarPedido(id, id % 4 == 3 ? "103" : "101", id == 12 ? "S" : "N", id == 11 ? "S" : id == 10 ? "C" : "N", 501, id);
		}
		PedidosPesquisarActivity a = lista();
		assertEquals("12,11,9,8,7,6,5,4,3,2", codigos(a));
		assertEquals("9\n10-03-2025\nBOM PRECO COMERCIO LTDA\nMERCADO BOM PRECO\nCAMPINAS\n0.00\n229.50\n"
				+ "Pedido realizado. Aguardando confirmação.\nMarcar para transmitir\n", textos(linha(a, 2)));
		escolher(a, R.id.spin_tipo, "Todos");
		assertEquals("12,11,9,8,7,6,5,4,3,2,1", codigos(a));
		escolher(a, R.id.spin_status_ped, "Transmitidos");
		assertEquals("12", codigos(a));
		escolher(a, R.id.spin_status_ped, "Marcados para transmitir");
		assertEquals("11", codigos(a));
		escolher(a, R.id.spin_status_ped, "Pendentes para transmitir");
		assertEquals("11,9,8,7,6,5,4,3,2,1", codigos(a));
		escolher(a, R.id.spin_status_ped, "Cancelados");
		assertEquals("10", codigos(a));
		escolher(a, R.id.spin_status_ped, "Todos");
		((SearchView) a.findViewById(R.id.searchView1)).setQuery("serra", false);
		assertEquals("11,7,3", codigos(a));
		escolher(a, R.id.spin_tipo, "Últimos 20");
		assertEquals("11,7,3", codigos(a));
	}

	@Test
	public void caixaMarcaEDesmarcaParaTransmitir() throws Exception {
		entrar("ANA", "segredo");
		gravarPedido(1, "101", "N", "N", 501, 2);
		gravarPedido(2, "101", "S", "N", 501, 2);
		PedidosPesquisarActivity a = lista();
		CheckBox caixa = (CheckBox) linha(a, 1).findViewById(R.id.chkTrans);
		assertFalse(caixa.isChecked());
		caixa.performClick();
		assertEquals("S|N", consulta("select marcado || '|' || transmitido from pedidos where _id = 1"));
		assertEquals("Marcado para transmitir", texto(linha(a, 1), R.id.txtMarcarTrans));
		caixa = (CheckBox) linha(a, 1).findViewById(R.id.chkTrans);
		assertTrue(caixa.isChecked());
		caixa.performClick();
		assertEquals("N", consulta("select marcado from pedidos where _id = 1"));
		assertFalse(linha(a, 0).findViewById(R.id.chkTrans).isShown());
	}

	@Test
	public void visualizarAbreOPedidoComCabecalhoEItens() throws Exception {
		entrar("ANA", "segredo");
		gravarPedido(1, "101", "N", "N", 501, 2, 504, 1);
		gravarPedido(2, "103", "N", "N");
		PedidosPesquisarActivity a = lista();
		assertEquals("Visualizar Itens, Editar Pedido, Clonar Pedido, Imprimir Pedido, Compartilhar PDF, Excluir Pedido", menu(a, 1));
		escolherNoMenu("Visualizar Itens");
		Intent aberta = shadowOf(a).getNextStartedActivity();
		assertEquals(PedidosPesquisarUnitActivity.class.getName(), aberta.getComponent().getClassName());
		PedidosPesquisarUnitActivity u = Robolectric.buildActivity(PedidosPesquisarUnitActivity.class, aberta).setup().get();
		assertEquals("Código: 1", texto(u, R.id.txtNumPed));
		assertEquals("BOM PRECO COMERCIO LTDA", texto(u, R.id.txtCli));
		assertTrue(((TextView) u.findViewById(R.id.tcodigo_un)).getMaxWidth() > 0);
		assertEquals("501 ARROZ TIPO 1 5KG PC 2.0 25.50 51.00 | 504 BRINDE CANECA UN 1.0 5.00 5.00",
				linhas((ListView) u.findViewById(R.id.lvProdutos)));
		assertTrue(Tela.colunasComLargura((ListView) u.findViewById(R.id.lvProdutos), R.id.pedCodigo, R.id.pedDescricao,
				R.id.pedUnidade, R.id.pedQuantidade, R.id.pedValUnit, R.id.pedValSub));
		assertEquals("51.00|5.00|56.00", texto(u, R.id.txtTotVend) + "|" + texto(u, R.id.txtTotBonif) + "|" + texto(u, R.id.txtTotal));

		menu(a, 0);
		escolherNoMenu("Visualizar Itens");
		assertEquals("Lista de produtos vazia, verifique com o suporte.", ultimoToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void editarAbreAEdicaoSoDePedidoNaoTransmitido() throws Exception {
		entrar("ANA", "segredo");
		gravarPedido(1, "101", "N", "N", 501, 2);
		gravarPedido(2, "101", "S", "N", 501, 2);
		PedidosPesquisarActivity a = lista();
		menu(a, 0);
		escolherNoMenu("Editar Pedido");
		assertEquals("Pedido já transmitido.", ultimoToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		menu(a, 1);
		escolherNoMenu("Editar Pedido");
		ShadowActivity.IntentForResult aberta = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PedidosEditarActivity.class.getName(), aberta.intent.getComponent().getClassName());
		Pedidos ped = (Pedidos) aberta.intent.getSerializableExtra("pedido");
		assertEquals("1 BOM PRECO COMERCIO LTDA 1", ped.getId() + " " + ped.getCliente().getRazao() + " " + ped.getItensPedidos().size());
		sql(DADOS, "update pedidos set total = 0 where _id = 2");
		shadowOf(a).receiveResult(aberta.intent, 2, new Intent());
		assertEquals("0.00", texto(linha(a, 0), R.id.pedTotal));
	}

	@Test
	public void clonarCopiaOPedidoParaOutroCliente() throws Exception {
		entrar("ANA", "segredo");
		gravarPedido(1, "101", "N", "N", 501, 2, 502, 3);
		PedidosPesquisarActivity a = lista();
		menu(a, 0);
		escolherNoMenu("Clonar Pedido");
		assertEquals("Deseja realmente clonar?", mensagem(ultimoAlerta()));
		clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
		Intent aberta = responder(a, "ClientesActivity", cliente("103"));
		assertEquals("pedidos", aberta.getStringExtra("origem"));
		assertEquals("Pedido inserido com sucesso. \n Numero: 2", ultimoToast());
		assertEquals("2,1", codigos(a));
		assertEquals("103|SERRA EMPORIO LTDA|77.7|N|N", consulta("select idCliente || '|' || razaoCliente || '|' || total || '|' "
				+ "|| transmitido || '|' || marcado from pedidos where _id = 2"));
		assertEquals("501:2 502:3", consulta("select group_concat(idProduto || ':' || quantidade_f, ' ') from itensPedidos where idPedido = 2"));

		menu(a, 1);
		escolherNoMenu("Clonar Pedido");
		clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
		responder(a, "ClientesActivity", cliente("102"));
		assertEquals("Cliente bloqueado. Deseja incluir?", mensagem(ultimoAlerta()));
		clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Pedido inserido com sucesso. \n Numero: 3", ultimoToast());
		assertEquals("102", consulta("select idCliente from pedidos where _id = 3"));

		sql(Tela.RETAGUARDA, "delete from clientes");
		menu(a, 0);
		escolherNoMenu("Clonar Pedido");
		clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
		PedidosNovoTest.fechadaSemResultado(a, ClientesActivity.class);
		assertEquals("3,2,1", codigos(a));

		sql(Tela.RETAGUARDA, "update parametros set clonar_ped = 'N'");
		assertEquals("Visualizar Itens, Editar Pedido, Imprimir Pedido, Compartilhar PDF, Excluir Pedido", menu(a, 0));
	}

	@Test
	public void excluirCancelaEReativarDevolveOPedido() throws Exception {
		entrar("ANA", "segredo");
		gravarPedido(1, "101", "N", "N", 501, 2);
		gravarPedido(2, "101", "S", "N", 501, 2);
		PedidosPesquisarActivity a = lista();
		menu(a, 0);
		escolherNoMenu("Excluir Pedido");
		assertEquals("Pedido já transmitido.", ultimoToast());
		menu(a, 1);
		escolherNoMenu("Excluir Pedido");
		assertEquals("Deseja realmente excluir?", mensagem(ultimoAlerta()));
		clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Pedido 1 cancelado com sucesso.", ultimoToast());
		assertEquals("C", consulta("select marcado from pedidos where _id = 1"));
		assertEquals("2", codigos(a));

		escolher(a, R.id.spin_status_ped, "Cancelados");
		assertEquals("1", codigos(a));
		assertEquals("Visualizar Itens, Reativar Pedido", menu(a, 0));
		escolherNoMenu("Reativar Pedido");
		assertEquals("Pedido 1 reativado com sucesso. ", ultimoToast());
		assertEquals("N", consulta("select marcado from pedidos where _id = 1"));
		assertEquals("", codigos(a));
	}

	@Test
	public void inserirNoPedidoDevolveOProdutoDoCatalogo() throws Exception {
		entrar("ANA", "segredo");
		gravarPedido(1, "101", "N", "N", 502, 2, 501, 1);
		Intent it = new Intent().putExtra("pedido", pedidoDaLista(1));
		PedidosPesquisarUnitActivity u = Robolectric.buildActivity(PedidosPesquisarUnitActivity.class, it).setup().get();
		ListView itens = (ListView) u.findViewById(R.id.lvProdutos);
		tocar(itens, 0);
		escolherNoMenu("Inserir no pedido");
		Intent aberta = responder(u, "ProdutosActivity", produto(502, 6));
		assertEquals("resumo", aberta.getStringExtra("origem"));
		assertEquals(502, aberta.getIntExtra("codigo", 0));
		ProdutosActivity catalogo = Robolectric.buildActivity(ProdutosActivity.class, aberta).setup().get();
		esperar(() -> ((ListView) catalogo.findViewById(R.id.lvProdutos)).getAdapter() != null);
		assertEquals("Último preço: R$ 8.90", texto(ultimoDialogo().getWindow().getDecorView(), R.id.dlg_quantidade_txtUltimoPreco));
		assertTrue(u.isFinishing());
		assertEquals(2, shadowOf(u).getResultCode());
		Produtos p = (Produtos) shadowOf(u).getResultIntent().getSerializableExtra("produto");
		assertEquals("502 6.0", p.getCodigo() + " " + p.getQuant_ped());

		sql(new File(PASTA, "retaguarda.db"), "delete from produtos where codigo = 501");
		u = Robolectric.buildActivity(PedidosPesquisarUnitActivity.class, it).setup().get();
		itens = (ListView) u.findViewById(R.id.lvProdutos);
		tocar(itens, 1);
		tocar(itens, 1);
		escolherNoMenu("Inserir no pedido");
		assertEquals("O produto selecionado não está disponpivel", ultimoToast());
		assertNull(shadowOf(u).getNextStartedActivityForResult());
	}

	@Test
	public void imprimirMandaOResumoParaAImpressoraBluetooth() throws Exception {
		entrar("ANA", "segredo");
		gravarPedido(1, "101", "N", "N", 501, 2, 502, 3);
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		PedidosPesquisarActivity a = lista();
		shadowOf(bt).setBondedDevices(new HashSet<>());
		menu(a, 0);
		escolherNoMenu("Imprimir Pedido");
		assertEquals("Erro ao conectar a impressora.", ultimoToast());

		ByteArrayOutputStream bytes = impressora();
		menu(a, 0);
		escolherNoMenu("Imprimir Pedido");
		esperarToast("Impresso com sucesso!");
		String impresso = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
		assertTrue(impresso, impresso.startsWith("\u001bt\u0010\u001b!\u0001\u001ba\u0001DISTRIBUIDORA SOL\n"
				+ "CNPJ:12345678000199  SOL ALIMENTOS LTDA\nRUA DAS FLORES, 100, CAMPINAS, SP\n"));
		for (String trecho : new String[] { "P E D I D O - 1", "Cliente: BOM PRECO COMERCIO LTDA\n",
				"000501 ARROZ TIPO 1 5KG                2.0  PC    25.50   51,00\n"
						+ "000502 FEIJAO CARIOCA 1KG              3.0  PC     8.90   26,70\n",
				"SubTotal:                                              R$ 77,70\n"
						+ "Desconto:                                               R$ 0,00\n"
						+ "Total:                                                 R$ 77,70\n" }) {
			assertTrue(trecho, impresso.contains(trecho));
		}
	}

	@Test
	public void compartilharGeraOPdfEOfereceOEnvio() throws Exception {
		entrar("ANA", "segredo");
		gravarPedido(1, "101", "N", "N", 501, 2, 504, 1);
		PedidosPesquisarActivity a = lista();
		menu(a, 0);
		escolherNoMenu("Compartilhar PDF");
		Intent escolha = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
		File pdf = new File(PASTA, "Pedido_1_10-03-2025.pdf");
		assertEquals(Intent.ACTION_SEND + " application/pdf " + Uri.fromFile(pdf) + " [bompreco@cli.example] Envio de pedido - SOL ALIMENTOS LTDA",
				envio.getAction() + " " + envio.getType() + " " + envio.getParcelableExtra(Intent.EXTRA_STREAM) + " "
						+ Arrays.toString(envio.getStringArrayExtra(Intent.EXTRA_EMAIL)) + " " + envio.getStringExtra(Intent.EXTRA_SUBJECT));
		PdfReader leitor = new PdfReader(pdf.getPath());
		String texto = new PdfTextExtractor(leitor).getTextFromPage(1);
		leitor.close();
		for (String trecho : new String[] { "PEDIDO 1   Data: 10-03-2025", "Cliente: 101 - BOM PRECO COMERCIO LTDA (MERCADO BOM PRECO)",
				"501 ARROZ TIPO 1 5KG", "504 BRINDE CANECA", "Total: R$ 56,00" }) {
			assertTrue(trecho, texto.contains(trecho));
		}
	}
}

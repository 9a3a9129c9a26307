/*
 * Drives ProdutosActivity, the product catalogue, under Robolectric: listing, search, the
 * new-products period filter, the details and photo menu options, and the quantity and price
 * keypad that sends the chosen product back to the caller. The @Before method logs in; abrir opens
 * the screen with extras (origem, plus order or summary context for the keypad) and keeps the
 * activity and its list in fields for the helpers. teclar and campo work on the dialog in teclado,
 * so a test must set it from ultimoDialogo before pressing keys. Photo tests write files under
 * PASTA and fetch images from a local HTTP server.
 */
package ralvavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import ralvavan.controle.ctrUsuarios;
import ralvavan.modelo.Produtos;
import ralvavan.param.ParamSingleton;
import ralvavan.visao.ProdutosActivity;
import ralvavan.visao.R;

public class ProdutosTest extends Ambiente {

	private ProdutosActivity tela;

	private ListView lista;

	/**
	 * Keypad dialog, set by each keypad test once it appears and read by teclar and campo.
	 */
	private Dialog teclado;

	@Before
	public void dados() throws Exception {
		entrar("ANA", "segredo");
	}

	private ProdutosActivity abrir(Object... extras) throws Exception {
		tela = Tela.abrir(ProdutosActivity.class, extras);
		lista = tela.findViewById(R.id.lvProdutos);
		// Waits for either an adapter or a finishing activity, because an empty catalogue closes
		// the screen instead of filling the list.
		esperar(() -> lista.getAdapter() != null || tela.isFinishing());
		return tela;
	}

	private String detalhes(int pos) {
		// The row is tapped twice to bring up the item menu, then the option is chosen by its
		// label.
		Tela.tocarDuasVezes(lista, pos);
		escolherNoMenu("Exibir detalhes");
		return ((TextView) ultimoDialogo().findViewById(R.id.dlgPrd_detalhes)).getText().toString();
	}

	/** Presses keypad keys by their labels; "<" is Limpar. */
	private void teclar(String teclas) {
		for (char c : teclas.toCharArray()) {
			// Digits map to ids named dlg_btn plus the digit, looked up by name at run time; the
			// point, clear and OK keys have their own ids.
			int id = c == '<' ? R.id.dlg_btnClear : c == '.' ? R.id.dlg_btnPonto : c == 'K' ? R.id.dlg_btnOk
					: tela.getResources().getIdentifier("dlg_btn" + c, "id", tela.getPackageName());
			teclado.findViewById(id).performClick();
		}
	}

	private String campo(int id) {
		return ((EditText) teclado.findViewById(id)).getText().toString();
	}

	@Test
	public void catalogoCarregadoUmaVezComColunaDeEstoqueConformeParametro() throws Exception {
		abrir("origem", "main");
		// Rows are sorted by description, not by code; each shows code, description, unit, stock,
		// price and stock status.
		assertEquals("501 ARROZ TIPO 1 5KG PC 40.0 25.50 A | 504 BRINDE CANECA UN 100.0 5.00 A"
				+ " | 503 CAFE TORRADO 500G PC 0.0 15.00 F | 502 FEIJAO CARIOCA 1KG PC 60.0 8.90 A", Tela.linhas(lista));
		assertTrue(Tela.colunasComLargura(lista, R.id.pcodigo, R.id.pdescricao, R.id.punidade,
				R.id.pestoque, R.id.ppreco, R.id.pstatus_est));
		// The catalogue is cached in the singleton, here with all four products.
		assertEquals(4, ParamSingleton.getInstance().getSingProd().getListProd().size());

		sql(Tela.RETAGUARDA, "delete from produtos where codigo <> 501");
		sql(Tela.RETAGUARDA, "update parametros set estoque = 'N'");
		abrir("origem", "main");
		// With only one product left in the table the reopened screen still lists four, so the
		// cached list is used, while the parameter change to N does hide the stock column.
		assertEquals(4, lista.getAdapter().getCount());
		assertEquals("501 ARROZ TIPO 1 5KG PC 25.50 A", Tela.linhas(lista).split(" \\| ")[0]);
		assertFalse(tela.findViewById(R.id.testoque).isShown());

		tela.onBackPressed();
		// Backing out finishes with result code 2 and a product whose code is 0.
		assertEquals(2, shadowOf(tela).getResultCode());
		assertEquals(0, ((Produtos) shadowOf(tela).getResultIntent().getSerializableExtra("produto")).getCodigo());
	}

	@Test
	public void catalogoVazioAvisaEFecha() throws Exception {
		sql(Tela.RETAGUARDA, "delete from produtos");
		abrir("origem", "main");
		// With no products the screen shows a toast and finishes, which is why abrir also waits on
		// isFinishing.
		assertTrue(tela.isFinishing());
		assertEquals("Lista de produtos vazia. Tente atualizar a base de dados", ultimoToast());
	}

	@Test
	public void buscaPorDescricao() throws Exception {
		abrir("origem", "main");
		((EditText) tela.findViewById(R.id.filterProdutos)).setText("caf");
		tela.findViewById(R.id.btnProdBuscar).performClick();
		// The lower-case filter finds the upper-case description, so the match ignores case.
		assertEquals("503 CAFE TORRADO 500G PC 0.0 15.00 F", Tela.linhas(lista));
		((EditText) tela.findViewById(R.id.filterProdutos)).setText("macarrao");
		tela.findViewById(R.id.btnProdBuscar).performClick();
		assertEquals("Não foram encontrados itens.", ultimoToast());
		// A search without matches shows a toast and leaves the previous result, one row, on the
		// list.
		assertEquals(1, lista.getAdapter().getCount());
	}

	@Test
	public void produtosNovosNoPeriodo() throws Exception {
		abrir("origem", "main");
		tela.findViewById(R.id.btnProdNovos).performClick();
		// Months are zero-based, so 10 is November: this range ends on 31 October before it starts
		// on 1 November and is refused with the dialog kept open.
		Dialog d = Tela.confirmarPeriodo(ultimoDialogo(), 2026, 10, 1, 2026, 9, 31);
		assertEquals("A data final deve ser maior ou igual a data inicial.", ultimoToast());
		assertTrue(d.isShowing());
		Tela.confirmarPeriodo(d, 2026, 10, 1, 2026, 11, 31);
		assertFalse(d.isShowing());
		// From 1 November to 31 December two products are listed.
		assertEquals("502 FEIJAO CARIOCA 1KG PC 60.0 8.90 A | 501 ARROZ TIPO 1 5KG PC 40.0 25.50 A", Tela.linhas(lista));

		tela.findViewById(R.id.btnProdNovos).performClick();
		Tela.confirmarPeriodo(ultimoDialogo(), 2025, 0, 1, 2025, 11, 31);
		assertEquals("Nenhum produto novo no período.", ultimoToast());
		// A period with no new products shows a toast and keeps the last list.
		assertEquals(2, lista.getAdapter().getCount());
	}

	@Test
	public void detalhesMostramCustosSoAQuemPodeVer() throws Exception {
		abrir("origem", "main");
		// The login from entrar sees cost lines before the arrival date and the notes.
		assertEquals("Custo: R$18.2\nCusto Oper.: R$19.5\nData Chegada: 10/11/2026\n\nSafra nova.Pacote fechado.", detalhes(0));
		assertEquals("ARROZ TIPO 1 5KG", ((TextView) ultimoDialogo().findViewById(R.id.dlgPrd_nome)).getText().toString());
		ParamSingleton.getInstance().setSingUsuario(new ctrUsuarios().loginUser("BRUNO", "b123"));
		// After the user swap only the arrival date and empty notes are shown for position 3.
		assertEquals("Data Chegada: 05/12/2026\n\n", detalhes(3));
	}

	@Test
	public void fotoAbertaNoVisualizador() throws Exception {
		abrir("origem", "main");
		Tela.tocarDuasVezes(lista, 3);
		escolherNoMenu("Exibir foto");
		// Position 3 has no image defined; position 0 has one defined but no file yet, and neither
		// starts an activity.
		assertEquals("Imagem não definida.", ultimoToast());
		Tela.tocarDuasVezes(lista, 0);
		escolherNoMenu("Exibir foto");
		assertEquals("Produto sem imagem, tente atualizar.", ultimoToast());
		assertEquals(null, shadowOf(tela).getNextStartedActivity());

		Files.write(new File(PASTA, "img/arroz.png").toPath(), new byte[] { 1 });
		Tela.tocar(lista, 0);
		escolherNoMenu("Exibir foto");
		// Once the file exists, the viewer intent carries a file uri under the data folder with an
		// image type.
		Intent it = shadowOf(tela).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("file:///sdcard/ralvavan/img/arroz.png", it.getDataString());
		assertEquals("image/*", it.getType());
	}

	@Test
	public void fotoAtualizadaDoSite() throws Exception {
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		HttpServer site = servir(0, Map.of("/img/arroz.png", png));
		try {
			preferencia("siteDB", "localhost:" + site.getAddress().getPort());
			abrir("origem", "main");
			Tela.tocarDuasVezes(lista, 0);
			escolherNoMenu("Atualizar foto");
			// The confirmation text begins with a space.
			assertEquals(" Confirma a atualização da imagem?", mensagem(ultimoAlerta()));
			clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
			Dialog progresso = ultimoDialogo();
			esperarToast("Atualizado com sucesso.");
			// The toast appears before the progress dialog closes, so both are awaited before
			// reading the file.
			esperar(() -> !progresso.isShowing());
			assertArrayEquals(png, Files.readAllBytes(new File(PASTA, "img/arroz.png").toPath()));

			// The server has no cafe.png, so this update fails and the file written here must stay
			// as it was.
			Files.write(new File(PASTA, "img/cafe.png").toPath(), png);
			Tela.tocarDuasVezes(lista, 2);
			escolherNoMenu("Atualizar foto");
			clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
			Dialog falha = ultimoDialogo();
			esperarToast("Problemas na atualização. Verifique com o suporte.");
			esperar(() -> !falha.isShowing());
			assertArrayEquals(png, Files.readAllBytes(new File(PASTA, "img/cafe.png").toPath()));
		} finally {
			site.stop(0);
		}
	}

	@Test
	public void tecladoValidaQuantidadeEPrecoEDevolveOProduto() throws Exception {
		// For customer 101 the last price is 23.90 from order 2: order 3, marked C, and order 4,
		// of another customer, are not counted.
		sql(DADOS, "insert into pedidos (_id, idCliente, marcado) values (1, 101, 'N'), (2, 101, 'N'), (3, 101, 'C'), (4, 102, 'N')");
		sql(DADOS, "insert into itensPedidos (idPedido, idProduto, valor) values (1, 501, 22.5), (2, 501, 23.9), (3, 501, 30), (4, 501, 31)");
		preferencia("alterarPreco", "S");
		preferencia("casasDecimais", "2");
		abrir("origem", "pedidos", "posicao", 3, "codCli", 101);
		Tela.tocarDuasVezes(lista, 0);
		escolherNoMenu("Inserir no pedido");
		teclado = ultimoDialogo();
		// The title carries the minimum quantity 2, which is also the starting quantity; the price
		// starts at the list price 25.50.
		assertEquals("Insira a quantidade.  |  Min.(2)", shadowOf(teclado).getTitle());
		assertEquals("Último preço: R$ 23.90", ((TextView) teclado.findViewById(R.id.dlg_quantidade_txtUltimoPreco)).getText());
		assertEquals("2 25.50", campo(R.id.txtQuantidade) + " " + campo(R.id.dlg_quantidade_txtPreco));
		assertTrue(teclado.findViewById(R.id.qtdLLTabelas).isShown());
		assertTrue(teclado.findViewById(R.id.qtdLLTabela1).isClickable());
		assertFalse(teclado.findViewById(R.id.qtdLLTabela3).isClickable());

		// Clearing and confirming an empty quantity is refused.
		teclar("<K");
		assertEquals("A quantidade deve ser preenchida.", ultimoToast());
		// With a minimum quantity set the point is not taken, leaving 1, which is below the
		// minimum of 2.
		teclar("1.K");
		assertEquals("1", campo(R.id.txtQuantidade));
		assertEquals("Quantidade minima atingida.", ultimoToast());
		teclar("<3");
		// Quantity is now 3; moving focus makes the next keys go to the price field.
		teclado.findViewById(R.id.dlg_quantidade_txtPreco).requestFocus();
		teclar("<K");
		assertEquals("O preço deve ser preenchido.", ultimoToast());
		teclar("20K");
		// 20 is below the product's minimum price of 22.0.
		assertEquals("Valor mínimo atingido para o produto.(R$ 22.0)", ultimoToast());
		// With casasDecimais at 2 the third decimal and a second point are dropped, so the keys
		// give 22.55.
		teclar("<22.555.");
		assertEquals("22.55", campo(R.id.dlg_quantidade_txtPreco));
		// Tapping price table 1 replaces the price with 24.00 and leaves the dialog open.
		teclado.findViewById(R.id.qtdLLTabela1).performClick();
		assertEquals("24.00", campo(R.id.dlg_quantidade_txtPreco));
		assertTrue(teclado.isShowing());

		teclar("K");
		assertTrue(tela.isFinishing());
		assertEquals(2, shadowOf(tela).getResultCode());
		Intent res = shadowOf(tela).getResultIntent();
		Produtos p = (Produtos) res.getSerializableExtra("produto");
		// Confirming finishes with result code 2 and a product with quantity 3 and price 24.0; the
		// posicao extra reads 501.
		assertEquals("501 3.0 24.0 501", p.getCodigo() + " " + p.getQuant_ped() + " " + p.getValor() + " " + res.getIntExtra("posicao", -1));
	}

	@Test
	public void bonificacaoLimitadaEFracaoSoSemQuantidadeMinima() throws Exception {
		// With the minimum quantity at 0 the quantity field accepts fractions.
		sql(Tela.RETAGUARDA, "update produtos set qtdmin = 0 where codigo = 504");
		preferencia("qtdBonificacao", "5");
		preferencia("casasDecimais", "2");
		// The summary origin with a product code opens the keypad at once, with the price field
		// disabled.
		abrir("origem", "resumo", "codigo", 504);
		teclado = ultimoDialogo();
		assertEquals("Insira a quantidade. BRINDE CANECA", shadowOf(teclado).getTitle() + " "
				+ ((TextView) teclado.findViewById(R.id.dlg_quantidade_txtProd)).getText());
		assertFalse(teclado.findViewById(R.id.dlg_quantidade_txtPreco).isEnabled());
		teclar(".555.");
		// A leading point gives 0. and the keys past two decimals and the second point are
		// dropped, giving 0.55.
		assertEquals("0.55", campo(R.id.txtQuantidade));
		teclar("<6K");
		// 6 exceeds the bonus limit of 5 set by qtdBonificacao; 0 is refused next, and 5 is
		// accepted, so the limit is inclusive.
		assertEquals("Quantidade superior à definida para itens de bonificação.", ultimoToast());
		teclar("<0K");
		assertEquals("A quantidade esta zerada.", ultimoToast());
		teclar("<5K");
		assertTrue(tela.isFinishing());
		assertEquals(5.0f, ((Produtos) shadowOf(tela).getResultIntent().getSerializableExtra("produto")).getQuant_ped(), 0);
	}
}

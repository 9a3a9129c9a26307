/*
 * Exercises the client-list screen under Robolectric in each mode it is opened with ("main",
 * "devedores", "pedidos", "rota"). Tests check the listed codes and texts, search, the state, city
 * and neighbourhood filter, the details dialog, and the result intents handed back. Each test logs
 * in and adds two extra clients in @Before. It then opens the screen through abrir, which stores
 * the activity and its list in the tela and lista fields that buscar, codigos and the assertions
 * read. codigos turns the adapter's items into space-separated codes, so one string comparison
 * checks both order and membership.
 */
package ralvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ralvavan.modelo.Clientes;
import ralvavan.visao.ClientesActivity;
import ralvavan.visao.LoginActivity;
import ralvavan.visao.R;

public class ClientesTest extends Ambiente {

	/**
	 * Set by abrir. The devedores test reassigns it to a second activity, and the helpers read
	 * this field instead of taking a parameter.
	 */
	private ClientesActivity tela;

	/**
	 * The client list of tela. It is refreshed together with tela, because buscar and the
	 * assertions read the list of the current screen.
	 */
	private ListView lista;

	/** ANA (route 12) sees 101-103, 105 (route 0) and 106 (her own client); 104 is route 99. */
	static void maisClientes() {
		// Both rows are in CAMPINAS/SP/CENTRO. So they also appear in the filter test's CAMPINAS
		// list and in its CENTRO result 101 105 106.
		sql(Tela.RETAGUARDA, "insert into clientes (codigo, nome, razao, cnpj, telefone, rota, vencidos, a_vencer,"
				+ " limite, liberado, cidade, uf, bairro, endereco, vendedor) values"
				+ " (105, 'MERCEARIA ALFA', 'ALFA MERCEARIA LTDA', '55555555000155', '', '0', 0, 0, 0, 'T', 'CAMPINAS', 'SP', 'CENTRO', 'RUA 5', 9),"
				+ " (106, 'DOCERIA VILA', 'VILA DOCES ME', '66666666000166', '', '55', 0, 0, 0, 'N', 'CAMPINAS', 'SP', 'CENTRO', 'RUA 6', 7)");
	}

	/**
	 * Each test starts logged in and with clients 105 and 106 present in the back-office database.
	 */
	@Before
	public void dados() throws Exception {
		entrar("ANA", "segredo");
		maisClientes();
	}

	/**
	 * Opens the screen with the origem extra set to the given mode. The condition passed to
	 * esperar holds once the list has an adapter, or once the activity is finishing. The second
	 * case covers an empty client table, where the screen closes without filling the list.
	 */
	private ClientesActivity abrir(String origem) throws Exception {
		tela = Tela.abrir(ClientesActivity.class, "origem", origem);
		lista = tela.findViewById(R.id.lvClientes);
		esperar(() -> lista.getAdapter() != null || tela.isFinishing());
		return tela;
	}

	/**
	 * Types into the filter box, presses search and returns the codes left in the list. A search
	 * with no match keeps the list as it was: "104" still gives 105 101 103 102 106.
	 */
	private String buscar(String texto) {
		((EditText) tela.findViewById(R.id.filterClientes)).setText(texto);
		tela.findViewById(R.id.cliBtnBuscar).performClick();
		return codigos(lista);
	}

	@Test
	public void listaOsClientesDaRotaComSuaSituacao() throws Exception {
		abrir("main");
		// Rows come in company-name order (ALFA, BOM, SERRA, TRIGO, VILA), not in code order. Each
		// row ends with the client's situation text, and 104 is absent because it belongs to
		// another route.
		assertEquals("105 - ALFA MERCEARIA LTDA MERCEARIA ALFA 55555555000155 CAMPINAS - CENTRO Bloq. sem movimentação"
				+ " | 101 - BOM PRECO COMERCIO LTDA MERCADO BOM PRECO 11111111000111 CAMPINAS - CENTRO Liberado"
				+ " | 103 - SERRA EMPORIO LTDA EMPORIO SERRA 33333333000133 POCOS DE CALDAS - JARDIM Cliente à vista"
				+ " | 102 - TRIGO PANIFICADORA ME PADARIA TRIGO 22222222000122 CAMPINAS - TAQUARAL Devedor"
				+ " | 106 - VILA DOCES ME DOCERIA VILA 66666666000166 CAMPINAS - CENTRO Bloqueado", Tela.linhas(lista));
		// In main mode the overdue banner and the insert button stay hidden. The devedores test
		// shows the banner appearing in that mode.
		assertFalse(tela.findViewById(R.id.cliBanerVencidos).isShown());
		assertFalse(tela.findViewById(R.id.cliBtnInserir).isShown());
	}

	@Test
	public void tabelaDeClientesVaziaAvisaEFecha() throws Exception {
		sql(Tela.RETAGUARDA, "delete from clientes");
		abrir("main");
		// With no rows, the activity finishes on its own and leaves a toast asking for a database
		// update.
		assertTrue(tela.isFinishing());
		esperarToast("Lista de clientes vazia. Tente atualizar a base de dados.");
	}

	@Test
	public void buscaPorTextoDentroDaRotaEAvisaSoAsDuasPrimeirasFalhas() throws Exception {
		abrir("main");
		// "trigo" finds TRIGO, so the match ignores case. "10" keeps all five visible rows in
		// their original order.
		assertEquals("102", buscar("trigo"));
		assertEquals("105 101 103 102 106", buscar("10"));
		// Three unmatched searches run in a row. The first two each toast the not-found message
		// and the third shows none, so ultimoToast gives null. The reset clears the previous
		// round's toast.
		for (String esperado : new String[] { "Não foram encontrados itens.", "Não foram encontrados itens.", null }) {
			ShadowToast.reset();
			assertEquals("105 101 103 102 106", buscar("104"));
			assertEquals(esperado, ultimoToast());
		}
	}

	@Test
	public void filtraPorEstadoCidadeEBairro() throws Exception {
		abrir("main");
		// One dialog walks through three levels: state, then city, then neighbourhood. Position 1
		// picks SP, then CAMPINAS (position 0 is the TODAS entry), then CENTRO. After the last
		// pick the dialog closes and only CENTRO clients of CAMPINAS remain.
		tela.findViewById(R.id.cliBtnFiltro).performClick();
		Dialog d = ultimoDialogo();
		ListView opcoes = d.findViewById(R.id.lvSelecionar);
		assertEquals("Selecione o estado.: MG | SP", shadowOf(d).getTitle() + ": " + Tela.linhas(opcoes));
		Tela.tocar(opcoes, 1);
		assertEquals("Selecione a Cidade: :: TODAS :: | CAMPINAS", shadowOf(d).getTitle() + ": " + Tela.linhas(opcoes));
		Tela.tocar(opcoes, 1);
		assertEquals("Selecione o bairro.: :: TODOS :: | CENTRO | TAQUARAL", shadowOf(d).getTitle() + ": " + Tela.linhas(opcoes));
		Tela.tocar(opcoes, 1);
		assertFalse(d.isShowing());
		assertEquals("101 105 106", codigos(lista));
	}

	/**
	 * Reads codes straight from the adapter rather than from rendered rows. Every item must be a
	 * Clientes or the cast fails, and an empty adapter gives "".
	 */
	static String codigos(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			sb.append(i == 0 ? "" : " ").append(((Clientes) o).getCodigo());
		}
		return sb.toString();
	}

	@Test
	public void devedoresAbremEmOutraTelaComFiltroRestrito() throws Exception {
		abrir("main");
		// The devedores button starts a second ClientesActivity with origem "devedores". The test
		// builds that activity from the same intent.
		tela.findViewById(R.id.cliBtnDevedores).performClick();
		Intent it = shadowOf(tela).getNextStartedActivity();
		assertEquals("devedores", it.getStringExtra("origem"));
		tela = Robolectric.buildActivity(ClientesActivity.class, it).setup().get();
		lista = tela.findViewById(R.id.lvClientes);
		esperar(() -> lista.getAdapter() != null);
		// Only 102, shown as Devedor in the main list, qualifies. In this mode the banner shows
		// and the devedores button hides.
		assertEquals("102", codigos(lista));
		assertTrue(tela.findViewById(R.id.cliBanerVencidos).isShown());
		assertFalse(tela.findViewById(R.id.cliBtnDevedores).isShown());
		tela.findViewById(R.id.cliBtnFiltro).performClick();
		ListView opcoes = ultimoDialogo().findViewById(R.id.lvSelecionar);
		// Choosing the first entry at two levels leaves no matching client. The screen toasts and
		// keeps the previous list, 102.
		Tela.tocar(opcoes, 0);
		Tela.tocar(opcoes, 0);
		assertEquals("Lista de clientes vazia com o filtro selecionado", ultimoToast());
		assertEquals("102", codigos(lista));
	}

	@Test
	public void segundoToqueMostraOsDetalhesComOVendedor() throws Exception {
		abrir("main");
		// Position 1 is client 101. The first touch does not open the dialog; the second touch on
		// the same row opens the details.
		Tela.tocar(lista, 1);
		Tela.tocar(lista, 1);
		// Amounts appear as R$ with two decimals, the seller's name follows the situation, and the
		// obs text comes after the OBSERVAÇÕES marker.
		assertEquals("Dados adicionais do cliente.\nMERCADO BOM PRECO\nBOM PRECO COMERCIO LTDA\n11111111000111\n1932221111\n"
				+ "bompreco@cli.example\nCARLOS\nRUA 1, CENTRO\nCAMPINAS\nSP\nR$ 5000.00\nR$ 150.00\nR$ 0.00\nLiberado\nANA\n"
				+ "Compra semanal\n\n--- OBSERVAÇÕES --- \n\nEntregar pela manhã\n", textos(ultimoDialogo().getWindow().getDecorView()));
	}

	@Test
	public void atualizacaoDoAplicativoSobreRetaguardaSemObsMantemAListaEOVendedor() throws Exception {
		// Drops obs and extrato from the back-office table, sets the stored version back and runs
		// LoginActivity's start-up. The list and the seller line in the details must still come
		// out.
		sql(Tela.RETAGUARDA, "alter table clientes drop column obs");
		sql(Tela.RETAGUARDA, "alter table clientes drop column extrato");
		sql(DADOS, "update preferencias set versaoComp = '1.03'");
		Robolectric.buildActivity(LoginActivity.class).setup();
		abrir("main");
		assertEquals("105 101 103 102 106", codigos(lista));
		Tela.tocarDuasVezes(lista, 1);
		assertTrue(textos(ultimoDialogo().getWindow().getDecorView()).contains("\nLiberado\nANA\n"));
	}

	@Test
	public void pedidoRecebeOClienteDoSegundoToqueEVoltarDevolveClienteVazio() throws Exception {
		abrir("pedidos");
		// In pedidos mode, a double touch on position 3 (102 in name order) ends the screen with
		// result code 2 and the chosen client in the "cliente" extra.
		Tela.tocarDuasVezes(lista, 3);
		assertTrue(tela.isFinishing());
		assertEquals(2, shadowOf(tela).getResultCode());
		assertEquals(102, ((Clientes) shadowOf(tela).getResultIntent().getSerializableExtra("cliente")).getCodigo());

		// Back also returns a Clientes, one whose code is 0, instead of leaving the extra out.
		abrir("pedidos").onBackPressed();
		assertEquals(0, ((Clientes) shadowOf(tela).getResultIntent().getSerializableExtra("cliente")).getCodigo());
	}

	@Test
	public void rotaRecebeOsClientesMarcados() throws Exception {
		abrir("rota");
		// Position 2 still reads checked in a row view freshly built by getView. So the selection
		// is kept outside the row views.
		tela.findViewById(R.id.cliBtnCheckAll).performClick();
		assertTrue(((android.widget.CheckBox) lista.getAdapter().getView(2, null, lista).findViewById(R.id.cliChkSelecao)).isChecked());
		tela.findViewById(R.id.cliBtnUncheckAll).performClick();
		// Positions 0 and 3 are 105 and 102. The returned list keeps list order, not click order.
		for (int pos : new int[] { 0, 3 }) {
			lista.getAdapter().getView(pos, null, lista).findViewById(R.id.cliChkSelecao).performClick();
		}
		tela.findViewById(R.id.cliBtnInserir).performClick();
		esperar(tela::isFinishing);
		assertEquals(2, shadowOf(tela).getResultCode());
		ArrayList<?> marcados = (ArrayList<?>) shadowOf(tela).getResultIntent().getSerializableExtra("clientes");
		assertEquals(2, marcados.size());
		assertEquals(105, ((Clientes) marcados.get(0)).getCodigo());
		assertEquals(102, ((Clientes) marcados.get(1)).getCodigo());
	}

	@Test
	public void rotaRecebeOsMarcadosDepoisDeUmaBuscaSemResultado() throws Exception {
		abrir("rota");
		// Marks 105, then runs an unmatched search. The mark survives, and insert returns only
		// that client.
		lista.getAdapter().getView(0, null, lista).findViewById(R.id.cliChkSelecao).performClick();
		assertEquals("105 101 103 102 106", buscar("104"));
		tela.findViewById(R.id.cliBtnInserir).performClick();
		esperar(tela::isFinishing);
		ArrayList<?> marcados = (ArrayList<?>) shadowOf(tela).getResultIntent().getSerializableExtra("clientes");
		assertEquals(1, marcados.size());
		assertEquals(105, ((Clientes) marcados.get(0)).getCodigo());
	}
}

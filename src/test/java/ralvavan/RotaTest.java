/*
 * Exercises RotaActivity, the list of route customers kept in the rota table: display, clearing
 * the route, adding customers picked in ClientesActivity, details and deletion. The @Before
 * inserts two customers, 102 before 101, and waits for the adapter; naRota reads the stored codes
 * so each change is checked both on screen and in the database. Picking customers is simulated by
 * running ClientesActivity with the intent the route screen started and handing its result back
 * through receiveResult.
 */
package ralvavan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import ralvavan.visao.ClientesActivity;
import ralvavan.visao.R;
import ralvavan.visao.RotaActivity;

public class RotaTest extends Ambiente {

	private RotaActivity tela;

	private ListView lista;

	@Before
	public void dados() throws Exception {
		entrar("ANA", "segredo");
		sql(DADOS, "insert into rota (codigo, nome, razao, cnpj, telefone, email, vencidos, a_vencer, limite, liberado, tabela,"
				+ " contato, cidade, uf, bairro, endereco) values"
				+ " (102, 'PADARIA TRIGO', 'TRIGO PANIFICADORA ME', '22222222000122', '1932222222', 'trigo@cli.example', 320.5, 0, 2000,"
				+ " 'N', 0, 'DIANA', 'CAMPINAS', 'SP', 'TAQUARAL', 'RUA 2'),"
				+ " (101, 'MERCADO BOM PRECO', 'BOM PRECO COMERCIO LTDA', '11111111000111', '1932221111', 'bompreco@cli.example', 0, 150,"
				+ " 5000, 'S', 1, 'CARLOS', 'CAMPINAS', 'SP', 'CENTRO', 'RUA 1')");
		tela = Tela.abrir(RotaActivity.class);
		lista = tela.findViewById(R.id.lvRota);
		esperar(() -> lista.getAdapter() != null);
	}

	private static String naRota() {
		// group_concat gives null on an empty table, which the clearing test checks for.
		return consulta("select group_concat(codigo, ' ') from rota");
	}

	@Test
	public void mostraOsClientesDaRota() {
		// Rows keep insertion order, 102 first, each ending in its status label.
		assertEquals("102 - TRIGO PANIFICADORA ME PADARIA TRIGO 22222222000122 CAMPINAS - TAQUARAL Devedor"
				+ " | 101 - BOM PRECO COMERCIO LTDA MERCADO BOM PRECO 11111111000111 CAMPINAS - CENTRO Liberado", Tela.linhas(lista));
	}

	@Test
	public void novaRotaApagaAAnteriorDepoisDeConfirmar() {
		tela.findViewById(R.id.rotaBtnNovo).performClick();
		assertEquals("As informações da rota anterior serão perdidas. Confirma?", mensagem(ultimoAlerta()));
		clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, lista.getAdapter().getCount());
		// After confirming, both the list and the rota table are empty.
		assertEquals(null, naRota());
	}

	@Test
	public void clientesMarcadosEntramUmaVezSo() throws Exception {
		tela.findViewById(R.id.rotaBtnCliente).performClick();
		Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
		ClientesActivity clientes = Robolectric.buildActivity(ClientesActivity.class, pedido).setup().get();
		ListView lv = clientes.findViewById(R.id.lvClientes);
		esperar(() -> lv.getAdapter() != null);
		// Two customers are checked in the picker, yet only 103 is added, so codes already on the
		// route are not repeated.
		for (int pos = 0; pos < 2; pos++) {
			lv.getAdapter().getView(pos, null, lv).findViewById(R.id.cliChkSelecao).performClick();
		}
		clientes.findViewById(R.id.cliBtnInserir).performClick();
		esperar(clientes::isFinishing);
		shadowOf(tela).receiveResult(pedido, shadowOf(clientes).getResultCode(), shadowOf(clientes).getResultIntent());
		// The insert follows the received result, so the test waits on the table before checking
		// the list.
		esperar(() -> "102 101 103".equals(naRota()));
		assertEquals("102 101 103", ClientesTest.codigos(lista));
	}

	@Test
	public void escolhaDeClientesFechadaSemResultadoMantemARota() throws Exception {
		// With no customers the picker finishes on its own, and its result leaves the route
		// unchanged.
		sql(Tela.RETAGUARDA, "delete from clientes");
		tela.findViewById(R.id.rotaBtnCliente).performClick();
		Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
		ClientesActivity clientes = Robolectric.buildActivity(ClientesActivity.class, pedido).setup().get();
		esperar(clientes::isFinishing);
		shadowOf(tela).receiveResult(pedido, shadowOf(clientes).getResultCode(), shadowOf(clientes).getResultIntent());
		assertEquals("102 101", ClientesTest.codigos(lista));
		assertEquals("102 101", naRota());
	}

	@Test
	public void segundoToqueMostraOsDetalhes() {
		Tela.tocarDuasVezes(lista, 0);
		escolherNoMenu("Exibir detalhes");
		// The dialog lists names, CNPJ, contacts and address, then limit, a_vencer and vencidos,
		// and shows liberado N as Bloqueado.
		assertEquals("Dados adicionais do cliente.\nPADARIA TRIGO\nTRIGO PANIFICADORA ME\n22222222000122\n1932222222\n"
				+ "trigo@cli.example\nDIANA\nRUA 2, TAQUARAL\nCAMPINAS\nSP\nR$ 2000.0\nR$ 0.0\nR$ 320.5\nBloqueado\n",
				textos(ultimoDialogo().getWindow().getDecorView()));
	}

	@Test
	public void excluiOClienteDepoisDeConfirmar() {
		Tela.tocarDuasVezes(lista, 0);
		escolherNoMenu("Excluir item");
		assertEquals("Deseja realmente excluir?", mensagem(ultimoAlerta()));
		clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("101", ClientesTest.codigos(lista));
		assertEquals("101", naRota());
	}

	@Test
	public void toqueLongoDepoisDeUmaExclusaoNaoExcluiOutroCliente() {
		Tela.tocarDuasVezes(lista, 0);
		escolherNoMenu("Excluir item");
		clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
		// Measuring and laying out the list gives it real child rows, so the long click hits the
		// remaining row, 101.
		lista.measure(0, 0);
		lista.layout(0, 0, 480, 800);
		lista.getChildAt(0).performLongClick();
		escolherNoMenu("Excluir item");
		clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
		// The second delete, started by a long click after the first one, must leave 101 both on
		// screen and in the table.
		assertEquals("101", ClientesTest.codigos(lista));
		assertEquals("101", naRota());
	}
}

/*
 * Tests how the order-search screen sends marked orders to the back office by three routes, chosen
 * with the tipoEnvio preference: a remote SQL database, a network share and e-mail. It also covers
 * how returned statuses update local orders, and how invoices are fetched, stored and printed.
 * @Before logs in, kills every other server connection, recreates the remote pedidos and itens
 * tables and empties the share directory, so each test starts from empty remote state. pedido
 * writes a local order with two items, and enviar opens the screen and presses btnExSel. Tests
 * then check the toast, the remote rows and files, and the local transmitido and statusInterno
 * columns.
 */
package ralvavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import ralvavan.DAO.NotasDAO;
import ralvavan.DAO.PedidosDAO;
import ralvavan.controle.ctrPedidos;
import ralvavan.modelo.Notas;
import ralvavan.modelo.Pedidos;
import ralvavan.visao.PedidosPesquisarActivity;
import ralvavan.visao.R;

/** Sending orders to the back office (site, network share, e-mail), order statuses and invoices. */
public class EnvioTest extends Ambiente {

	static final File COMPARTILHAMENTO = new File("/srv/ralvavan-pedidos");

	@Before
	public void servidor() throws Exception {
		entrar("ANA", "segredo");
		try (Connection c = mysql(); Statement st = c.createStatement()) {
			// The app leaves connections open inside transactions; they would hold the tables.
			ResultSet abertas = st.executeQuery("select id from information_schema.processlist where id <> connection_id()");
			// Ids are collected before any kill. A kill run on the same Statement would close the
			// ResultSet still being read.
			List<Long> ids = new java.util.ArrayList<>();
			while (abertas.next()) {
				ids.add(abertas.getLong(1));
			}
			for (long id : ids) {
				try {
					st.execute("kill " + id);
				} catch (java.sql.SQLException fechada) {
					// It closed on its own since the list was read.
				}
			}
			// notas is dropped but not recreated here. The invoice test calls
			// aplicarAtualizacoesSite before it writes invoice data.
			for (String t : new String[] { "pedidos", "itens", "notas" }) {
				st.executeUpdate("drop table if exists 12345678" + t);
			}
			// Every remote table in these tests carries the same numeric prefix. valorRetorno and
			// obsRetorno have defaults, so rows inserted without them read back as 0 and ''.
			st.executeUpdate("create table 12345678pedidos (numero INT, vendedor INT, codCliente INT, nFant VARCHAR(40),"
					+ " razao VARCHAR(40), cnpj VARCHAR(20), ie VARCHAR(40), fone VARCHAR(20), email VARCHAR(100), data VARCHAR(10),"
					+ " subTotal DOUBLE, desconto DOUBLE, totVenda DOUBLE, totBonif DOUBLE, total DOUBLE, identificacao VARCHAR(40),"
					+ " obs VARCHAR(320), prazo VARCHAR(40), conPag VARCHAR(40), statusInterno INT, statusRetorno INT,"
					+ " usuario VARCHAR(60), valorRetorno DOUBLE DEFAULT 0, obsRetorno VARCHAR(40) DEFAULT '') ENGINE=InnoDB");
			st.executeUpdate("create table 12345678itens (numPedido INT, codItem INT, descricao VARCHAR(255), un VARCHAR(10),"
					+ " valor DOUBLE, data VARCHAR(10), subTotal DOUBLE, identificacao VARCHAR(40)) ENGINE=InnoDB");
		}
		for (File f : COMPARTILHAMENTO.listFiles()) {
			f.delete();
		}
	}

	/** An order of client 101 with two items, as PedidosNovoActivity stores it. */
	static void pedido(int id, String marcado, String transmitido, int status) {
		// The placeholders bind id, transmitido, marcado and status (as statusRetorno), in that
		// order, and statusInterno always starts at -1. The items give 2 × 25.5 = 51 plus 8.9,
		// which is the 59.9 in subTotal, total and totVenda.
		sql(DADOS, "insert into pedidos (_id, idUsuario, idCliente, nomeCliente, razaoCliente, cnpjCliente, telefoneCliente,"
				+ " emailCliente, data, subTotal, desconto, total, transmitido, marcado, identificacao, obs, prazo, conPag,"
				+ " totVenda, totBonif, statusRetorno, statusInterno, valorRetorno, obsRetorno, alertabonif, geraNota)"
				+ " values (?, 7, 101, 'MERCADO BOM PRECO', 'BOM PRECO COMERCIO LTDA', '11111111000111', '1932221111',"
				+ " 'bompreco@cli.example', '15-12-2026', 59.9, 0, 59.9, ?, ?, '12', 'Entregar cedo', '30 dias', 'Boleto',"
				+ " 59.9, 0, ?, -1, 0, '', 'N', 'N')", id, transmitido, marcado, status);
		sql(DADOS, "insert into itensPedidos (idPedido, idProduto, refProduto, descricao, un, quantidade_f, valor, subTotal,"
				+ " identificacao, data) values (?, 501, 'ARZ-5', 'ARROZ TIPO 1 5KG', 'PC', 2, 25.5, 51, '12', '15-12-2026'),"
				+ " (?, 502, 'FEJ-1', 'FEIJAO CARIOCA 1KG', 'PC', 1, 8.9, 8.9, '12', '15-12-2026')", id, id);
	}

	/**
	 * Builds a fresh screen on each call, so a test can send twice with different preferences in
	 * between.
	 */
	private PedidosPesquisarActivity enviar() {
		PedidosPesquisarActivity tela = Robolectric.buildActivity(PedidosPesquisarActivity.class).setup().get();
		tela.findViewById(R.id.btnExSel).performClick();
		return tela;
	}

	@Test
	public void envioPeloSiteGravaNoServidorEMarcaTransmitido() throws Exception {
		preferencia("tipoEnvio", "site");
		pedido(1, "S", "N", -1);
		pedido(2, "N", "N", -1);
		enviar();
		// Order 2 is not marked, so the total is 1. The toast's uneven spacing must match exactly.
		esperarToast(" Total de pedidos : 1\n Transmitidos       : 1\n Erros                      : 0");
		try (Connection c = mysql(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("select numero, codCliente, razao, total, usuario from 12345678pedidos");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt("numero"));
			assertEquals(101, rs.getInt("codCliente"));
			assertEquals("BOM PRECO COMERCIO LTDA", rs.getString("razao"));
			assertEquals(59.9, rs.getDouble("total"), 0.001);
			assertEquals("ANA", rs.getString("usuario"));
			// Two items: subTotal 51 + 8.9 = 59.9 and quantity 2 + 1 = 3.
			rs = st.executeQuery("select count(*), sum(subTotal), sum(quantidade_f) from 12345678itens where numPedido = 1");
			rs.next();
			assertEquals(2, rs.getInt(1));
			assertEquals(59.9, rs.getDouble(2), 0.001);
			assertEquals(3, rs.getDouble(3), 0.001);
		}
		assertEquals("S", consulta("select transmitido from pedidos where _id = 1"));
		assertEquals("N", consulta("select transmitido from pedidos where _id = 2"));
	}

	@Test
	public void envioPeloSiteDePedidoSemItensContaErroEEnviaOsDemais() throws Exception {
		preferencia("tipoEnvio", "site");
		pedido(1, "S", "N", -1);
		// Order 1 loses its items. It counts as an error, nothing of it reaches the server, and
		// order 2 is still sent.
		sql(DADOS, "delete from itensPedidos where idPedido = 1");
		pedido(2, "S", "N", -1);
		enviar();
		esperarToast(" Total de pedidos : 2\n Transmitidos       : 1\n Erros                      : 1");
		try (Connection c = mysql(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("select group_concat(numero) from 12345678pedidos");
			rs.next();
			assertEquals("2", rs.getString(1));
		}
		assertEquals("N", consulta("select transmitido from pedidos where _id = 1"));
		assertEquals("S", consulta("select transmitido from pedidos where _id = 2"));
	}

	@Test
	public void envioPeloSiteComOServidorForaDoArAvisa() throws Exception {
		preferencia("tipoEnvio", "site");
		pedido(1, "S", "N", -1);
		// Stops the database service around the send and restarts it in finally, so later tests
		// find it running. The order stays unsent.
		new ProcessBuilder("service", "mariadb", "stop").inheritIO().start().waitFor();
		try {
			enviar();
			esperarToast("Erro ao abrir conexao com o banco, ou sem acesso a internet.");
		} finally {
			new ProcessBuilder("service", "mariadb", "start").inheritIO().start().waitFor();
		}
		assertEquals("N", consulta("select transmitido from pedidos where _id = 1"));
	}

	/**
	 * Sets the four preferences the share route uses. Only the password differs between the
	 * success case and the failure case.
	 */
	private static void rede(String caminho, String senha) {
		preferencia("tipoEnvio", "wifi");
		preferencia("pathServer", caminho);
		preferencia("userRede", "vendedor");
		preferencia("senhaRede", senha);
	}

	@Test
	public void envioPelaRedeCopiaXmlEPdfsParaOCompartilhamento() throws Exception {
		rede("localhost/pedidos/", "senha123");
		preferencia("enviaPDFXML", "S");
		// Order 1 was already transmitted with status 3, so it travels only as a StatusPedido
		// block. Order 2 travels in full with both items.
		pedido(1, "N", "S", 3);
		pedido(2, "S", "N", -1);
		sql(DADOS, "update pedidos set obs = 'Frios & secos <urgente>' where _id = 2");
		enviar();
		esperarToast("Copia efetuada com sucesso");
		File[] xml = COMPARTILHAMENTO.listFiles((d, n) -> n.startsWith("transfPed_ANA_12_") && n.endsWith(".xml"));
		assertEquals(1, xml.length);
		String texto = new String(Files.readAllBytes(xml[0].toPath()), StandardCharsets.UTF_8);
		// The obs contains &, < and >, and it must come back intact through an XML parser, so it
		// is escaped in the file.
		assertEquals("Frios & secos <urgente>", DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml[0])
				.getElementsByTagName("Obs").item(0).getTextContent());
		assertTrue(texto.contains("<Numero>2</Numero>"));
		assertTrue(texto.contains("<CodItem>501</CodItem>"));
		assertTrue(texto.contains("<CodItem>502</CodItem>"));
		assertTrue(texto, texto.contains("<StatusPedido>    <IdPedido>1</IdPedido>    <Rota>12</Rota>    <Status>3</Status>"));
		assertTrue(new File(COMPARTILHAMENTO, "Pedido_2_15-12-2026.pdf").exists());
		assertEquals("S", consulta("select transmitido from pedidos where _id = 2"));
		// After the send, order 1's statusInterno takes the value 3 that it had as statusRetorno.
		assertEquals("3", consulta("select statusInterno from pedidos where _id = 1"));
	}

	@Test
	public void envioPelaRedeSemCaminhoOuComSenhaErradaAvisa() throws Exception {
		pedido(1, "S", "N", -1);
		rede("", "senha123");
		enviar();
		// An empty path fails before any copy, so the toast is already there without waiting. A
		// wrong password toasts later and leaves the share empty.
		assertEquals("Não é possível copiar o arquivo. O caminho do servidor está vazio.", ultimoToast());
		rede("localhost/pedidos/", "errada");
		enviar();
		esperarToast("Usuário ou senha inválidos, ou sem conexão de rede");
		assertEquals(0, COMPARTILHAMENTO.listFiles().length);
	}

	@Test
	public void envioPorEmailMandaXmlEPdfsEMarcaTransmitido() throws Exception {
		preferencia("tipoEnvio", "email");
		pedido(1, "N", "S", 3);
		pedido(2, "S", "N", -1);
		enviar();
		// With no account preferences set, the send stops at a toast.
		assertEquals("Não é possível enviar o email. Verifique as configurações de conta de email.", ultimoToast());

		preferencia("emailFrom", "ana@sol.example");
		preferencia("emailPass", "senhaAna");
		preferencia("emailTo", "pedidos@sol.example");
		preferencia("enviaPDFXML", "S");
		// An SMTPS server on port 465 accepts the sender's login. Part 1 of the message is the XML
		// and part 2 is order 2's PDF, three parts in all.
		GreenMail smtp = new GreenMail(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
		smtp.setUser("ana@sol.example", "ana@sol.example", "senhaAna");
		smtp.start();
		try {
			enviar();
			esperarToast("Email enviado com sucesso");
			MimeMessage m = smtp.getReceivedMessages()[0];
			assertEquals("pedidos@sol.example", m.getAllRecipients()[0].toString());
			assertEquals("Envio de lista de pedidos - WPED", m.getSubject());
			Multipart partes = (Multipart) m.getContent();
			assertEquals(3, partes.getCount());
			assertTrue(partes.getBodyPart(1).getFileName().startsWith("transfPed_ANA_12_"));
			assertEquals("Pedido_2_15-12-2026.pdf", partes.getBodyPart(2).getFileName());
		} finally {
			smtp.stop();
		}
		assertEquals("S", consulta("select transmitido from pedidos where _id = 2"));
		assertEquals("3", consulta("select statusInterno from pedidos where _id = 1"));
	}

	@Test
	public void statusDoSiteAtualizaOsPedidosDaLista() throws Exception {
		pedido(1, "N", "S", -1);
		try (Connection c = mysql(); Statement st = c.createStatement()) {
			// The remote row for order 1 on route "12" carries statusRetorno 9, a value of 57.5
			// and a note. btnStSite copies them into the local order, and the remote statusInterno
			// becomes 9 too.
			st.executeUpdate("insert into 12345678pedidos (numero, identificacao, statusInterno, statusRetorno, valorRetorno,"
					+ " obsRetorno) values (1, '12', -1, 9, 57.5, 'NF 8841')");
		}
		PedidosPesquisarActivity tela = Robolectric.buildActivity(PedidosPesquisarActivity.class).setup().get();
		tela.findViewById(R.id.btnStSite).performClick();
		esperarToast("Atualizado com sucesso!!");
		ListView lista = tela.findViewById(R.id.lvPedidos);
		android.view.View linha = lista.getAdapter().getView(0, null, lista);
		assertEquals("Pedido faturado.", ((TextView) linha.findViewById(R.id.pedStatus)).getText().toString());
		assertEquals("Valor Faturado: R$ 57.5", ((TextView) linha.findViewById(R.id.pedValorRetorno)).getText().toString());
		assertEquals("NF 8841", ((TextView) linha.findViewById(R.id.pedObsRetorno)).getText().toString());
		try (Connection c = mysql(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("select statusInterno from 12345678pedidos");
			rs.next();
			assertEquals(9, rs.getInt(1));
		}
	}

	@Test
	public void statusDaRetaguardaAtualizaOsPedidosEEsvaziaATabela() throws Exception {
		pedido(1, "N", "S", 1);
		// Creates the status table in the back-office database if it is missing.
		// verificarStatusPedido copies status 9, the value and the note into order 1, leaves
		// statusInterno at -1 and empties statusPedido.
		sql(Tela.RETAGUARDA, "create table if not exists statusPedido (_id INTEGER NOT NULL, rota VARCHAR(40), pedido INTEGER,"
				+ " status CHAR(1), valorRetorno FLOAT(0, 2), obsRetorno VARCHAR(40))");
		sql(Tela.RETAGUARDA, "insert into statusPedido values (1, '12', 1, '9', 57.5, 'NF 8841')");
		new ctrPedidos().verificarStatusPedido();
		assertEquals("9|-1|57.5|NF 8841", consulta("select statusRetorno || '|' || statusInterno || '|' || valorRetorno || '|' || obsRetorno"
				+ " from pedidos where _id = 1"));
		SQLiteDatabase ret = SQLiteDatabase.openDatabase(Tela.RETAGUARDA.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			assertEquals(0, DatabaseUtils.queryNumEntries(ret, "statusPedido"));
		} finally {
			ret.close();
		}
	}

	/** The back office issues the invoice of the order: status T and the note's bytes. */
	static void emitirNota(int pedido, String status, String texto) throws Exception {
		// stnf holds the invoice state: P while pending, T once issued. With a non-null texto, the
		// note goes into notas in ISO-8859-1 behind two NUL bytes, and getNota later returns the
		// text without those two bytes.
		try (Connection c = mysql()) {
			c.createStatement().executeUpdate("update 12345678pedidos set stnf = '" + status + "', stalfa = 'S', standroid = 'S'"
					+ " where numero = " + pedido);
			if (texto != null) {
				PreparedStatement ps = c.prepareStatement("insert into 12345678notas (dadosNota, numPedido, rota) values (?, ?, '12')");
				ps.setBytes(1, ("\0\0" + texto).getBytes(StandardCharsets.ISO_8859_1));
				ps.setInt(2, pedido);
				ps.executeUpdate();
			}
		}
	}

	/**
	 * A double touch on the first order opens its action menu.
	 */
	private void abrirMenuDoPrimeiro(PedidosPesquisarActivity tela) {
		Tela.tocarDuasVezes(tela.findViewById(R.id.lvPedidos), 0);
	}

	@Test
	public void notaFiscalPendenteAvisaEEmitidaEGuardadaEImpressa() throws Exception {
		// Turns on invoice handling and prepares the remote tables before the order rows are
		// written.
		preferencia("usa_nf", "S");
		new PedidosDAO().aplicarAtualizacoesSite();
		pedido(1, "N", "S", 1);
		try (Connection c = mysql()) {
			c.createStatement().executeUpdate("insert into 12345678pedidos (numero, identificacao, statusInterno, statusRetorno)"
					+ " values (1, '12', 1, 1)");
		}
		// With state P, a wait dialog shows the pending message and then closes by itself.
		emitirNota(1, "P", null);
		PedidosPesquisarActivity tela = Robolectric.buildActivity(PedidosPesquisarActivity.class).setup().get();
		abrirMenuDoPrimeiro(tela);
		escolherNoMenu("Emitir nota fiscal");
		Dialog espera = ultimoDialogo();
		esperar(() -> textos(espera.getWindow().getDecorView()).contains(" NOTA PENDENTE \n\n Aguarde, ou entre em contato com a empresa."));
		esperar(() -> !espera.isShowing());

		// Once the state is T, the second attempt prints the note into the stream from impressora
		// and also stores it locally.
		emitirNota(1, "T", "NOTA FISCAL 8841 - TOTAL 59,90");
		ByteArrayOutputStream impresso = impressora();
		abrirMenuDoPrimeiro(tela);
		escolherNoMenu("Emitir nota fiscal");
		esperarToast("Impresso com sucesso!");
		assertTrue(new String(impresso.toByteArray(), StandardCharsets.ISO_8859_1).contains("NOTA FISCAL 8841 - TOTAL 59,90"));
		assertEquals("NOTA FISCAL 8841 - TOTAL 59,90", new String(new NotasDAO().getNota(pedidoDe(1)).getDadosNota(), StandardCharsets.ISO_8859_1));
	}

	/**
	 * A bare order holding only the id and the route identification "12", passed to NotasDAO
	 * calls.
	 */
	private static Pedidos pedidoDe(int id) {
		Pedidos p = new Pedidos();
		p.setId(id);
		p.setIdentificacao("12");
		return p;
	}

	@Test
	public void atualizarUmaNotaNaoMudaAsOutras() {
		// Two notes for different orders. Updating order 1's note must leave order 2's bytes
		// unchanged.
		Notas a = new Notas();
		a.setDadosNota("NOTA A".getBytes());
		Notas b = new Notas();
		b.setDadosNota("NOTA B".getBytes());
		NotasDAO dao = new NotasDAO();
		dao.inserirNota(pedidoDe(1), a);
		dao.inserirNota(pedidoDe(2), b);
		Notas nova = new Notas();
		nova.setDadosNota("NOTA A2".getBytes());
		dao.updateNota(pedidoDe(1), nova);
		assertArrayEquals("NOTA A2".getBytes(), dao.getNota(pedidoDe(1)).getDadosNota());
		assertArrayEquals("NOTA B".getBytes(), dao.getNota(pedidoDe(2)).getDadosNota());
	}

	@Test
	public void envioPeloSiteComNotaFiscalAguardaEImprimeANota() throws Exception {
		preferencia("tipoEnvio", "site");
		preferencia("usa_nf", "S");
		pedido(1, "S", "N", -1);
		pedido(2, "N", "N", -1);
		ByteArrayOutputStream impresso = impressora();
		enviar();
		// With usa_nf on, the send waits for the invoice. The count reaching 1 means order 1 has
		// arrived remotely, and connection errors count as not yet. Issuing note T then lets the
		// summary toast appear and the note print.
		esperar(() -> {
			try (Connection c = mysql()) {
				ResultSet rs = c.createStatement().executeQuery("select count(*) from 12345678pedidos");
				rs.next();
				return rs.getInt(1) == 1;
			} catch (Exception e) {
				return false;
			}
		});
		emitirNota(1, "T", "NOTA FISCAL 9001");
		esperarToast(" Total de pedidos : 1\n Transmitidos       : 1\n Erros                      : 0");
		assertTrue(new String(impresso.toByteArray(), StandardCharsets.ISO_8859_1).contains("NOTA FISCAL 9001"));
	}
}

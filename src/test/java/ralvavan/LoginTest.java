/*
 * Drives the login screen under Robolectric and checks its effects on app files, the local
 * database, a MySQL table, dialogs and toasts. Each test builds LoginActivity with setup(), clicks
 * views or dialog buttons, and reads the results back with the base-class helpers consulta,
 * ultimoAlerta, ultimoDialogo and ultimoToast. Network work goes to servers the test starts
 * itself: an HttpServer for downloads and a GreenMail SMTPS server for mail. Each server is
 * stopped in a finally block, so a failed wait or assertion does not leave its port bound.
 */
package ralvavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;
import java.util.zip.ZipInputStream;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ralvavan.param.ParamSingleton;
import ralvavan.visao.LoginActivity;
import ralvavan.visao.MainActivity;
import ralvavan.visao.R;

public class LoginTest extends Ambiente {

	/**
	 * Clicks the view with this id inside the dialog's window, so its listener runs as it would on
	 * a tap. If no view has the id, findViewById gives null and the call throws.
	 */
	static void clicar(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	/**
	 * Types into the one-line input of the text-input dialog, the field that both the address
	 * prompt and the order-number prompt use.
	 */
	static void digitar(Dialog d, String texto) {
		((EditText) d.findViewById(R.id.txtdlgImput)).setText(texto);
	}

	/**
	 * With no files prepared, setup() alone must create the img folder, bring the local schema to
	 * version 1.04 and leave the device not released. With no back-office data present, it must
	 * also ask whether to update.
	 */
	@Test
	public void primeiraExecucaoCriaPastaEBaseAtualizadaEPerguntaPelaRetaguarda() {
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertTrue(new File(PASTA, "img").isDirectory());
		assertEquals("1.04", consulta("select versaoComp from preferencias"));
		assertEquals("N", consulta("select liberado from dispositivo"));
		// The query runs only if tmp_itensPedidos has a quantidade_f column, so this checks that
		// the column exists and that no row has it null.
		assertEquals("0", consulta("select count(*) from tmp_itensPedidos where quantidade_f is null"));
		AlertDialog d = ultimoAlerta();
		assertTrue(d.isShowing());
		assertEquals("A base de dados de Clientes e Produtos não existe ou está com problemas. Tentar atualizar?", mensagem(d));
	}

	/**
	 * Rebuilds pedidos with obs as VARCHAR(160) and marks the base as 1.03, so opening the screen
	 * runs the upgrade. The test then checks that obs became VARCHAR(320) and that every column of
	 * order 7 came through.
	 */
	@Test
	public void atualizacaoDeBaseComObsCurtaMantemOsDadosDosPedidos() throws Exception {
		criarDados();
		criarRetaguarda();
		sql(DADOS, "drop table pedidos");
		sql(DADOS, "create table pedidos (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, idUsuario INTEGER, idCliente INTEGER,"
				+ " nomeCliente VARCHAR(40), razaoCliente VARCHAR(40), cnpjCliente VARCHAR(20), telefoneCliente VARCHAR(20),"
				+ " emailCliente VARCHAR(60), data VARCHAR(12), subTotal FLOAT(0,2), desconto FLOAT, total FLOAT(0,2),"
				+ " transmitido CHAR(1), marcado CHAR(1), identificacao VARCHAR(40), obs VARCHAR(160), prazo VARCHAR(40),"
				+ " conPag VARCHAR(40), totVenda FLOAT(0,2), totBonif FLOAT(0,2), obsRetorno VARCHAR(40), valorRetorno FLOAT(0,2),"
				+ " statusRetorno INTEGER, statusInterno INTEGER)");
		sql(DADOS, "insert into pedidos (_id, idCliente, total, obs, prazo, conPag, totVenda, totBonif, obsRetorno, valorRetorno,"
				+ " statusRetorno, statusInterno) values (7, 101, 90, 'Entregar cedo', '30 dias', 'BOLETO', 100, 10, 'Faturado', 90, 2, 3)");
		sql(DADOS, "update preferencias set versaoComp = '1.03'");
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertEquals("VARCHAR(320)", consulta("select type from pragma_table_info('pedidos') where name = 'obs'"));
		// The columns are joined with '|' into one string. SQLite prints the FLOAT columns with a
		// trailing .0, so 90 reads as 90.0.
		assertEquals("7|90.0|Entregar cedo|30 dias|BOLETO|100.0|10.0|Faturado|90.0|2|3", consulta("select _id||'|'||total||'|'||obs||'|'||prazo"
				+ "||'|'||conPag||'|'||totVenda||'|'||totBonif||'|'||obsRetorno||'|'||valorRetorno||'|'||statusRetorno||'|'||statusInterno from pedidos"));
	}

	@Test
	public void comRetaguardaMostraOsCamposDeLogin() throws Exception {
		criarDados();
		criarRetaguarda();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No alert at all: with back-office data present, the update prompt is skipped and the
		// login fields are shown.
		assertEquals(null, ultimoAlerta());
		// The label is expected to hold the date that belongs to the back-office data prepared
		// above.
		assertEquals("01/12/2026", ((TextView) a.findViewById(R.id.txtDataArquivo)).getText().toString());
		assertTrue(a.findViewById(R.id.edtLogin).isShown());
		assertTrue(a.findViewById(R.id.edtSenha).isShown());
	}

	/**
	 * Drops the server's device table, so a test starts with no registered device and can assert
	 * exactly one row afterwards.
	 */
	private void limparDispositivosSite() throws Exception {
		try (Connection c = mysql()) {
			c.createStatement().executeUpdate("drop table if exists 12345678dispositivos");
		}
	}

	/**
	 * Full first run: accept the update prompt, submit an empty address, then submit the local
	 * server's address. The served file must arrive byte for byte, the address must be saved, and
	 * one not-released device row must appear on the server.
	 */
	@Test
	public void primeiraExecucaoBaixaARetaguardaERegistraODispositivoNoServidor() throws Exception {
		limparDispositivosSite();
		byte[] retaguarda = retaguardaServida();
		// The port is read back through getAddress() rather than fixed, and the address typed is
		// host:port.
		HttpServer site = servir(0, Map.of("/retaguarda.db", retaguarda));
		try {
			Robolectric.buildActivity(LoginActivity.class).setup();
			// BUTTON_POSITIVE on the first-run alert accepts the update and opens the address
			// dialog.
			clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
			Dialog endereco = ultimoDialogo();
			clicar(endereco, R.id.dlg_btnImput);
			// An empty address is refused with a toast, and the same dialog is used for the second
			// try.
			assertEquals("O endereço do deve ser preenchido", ultimoToast());
			digitar(endereco, "localhost:" + site.getAddress().getPort());
			clicar(endereco, R.id.dlg_btnImput);
			esperarToast("Atualizado com sucesso.");
		} finally {
			// Stopping in finally frees the port even when a step above fails. getAddress() still
			// gives the port for the checks below.
			site.stop(0);
		}
		assertEquals("localhost:" + site.getAddress().getPort(), consulta("select siteDB from preferencias"));
		assertArrayEquals(retaguarda, Files.readAllBytes(new File(PASTA, "retaguarda.db").toPath()));
		try (Connection c = mysql()) {
			// Exactly one row must exist: rs.next() is true once, then false.
			ResultSet rs = c.createStatement().executeQuery("select liberado, tipoEnvio from 12345678dispositivos");
			assertTrue(rs.next());
			assertEquals("N", rs.getString("liberado"));
			assertFalse(rs.next());
		}
		assertEquals("N", consulta("select liberado from dispositivo"));
	}

	/** Runs "Atualizar" on the login screen with the address already stored. */
	private void atualizar() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.txtAtualizar).performClick();
		// The address dialog is confirmed without typing anything, so callers must store siteDB
		// before calling this.
		clicar(ultimoDialogo(), R.id.dlg_btnImput);
	}

	/**
	 * The first update must leave retaguarda.bkp. The test then changes identificacao and
	 * tipoEnvio in the server's device row, and the second update must copy both into the local
	 * preferences while the device stays not released.
	 */
	@Test
	public void segundaAtualizacaoGuardaABaseAnteriorELeOsDadosDoDispositivoNoServidor() throws Exception {
		limparDispositivosSite();
		criarDados();
		criarRetaguarda();
		HttpServer site = servir(0, Map.of("/retaguarda.db", retaguardaServida()));
		try {
			sql(DADOS, "update preferencias set siteDB = ?", "localhost:" + site.getAddress().getPort());
			atualizar();
			esperarToast("Atualizado com sucesso.");
			assertTrue(new File(PASTA, "retaguarda.bkp").exists());
			try (Connection c = mysql()) {
				c.createStatement().executeUpdate("update 12345678dispositivos set identificacao = '55', tipoEnvio = 'email'");
			}
			// Clears the recorded toasts, so the second wait cannot match the first success
			// message.
			ShadowToast.reset();
			atualizar();
			esperarToast("Atualizado com sucesso.");
		} finally {
			site.stop(0);
		}
		assertEquals("55", consulta("select identificacao from preferencias"));
		assertEquals("email", consulta("select tipoEnvio from preferencias"));
		assertEquals("N", consulta("select liberado from dispositivo"));
	}

	/**
	 * A server with no paths makes the download fail. The previous retaguarda.db must come back
	 * byte for byte, and no backup file may be left behind.
	 */
	@Test
	public void atualizacaoQueFalhaRestauraABaseAnterior() throws Exception {
		criarDados();
		criarRetaguarda();
		// Keeps the current bytes to compare against after the failed update.
		byte[] anterior = Files.readAllBytes(new File(PASTA, "retaguarda.db").toPath());
		HttpServer site = servir(0, Map.of());
		try {
			sql(DADOS, "update preferencias set siteDB = ?", "localhost:" + site.getAddress().getPort());
			atualizar();
			esperarToast("Problemas na atualização. Verifique o caminho do banco de dados.");
		} finally {
			site.stop(0);
		}
		assertArrayEquals(anterior, Files.readAllBytes(new File(PASTA, "retaguarda.db").toPath()));
		assertFalse(new File(PASTA, "retaguarda.bkp").exists());
	}

	/**
	 * A wrong password shows a toast and starts nothing. The right one opens MainActivity,
	 * finishes the login screen and puts user code 7 in the singleton.
	 */
	@Test
	public void loginConfereNomeESenhaEAbreOPainel() throws Exception {
		criarDados();
		criarRetaguarda();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edtLogin)).setText("ana");
		((EditText) a.findViewById(R.id.edtSenha)).setText("errada");
		a.findViewById(R.id.btnLogin).performClick();
		assertEquals("Nome ou senha inválidos.", ultimoToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		((EditText) a.findViewById(R.id.edtSenha)).setText("segredo");
		a.findViewById(R.id.btnLogin).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertEquals(7, ParamSingleton.getInstance().getSingUsuario().getCodigo());

		// The password must not be kept in the SessionLogin preferences: a fresh login screen
		// refills the user name but leaves the password empty.
		assertFalse(a.getSharedPreferences("SessionLogin", 0).contains("senha"));
		LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("ana", ((EditText) b.findViewById(R.id.edtLogin)).getText().toString());
		assertEquals("", ((EditText) b.findViewById(R.id.edtSenha)).getText().toString());
	}

	/**
	 * Sends through a local SMTPS server. Body part 1 of the first message must be dados.zip, and
	 * its first entry, dados.db, must equal the local data file byte for byte. Once the server is
	 * stopped, the same action must fail with the connection toast.
	 */
	@Test
	public void enviarDBMandaOsDadosCompactadosParaOSuporte() throws Exception {
		criarDados();
		criarRetaguarda();
		// The message arrives only if the screen sends over SMTPS to port 465 on this host, and
		// the account set next must accept its login.
		GreenMail smtp = new GreenMail(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
		smtp.setUser("suporte@vendor.example", "suporte@vendor.example", "YOUR_SUPPORT_PASSWORD");
		smtp.start();
		try {
			LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
			a.findViewById(R.id.txtEnviarDB).performClick();
			esperarToast("Email enviado com sucesso");
			// Takes the first received message; an empty array would throw here before any check
			// runs.
			MimeMessage m = smtp.getReceivedMessages()[0];
			assertEquals("suporte@vendor.example", m.getAllRecipients()[0].toString());
			Multipart partes = (Multipart) m.getContent();
			assertEquals("dados.zip", partes.getBodyPart(1).getFileName());
			ZipInputStream zip = new ZipInputStream(partes.getBodyPart(1).getInputStream());
			assertEquals("dados.db", zip.getNextEntry().getName());
			assertArrayEquals(Files.readAllBytes(DADOS.toPath()), zip.readAllBytes());
		} finally {
			smtp.stop();
		}
		// Reset before the second attempt, so the failure toast is the one waited for.
		ShadowToast.reset();
		LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
		b.findViewById(R.id.txtEnviarDB).performClick();
		esperarToast("Problemas com a criação do arquivo de transferencia, ou sem conexão com a internet");
	}

	/**
	 * The same installer is first offered only over plain HTTP on port 80, where the update must
	 * fail. It is then offered over TLS on port 443, where the update must succeed and save the
	 * file in the app folder.
	 */
	@Test
	public void atualizarAppBaixaOInstaladorDoFornecedorPorHttps() throws Exception {
		criarDados();
		criarRetaguarda();
		byte[] apk = "apk de teste".getBytes();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		porTexto(a, "Info").performClick();
		// The button is looked up once and clicked twice, so the same Info dialog serves both
		// attempts.
		View atualizar = ultimoDialogo().findViewById(R.id.btn_atualizar_app);
		HttpServer soHttp = servir(80, Map.of("/soft/android/ralvavan_work.apk", apk));
		try {
			atualizar.performClick();
			esperarToast("Problemas na atualização.");
		} finally {
			soHttp.stop(0);
		}
		HttpServer fornecedor = servirTls(443, Map.of("/soft/android/ralvavan_work.apk", apk));
		try {
			atualizar.performClick();
			esperarToast("Atualizado com sucesso.");
		} finally {
			fornecedor.stop(0);
		}
		assertArrayEquals(apk, Files.readAllBytes(new File(PASTA, "ralvavan_work.apk").toPath()));
	}
}

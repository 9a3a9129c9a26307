/*
 * Drives the preferences screen and its secondary screen under Robolectric, checking what each
 * setting row shows, what a tap or checkbox writes to the preferencias table, and which copy lands
 * in ParamSingleton. Rows are found by key: chaves reads the key from each adapter item, linha
 * scrolls the list and runs the main looper before taking the child view, and tocar fires an item
 * click on a freshly built row. The action rows (database, images, support mail) run against local
 * HTTP, FTP, raw socket and SMTPS servers that the tests start and then stop in finally blocks.
 * Every test logs in with entrar first, because which keys are listed depends on the logged user.
 */
package ralvavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

import ralvavan.controle.ctrUsuarios;
import ralvavan.internet.Download;
import ralvavan.param.Diversos;
import ralvavan.param.ParamSingleton;
import ralvavan.visao.PreferenciaSecundariaActivity;
import ralvavan.visao.PreferenciasActivity;
import ralvavan.visao.R;

public class PreferenciasTest extends Ambiente {

	private static ListView lista(Activity tela) {
		return tela.findViewById(R.id.lvConfig);
	}

	/**
	 * Assumes each adapter item is a String array with the preference key at index 0, so the
	 * returned list follows on-screen order and indexOf on it gives an adapter position.
	 */
	private static List<String> chaves(Activity tela) {
		ListView lv = lista(tela);
		List<String> chaves = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			chaves.add(((String[]) lv.getAdapter().getItem(i))[0]);
		}
		return chaves;
	}

	/** The row of the key on screen, the list scrolled to it. */
	private static View linha(Activity tela, String chave) {
		ListView lv = lista(tela);
		int pos = chaves(tela).indexOf(chave);
		// setSelection only scrolls once the looper runs, so the idle call must come before
		// getFirstVisiblePosition, or the offset would be computed from the old scroll position.
		lv.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idle();
		// Only visible rows have child views, so the adapter position is shifted by the first
		// visible one; a key at position 18 with rows from 12 on screen is child 6.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	private static void tocar(Activity tela, String chave) {
		ListView lv = lista(tela);
		int pos = chaves(tela).indexOf(chave);
		// Builds a new row view through the adapter instead of using a child, so rows scrolled off
		// screen can be tapped too; the position doubles as the id.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	private static void digitarEConfirmar(String texto) {
		// Acts on the last dialog shown, so it must follow the tap that opens the text-input
		// dialog.
		Dialog d = ultimoDialogo();
		((EditText) d.findViewById(R.id.txtdlgImput)).setText(texto);
		d.findViewById(R.id.dlg_btnImput).performClick();
	}

	private static String preferencia(String chave) {
		// The key is put into the SQL as a column name, so it must match a column of preferencias
		// exactly.
		return consulta("select " + chave + " from preferencias");
	}

	private PreferenciasActivity abrir() {
		// Each call creates and sets up a new activity instance, so calling it twice in one test
		// gives two separate screens built from the stored values.
		return Robolectric.buildActivity(PreferenciasActivity.class).setup().get();
	}

	@Test
	public void gerenteVeTodasAsPreferenciasEOsDemaisSoAsBasicas() throws Exception {
		entrar("ANA", "segredo");
		// With the login made by entrar, nineteen keys are listed in this order.
		assertEquals(List.of("identificacao", "rotaAux", "mostrarEstoque", "alterarPreco", "usaDesconto", "enviaPDFXML", "nomeCli",
				"qtdBonificacao", "atualizarBD", "atualizarImg", "versaoDB", "siteDB", "enviarDB", "logo", "tipoEnvio",
				"casasDecimais", "usaReferencia", "emailFrom", "versaoComp"), chaves(abrir()));
		// Row text is the title and then the value, each followed by a newline; identificacao
		// holds 12 in the test data.
		assertEquals("Identificação do aparelho (rota)\n12\n", textos(linha(abrir(), "identificacao")));
		assertEquals("Versão do aplicativo\n1.04\n", textos(linha(abrir(), "versaoComp")));
		// Putting another user into the singleton, without going through entrar, is enough for the
		// next screen opened to show only seven keys.
		ParamSingleton.getInstance().setSingUsuario(new ctrUsuarios().loginUser("BRUNO", "b123"));
		assertEquals(List.of("atualizarBD", "atualizarImg", "versaoDB", "siteDB", "casasDecimais", "emailFrom", "versaoComp"),
				chaves(abrir()));
	}

	@Test
	public void editarTextoGravaEMostraONovoValor() throws Exception {
		entrar("ANA", "segredo");
		PreferenciasActivity tela = abrir();
		tocar(tela, "identificacao");
		assertEquals("Insira a identificação do aparelho (rota).", shadowOf(ultimoDialogo()).getTitle());
		digitarEConfirmar("15");
		// Confirming the dialog writes straight to the table, and the row of the same open screen
		// shows the new value without reopening.
		assertEquals("15", preferencia("identificacao"));
		assertTrue(textos(linha(tela, "identificacao")).contains("15"));
	}

	@Test
	public void marcarOpcaoGravaSNEAtualizaOSingleton() throws Exception {
		entrar("ANA", "segredo");
		PreferenciasActivity tela = abrir();
		// The checkbox sits inside the row view, so it is reached through linha; it starts
		// unchecked because usaDesconto is not S in the test data.
		CheckBox desconto = linha(tela, "usaDesconto").findViewById(R.id.prefMarcado);
		assertTrue(!desconto.isChecked());
		desconto.performClick();
		assertEquals("S", preferencia("usaDesconto"));
		// After each click both the stored value and the in-memory list are checked, toggling S
		// then N.
		assertEquals("S", valorNoSingleton("usaDesconto"));
		desconto.performClick();
		assertEquals("N", preferencia("usaDesconto"));
		assertEquals("N", valorNoSingleton("usaDesconto"));
	}

	/**
	 * Singleton preferences are String arrays with the key at index 0 and the value at index 2;
	 * returns null when no entry has the key.
	 */
	private static String valorNoSingleton(String chave) {
		for (String[] p : ParamSingleton.getInstance().getSingPreferencias()) {
			if (p[0].equals(chave)) {
				return p[2];
			}
		}
		return null;
	}

	@Test
	public void tipoDeEnvioSiteGravaERedeOuEmailAbremASegundaTela() throws Exception {
		entrar("ANA", "segredo");
		// Storing email first makes the choice of site a real change that has to be written.
		preferencia("tipoEnvio", "email");
		PreferenciasActivity tela = abrir();
		tocar(tela, "tipoEnvio");
		// Choosing site only saves the value; the stored row, the singleton and the row text all
		// show it.
		ultimoDialogo().findViewById(R.id.rb_dlg_tipoenvio_site).performClick();
		assertEquals("site", preferencia("tipoEnvio"));
		assertEquals("site", valorNoSingleton("tipoEnvio"));
		assertTrue(textos(linha(tela, "tipoEnvio")).contains("site"));
		// Choosing wifi or email starts PreferenciaSecundariaActivity for a result, carrying the
		// chosen type in the tipoEnvioIntent extra.
		for (String tipo : new String[] { "wifi", "email" }) {
			tocar(tela, "tipoEnvio");
			ultimoDialogo().findViewById(tipo.equals("wifi") ? R.id.rb_dlg_tipoenvio_wifi : R.id.rb_dlg_tipoenvio_email).performClick();
			Intent it = shadowOf(tela).getNextStartedActivityForResult().intent;
			assertEquals(PreferenciaSecundariaActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(tipo, it.getStringExtra("tipoEnvioIntent"));
		}
		// Tapping the emailFrom row on the main screen also opens the secondary screen in email
		// mode.
		tocar(tela, "emailFrom");
		assertEquals("email", shadowOf(tela).getNextStartedActivityForResult().intent.getStringExtra("tipoEnvioIntent"));
	}

	private PreferenciaSecundariaActivity secundaria(String tipo) {
		// Builds the secondary screen directly with the extra the main screen would send, without
		// going through the main screen.
		return Robolectric.buildActivity(PreferenciaSecundariaActivity.class, new Intent().putExtra("tipoEnvioIntent", tipo))
				.setup().get();
	}

	@Test
	public void camposDaRedeGravamEEscolhemEnvioPelaRede() throws Exception {
		entrar("ANA", "segredo");
		PreferenciaSecundariaActivity tela = secundaria("wifi");
		// In wifi mode the secondary list holds these three keys in this order.
		assertEquals(List.of("pathServer", "userRede", "senhaRede"), chaves(tela));
		String[][] campos = { { "pathServer", "servidor/pedidos/" }, { "userRede", "vendedor" }, { "senhaRede", "senha123" } };
		for (String[] campo : campos) {
			tocar(tela, campo[0]);
			digitarEConfirmar(campo[1]);
			assertEquals(campo[1], preferencia(campo[0]));
		}
		// Once the fields are saved, tipoEnvio holds the mode this screen was opened with.
		assertEquals("wifi", preferencia("tipoEnvio"));
		assertTrue(textos(linha(tela, "userRede")).contains("vendedor"));
		// Scrolling reuses the row that left the screen for the next one.
		ListView lv = lista(tela);
		// Row 0's view is then handed back as the recycled view for row 2, as ListView does while
		// scrolling; it must show row 2's title and value, not what row 0 left in it.
		View saiu = lv.getAdapter().getView(0, null, lv);
		lv.getAdapter().getView(1, null, lv);
		assertEquals("Senha do usuário da rede\nsenha123\n", textos(lv.getAdapter().getView(2, saiu, lv)));
	}

	@Test
	public void camposDeEmailGravamEEscolhemEnvioPorEmail() throws Exception {
		entrar("ANA", "segredo");
		PreferenciaSecundariaActivity tela = secundaria("email");
		// In email mode the list holds the sender, recipient and password keys in this order.
		assertEquals(List.of("emailFrom", "emailTo", "emailPass"), chaves(tela));
		String[][] campos = { { "emailFrom", "ana@sol.example" }, { "emailTo", "pedidos@sol.example" }, { "emailPass", "x1" } };
		for (String[] campo : campos) {
			tocar(tela, campo[0]);
			digitarEConfirmar(campo[1]);
			assertEquals(campo[1], preferencia(campo[0]));
		}
		// As in wifi mode, saving the fields leaves tipoEnvio set to the screen's mode.
		assertEquals("email", preferencia("tipoEnvio"));
	}

	/** MediaStore as the image picker's answer is resolved against it. */
	public static class Galeria extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Answers each query with a cursor over the requested columns; only a first selection
		 * argument of 42 yields a row, whose single value is a file path.
		 */
		@Override public Cursor query(Uri uri, String[] colunas, String sel, String[] args, String ordem) {
			MatrixCursor c = new MatrixCursor(colunas);
			if ("42".equals(args[0])) {
				c.addRow(new Object[] { "/sdcard/DCIM/logo.png" });
			}
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void logoEscolhidoNaGaleriaGuardaOCaminho() throws Exception {
		entrar("ANA", "segredo");
		// Registering the provider under the MediaStore authority makes the content uri returned
		// by the picker resolve through it.
		Robolectric.buildContentProvider(Galeria.class).create(MediaStore.AUTHORITY);
		PreferenciasActivity tela = abrir();
		tocar(tela, "logo");
		// The logo row opens a chooser that wraps an image GET_CONTENT request.
		Intent escolha = shadowOf(tela).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		Intent galeria = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, galeria.getAction());
		assertEquals("image/*", galeria.getType());
		// The returned uri ends in 42, the provider's only row, so what gets stored is that row's
		// file path, not the uri itself.
		shadowOf(tela).receiveResult(escolha, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/42")));
		assertEquals("/sdcard/DCIM/logo.png", preferencia("logo"));
		assertTrue(textos(linha(tela, "logo")).contains("/sdcard/DCIM/logo.png"));
	}

	@Test
	public void atualizarBaseBaixaARetaguarda() throws Exception {
		entrar("ANA", "segredo");
		byte[] nova = retaguardaServida();
		// Port 0 lets the system pick a free port, read back from the server address.
		HttpServer site = servir(0, Map.of("/retaguarda.db", nova));
		try {
			// siteDB holds host and port only, with no scheme.
			preferencia("siteDB", "localhost:" + site.getAddress().getPort());
			linha(abrir(), "atualizarBD").findViewById(R.id.btnAcao).performClick();
			esperarToast("Atualizado com sucesso.");
		} finally {
			site.stop(0);
		}
		// After the update a retaguarda.bkp file exists in the data folder.
		assertTrue(new File(PASTA, "retaguarda.bkp").exists());
	}

	@Test
	public void atualizarImagensBaixaAsQueFaltamOuMudaram() throws Exception {
		entrar("ANA", "segredo");
		File img = new File(PASTA, "img");
		// arroz.png differs from the hash in the served list while cafe.png matches its own, so
		// only arroz must be fetched; the server's different cafe content shows cafe was left
		// alone.
		Files.write(new File(img, "arroz.png").toPath(), "arroz antigo".getBytes());
		Files.write(new File(img, "cafe.png").toPath(), "cafe atual".getBytes());
		String md5Cafe = new Diversos().getMd5OfFile(new File(img, "cafe.png").getPath());
		File arrozNovo = File.createTempFile("arroz", ".png");
		Files.write(arrozNovo.toPath(), "arroz novo".getBytes());
		String md5Arroz = new Diversos().getMd5OfFile(arrozNovo.getPath());
		// Each list line holds a file name, a 1 and the md5, separated by pipes; the trailing
		// blank lines must be tolerated.
		String lista = "arroz.png|1|" + md5Arroz + "\ncafe.png|1|" + md5Cafe + "\n\n";
		HttpServer site = servir(0, Map.of("/img/listaImg.txt", lista.getBytes(), "/img/arroz.png", "arroz novo".getBytes(),
				"/img/cafe.png", "cafe do servidor".getBytes()));
		try {
			preferencia("siteDB", "localhost:" + site.getAddress().getPort());
			linha(abrir(), "atualizarImg").findViewById(R.id.btnAcao).performClick();
			// The image update asks for confirmation before it starts.
			clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
			esperarToast("Atualizado com sucesso.");
		} finally {
			site.stop(0);
			arrozNovo.delete();
		}
		assertEquals("arroz novo", new String(Files.readAllBytes(new File(img, "arroz.png").toPath())));
		assertEquals("cafe atual", new String(Files.readAllBytes(new File(img, "cafe.png").toPath())));
	}

	@Test
	public void atualizarImagensTerminaQuandoAConexaoCaiNoMeio() throws Exception {
		entrar("ANA", "segredo");
		// A raw socket is used so the response can be cut short: it announces 100 bytes, sends a
		// few, waits and then resets the connection with linger 0, so the client's read fails
		// mid-body.
		ServerSocket site = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try {
				// Keeps accepting, so any further request meets the same failure; closing the
				// socket in finally ends the loop through the caught exception.
				while (true) {
					Socket s = site.accept();
					s.getInputStream().read(new byte[4096]);
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nmetade".getBytes());
					Thread.sleep(500);
					s.setSoLinger(true, 0);
					s.close();
				}
			} catch (Exception e) {
				// o teste fechou o servidor
			}
		}).start();
		try {
			preferencia("siteDB", "localhost:" + site.getLocalPort());
			linha(abrir(), "atualizarImg").findViewById(R.id.btnAcao).performClick();
			clicar(ultimoAlerta(), DialogInterface.BUTTON_POSITIVE);
			// Waits until a wake lock exists and is no longer held, showing it is released even
			// when the download fails.
			esperar(() -> ShadowPowerManager.getLatestWakeLock() != null && !ShadowPowerManager.getLatestWakeLock().isHeld());
			esperarToast("Problemas na atualização.");
		} finally {
			site.close();
		}
	}

	@Test
	public void atualizarBasePorFtpBaixaARetaguarda() throws Exception {
		entrar("ANA", "segredo");
		byte[] nova = "retaguarda do ftp".getBytes();
		// The database file sits at the path getBancoFTP fetches, as the byte comparison at the
		// end shows.
		FileEntry base = new FileEntry("/www/soft/nfe/retaguarda.db");
		base.setContents(nova);
		UnixFakeFileSystem arquivos = new UnixFakeFileSystem();
		arquivos.add(base);
		FakeFtpServer ftp = new FakeFtpServer();
		// Port 21 is fixed, so the test needs that port free and bindable.
		ftp.setServerControlPort(21);
		ftp.addUserAccount(new UserAccount("FTP_USER", "FTP_PASSWORD", "/"));
		ftp.setFileSystem(arquivos);
		ftp.start();
		File retaguarda = new File(PASTA, "retaguarda.db");
		try {
			abrir();
			new Download().getBancoFTP();
			// The download runs in the background, so the test polls until the file has the served
			// length before comparing bytes.
			esperar(() -> retaguarda.length() == nova.length);
		} finally {
			ftp.stop();
		}
		assertArrayEquals(nova, Files.readAllBytes(retaguarda.toPath()));
	}

	@Test
	public void enviarDadosParaAnaliseMandaOEmail() throws Exception {
		entrar("ANA", "segredo");
		// SMTPS on the fixed port 465 of the loopback address.
		GreenMail smtp = new GreenMail(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
		smtp.setUser("suporte@vendor.example", "suporte@vendor.example", "YOUR_SUPPORT_PASSWORD");
		smtp.start();
		try {
			linha(abrir(), "enviarDB").findViewById(R.id.btnAcao).performClick();
			esperarToast("Email enviado com sucesso");
			// The subject is built from the company name, the user and the route identification of
			// the test data.
			assertEquals("Banco de dados - SOL ALIMENTOS LTDA - ANA rota 12", smtp.getReceivedMessages()[0].getSubject());
		} finally {
			smtp.stop();
		}
	}
}

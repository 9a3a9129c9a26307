package ralvavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ralvavan.controle.ctrPreferencias;
import ralvavan.controle.ctrUsuarios;
import ralvavan.param.Diversos;
import ralvavan.param.ParamSingleton;
import ralvavan.visao.R;

/**
 * Base of the tests: the app's storage at /sdcard, emptied before each test, a fresh
 * ParamSingleton, and helpers to build the two databases and to read what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Ambiente {

	public static final File PASTA = new File("/sdcard/ralvavan");

	public static final File DADOS = new File(PASTA, "dados.db");

	@Before
	public void prepararAmbiente() throws Exception {
		// The app leaves cursors open; their leak warnings would bury the test output.
		dalvik.system.CloseGuard.setEnabled(false);
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		apagar(PASTA);
		Field instancia = ParamSingleton.class.getDeclaredField("instance");
		instancia.setAccessible(true);
		instancia.set(null, null);
	}

	static void apagar(File f) {
		File[] filhos = f.listFiles();
		if (filhos != null) {
			for (File filho : filhos) {
				apagar(filho);
			}
		}
		f.delete();
	}

	/** Runs the statements of a test-data script (';' at line end ends a statement). */
	public static void executarScript(File banco, String recurso) throws Exception {
		InputStream in = Ambiente.class.getResourceAsStream(recurso);
		String script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(banco, null);
		try {
			for (String sql : script.split(";\\s*\n")) {
				if (!sql.trim().isEmpty()) {
					db.execSQL(sql);
				}
			}
		} finally {
			db.close();
		}
	}

	public static void sql(File banco, String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(banco, null);
		try {
			db.execSQL(sql, args);
		} finally {
			db.close();
		}
	}

	/** dados.db as the app creates and upgrades it, then the test's own statements. */
	public static void criarDados() throws Exception {
		new Diversos().verificaDiretorio();
		new Diversos().verificaBaseDados(null);
	}

	public static void criarRetaguarda() throws Exception {
		PASTA.mkdirs();
		executarScript(new File(PASTA, "retaguarda.db"), "/retaguarda.sql");
	}

	/** A retaguarda.db built from the test data, as the back office serves it. */
	public static byte[] retaguardaServida() throws Exception {
		File f = File.createTempFile("retaguarda", ".db");
		f.delete();
		executarScript(f, "/retaguarda.sql");
		byte[] bytes = Files.readAllBytes(f.toPath());
		f.delete();
		return bytes;
	}

	/** An HTTP server on this machine serving the given paths; any other path gets 404. */
	public static HttpServer servir(int porta, Map<String, byte[]> arquivos) throws Exception {
		return servir(HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0), arquivos);
	}

	/** The same over HTTPS, with the test certificate that the pom makes (trusted by the test JVM). */
	public static HttpServer servirTls(int porta, Map<String, byte[]> arquivos) throws Exception {
		char[] senha = System.getProperty("greenmail.tls.keystore.password").toCharArray();
		KeyStore chaves = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("greenmail.tls.keystore.file"))) {
			chaves.load(in, senha);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(chaves, senha);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		return servir(server, arquivos);
	}

	private static HttpServer servir(HttpServer server, Map<String, byte[]> arquivos) {
		server.createContext("/", troca -> {
			byte[] corpo = arquivos.get(troca.getRequestURI().getPath());
			troca.sendResponseHeaders(corpo == null ? 404 : 200, corpo == null ? -1 : corpo.length);
			if (corpo != null) {
				OutputStream out = troca.getResponseBody();
				out.write(corpo);
				out.close();
			}
			troca.close();
		});
		server.start();
		return server;
	}

	/** The back-office MySQL server, as the app's user. */
	public static Connection mysql() throws Exception {
		Class.forName("com.mysql.jdbc.Driver");
		return DriverManager.getConnection("jdbc:mysql://db.example/wage", "YOUR_DB_USER", "YOUR_DB_PASSWORD");
	}

	/** Both databases in place and a user logged in, as LoginActivity leaves the singleton. */
	public static void entrar(String login, String senha) throws Exception {
		criarDados();
		criarRetaguarda();
		sql(new File(PASTA, "dados.db"), "update preferencias set identificacao = '12'");
		ParamSingleton sing = ParamSingleton.getInstance();
		sing.setSingMyContext(RuntimeEnvironment.getApplication());
		sing.setSingUsuario(new ctrUsuarios().loginUser(login, senha));
		sing.setSingPreferencias(new ctrPreferencias().lerPreferencias());
	}

	/** First column of the first row of a query on dados.db. */
	public static String consulta(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DADOS.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (android.database.Cursor c = db.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	/** Stores a preference and reloads the singleton's list, as the settings screen does. */
	public static void preferencia(String coluna, String valor) {
		sql(DADOS, "update preferencias set " + coluna + " = ?", valor);
		ParamSingleton.getInstance().setSingPreferencias(new ctrPreferencias().lerPreferencias());
	}

	/** Bonds a printer and returns what the app writes to its RFCOMM socket. */
	public static ByteArrayOutputStream impressora() throws Exception {
		BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice dispositivo = adaptador.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(adaptador).setBondedDevices(new HashSet<>(List.of(dispositivo)));
		BluetoothSocket socket = dispositivo.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		shadowOf(socket).setOutputStream(new PipedOutputStream() {
			@Override public synchronized void write(int b) { bytes.write(b); }
			@Override public synchronized void write(byte[] b, int o, int n) { bytes.write(b, o, n); }
			@Override public void flush() { }
			@Override public void close() { }
		});
		return bytes;
	}

	/** Runs the main looper until the condition holds, letting worker threads go on. */
	public static void esperar(BooleanSupplier condicao) throws InterruptedException {
		long fim = System.currentTimeMillis() + 20000;
		while (!condicao.getAsBoolean()) {
			if (System.currentTimeMillis() > fim) {
				throw new AssertionError("condição não atingida; último toast: " + ultimoToast());
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Text of the latest custom toast (toast_layout), or of a plain toast. */
	public static String ultimoToast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		if (t.getView() != null) {
			return ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	public static void esperarToast(String texto) throws InterruptedException {
		esperar(() -> texto.equals(ultimoToast()));
	}

	/** Presses a button of an AlertDialog; its handler runs on the main looper. */
	public static void clicar(AlertDialog d, int botao) {
		d.getButton(botao).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an item of the context menu on screen (shown as a dialog), by its title. */
	public static void escolherNoMenu(String titulo) {
		android.widget.ListView lista = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			if (titulo.equals(lista.getAdapter().getItem(i).toString())) {
				lista.performItemClick(null, i, 0);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("item de menu ausente: " + titulo);
	}

	public static AlertDialog ultimoAlerta() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog ? (AlertDialog) d : null;
	}

	public static String mensagem(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	public static Dialog ultimoDialogo() {
		return ShadowDialog.getLatestDialog();
	}

	/** Every text the view tree shows, one per line. */
	public static String textos(View v) {
		StringBuilder sb = new StringBuilder();
		juntarTextos(v, sb);
		return sb.toString();
	}

	private static void juntarTextos(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String texto = t.getText().length() > 0 ? t.getText().toString()
					: t.getHint() != null ? "[" + t.getHint() + "]" : "";
			if (!texto.isEmpty()) {
				sb.append(texto).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				juntarTextos(g.getChildAt(i), sb);
			}
		}
	}

	/** The visible TextView (or Button) of the activity that shows this text. */
	public static View porTexto(Activity a, String texto) {
		return procurar(a.getWindow().getDecorView(), texto);
	}

	private static View procurar(View v, String texto) {
		if (v instanceof TextView && texto.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View achado = procurar(g.getChildAt(i), texto);
				if (achado != null) {
					return achado;
				}
			}
		}
		return null;
	}

	public static String textos(Activity a) {
		return textos(a.getWindow().getDecorView());
	}
}

package ralvavan.param;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import ralvavan.DAO.PreferenciasDAO;
import ralvavan.DAO.TransferenciaDAO;
import ralvavan.controle.ctrPedidos;
import ralvavan.modelo.Preferencias;
import ralvavan.visao.R;

/**
 * Helpers shared by the whole app: messages, the log, network and storage checks, the creation
 * and upgrade of dados.db, files (zip, MD5, clean-up) and number and text formatting. Everything
 * lives in the ralvavan folder of the external storage; messages use the context kept in
 * ParamSingleton.
 */
public class Diversos {

	private static final String DIRETORIO = "/ralvavan/";

	/**
	 * Base schema of dados.db: the tables the DAOs use that no upgrade step creates, and the one
	 * preferencias row that every update without WHERE relies on. PreferenciasDAO.importarDados
	 * adds the rest.
	 */
	private static final String[] BASE_DADOS = {
		"create table preferencias (emailFrom VARCHAR(100), emailTo VARCHAR(100), emailPass VARCHAR(50),"
			+ " mostrarEstoque CHAR(1), alterarPreco CHAR(1), usaDesconto CHAR(1), identificacao VARCHAR(20),"
			+ " versaoDB VARCHAR(20), siteDB VARCHAR(200), versaoComp VARCHAR(10))",
		"insert into preferencias (emailFrom, emailTo, emailPass, mostrarEstoque, alterarPreco, usaDesconto,"
			+ " identificacao, versaoDB, siteDB) values ('', '', '', 'N', 'N', 'N', '', '', '')",
		"create table pedidos (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, idUsuario INTEGER, idCliente INTEGER,"
			+ " nomeCliente VARCHAR(40), razaoCliente VARCHAR(40), cnpjCliente VARCHAR(20), telefoneCliente VARCHAR(20),"
			+ " emailCliente VARCHAR(60), data VARCHAR(12), subTotal FLOAT(0,2), desconto FLOAT, total FLOAT(0,2),"
			+ " transmitido CHAR(1), marcado CHAR(1), identificacao VARCHAR(40), obs VARCHAR(320),"
			+ " stnf CHAR(1) DEFAULT '', stalfa CHAR(1) DEFAULT 'N', standroid CHAR(20) DEFAULT 'N',"
			+ " mensagem_nf VARCHAR(100) DEFAULT '')",
		"create table itensPedidos (idPedido INTEGER, idProduto INTEGER, descricao VARCHAR(100), un VARCHAR(10),"
			+ " valor FLOAT, subTotal FLOAT, identificacao VARCHAR(40), data VARCHAR(12))",
		"create table tmp_pedidos (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, idUsuario INTEGER, idCliente INTEGER,"
			+ " nomeCliente VARCHAR(40), razaoCliente VARCHAR(40), cnpjCliente VARCHAR(20), telefoneCliente VARCHAR(20),"
			+ " emailCliente VARCHAR(60), data VARCHAR(12), subTotal FLOAT(0,2), desconto FLOAT, total FLOAT(0,2),"
			+ " transmitido CHAR(1), marcado CHAR(1), identificacao VARCHAR(40))",
		"create table tmp_itensPedidos (idPedido INTEGER, idProduto INTEGER, descricao VARCHAR(100), un VARCHAR(10),"
			+ " valor FLOAT, subTotal FLOAT, identificacao VARCHAR(40), data VARCHAR(12))"
	};

	private static File arquivo(String nome) {
		return new File(Environment.getExternalStorageDirectory() + DIRETORIO + nome);
	}

	//############ MENSAGENS ##############################

	public void msg(String tipo, String mensagem) {
		mostrar(tipo, mensagem, Toast.LENGTH_LONG, 1);
	}

	public void msgShort(String tipo, String mensagem) {
		mostrar(tipo, mensagem, Toast.LENGTH_SHORT, 1);
	}

	/**
	 * For the long, several-line messages that have to be read: the message stays twice as long.
	 */
	public void msgFH(String tipo, String mensagem) {
		mostrar(tipo, mensagem, Toast.LENGTH_LONG, 2);
	}

	/**
	 * Shows the message in the toast_layout toast, with the icon of its type ("info", "quest",
	 * or "erro" and any other). Callers off the main thread are posted to it.
	 */
	private void mostrar(final String tipo, final String mensagem, final int duracao, final int vezes) {
		final Context context = ParamSingleton.getInstance().getSingMyContext();
		if (context == null) {
			log("MSG " + tipo + ": " + mensagem);
			return;
		}
		Runnable mostrar = new Runnable() {
			public void run() {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.toast_layout, null);
				ImageView image = (ImageView) layout.findViewById(R.id.image);
				if ("info".equals(tipo) || "ok".equals(tipo)) {
					image.setImageResource(R.drawable.info36);
				} else if ("quest".equals(tipo)) {
					image.setImageResource(R.drawable.quest36);
				} else {
					image.setImageResource(R.drawable.cancel32);
				}
				TextView text = (TextView) layout.findViewById(R.id.text);
				text.setText(mensagem);
				for (int i = 0; i < vezes; i++) {
					Toast toast = new Toast(context);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(duracao);
					toast.setView(layout);
					toast.show();
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			mostrar.run();
		} else {
			new Handler(Looper.getMainLooper()).post(mostrar);
		}
	}

	/**
	 * Appends a dated line to ralvavan/log.txt. Never throws.
	 */
	public void log(String texto) {
		try {
			FileWriter fw = new FileWriter(arquivo("log.txt"), true);
			fw.write(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()) + " " + texto + "\n");
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//############ VERIFICACOES ##############################

	public boolean conexao(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean verficaSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public void verificaDiretorio() throws IOException {
		File img = arquivo("img");
		if (!img.isDirectory() && !img.mkdirs()) {
			throw new IOException("Não foi possível criar " + img);
		}
	}

	/**
	 * Creates dados.db with its base schema when it is missing, then brings it up to date when the
	 * code's version is above the stored one.
	 */
	public void verificaBaseDados(Context context) throws IOException {
		File dados = arquivo("dados.db");
		if (!dados.exists()) {
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dados, null);
			try {
				for (String sql : BASE_DADOS) {
					db.execSQL(sql);
				}
			} finally {
				db.close();
			}
		}
		Preferencias pref = new Preferencias();
		if (pref.getVersaoCompDB() < Double.parseDouble(pref.getVersaoComp())) {
			new PreferenciasDAO().importarDados();
		}
	}

	/**
	 * True when retaguarda.db exists and holds its users.
	 */
	public boolean verificaBaseRetaguarda() throws IOException {
		return arquivo("retaguarda.db").exists() && new TransferenciaDAO().verificarIntegridade();
	}

	/**
	 * Links the stored orders again to their clients, whose codes may have changed in the new
	 * retaguarda.db.
	 */
	public void structDados() {
		new ctrPedidos().structCliPed();
	}

	//############ ARQUIVOS ##############################

	/**
	 * Compresses srcFile into destZip (absolute paths); true on success.
	 */
	public static boolean zip(String destZip, String srcFile) {
		File src = new File(srcFile);
		try {
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(destZip));
			try {
				zos.putNextEntry(new ZipEntry(src.getName()));
				copiar(new FileInputStream(src), zos);
				zos.closeEntry();
			} finally {
				zos.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Extracts ralvavan/zipName into the folder ralvavan/dirName; true on success.
	 */
	public boolean unzip(String zipName, String dirName) {
		File destino = arquivo(dirName);
		try {
			ZipInputStream zis = new ZipInputStream(new FileInputStream(arquivo(zipName)));
			try {
				ZipEntry entry;
				while ((entry = zis.getNextEntry()) != null) {
					File saida = new File(destino, entry.getName());
					if (entry.isDirectory()) {
						saida.mkdirs();
					} else {
						saida.getParentFile().mkdirs();
						FileOutputStream fos = new FileOutputStream(saida);
						byte[] buffer = new byte[8192];
						int lidos;
						while ((lidos = zis.read(buffer)) > 0) {
							fos.write(buffer, 0, lidos);
						}
						fos.close();
					}
				}
			} finally {
				zis.close();
			}
			return true;
		} catch (IOException e) {
			log("unzip " + zipName + ": " + e.getMessage());
			return false;
		}
	}

	private static void copiar(InputStream in, java.io.OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int lidos;
			while ((lidos = in.read(buffer)) > 0) {
				out.write(buffer, 0, lidos);
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Lower-case hex MD5 of the file, or "" when it cannot be read.
	 */
	public String getMd5OfFile(String caminho) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(caminho);
			try {
				byte[] buffer = new byte[8192];
				int lidos;
				while ((lidos = in.read(buffer)) > 0) {
					md.update(buffer, 0, lidos);
				}
			} finally {
				in.close();
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : md.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Deletes the transfer files (transfPed_*.xml) of earlier sends.
	 */
	public void apagarXml() {
		apagar("transfPed_", ".xml");
	}

	/**
	 * Deletes the order PDFs (Pedido_*.pdf) made earlier.
	 */
	public static void removePDF() {
		apagar("Pedido_", ".pdf");
	}

	private static void apagar(String inicio, String fim) {
		File[] arquivos = arquivo("").listFiles();
		if (arquivos != null) {
			for (File f : arquivos) {
				if (f.getName().startsWith(inicio) && f.getName().endsWith(fim)) {
					f.delete();
				}
			}
		}
	}

	//############ TEXTOS E NUMEROS ##############################

	/**
	 * Drops the characters that break the XML export or a quoted SQL value; null gives "".
	 */
	public static String removeCharXml(String texto) {
		if (texto == null) {
			return "";
		}
		return texto.replace("&", "e").replaceAll("[<>\"']", "");
	}

	/**
	 * Money as text with two decimals and '.' as the separator, as the screens parse it back.
	 */
	public static String convertFloatToStringPadrao(float valor) {
		return new BigDecimal(String.valueOf(valor)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * A price or percentage with '.' as the separator: at least two decimals, and up to four when
	 * the value has them (1.255 gives "1.255", 10 gives "10.00").
	 */
	public static String convertFloatToStringDecimal(float valor) {
		BigDecimal d = new BigDecimal(String.valueOf(valor)).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros();
		if (d.scale() < 2) {
			d = d.setScale(2);
		}
		return d.toPlainString();
	}

	/**
	 * Brazilian money text ("1.234,50") from a '.'-decimal amount; with simbolo, prefixed "R$ ".
	 */
	public static String mascaraMoneyNumero(String valor, boolean simbolo) {
		BigDecimal d = new BigDecimal(valor == null || valor.trim().equals("") ? "0" : valor.trim());
		DecimalFormat df = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
		return (simbolo ? "R$ " : "") + df.format(d);
	}

	public String mascaraMoney(String valor) {
		return mascaraMoneyNumero(valor, false);
	}

	public static String LPad(String texto, int tamanho, char c) {
		StringBuilder sb = new StringBuilder(texto == null ? "" : texto);
		while (sb.length() < tamanho) {
			sb.insert(0, c);
		}
		return sb.toString();
	}

	public static String RPad(String texto, int tamanho, char c) {
		StringBuilder sb = new StringBuilder(texto == null ? "" : texto);
		while (sb.length() < tamanho) {
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * At most the first n characters of texto; null gives "".
	 */
	public String contaLetra(String texto, int n) {
		if (texto == null) {
			return "";
		}
		return texto.length() > n ? texto.substring(0, n) : texto;
	}

	public static Boolean stringToBoolean(String valor) {
		return "S".equals(valor);
	}

	public static String booleanToString(Boolean valor) {
		return Boolean.TRUE.equals(valor) ? "S" : "N";
	}

	/**
	 * Number of digits after the '.', 0 when there is none.
	 */
	public static int verificaCasasDecimais(String valor) {
		int ponto = valor.indexOf('.');
		return ponto < 0 ? 0 : valor.length() - ponto - 1;
	}

	public static boolean verificaPonto(String valor) {
		return valor.contains(".");
	}
}

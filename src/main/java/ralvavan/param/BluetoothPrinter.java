package ralvavan.param;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * ESC/POS printing on a Bluetooth printer over an RFCOMM (serial port profile) socket.
 * connectPrinter connects off the caller's thread and calls the listener from there; the
 * printing calls that follow write to the socket and log a failed write.
 */
public class BluetoothPrinter {

	public static final int ALIGN_CENTER = 100;
	public static final int ALIGN_RIGHT = 101;
	public static final int ALIGN_LEFT = 102;

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final byte ESC = 0x1B;
	private static final byte LF = 0x0A;

	private BluetoothDevice device;
	private BluetoothSocket socket;
	private OutputStream out;
	private Charset charset = Charset.defaultCharset();
	private boolean condensed = false;

	public interface PrinterConnectListener {
		void onConnected();
		void onFailed();
	}

	public BluetoothPrinter(BluetoothDevice device) {
		this.device = device;
	}

	public void connectPrinter(final PrinterConnectListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					socket.connect();
					out = socket.getOutputStream();
				} catch (Exception e) {
					new Diversos().log("Impressora: " + e.getMessage());
					listener.onFailed();
					return;
				}
				listener.onConnected();
			}
		}).start();
	}

	private void write(byte... bytes) {
		try {
			out.write(bytes);
		} catch (IOException e) {
			new Diversos().log("Impressora: " + e.getMessage());
		}
	}

	/**
	 * Latin-1 code page on the printer, and text encoded to match.
	 */
	public void set_ISO_8859_1() {
		charset = Charset.forName("ISO-8859-1");
		write(ESC, (byte) 't', (byte) 16);
	}

	public void printText(String texto) {
		write(String.valueOf(texto).getBytes(charset));
	}

	public void printUnicode(byte[] dados) {
		write(dados);
	}

	public void addNewLine() {
		write(LF);
	}

	/**
	 * A line of dashes across the paper: 63 columns in condensed print, 48 otherwise.
	 */
	public void printLine() {
		StringBuilder linha = new StringBuilder();
		for (int i = condensed ? 63 : 48; i > 0; i--) {
			linha.append('-');
		}
		printText(linha.toString());
	}

	public void setAlign(int alinhamento) {
		int n = alinhamento == ALIGN_CENTER ? 1 : alinhamento == ALIGN_RIGHT ? 2 : 0;
		write(ESC, (byte) 'a', (byte) n);
	}

	public void setBold(boolean bold) {
		write(ESC, (byte) 'E', (byte) (bold ? 1 : 0));
	}

	public void setCondensed(boolean condensed) {
		this.condensed = condensed;
		write(ESC, (byte) '!', (byte) (condensed ? 1 : 0));
	}

	public void feedPaper() {
		write(ESC, (byte) 'd', (byte) 3);
	}

	/**
	 * Flushes what was printed and closes the connection.
	 */
	public void finish() {
		try {
			out.flush();
			socket.close();
		} catch (IOException e) {
			new Diversos().log("Impressora: " + e.getMessage());
		}
	}
}

/*
 * Prints order documents on the first paired Bluetooth device. Each method gets the default
 * adapter, takes a device from its bonded set and wraps it in a BluetoothPrinter. Output happens
 * only inside the listener's onConnected callback, after connectPrinter succeeds. imprimirNota
 * sends a note's stored bytes as they are, resumo lays out a company header, an item table, totals
 * and a signature footer, and promissoria stops once the printer object is built. Results reach
 * the user through Diversos.msg.
 */
package ralvavan.relatorios;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Iterator;

import ralvavan.DAO.EmpresaDAO;
import ralvavan.modelo.Empresa;
import ralvavan.modelo.ItensPedidos;
import ralvavan.modelo.Notas;
import ralvavan.modelo.Pedidos;
import ralvavan.param.BluetoothPrinter;
import ralvavan.param.Diversos;

public class PedidosREL {

	// Imprime a nota do pedido.
	public void imprimirNota(Notas pNota) {
		Diversos div = new Diversos();
		// The note bytes are held in a final local so the anonymous listener can read them when
		// the connection completes later.
		final byte[] pByte = pNota.getDadosNota();
		try {
			BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
			// The device used is whichever one the bonded set's iterator yields first. With no
			// paired device next() throws, and a missing adapter fails on the null; both cases end
			// in the catch message.
			BluetoothDevice mBtDevice = btAdapter.getBondedDevices().iterator()
					.next();
			final BluetoothPrinter mPrinter = new BluetoothPrinter(mBtDevice);
			mPrinter.connectPrinter(new BluetoothPrinter.PrinterConnectListener() {

				@Override
				public void onConnected() {

					mPrinter.set_ISO_8859_1();
					mPrinter.printUnicode(pByte);
					mPrinter.finish();
					div.msg("ok", "Impresso com sucesso!");

				}

				@Override
				public void onFailed() {
					div.msg("erro", "Erro ao conectar a impressora.");

				}

			});

		} catch (Exception e) {
			div.msg("erro", "Erro ao imprimir: \n" + e.getMessage());
		}

	}

	// Imprime um resumo simples do pedido.
	public boolean resumo(final Pedidos pPed) {
		try {
			final Diversos div = new Diversos();
			EmpresaDAO empDAO = new EmpresaDAO();
			// Company data is read before connecting and kept final, because the header lines are
			// built inside the callback.
			final Empresa empresa = empDAO.pesquisarEmpresa();
			BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
			BluetoothDevice mBtDevice = btAdapter.getBondedDevices().iterator()
					.next();
			final BluetoothPrinter mPrinter = new BluetoothPrinter(mBtDevice);
			mPrinter.connectPrinter(new BluetoothPrinter.PrinterConnectListener() {

				@Override
				public void onConnected() {

					mPrinter.set_ISO_8859_1();
					mPrinter.setCondensed(true);
					mPrinter.setAlign(BluetoothPrinter.ALIGN_CENTER);
					mPrinter.printText(empresa.getnFant());
					mPrinter.addNewLine();
					mPrinter.printText("CNPJ:" + empresa.getCnpj() + "  "
							+ empresa.getRazao());
					mPrinter.addNewLine();
					mPrinter.printText(empresa.getEndereco() + ", "
							+ empresa.getNumero() + ", " + empresa.getCidade()
							+ ", " + empresa.getUf());
					mPrinter.addNewLine();
					mPrinter.printText("CEP: " + empresa.getCep()
							+ "       Fone: " + empresa.getTelefone());
					mPrinter.addNewLine();
					mPrinter.addNewLine();
					mPrinter.setAlign(BluetoothPrinter.ALIGN_LEFT);
					mPrinter.setBold(true);
					mPrinter.printText("P E D I D O - "
							+ String.valueOf(pPed.getId()));
					mPrinter.printText("    Vendedor: "
							+ pPed.getUsuario().getNome());
					mPrinter.printText("    Rota: "
							+ Diversos.LPad(pPed.getIdentificacao(), 3, '0'));
					mPrinter.setBold(false);
					mPrinter.addNewLine();
					mPrinter.addNewLine();
					mPrinter.printText("Cliente: "
							+ pPed.getCliente().getRazao());
					mPrinter.addNewLine();
					mPrinter.addNewLine();
					// Column titles follow the item row widths below: code 6 plus a space,
					// description 30 plus two, quantity 3 plus two, unit 2 plus two, unit value 7
					// plus one, and total 7. These requested widths add up to 63 characters.
					mPrinter.printText("Codigo Descricao        Qtd     Un   Valor unit.    Valor total");
					mPrinter.addNewLine();
					mPrinter.printLine();
					mPrinter.addNewLine();
					// Apos montar o cabeçalho da nota.
					// Monta os itens no corpo da nota; descricoes longas
					// continuam na linha seguinte.
					String codigo = "";
					String descr = "";
					String quant = "";
					String unidade = "";
					String vlUnit = "";
					String vlTot = "";
					String descr1 = "";
					String descr2 = "";
					Iterator<ItensPedidos> iterator = pPed.getItensPedidos()
							.iterator();

					while (iterator.hasNext()) {
						ItensPedidos itPed = iterator.next();
						descr2 = "";
						codigo = String.valueOf(itPed.getProduto().getCodigo());
						descr = itPed.getProduto().getDescricao();
						quant = String
								.valueOf(itPed.getProduto().getQuant_ped());
						unidade = itPed.getProduto().getUnidade();
						vlUnit = Diversos
								.convertFloatToStringDecimal(itPed.getProduto()
										.getValor());
						vlTot = Diversos.mascaraMoneyNumero(
								itPed.getSubTotal(), false);
						mPrinter.printText(Diversos.LPad(codigo, 6,'0')
								+ " ");
						
						// Descriptions over 30 characters are split at 30. A 42-character one
						// prints its first 30 here and the remaining 12 on a continuation line
						// after the amounts.
						if (descr.length() > 30) {
							descr1 = descr.substring(0, 30);
							descr2 = descr.substring(30);
							mPrinter.printText(Diversos.RPad(descr1,30,' ') + "  ");
						} else {
							mPrinter.printText(Diversos.RPad(descr, 30,' ') + "  ");
						}
						
						mPrinter.printText(Diversos.LPad(quant, 3,' ') + "  ");
						mPrinter.printText(Diversos.LPad(unidade, 2,' ') + "  ");
						mPrinter.printText(Diversos.LPad(vlUnit, 7,' ') + " ");
						mPrinter.printText(Diversos.LPad(vlTot, 7, ' '));
						if(descr.length()>30){
							mPrinter.addNewLine();
							// Seven spaces match the 6-digit code plus its separator, so the
							// continued text starts under the description column.
							mPrinter.printText("       ");
							mPrinter.printText(Diversos.RPad(descr2, 30,' ') + " ");
						}
						mPrinter.addNewLine();
					}
					mPrinter.printLine();
					mPrinter.addNewLine();
					// Each totals row pads its label to 45 and its value to 18, the same 63
					// characters as an item row, so the values end where the item totals end.
					mPrinter.printText(Diversos.RPad("SubTotal:", 45, ' '));
					String Subtotal = Diversos.mascaraMoneyNumero(
							pPed.getSubTotal(), true);
					mPrinter.printText(Diversos.LPad(Subtotal,18,' '));
					mPrinter.addNewLine();
					mPrinter.printText(Diversos.RPad("Desconto:", 45, ' '));
					String desconto = Diversos.mascaraMoneyNumero(
							pPed.getDesconto(), true);
					mPrinter.printText(Diversos.LPad(desconto, 18, ' '));
					mPrinter.addNewLine();
					mPrinter.printText(Diversos.RPad("Total:", 45, ' '));
					String total = Diversos.mascaraMoneyNumero(
							pPed.getTotal(), true);
					mPrinter.printText(Diversos.LPad(total,18,' '));
					mPrinter.addNewLine();
					mPrinter.addNewLine();

					// Montando Rodape da nota.
					mPrinter.addNewLine();
					mPrinter.setAlign(BluetoothPrinter.ALIGN_CENTER);
					mPrinter.printText("________________________________________");
					mPrinter.addNewLine();
					mPrinter.printText("- Assinatura -");
					mPrinter.feedPaper();

					mPrinter.finish();
					
					div.msg("ok", "Impresso com sucesso!");

				}

				@Override
				public void onFailed() {
					div.msg("erro", "Erro ao conectar a impressora.");
				}

			});

		} catch (Exception e) {
			// The Diversos from the try block is out of scope here, so a new one is created to
			// show the failure.
			Diversos div = new Diversos();
			div.msg("erro", "Erro ao conectar a impressora.");
			return false;
		}

		// True only means the connection was requested without an exception. Whether printing
		// worked is reported later through onConnected or onFailed.
		return true;
	}

	
	// Promissoria: apenas prepara a impressora, nada e impresso.
		public boolean promissoria(final Pedidos pPed) {
			// Company data is read outside the try, so a failure there reaches the caller. The
			// printer is built but connectPrinter is never called, and false comes back only when
			// getting the device or building the printer throws.
			final Diversos div = new Diversos();
			EmpresaDAO empDAO = new EmpresaDAO();
			final Empresa empresa = empDAO.pesquisarEmpresa();
			try {
				BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
				BluetoothDevice mBtDevice = btAdapter.getBondedDevices().iterator()
						.next();
				final BluetoothPrinter mPrinter = new BluetoothPrinter(mBtDevice);
			} catch (Exception e) {
				div.msg("erro", "Erro ao conectar a impressora.");
				return false;
			}

			return true;
		}

}

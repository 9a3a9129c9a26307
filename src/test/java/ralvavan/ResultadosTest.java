/*
 * Checks ResultadosActivity, which counts orders by status within a chosen period, totals their
 * values and plots the counts as bars. The @Before logs in and opens the screen; periodo opens the
 * period dialog and confirms the given dates, campos joins the nine result fields in screen order,
 * and barras summarises the chart as its number of x labels followed by the x index and value of
 * each data set's first entry. Searches run in the background, so results are awaited by polling
 * the fields.
 */
package ralvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import org.junit.Before;
import org.junit.Test;

import ralvavan.DAO.PedidosDAO;
import ralvavan.visao.R;
import ralvavan.visao.ResultadosActivity;

public class ResultadosTest extends Ambiente {

	private ResultadosActivity tela;

	@Before
	public void dados() throws Exception {
		entrar("ANA", "segredo");
		tela = Tela.abrir(ResultadosActivity.class);
	}

	private Dialog periodo(int ano, int mes, int dia, int anoFim, int mesFim, int diaFim) {
		tela.findViewById(R.id.resPeriodo).performClick();
		return Tela.confirmarPeriodo(ultimoDialogo(), ano, mes, dia, anoFim, mesFim, diaFim);
	}

	private String campos() {
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] { R.id.resRealizados, R.id.resPendentes, R.id.resRecebidos, R.id.resSeparacao, R.id.resNegados,
				R.id.resAguardandoFat, R.id.resFaturados, R.id.resTotalPed, R.id.resTotalFat }) {
			sb.append(((TextView) tela.findViewById(id)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	private String barras() {
		BarData data = ((BarChart) tela.findViewById(R.id.pedChart)).getData();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.getDataSets().size(); i++) {
			sb.append(i == 0 ? "" : " ").append(data.getDataSets().get(i).getEntryForIndex(0).getXIndex()).append('=')
					.append((int) data.getDataSets().get(i).getEntryForIndex(0).getVal());
		}
		return data.getXVals().size() + ": " + sb;
	}

	@Test
	public void periodoComDataFinalAntesDaInicialERecusado() {
		// Months are zero-based, so (2026, 10, 10) is 10 November; ending on the 9th is refused
		// and the dialog stays open.
		Dialog d = periodo(2026, 10, 10, 2026, 10, 9);
		assertEquals("A data final deve ser maior ou igual a data inicial.", ultimoToast());
		assertTrue(d.isShowing());
		d = periodo(2026, 10, 1, 2026, 10, 1);
		assertFalse(d.isShowing());
		assertEquals("01/11/2026 a 01/11/2026", ((TextView) tela.findViewById(R.id.resPeriodo)).getText().toString());
	}

	@Test
	public void contaOsPedidosPorSituacaoESomaOsTotaisNoPeriodo() throws Exception {
		// Before any search the totals show 0.00; a search over no orders shows plain 0, so the
		// wait compares the whole text.
		assertEquals("0 0 0 0 0 0 0 0.00 0.00", campos());
		tela.findViewById(R.id.resBtnPesquisar).performClick();
		esperar(() -> campos().equals("0 0 0 0 0 0 0 0 0"));
		// Dates are stored as day-month-year text; the 31 October and 1 December rows fall outside
		// November and the row marked C is not counted, leaving nine orders that sum to 722.50.
		sql(DADOS, "insert into pedidos (data, statusRetorno, total, marcado) values ('10-11-2026', -1, 100, 'N'),"
				+ " ('11-11-2026', 1, 50, 'S'), ('12-11-2026', 2, 20, 'N'), ('13-11-2026', 2, 30, 'N'), ('14-11-2026', 3, 10, 'N'),"
				+ " ('15-11-2026', 5, 5, 'N'), ('16-11-2026', 7, 7, 'N'), ('17-11-2026', 9, 200, 'N'), ('30-11-2026', 0, 300.5, 'N'),"
				+ " ('19-11-2026', 9, 999, 'C'), ('01-12-2026', 2, 1000, 'N'), ('31-10-2026', 9, 1000, 'N')");
		periodo(2026, 10, 1, 2026, 10, 30);
		tela.findViewById(R.id.resBtnPesquisar).performClick();
		// Waits for the first field to change, since the search result arrives asynchronously.
		esperar(() -> !campos().startsWith("0 "));
		assertEquals("9 1 3 1 1 1 2 722,50 500,50", campos());
		assertEquals("7: 0=9 1=1 2=3 3=1 4=1 5=1 6=2", barras());
		// The DAO takes yyyymmdd bounds and returns the totals formatted with a decimal comma.
		java.util.Hashtable<String, String> valores = new PedidosDAO().getPedidosResultadosValor("20261101", "20261130");
		assertEquals("722,50|500,50", valores.get("totalped") + "|" + valores.get("totalfat"));
	}
}

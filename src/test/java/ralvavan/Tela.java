package ralvavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.robolectric.Robolectric;

import ralvavan.visao.R;

/** Helpers shared by the screen tests: lists as the screen shows them, and the two-tap pattern. */
final class Tela {

	static final File RETAGUARDA = new File(Ambiente.PASTA, "retaguarda.db");

	private Tela() {
	}

	/** Starts the screen with the given extras (name, value, name, value...; String or int values). */
	static <T extends Activity> T abrir(Class<T> tela, Object... extras) {
		Intent it = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				it.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				it.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		return Robolectric.buildActivity(tela, it).setup().get();
	}

	/** The texts of every row of the list, rows separated by " | ". */
	static String linhas(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			sb.append(i == 0 ? "" : " | ").append(Ambiente.textos(lv.getAdapter().getView(i, null, lv)).trim().replace('\n', ' '));
		}
		return sb.toString();
	}

	/** True when each given cell of the first row got a width above zero from its header cell. */
	static boolean colunasComLargura(ListView lv, int... celulas) {
		View linha = lv.getAdapter().getView(0, null, lv);
		for (int id : celulas) {
			if (((TextView) linha.findViewById(id)).getMaxWidth() <= 0) {
				return false;
			}
		}
		return true;
	}

	/** Sets the start and end dates of a dlg_periodo dialog (months from 0) and confirms. */
	static Dialog confirmarPeriodo(Dialog d, int ano, int mes, int dia, int anoFim, int mesFim, int diaFim) {
		((DatePicker) d.findViewById(R.id.dpInicial)).updateDate(ano, mes, dia);
		((DatePicker) d.findViewById(R.id.dpFinal)).updateDate(anoFim, mesFim, diaFim);
		d.findViewById(R.id.btnConfirmar).performClick();
		return d;
	}

	static void tocar(ListView lv, int pos) {
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** First tap selects the row, the second one acts. */
	static void tocarDuasVezes(ListView lv, int pos) {
		tocar(lv, pos);
		tocar(lv, pos);
	}
}

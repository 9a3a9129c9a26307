package ralvavan.modelo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import ralvavan.DAO.PreferenciasDAO;
import ralvavan.param.ParamSingleton;

/**
 * This device: its release flag and last verification date (dados.db dispositivo), and the
 * serial, brand, model and user e-mail read from Android when first asked for. A new Dispositivo
 * is not released ("N"), as the server row registered for it says.
 */
public class Dispositivo
{
	private String liberado = "N";
	private String ultimaVerificacao;
	private String numSerie;
	private String marca;
	private String modelo;
	private String emailUser;

	private Context context() {
		return ParamSingleton.getInstance().getSingMyContext();
	}

	public String getLiberado() {
		return liberado;
	}
	public void setLiberado(String liberado) {
		this.liberado = liberado;
	}
	public String getUltimaVerificacao() {
		return ultimaVerificacao;
	}
	public void setUltimaVerificacao(String ultimaVerificacao) {
		this.ultimaVerificacao = ultimaVerificacao;
	}

	/**
	 * The hardware serial, or the Android id where the serial is not available.
	 */
	public String getNumSerie() {
		if (numSerie == null) {
			numSerie = Build.SERIAL;
			if ((numSerie == null || numSerie.equals(Build.UNKNOWN)) && context() != null) {
				numSerie = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			if (numSerie == null) {
				numSerie = "";
			}
		}
		return numSerie;
	}

	public String getMarca() {
		if (marca == null) {
			marca = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
		}
		return marca;
	}

	public String getModelo() {
		if (modelo == null) {
			modelo = Build.MODEL == null ? "" : Build.MODEL;
		}
		return modelo;
	}

	/**
	 * The first Google account of the device, or "" when there is none.
	 */
	public String getEmailUser() {
		if (emailUser == null) {
			emailUser = "";
			if (context() != null) {
				Account[] contas = AccountManager.get(context()).getAccountsByType("com.google");
				if (contas.length > 0) {
					emailUser = contas[0].name;
				}
			}
		}
		return emailUser;
	}

	/**
	 * The stored preferences, or the defaults when none can be read.
	 */
	public Preferencias getPreferencias() {
		Preferencias pref = new PreferenciasDAO().lerPreferencias();
		return pref == null ? new Preferencias() : pref;
	}
}

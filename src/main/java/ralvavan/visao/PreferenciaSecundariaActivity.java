/*
 * Lets the user edit either the network-share settings or the e-mail settings, chosen by the
 * "tipoEnvioIntent" extra. onCreate takes the preference list held in ParamSingleton, and
 * verificarGerente copies the matching rows into listPrefFim, which backs the list. Tapping a row
 * opens an input dialog titled for that key. Confirming saves the value and a send mode through
 * ctrPreferencias, reloads all preferences into the singleton and rebuilds the list.
 */
package ralvavan.visao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ralvavan.adapter.PreferenciaSecundariaAdapterList;
import ralvavan.controle.ctrPreferencias;
import ralvavan.modelo.Usuarios;
import ralvavan.param.ParamSingleton;

public class PreferenciaSecundariaActivity extends Activity implements
		OnItemClickListener {

	/**
	 * Every preference as a String array with its key at index 0.
	 */
	private ArrayList<String[]> listPref;
	private ParamSingleton sing;
	private ListView listView;
	private PreferenciaSecundariaAdapterList adapterListView;
	private String[] select_pref;
	private Usuarios user;
	private Context context;
	private Dialog dialog;
	private TextView txtInsert;
	private ButtonClickListener mClickListener;
	private String insertDado;
	/**
	 * Subset of listPref shown on screen; each verificarGerente call replaces it with a new list.
	 */
	private ArrayList<String[]> listPrefFim;
	private String tipoEnvioIntent;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.preferencias);

		intent = getIntent();
		tipoEnvioIntent = intent.getStringExtra("tipoEnvioIntent");

		context = this;
		listView = (ListView) findViewById(R.id.lvConfig);

		sing = ParamSingleton.getInstance();
		// The singleton is given this activity as its context before preferences are read.
		sing.setSingMyContext(context);

		listPrefFim = new ArrayList<String[]>();

		listPref = sing.getSingPreferencias();

		carregarPref();

		// Must run before the adapters are built, because it replaces listPrefFim with a new list
		// object.
		verificarGerente(listPref);

		listView.setAdapter(new PreferenciaSecundariaAdapterList(this,
				listPrefFim));
		listView.setFastScrollEnabled(true);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(this);

		// Separate adapter over the same list, used by onItemClick to look up the tapped row.
		adapterListView = new PreferenciaSecundariaAdapterList(
				this, listPrefFim);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// select_pref holds the row for the dialog and its button listener, which both read its
		// key.
		select_pref = (String[]) adapterListView.getItem(position);

		view.setSelected(true);

		showCustomDialog();

	}

	private void showCustomDialog() {

		// A key with no matching case keeps an empty title.
		String titulo = "";

		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dlg_imputbox);

		if (select_pref[0].equals("emailFrom"))
			titulo = "Insira o email do remetente (gmail).";
		if (select_pref[0].equals("emailPass"))
			titulo = "Senha do email do remetente (gmail).";
		if (select_pref[0].equals("emailTo"))
			titulo = "Insira o email do destinatário.";
		if (select_pref[0].equals("pathServer"))
			titulo = "Insira o caminho do servidor.";
		if (select_pref[0].equals("userRede"))
			titulo = "Insira o nome do usuario da rede.";
		if (select_pref[0].equals("senhaRede"))
			titulo = "Insira a senha do usuario na rede.";

		dialog.setTitle(titulo);

		txtInsert = (TextView) dialog.findViewById(R.id.txtdlgImput);

		if (select_pref[0].equals("emailPass")) {
		}

		mClickListener = new ButtonClickListener();

		// Both buttons share one listener, which tells them apart by view id.
		int[] idList = { R.id.dlg_btnImput, R.id.dlg_btnImputCancel };
		for (int id : idList) {
			View v = dialog.findViewById(id);
			v.setOnClickListener(mClickListener);
		}

		dialog.show();
	}

	private class ButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// The text is read for either button, but only the confirm branch uses it.
			insertDado = txtInsert.getText().toString();
			ctrPreferencias ctrPref = new ctrPreferencias();

			switch (v.getId()) {

			// Each saved key also sets tipoEnvio: e-mail keys set "email", and the server and
			// network keys set "wifi". For example, saving pathServer writes the typed path and
			// then tipoEnvio = "wifi".
			case R.id.dlg_btnImput:

				// Saving any of the e-mail fields also sets tipoEnvio to "email".
				if (select_pref[0].equals("emailTo") || select_pref[0].equals("emailPass")
						|| select_pref[0].equals("emailFrom")) {
					ctrPref.alterarPreferencias(select_pref[0], insertDado);
					ctrPref.alterarPreferencias("tipoEnvio", "email");
				}
				if (select_pref[0].equals("pathServer")) {
					ctrPref.alterarPreferencias("pathServer", insertDado);
					ctrPref.alterarPreferencias("tipoEnvio", "wifi");
				}

				if (select_pref[0].equals("userRede")) {
					ctrPref.alterarPreferencias("userRede", insertDado);
					ctrPref.alterarPreferencias("tipoEnvio", "wifi");
				}

				if (select_pref[0].equals("senhaRede")) {
					ctrPref.alterarPreferencias("senhaRede", insertDado);
					ctrPref.alterarPreferencias("tipoEnvio", "wifi");
				}

				// Preferences are read back from storage into the singleton so the list shows the
				// saved values, not the ones loaded when the screen opened.
				ParamSingleton sing = ParamSingleton.getInstance();
				ArrayList<String[]> pref = ctrPref.lerPreferencias();
				sing.setSingPreferencias(pref);

				sing = ParamSingleton.getInstance();
				listPref = sing.getSingPreferencias();

				// Both the displayed and the lookup adapters are recreated after this, because the
				// old ones still point to the previous listPrefFim.
				verificarGerente(listPref);

				listView.setAdapter(new PreferenciaSecundariaAdapterList(
						context, listPrefFim));
				adapterListView = new PreferenciaSecundariaAdapterList(
						context, listPrefFim);

				dialog.dismiss();
				break;
			case R.id.dlg_btnImputCancel:
				dialog.dismiss();
				break;
			}

		}

	}

	/**
	 * With tipoEnvioIntent equal to "wifi", keeps pathServer, userRede and senhaRede; with any
	 * other value, keeps emailFrom, emailTo and emailPass, in their order in pListPref.
	 * tipoEnvioIntent must not be null, since equals is called on it.
	 */
	public void verificarGerente(ArrayList<String[]> pListPref) {

		listPrefFim = new ArrayList<String[]>();

		for (String[] pref : pListPref) {

			if (tipoEnvioIntent.equals("wifi")) {
				if (pref[0].toString().equals("pathServer")) {
					listPrefFim.add(pref);
				}
				if (pref[0].toString().equals("userRede")) {
					listPrefFim.add(pref);
				}
				if (pref[0].toString().equals("senhaRede")) {
					listPrefFim.add(pref);
				}

			} else {

				if (pref[0].toString().equals("emailFrom")) {
					listPrefFim.add(pref);
				}
				if (pref[0].toString().equals("emailTo")) {
					listPrefFim.add(pref);
				}
				if (pref[0].toString().equals("emailPass")) {
					listPrefFim.add(pref);
				}
			}
		}// for
	}// method

	/**
	 * Stores the singleton's current user in the user field.
	 */
	private void carregarPref() {

		ParamSingleton sing = ParamSingleton.getInstance();

		user = sing.getSingUsuario();

	}

}// class

/*
 * Shows a client's orders in a list and, on a second tap of the same row, loads that order's items
 * and opens a detail screen for it. onCreate reads the client code, name and positions from the
 * launching intent and fills the list through filtrarPedidos. A spinner then switches the list
 * between the last 10, the last 20 or all orders. Whatever product the detail screen returns is
 * passed back to this screen's caller with result code 2. Leaving with Back sends an empty product
 * under the same key and code, so the caller gets a "produto" extra on both exits.
 */
package ralvavan.visao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import ralvavan.adapter.PedidosAdapterList;
import ralvavan.controle.ctrPedidos;
import ralvavan.modelo.ItensPedidos;
import ralvavan.modelo.Pedidos;
import ralvavan.modelo.Produtos;
import ralvavan.param.Diversos;

public class PedidosResumoClienteActivity extends Activity implements
		OnItemClickListener {

	private Intent intent;
	private String origem;
	private TextView txtNomeCli;
	private String nomeCli;
	private Integer codCli;
	private Context ctx;
	private ListView listView;
	private Activity act;
	private ArrayList<Pedidos> listPed;
	private Spinner spin_tipo;
	private PedidosAdapterList adapterListView;
	private Pedidos select_ped;
	/**
	 * Row index of the last tapped order; -1 means no row has been tapped yet, so a first tap can
	 * never match it.
	 */
	private Integer posLista = -1;
	/**
	 * Passed on unchanged to the detail screen as its "posicao" extra.
	 */
	private Integer posicao;
	private Integer posicaoResumo;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.pedidos_resumo_cliente);
		ctx = this;
		act = this;

		intent = getIntent();
		origem = intent.getStringExtra("origem");
		nomeCli = intent.getStringExtra("nomeCli");
		// Missing numeric extras default to 0.
		codCli = intent.getIntExtra("codCli", 0);
		posicao = intent.getIntExtra("posicao", 0);
		posicaoResumo = intent.getIntExtra("posicaoResumo", 0);

		listView = (ListView) findViewById(R.id.resPedListView);

		txtNomeCli = (TextView) findViewById(R.id.resCli_txtNome);
		txtNomeCli.setText(codCli.toString() + " - " + nomeCli);

		// Shows this client's last ten orders as soon as the screen opens.
		filtrarPedidos("top10", String.valueOf(codCli), "codigo");

		spin_tipo = (Spinner) findViewById(R.id.resPedSpinTipo);
		ArrayAdapter<CharSequence> adapter_tipo = ArrayAdapter
				.createFromResource(this, R.array.spin_pesq_ped,
						R.layout.layout_spinner);
		adapter_tipo.setDropDownViewResource(R.layout.layout_spinner_item);

		spin_tipo.setAdapter(adapter_tipo);
		spin_tipo.setSelection(0, false);
		spin_tipo.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int posicao, long id) {
				// Spinner entries are matched by their displayed text, so a label that differs
				// from these strings reloads nothing.
				if (parent.getItemAtPosition(posicao).toString()
						.equals("Últimos 10"))
					filtrarPedidos("top10", String.valueOf(codCli), "codigo");
				if (parent.getItemAtPosition(posicao).toString()
						.equals("Todos"))
					filtrarPedidos("todos", String.valueOf(codCli), "codigo");
				if (parent.getItemAtPosition(posicao).toString()
						.equals("Últimos 20"))
					filtrarPedidos("top20", String.valueOf(codCli), "codigo");
			}// onItemSelected

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}// onNothingSelected

		});
	}

	public void filtrarPedidos(String tipo, String nomeCli, String status) {

		listView.setOnItemClickListener(this);

		ctrPedidos ctrPed = new ctrPedidos();
		listPed = ctrPed.filtrarPedidos(tipo, nomeCli, status);

		if (listPed != null) {
			listView.setAdapter(new PedidosAdapterList(ctx, listPed));
			listView.setFastScrollEnabled(true);
			listView.setCacheColorHint(Color.TRANSPARENT);
			// onItemClick reads orders from adapterListView, so it is built over the same listPed
			// as the displayed adapter.
			adapterListView = new PedidosAdapterList(ctx,
					listPed);
		} else {

			new Diversos().msg("info",
					"Não foram encontrados pedidos com o filtro selecionado.");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		select_ped = (Pedidos) adapterListView.getItem(position);

		// só abre o resumo depois de um segundo click
		if (posLista == position) {
			buscarItens();
			return;
		} else {
			view.setSelected(true);
			posLista = position;
		}// if - else
	}

	public void buscarItens() {

		ctrPedidos ctrPed = new ctrPedidos();
		ArrayList<ItensPedidos> listIt;
		// A null result means the order has no items; an error message is shown and no screen is
		// opened.
		listIt = ctrPed.pesquisarItensPedidos(select_ped.getId());

		if (listIt == null) {
			new Diversos().msg("erro",
					"Pedido não possui itens, verifique com o suporte.");
		} else {
			select_ped.setItensPedidos(listIt);

			Intent it = new Intent(getApplicationContext(),
					PedidosPesquisarUnitActivity.class);
			it.putExtra("pedido", select_ped);
			it.putExtra("posicao", posicao);

			startActivityForResult(it, 1);
		}// IF-ELSE
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Produtos select_prod;

		// Relays the product chosen on the detail screen to this activity's caller with result
		// code 2, then closes.
		Bundle extras = data.getExtras();
		select_prod = (Produtos) extras.getSerializable("produto");

		Intent data_intent = new Intent();
		data_intent.putExtra("produto", select_prod);
		setResult(2, data_intent);
		finish();
	}

	@Override
	public void onBackPressed() {

		Intent data = new Intent();

		// An empty Produtos under the same key and code lets the caller tell that no product was
		// picked.
		Produtos prod_null = new Produtos();

		data.putExtra("produto", prod_null);
		setResult(2, data);

		finish();
	}

}

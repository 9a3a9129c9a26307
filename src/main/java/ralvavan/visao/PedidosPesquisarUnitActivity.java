/*
 * Shows one saved order passed in the `pedido` extra: its code, its customer, its date, its totals
 * and its item list. Preferences decide whether the discount fields or the sale and bonus totals
 * are visible, and whether the customer shows by company or personal name. Tapping a row once
 * selects it, and tapping the same row again opens a menu. "Inserir no pedido" re-checks the
 * product and opens the product screen for a result. That product, or an empty `Produtos` on back,
 * goes to the caller with result code 2 and this screen closes.
 */
package ralvavan.visao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ralvavan.adapter.PedProdutosUnitAdapterList;
import ralvavan.controle.ctrProdutos;
import ralvavan.modelo.ItensPedidos;
import ralvavan.modelo.Pedidos;
import ralvavan.modelo.Produtos;
import ralvavan.param.Diversos;
import ralvavan.param.ParamSingleton;

public class PedidosPesquisarUnitActivity extends Activity implements AdapterView.OnItemClickListener {
	private Context context;
	private Activity act;
    private Integer posicao, pos_select;
	private ListView listView;
	private TextView txtCod, txtCli, txtData, txtSubTot, txtTot, txtDesc, txtPerDesc, txt_tDesc;
	private EditText edtDesc;
	private TextView txtTsubTot;
	private String usaDesconto, nomeCli;
	private ArrayList<ItensPedidos> listProdPed;
	private PedProdutosUnitAdapterList adapterListView;
	private Pedidos select_ped;
	private Produtos select_prod;
	private Intent intent;
	private TextView txtItens;
    private TextView txtTotVenda, txtTotBonif, txtTtotVenda, txtTtotBonif;
	
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.pedidos_pesquisar_unit);  
        // Starts at 0, so the first tap on row 0 opens the menu at once while any other row needs
        // two taps.
        pos_select=0;
        // Must run before the visibility choice below, which reads `usaDesconto` and `nomeCli`.
        carregarPref();
        

        intent = getIntent();
        select_ped = (Pedidos) intent.getSerializableExtra("pedido");
		posicao = intent.getIntExtra("posicao", 0);        
        context = this;
		act = this;
		
		txtCod = (TextView) findViewById(R.id.txtNumPed);
		txtCli = (TextView) findViewById(R.id.txtCli);
		txtData = (TextView) findViewById(R.id.tvData);
		txtSubTot = (TextView) findViewById(R.id.txtSubTot);
		txtTot = (TextView) findViewById(R.id.txtTotal);
		txtDesc = (TextView) findViewById(R.id.txtDesc);
		txtPerDesc = (TextView) findViewById(R.id.txtPerDesc);
		txt_tDesc = (TextView) findViewById(R.id.txt_tDesc);
		edtDesc = (EditText) findViewById(R.id.edtDesconto);
		txtTsubTot = (TextView) findViewById(R.id.txtTSubTot);
		
		txtTotVenda = (TextView) findViewById(R.id.txtTotVend);
		txtTtotVenda = (TextView) findViewById(R.id.txtTtotVenda);
		txtTotBonif = (TextView) findViewById(R.id.txtTotBonif);
		txtTtotBonif = (TextView) findViewById(R.id.txtTtotBonif);
		
		// "N" hides the discount widgets; any other value hides the sale and bonus totals instead.
		if(usaDesconto.trim().equals("N")){
			edtDesc.setVisibility(View.GONE);
			txt_tDesc.setVisibility(View.GONE);
			txtDesc.setVisibility(View.GONE);
			txtPerDesc.setVisibility(View.GONE);
			txtTsubTot.setVisibility(View.GONE);
			txtSubTot.setVisibility(View.GONE);
		}else{
			txtTotVenda.setVisibility(View.GONE);
			txtTtotVenda.setVisibility(View.GONE);
			txtTotBonif.setVisibility(View.GONE);
			txtTtotBonif.setVisibility(View.GONE);
		}

		txtCod.setText("Código: " + String.valueOf(select_ped.getId()));
		// "S" shows the company name; anything else shows the personal name.
		if(nomeCli.trim().equals("S")){
			txtCli.setText(select_ped.getCliente().getRazao());			
		}else{
			txtCli.setText(select_ped.getCliente().getNome());
		}		
		txtData.setText("Data: " + select_ped.getData());

		// Totals are stored as strings, parsed to float and reformatted for display.
		txtSubTot.setText(Diversos.convertFloatToStringPadrao(Float.parseFloat(select_ped.getSubTotal())));
		txtTotVenda.setText(Diversos.convertFloatToStringPadrao(Float.parseFloat(select_ped.getTotVenda())));
		txtTotBonif.setText(Diversos.convertFloatToStringPadrao(Float.parseFloat(select_ped.getTotBonif())));
		txtTot.setText(Diversos.convertFloatToStringPadrao(Float.parseFloat(select_ped.getTotal())));
		
		edtDesc.setText(String.valueOf(select_ped.getDesconto()));
		
        // The percentage is discount divided by subtotal times 100. For example, 5 off 200 gives
        // 2.5. A zero subtotal gives 0.
        String percDesc = Diversos.convertFloatToStringDecimal(Float.valueOf(select_ped.getSubTotal()) == 0 ? 0 : (Float.valueOf(select_ped.getDesconto())/Float.valueOf(select_ped.getSubTotal()))*100);
		txtDesc.setText(percDesc);
		
		listProdPed = select_ped.getItensPedidos();
		// With no item list the list view gets no adapter or click handler and the item count
		// stays unset.
		if (listProdPed != null) {
			listView = (ListView) findViewById(R.id.lvProdutos);
			listView.setAdapter(new PedProdutosUnitAdapterList(this, listProdPed));
			listView.setOnItemClickListener(this);
			listView.setFastScrollEnabled(true);
			listView.setCacheColorHint(Color.TRANSPARENT);		
			txtItens = (TextView) findViewById(R.id.txtItens_un);
			txtItens.setText(String.valueOf(listProdPed.size()));

		} 
		
		// Taps are resolved through this second adapter over the same list.
		adapterListView = new PedProdutosUnitAdapterList(this, listProdPed);
        cabec();

    }  
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The product is captured on every tap, so the menu always acts on the last row touched.
		select_prod = ((ItensPedidos) adapterListView.getItem(position)).getProduto();
		// Selection needs a second tap on the same position to open the menu; a different position
		// only moves the selection.
		if(pos_select == position){
			registerForContextMenu(listView);				
			act.openContextMenu(listView);
		}else{
			view.setSelected(true);
			pos_select = position;
		} 
	}
		
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Menu de Opções ");
		menu.setHeaderIcon(android.R.drawable.arrow_down_float);
		
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Inserir no pedido");
		// "Retornar" has no branch in `onContextItemSelected`, so choosing it returns false and
		// just closes the menu.
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Retornar");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Intent it = new Intent();
		boolean result = false;
		if (item.getTitle().equals("Inserir no pedido")) {
			ctrProdutos ctrProd = new ctrProdutos();
			// The product is looked up again by code, so one now missing or with a non-positive
			// code gets an error and opens nothing.
			Produtos prd_tmp = ctrProd.pesquisarProdutos(select_prod.getCodigo());
			
			if(prd_tmp==null || prd_tmp.getCodigo()<=0){
				Diversos div = new Diversos();
				div.msg("erro", "O produto selecionado não está disponpivel");
				result=false;
			}else{
				it = new Intent(getApplicationContext(), ProdutosActivity.class);
				it.putExtra("origem", "resumo");
				it.putExtra("codigo", select_prod.getCodigo());
				it.putExtra("codCli", select_ped.getCliente().getCodigo());
				// The result comes back through `onActivityResult` with request code 1.
				startActivityForResult(it, 1);
				result=true;
			}		
		}
		return result;
	}

	/**
	 * Copies each column's measured width from the row layout onto the matching header label, so
	 * the headers line up with the list rows.
	 */
	public void cabec(){  
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.adapter_list_ped_produtos, null);
		// Never laid out, so it is measured as a row of the full-width list before its widths are read.
		v.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		
		TextView tCod1 = (TextView) findViewById(R.id.tcodigo_un);
		TextView tDesc1 = (TextView) findViewById(R.id.tdescricao_un);
		TextView tUn1 = (TextView) findViewById(R.id.tun_un);
		TextView tQtd1 = (TextView) findViewById(R.id.tquantidade_un);
		TextView tValUnit1 = (TextView) findViewById(R.id.tValUnit_un);
		TextView tValSub1 = (TextView) findViewById(R.id.tValSub_un);
		
		TextView txtCod = (TextView) v.findViewById(R.id.pedCodigo);
		TextView txtDesc = (TextView) v.findViewById(R.id.pedDescricao);
		TextView txtUn = (TextView) v.findViewById(R.id.pedUnidade);
		TextView txtEst = (TextView) v.findViewById(R.id.pedQuantidade);
		TextView txtValUnit = (TextView) v.findViewById(R.id.pedValUnit);
		TextView txtValSub = (TextView) v.findViewById(R.id.pedValSub);		
		
		tCod1.setWidth(txtCod.getMeasuredWidth());
		tDesc1.setWidth(txtDesc.getMeasuredWidth());
		tUn1.setWidth(txtUn.getMeasuredWidth());
		tQtd1.setWidth(txtEst.getMeasuredWidth());
		tValUnit1.setWidth(txtValUnit.getMeasuredWidth());
		tValSub1.setWidth(txtValSub.getMeasuredWidth());
	}
	
	private void carregarPref() {
		ParamSingleton sing = ParamSingleton.getInstance();
		ArrayList<String[]> listPref = sing.getSingPreferencias();
		for (String[] pref : listPref) {
			if (pref[0].toString().equals("usaDesconto")) {
				if (pref[2] != null) {
					usaDesconto = pref[2].toString();
				} else {
					usaDesconto = "";
				}
			} 
			
			if (pref[0].toString().equals("nomeCli")) {
				if (pref[2] != null) {
					nomeCli = pref[2].toString();
				} else {
					nomeCli = "";
				}
			}
		}
	}
	
	/**
	 * Request and result codes are not checked. The `produto` extra is forwarded to this screen's
	 * caller with code 2 and the screen closes.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Produtos select_prod = (Produtos) data.getExtras().getSerializable("produto");
		Intent data_intent = new Intent();
		data_intent.putExtra("produto", select_prod);
		setResult(2,data_intent);
		finish();
	}
	
   /**
    * Back also answers with code 2, carrying a new empty `Produtos` so the caller always receives
    * a product extra.
    */
   public void onBackPressed() {
 	  Intent data = new Intent();
	  Produtos prod_null = new Produtos();
	  data.putExtra("produto", prod_null);
	  setResult(2, data);
	  finish();
	}
	
}

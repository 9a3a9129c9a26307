/*
 * Binds order items to rows of adapter_list_ped_produtos in the same way as
 * PedProdutosAdapterList, but sizes each column from the header cells of the
 * pedidos_pesquisar_unit layout. getView inflates and measures that header once per new row and
 * keeps both header and row cells in a ViewHolder. On every bind it copies the header widths onto
 * the row cells, then fills in code or reference, description, unit, quantity, unit price and
 * subtotal. The usaReferencia preference is reloaded on each bind.
 */
package ralvavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ralvavan.modelo.ItensPedidos;
import ralvavan.modelo.Produtos;
import ralvavan.param.Diversos;
import ralvavan.param.ParamSingleton;
import ralvavan.visao.R;

public class PedProdutosUnitAdapterList extends BaseAdapter {
	private Context context;
	private ArrayList<ItensPedidos> lista;

	//arquPref
	private String usaReferencia;

	public PedProdutosUnitAdapterList(Context context, ArrayList<ItensPedidos> lista){
		this.context = context;
		this.lista = lista;
	}

	public int getCount() {
		return lista.size();
	}

	public Object getItem(int position) {
		return lista.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int posicao, View convertView, ViewGroup parent) {
		View v = convertView;
		// Called before binding so the code column follows the current usaReferencia; the
		// preference list must hold that key, since usaReferencia.equals below needs a non-null
		// value.
		carregarPref();

		ItensPedidos itPedido = lista.get(posicao);
		ViewHolder holderView = new ViewHolder();

		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LayoutInflater inflaterUnit = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.adapter_list_ped_produtos, null);
			// Inflated without a parent, only to read its header cell widths for the row cells; it is
			// measured at the full list width first, as it is never laid out.
			View vUnit = inflaterUnit.inflate(R.layout.pedidos_pesquisar_unit, null);
			vUnit.measure(View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
			holderView.txtCodUn = (TextView)vUnit.findViewById(R.id.tcodigo_un);
			holderView.txtDescUn = (TextView)vUnit.findViewById(R.id.tdescricao_un);
			holderView.txtUnUn = (TextView)vUnit.findViewById(R.id.tun_un);
			holderView.txtQtdUn = (TextView)vUnit.findViewById(R.id.tquantidade_un);
			holderView.txtValUnitUn = (TextView)vUnit.findViewById(R.id.tValUnit_un);
			holderView.txtValSubUn = (TextView)vUnit.findViewById(R.id.tValSub_un);

			holderView.txtCod = (TextView)v.findViewById(R.id.pedCodigo);
			holderView.txtDesc = (TextView)v.findViewById(R.id.pedDescricao);
			holderView.txtUn = (TextView)v.findViewById(R.id.pedUnidade);
			holderView.txtQtd = (TextView)v.findViewById(R.id.pedQuantidade);
			holderView.txtValUnit = (TextView)v.findViewById(R.id.pedValUnit);
			holderView.txtValSub = (TextView)v.findViewById(R.id.pedValSub);

			v.setTag(holderView);
		}

		// Reused rows arrive with the holder set when they were inflated, so the widths are
		// reapplied from the header measured at that time.
		ViewHolder holder = (ViewHolder)v.getTag();

		holder.txtCod.setWidth(holder.txtCodUn.getMeasuredWidth());
		holder.txtDesc.setWidth(holder.txtDescUn.getMeasuredWidth());
		holder.txtUn.setWidth(holder.txtUnUn.getMeasuredWidth());
		holder.txtQtd.setWidth(holder.txtQtdUn.getMeasuredWidth());
		holder.txtValUnit.setWidth(holder.txtValUnitUn.getMeasuredWidth());
		holder.txtValSub.setWidth(holder.txtValSubUn.getMeasuredWidth());

		Produtos prod = itPedido.getProduto();

		// Only "N" selects the product code; anything else, including an empty value, selects the
		// reference.
		if(usaReferencia.equals("N")){
			holder.txtCod.setText(String.valueOf(prod.getCodigo()));
		}else{
			holder.txtCod.setText(String.valueOf(prod.getReferencia()));
		}
		holder.txtDesc.setText(prod.getDescricao());
		holder.txtUn.setText(prod.getUnidade());
		holder.txtQtd.setText(String.valueOf(prod.getQuant_ped()));
		holder.txtValUnit.setText(Diversos.convertFloatToStringDecimal(prod.getValor()));
		// getSubTotal is a string parsed with Float.parseFloat, so a value that is not a number
		// throws NumberFormatException.
		holder.txtValSub.setText(Diversos.convertFloatToStringPadrao(Float.parseFloat(itPedido.getSubTotal())));		


		return v;
	}

	/**
	 * The Un fields point into the measured header and serve only as width sources for the
	 * matching row cells.
	 */
	static class ViewHolder{
		TextView txtCod;
		TextView txtDesc;
		TextView txtUn;
		TextView txtQtd;
		TextView txtValUnit;
		TextView txtValSub;

		TextView txtCodUn;
		TextView txtDescUn;
		TextView txtUnUn;
		TextView txtQtdUn;
		TextView txtValUnitUn;
		TextView txtValSubUn;

	}

	/**
	 * The last usaReferencia entry wins; its value is read from index 2, and a null value becomes
	 * empty.
	 */
	private void carregarPref(){
		ParamSingleton sing = ParamSingleton.getInstance();
		ArrayList<String[]> listPref = sing.getSingPreferencias();
		for(String[] pref: listPref){
			if(pref[0].toString().equals("usaReferencia")){
				if(pref[2] != null){
					usaReferencia = pref[2].toString();
				}else{
					usaReferencia = "";
				}
			}
		}
	}
}

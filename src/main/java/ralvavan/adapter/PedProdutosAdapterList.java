/*
 * Binds order items to table-like rows of adapter_list_ped_produtos, showing code or reference,
 * description, unit, quantity, unit price and subtotal. Column widths are copied from the measured
 * header cells of the pedidos_novo layout, so the row cells take the widths those header cells
 * measure to. The usaReferencia preference is reloaded on every getView call and picks what the
 * code column shows.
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

public class PedProdutosAdapterList extends BaseAdapter {

	private Context context;
	private ArrayList<ItensPedidos> lista;
	
	//arquPref
	private String usaReferencia;

	public PedProdutosAdapterList(Context context, ArrayList<ItensPedidos> lista){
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
		// Reloaded on each bind, so a changed usaReferencia shows on the next redraw; the
		// preference list needs a usaReferencia entry, since equals is called on it below.
		carregarPref();
		
		View v = convertView;
		ViewHolder holderView = new ViewHolder();
		 
		ItensPedidos itPedido = lista.get(posicao);
		 
		// Only a new row inflates and measures the header; its cell references stay in that row's
		// holder, so a reused row keeps the widths measured when it was created.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LayoutInflater inflaterNovo = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.adapter_list_ped_produtos, null);
			// Inflated without a parent. Its header cells are read only for their widths, which
			// the row cells copy; it is measured at the full list width first, as it is never laid out.
			View vNovo = inflaterNovo.inflate(R.layout.pedidos_novo, null);
			vNovo.measure(View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
			
			holderView.tCod = (TextView)vNovo.findViewById(R.id.tcodigo);
			holderView.tDesc = (TextView)vNovo.findViewById(R.id.tdescricao);
			holderView.tUn = (TextView)vNovo.findViewById(R.id.tun);
			holderView.tQtd = (TextView)vNovo.findViewById(R.id.tquantidade);
			holderView.tValUnit = (TextView)vNovo.findViewById(R.id.tValUnit);
			holderView.tValSub = (TextView)vNovo.findViewById(R.id.tValSub);
			
			holderView.txtCod = (TextView)v.findViewById(R.id.pedCodigo);
			holderView.txtDesc = (TextView)v.findViewById(R.id.pedDescricao);
			holderView.txtUn = (TextView)v.findViewById(R.id.pedUnidade);
			holderView.txtQtd = (TextView)v.findViewById(R.id.pedQuantidade);
			holderView.txtValUnit = (TextView)v.findViewById(R.id.pedValUnit);
			holderView.txtValSub = (TextView)v.findViewById(R.id.pedValSub);
			
			v.setTag(holderView);		    	
		}
		 
		 // New and reused rows both take the holder from the tag and reapply the header widths
		 // before binding.
		 ViewHolder holder = (ViewHolder)v.getTag();
		 holder.txtCod.setWidth(holder.tCod.getMeasuredWidth());
		 holder.txtDesc.setWidth(holder.tDesc.getMeasuredWidth());
		 holder.txtUn.setWidth(holder.tUn.getMeasuredWidth());
		 holder.txtQtd.setWidth(holder.tQtd.getMeasuredWidth());
		 holder.txtValUnit.setWidth(holder.tValUnit.getMeasuredWidth());
		 holder.txtValSub.setWidth(holder.tValSub.getMeasuredWidth());
		 
		 Produtos prod = itPedido.getProduto();	

		// Only "N" shows the product code; any other value, including an empty one, shows the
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
		// The subtotal is held as a string and must parse as a float, e.g. "12.5"; otherwise
		// Float.parseFloat throws NumberFormatException.
		holder.txtValSub.setText(Diversos.convertFloatToStringPadrao(Float.parseFloat(itPedido.getSubTotal())));		
			
	
		return v;
	}
	
	/**
	 * The txt fields are this row's cells; the t fields are header cells used only as width
	 * sources.
	 */
	static class ViewHolder{
		TextView txtCod;
		TextView txtDesc;
		TextView txtUn;
		TextView txtQtd;
		TextView txtValUnit;
		TextView txtValSub;
		
		TextView tCod;
		TextView tDesc;
		TextView tUn;
		TextView tQtd;
		TextView tValUnit;
		TextView tValSub;

	}
	
	/**
	 * The key is at index 0 and the value at index 2; the last matching entry wins, and a null
	 * value becomes empty.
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

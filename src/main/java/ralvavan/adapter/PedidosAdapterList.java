/*
 * Binds Pedidos to order rows showing client, date, id, status, billed value, discount and total,
 * plus a control for marking untransmitted orders for transmission. The constructor reads the
 * nomeCli preference once, and it decides whether razao or nome is the main client label. For
 * orders not yet transmitted or cancelled, the checkbox reflects pesquisarMarcado. Each click
 * saves the new mark for that order's id through ctrPedidos.mudarMarcado.
 */
package ralvavan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvavan.controle.ctrPedidos;
import ralvavan.modelo.Pedidos;
import ralvavan.param.Diversos;
import ralvavan.param.ParamSingleton;
import ralvavan.visao.R;

public class PedidosAdapterList extends BaseAdapter{

	private Context context; 
	private List<Pedidos> lista;

	//arquPref
	private String nomeCli;


	public PedidosAdapterList(Context context, List<Pedidos> lista){
		this.context = context;
		this.lista = lista;

		carregarPref();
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

	public View getView(final int posicao, View convertView, ViewGroup parent) {
		View v = convertView;

		Pedidos ped = lista.get(posicao);
		// Final so the click listener set below can capture it and save the mark for the order
		// this row was bound to.
		final int idPed = ped.getId();

		if(convertView == null){
			ViewHolder holderView = new ViewHolder();
			v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_list_pedidos, null);	
			holderView.txtCli = (TextView)v.findViewById(R.id.pedCli);
			holderView.txtData = (TextView)v.findViewById(R.id.pedData);
			holderView.txtCod = (TextView)v.findViewById(R.id.pedCod);
			holderView.txtDesc = (TextView)v.findViewById(R.id.pedDesc);
			holderView.txtTotal = (TextView)v.findViewById(R.id.pedTotal);
			holderView.txtCliFant = (TextView)v.findViewById(R.id.pedCliFant);
			holderView.txtCliCidade = (TextView)v.findViewById(R.id.pedCliCidade);
			holderView.txtStatus = (TextView)v.findViewById(R.id.pedStatus);

			holderView.txtValorRet = (TextView)v.findViewById(R.id.pedValorRetorno);
			holderView.txtObsRet = (TextView)v.findViewById(R.id.pedObsRetorno);

			v.setTag(holderView);	
		}
		ViewHolder holder = (ViewHolder)v.getTag();

		// An id of 0 binds nothing, so the row keeps whatever its views already hold.
		if(idPed != 0){
			holder.txtCod.setText(String.valueOf(ped.getId()));

			//NOMECLI
			if(nomeCli.trim().equals("S")){
				holder.txtCli.setText(ped.getCliente().getRazao());
				holder.txtCliFant.setText(ped.getCliente().getNome());
			}else{
				holder.txtCli.setText(ped.getCliente().getNome());
				holder.txtCliFant.setText(ped.getCliente().getRazao());
			}
			holder.txtCliCidade.setText(ped.getCliente().getCidade());
			holder.txtData.setText(ped.getData());

			// The status code is matched as a whole string: "9" or "0" turns the status green, "5"
			// or "6" red, and anything else black; e.g. 15 gives "15", which matches neither
			// pattern and stays black.
			String ret = String.valueOf(ped.getStPedido().getStatusRetorno());
			if(ret.matches("9|0")){
				holder.txtStatus.setTextColor(Color.parseColor("#00FF00"));
			}else if(ret.matches("5|6")){
				holder.txtStatus.setTextColor(Color.parseColor("#FF0000"));
			}else{
				holder.txtStatus.setTextColor(Color.parseColor("#000000"));
			}
			holder.txtStatus.setText(ped.getStPedido().getDescricao());
			// Only the exact trimmed text "0.0" hides the billed value; "0" would show as "Valor
			// Faturado: R$ 0".
			if(ped.getStPedido().getValorRetorno().trim().equals("0.0")){
				holder.txtValorRet.setText("");
			}else{
				holder.txtValorRet.setText("Valor Faturado: R$ " + ped.getStPedido().getValorRetorno());
			}
			holder.txtObsRet.setText(ped.getStPedido().getObsRetorno());

			Float desc = Float.valueOf(ped.getDesconto());
			holder.txtDesc.setText(Diversos.convertFloatToStringPadrao(desc.floatValue()));
			Float tot = Float.valueOf(ped.getTotal());
			holder.txtTotal.setText(Diversos.convertFloatToStringPadrao(tot.floatValue()));

			// Looked up on each bind rather than kept in the holder, and final so the listener can
			// update this row's label.
			final TextView txtMarcarTrans = (TextView)v.findViewById(R.id.txtMarcarTrans);
			final CheckBox chkTrans = (CheckBox)v.findViewById(R.id.chkTrans);
			// A transmitted ("S") order shows the transmitted panel and hides the marking panel.
			if(ped.getTransmitido().equals("S")){
				((LinearLayout)v.findViewById(R.id.llPedtxtTrans)).setVisibility(View.VISIBLE);
				((LinearLayout)v.findViewById(R.id.llPedtxtCheck)).setVisibility(View.GONE);
			}else{
				((LinearLayout)v.findViewById(R.id.llPedtxtTrans)).setVisibility(View.GONE);
				((LinearLayout)v.findViewById(R.id.llPedtxtCheck)).setVisibility(View.VISIBLE);
				// Marcado "C" marks a cancelled order: the checkbox is hidden and the label says
				// the order is cancelled.
				if(!ped.getMarcado().equals("C")){
					chkTrans.setVisibility(View.VISIBLE);
					if(ped.pesquisarMarcado()){
						chkTrans.setChecked(true);
						txtMarcarTrans.setTextColor(Color.parseColor("#FFA500"));
						txtMarcarTrans.setText("Marcado para transmitir");
					}
					else{
						chkTrans.setChecked(false);	
						txtMarcarTrans.setTextColor(Color.parseColor("#FF0000"));
						txtMarcarTrans.setText("Marcar para transmitir");
					}
				}else{
					chkTrans.setVisibility(View.GONE);	
					txtMarcarTrans.setTextColor(Color.parseColor("#FF0000"));
					txtMarcarTrans.setText("Pedidos cancelado");
				}
				// Set again on every bind, so the listener refers to the order now shown; a click
				// recolours the label and saves the new checked state with mudarMarcado.
				chkTrans.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox chk = (CheckBox)v;
						if (chk.isChecked()) {
							txtMarcarTrans.setTextColor(Color.parseColor("#FFA500"));
							txtMarcarTrans.setText("Marcado para transmitir");
							ctrPedidos ctrPed = new ctrPedidos();
							ctrPed.mudarMarcado(idPed, chk.isChecked());
						} else {
							txtMarcarTrans.setTextColor(Color.parseColor("#FF0000"));
							txtMarcarTrans.setText("Marcar para transmitir");
							ctrPedidos ctrPed = new ctrPedidos();
							ctrPed.mudarMarcado(idPed, chk.isChecked());	
						}
					}
				});
			}
		}
		return v;
	}

	/**
	 * The transmit checkbox, its label and the two panels are not cached here; getView finds them
	 * by id on each bind.
	 */
	static class ViewHolder{
		TextView txtCli;
		TextView txtData;
		TextView txtCod;
		TextView txtTotal;
		TextView txtDesc;
		TextView txtCliFant;
		TextView txtCliCidade;

		TextView txtStatus;
		TextView txtValorRet;
		TextView txtObsRet;
	}

	/**
	 * The last nomeCli entry wins, with its value read from index 2; a null value becomes empty.
	 */
	private void carregarPref(){

		ParamSingleton sing = ParamSingleton.getInstance();
		ArrayList<String[]> listPref = sing.getSingPreferencias();
		for(String[] pref: listPref){
			if(pref[0].toString().equals("nomeCli")){
				if(pref[2] != null){
					nomeCli = pref[2].toString();
				}else{
					nomeCli = "";
				}
			}
		}
	}	
}

/*
 * Binds Clientes to list rows showing code and names, contact, city and a status note coloured by
 * the client's liberado code. The constructor reads the nomeCli preference once through
 * carregarPref, and it decides whether razao or nome leads the row. When origem is "rota", each
 * row also shows a checkbox. Its clicks write the selection back into the shared client list, so
 * getView restores it when the row is redrawn. Row views are cached in a ViewHolder on the row's
 * tag.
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

import ralvavan.modelo.Clientes;
import ralvavan.param.ParamSingleton;
import ralvavan.visao.R;

public class ClientesAdapterList extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<Clientes> lista;
	
	//arquPref
	private String nomeCli;
	
	/**
	 * Only the value "rota" makes getView show and wire the selection checkbox.
	 */
	private String origem;
	
	public ClientesAdapterList(Context context, List<Clientes> lista, String origem){
		this.context = context;
		this.lista = lista;
		this.origem = origem;
		
		// Runs only here, so getView keeps the nomeCli value found at construction; getView calls
		// trim() on it, so the preference list needs a nomeCli entry.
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
		ViewHolder holder = new ViewHolder();
		 
		Clientes cliente = lista.get(posicao);
		 
		if(convertView == null){
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.adapter_list_cli, null);
			
			holder.txtCli = (TextView)v.findViewById(R.id.txtCli);
			holder.txtFant = (TextView)v.findViewById(R.id.txtFant);
			holder.txtTel = (TextView)v.findViewById(R.id.txtCliTelefone);
			holder.txtCidade = (TextView)v.findViewById(R.id.txtCliCidade);
			holder.txtCliObs = (TextView)v.findViewById(R.id.txtCliObs);
			
			holder.chkSelecao = (CheckBox)v.findViewById(R.id.cliChkSelecao);
			holder.llSelecao = (LinearLayout)v.findViewById(R.id.cliLLSelecao);
			
			v.setTag(holder);		    	
		}else{
			holder = (ViewHolder)v.getTag();
			// Drops any checked-change listener left on a reused row, so the setChecked calls
			// below cannot trigger it.
			holder.chkSelecao.setOnCheckedChangeListener(null);
		}
		
		// Reused rows keep the previous client's note and colour, so the note is cleared and its
		// colour reset to txtFant's, undoing the teal set for code "T".
		holder.txtCliObs.setText("");
		holder.txtCliObs.setTextColor(holder.txtFant.getTextColors());
		// Code "N" paints the name red and shows Devedor when the overdue amount exceeds 0.01,
		// else Bloqueado; e.g. vencidos 0.005 gives Bloqueado.
		if(cliente.getLiberado().equals("N")){
			holder.txtCli.setTextColor(Color.parseColor("#FF0000"));
			if(cliente.getVencidos() > 0.01f){
				holder.txtCliObs.setText("Devedor");
			}else{
				holder.txtCliObs.setText("Bloqueado");
			}
		}else{
			holder.txtCli.setTextColor(Color.parseColor("#000000"));
			if(cliente.getLiberado().equals("A")){
				holder.txtCliObs.setText("Cliente à vista");
			}else
				if(cliente.getLiberado().equals("T")){
					holder.txtCli.setTextColor(Color.parseColor("#1598A3"));
					holder.txtCliObs.setTextColor(Color.parseColor("#1598A3"));
					holder.txtCliObs.setText("Bloq. sem movimentação");
				}else{ 
					holder.txtCliObs.setText("Liberado");
				}
		}
		 
		//NOMECLI
		if(nomeCli.trim().equals("S")){
			holder.txtCli.setText(String.valueOf(cliente.getCodigo() + " - " + cliente.getRazao().toUpperCase()));
			holder.txtFant.setText(cliente.getNome().toUpperCase());
			if(cliente.getCnpj() != null)
				holder.txtTel.setText(cliente.getCnpj());
			else
				holder.txtTel.setText("");
		}else{
			holder.txtCli.setText(String.valueOf(cliente.getCodigo() + " - " + cliente.getNome().toUpperCase()));
			holder.txtFant.setText(cliente.getRazao().toUpperCase());
			if(cliente.getTelefone() != null)
				holder.txtTel.setText(cliente.getTelefone());
			else
				holder.txtTel.setText("");
		}
		 
		// Bairro is appended only when a city exists; with a null city the line stays empty even
		// if a bairro is set.
		String string_cidade_bairro = "";
		if(cliente.getCidade() != null){
			string_cidade_bairro = cliente.getCidade();
			if(cliente.getBairro() != null){
				string_cidade_bairro += " - " + cliente.getBairro();
			}
		}
		holder.txtCidade.setText(string_cidade_bairro);
		
		holder.chkSelecao.setVisibility(View.GONE);
		holder.llSelecao.setVisibility(View.GONE);
		// A null selecionado counts as unchecked, which also clears a reused row's box.
		if(cliente.getSelecionado() != null){
			if(cliente.getSelecionado() == true){
				holder.chkSelecao.setChecked(true);
			}else{
				holder.chkSelecao.setChecked(false);
			}
		}else{
			holder.chkSelecao.setChecked(false);
		}
		if(origem.equals("rota")){
			holder.chkSelecao.setVisibility(View.VISIBLE);
			holder.llSelecao.setVisibility(View.VISIBLE);
			// Each click stores the box's new checked state in the client at posicao, which the
			// block above reads back when the row is rebound.
			holder.chkSelecao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final CheckBox chk = (CheckBox)v;
					if (chk.isChecked()) {
						lista.get(posicao).setSelecionado(chk.isChecked());
					} else {
						lista.get(posicao).setSelecionado(chk.isChecked());
					}
				}
			});
		}
	
		return v;
	}
	
	static class ViewHolder{
		TextView txtCli;
		TextView txtFant;
		TextView txtCidade;
		TextView txtTel;
		TextView txtCliObs;
		
		CheckBox chkSelecao;
		LinearLayout llSelecao;
	}
	
	/**
	 * Scans preference entries with the key at index 0 and the value at index 2; if several match
	 * the last one wins, and a null value becomes empty.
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

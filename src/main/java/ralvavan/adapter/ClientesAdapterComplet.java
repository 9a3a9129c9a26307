/*
 * Feeds a list of Clientes to an ArrayAdapter, showing only each client's nome in the txtCli view
 * of list_adapter_layout.
 */
package ralvavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ralvavan.modelo.Clientes;
import ralvavan.visao.R;

public class ClientesAdapterComplet extends ArrayAdapter<Clientes>{
	private Context context;
	
    public ClientesAdapterComplet(Context context, int resource, List<Clientes> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    
    public View getView(int position, View convertView, ViewGroup parent) {
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// A fresh row is inflated on every call and convertView is ignored, so no row view is
    	// reused; with a null parent the layout root's layout parameters are not applied.
    	View v = inflater.inflate(R.layout.list_adapter_layout, null);
        TextView txt = (TextView)v.findViewById(R.id.txtCli);
        txt.setText(getItem(position).getNome());
        return v;
    }

}

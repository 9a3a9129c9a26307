/*
 * Backs a list view with a list of strings, one row per string, shown as plain text. Row views are
 * recycled, and a ViewHolder stored in each view's tag avoids looking up the text view again.
 */
package ralvavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ralvavan.visao.R;

/**
 * Rows of the client filter dialog: states, cities or districts, each shown as it is.
 */
public class ClientesFiltroAdapterList extends BaseAdapter{

    /**
     * Kept by reference, not copied, so later changes to the caller's list appear once the view
     * redraws.
     */
    private ArrayList<String> lista;
    private Context context;

    public ClientesFiltroAdapterList(Context context, ArrayList<String> lista){
        this.context = context;
        this.lista = lista;
    }

    public int getCount() {
        return this.lista.size();
    }

    public Object getItem(int position) {
        return this.lista.get(position);
    }

    /**
     * The row id is just its position.
     */
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder{
        TextView txtItem;
    }

    public View getView(int posicao, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Inflation and findViewById run only when no recycled view is offered; otherwise the
        // holder is read from the tag.
        if (convertView == null){
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout root's own layout parameters are not
            // applied.
            view = inflater.inflate(R.layout.adapter_list_cli_filtro, null);
            holder.txtItem = (TextView)view.findViewById(R.id.txtItemFiltro);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        holder.txtItem.setText(this.lista.get(posicao));
        return view;
    }
}

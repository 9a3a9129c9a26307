/*
 * Supplies the rows of a secondary settings list, where each row is a String[] holding a key at
 * index 0, a title at index 1 and a value at index 2. getView inflates a row or reuses a recycled
 * one, finding its child views through a ViewHolder kept as the view's tag. For six keys
 * (emailFrom, emailTo, emailPass, pathServer, userRede, senhaRede) it shows the title and value
 * and hides the checkbox and action button. The fields view, holder and btnAcao are overwritten on
 * every getView call, so they only ever refer to the row most recently bound.
 */
package ralvavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import ralvavan.visao.R;

public class PreferenciaSecundariaAdapterList extends BaseAdapter{

    /**
     * Each row is key, title, value. The value at index 2 may be null. The list passed in is kept
     * by reference, not copied.
     */
    private ArrayList<String[]>      lista;            

    private LayoutInflater inflater;
    private Context context;
    private View view;

    private ViewHolder holder;

    private Button btnAcao;
    int maxBarValue;
    int typeBar;

    public Hashtable<String, String> retorno;    

    public PreferenciaSecundariaAdapterList(Context context, ArrayList<String[]> lista){
        this.context = context;
        this.lista = lista;
    
        /*Cria o ViewHolder para melhorar a performance*/
        this.holder =  new ViewHolder();
    }
    
    public int getCount() {
        return this.lista.size();
    }

    public Object getItem(int position) {
        return this.lista.get(position);
    }

    public long getItemId(int position) {
        // The position is used as the ID, so an ID follows the slot rather than the setting if the
        // list is reordered.
        return position;
    }
    static class ViewHolder{
        TextView txtTitle;
        TextView txtValue;
        ImageView imgMore;
        CheckBox chkMarcado;
    }

    public View getView(int posicao, View convertView, ViewGroup parent) {
    
        view = convertView;
        
        // The row is read before any view work, so a position outside the list throws before
        // anything is inflated.
        String[] pPref = this.lista.get(posicao);

        // A null convertView means the list has no recycled row to offer, so a new one is inflated
        // and its child views are looked up once.
        if (convertView == null){
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_list_preferencias, null);
            holder = new ViewHolder();
            
            holder.txtTitle = (TextView)view.findViewById(R.id.prefTitle);
            holder.txtValue = (TextView)view.findViewById(R.id.prefValue);
            holder.imgMore = (ImageView)view.findViewById(R.id.prefImg);
            holder.chkMarcado = (CheckBox)view.findViewById(R.id.prefMarcado);

            btnAcao = (Button)view.findViewById(R.id.btnAcao);
            
            // The tag lets a recycled row get its holder back without repeating the findViewById
            // lookups. Only the button, which the holder lacks, is looked up again.
            view.setTag(this.holder);
        }else{
            // A recycled row carries the ViewHolder that was stored in its tag when it was first
            // inflated.
            holder = (ViewHolder) view.getTag();
            btnAcao = (Button)view.findViewById(R.id.btnAcao);
        }

        // These start empty so that a key matching none of the branches clears any text a recycled
        // row was still showing. Such a row keeps whatever checkbox and button visibility it had
        // before.
        String titulo = ""; 
        String value = ""; 
        
        // Each branch compares index 0 with a distinct key, so at most one runs. A null value at
        // index 2 is shown as an empty string.
        if(pPref[0].toString().equals("emailFrom")){
            titulo = pPref[1].toString();
            if(pPref[2] != null)
                value = pPref[2].toString();
            else
                value = "";
            // A text-only row must hide both controls explicitly, because a recycled row may come
            // from any layout state.
            holder.chkMarcado.setVisibility(View.GONE);
            btnAcao.setVisibility(View.GONE);
        }
        
        if(pPref[0].toString().equals("emailTo")){
            titulo = pPref[1].toString();
            if(pPref[2] != null)
                value = pPref[2].toString();
            else
                value = "";
            holder.chkMarcado.setVisibility(View.GONE);
            btnAcao.setVisibility(View.GONE);
        }

        if(pPref[0].toString().equals("emailPass")){
            titulo = pPref[1].toString();
            if(pPref[2] != null)
                value = pPref[2].toString();
            else
                value = "";
            holder.chkMarcado.setVisibility(View.GONE);
            btnAcao.setVisibility(View.GONE);
        }
        
        if(pPref[0].toString().equals("pathServer")){
            titulo = pPref[1].toString();
            if(pPref[2] != null)
                value = pPref[2].toString();
            else
                value = "";
            holder.chkMarcado.setVisibility(View.GONE);
            btnAcao.setVisibility(View.GONE);
        }

        if(pPref[0].toString().equals("userRede")){
            titulo = pPref[1].toString();
            if(pPref[2] != null)
                value = pPref[2].toString();
            else
                value = "";
            holder.chkMarcado.setVisibility(View.GONE);
            btnAcao.setVisibility(View.GONE);
        }

        if(pPref[0].toString().equals("senhaRede")){
            titulo = pPref[1].toString();
            if(pPref[2] != null)
                value = pPref[2].toString();
            else
                value = "";
            holder.chkMarcado.setVisibility(View.GONE);
            btnAcao.setVisibility(View.GONE);
        }

        holder.txtTitle.setText(titulo);
        holder.txtValue.setText(value);

        return view;
    }
        
}

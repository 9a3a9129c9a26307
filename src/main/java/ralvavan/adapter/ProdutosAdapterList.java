/*
 * Renders products as rows of a table whose columns line up with a header layout. The constructor
 * calls carregarPref once to read two preferences: mostrarEstoque from the stored parameters and
 * usaReferencia from the singleton preference list. For each newly inflated row, getView also
 * inflates a detached copy of the header and measures it at screen width. On every bind it sets
 * each row cell to the width of the matching header cell. The code column shows codigo or
 * referencia depending on usaReferencia, and the stock column is hidden when mostrarEstoque is
 * "N".
 */
package ralvavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvavan.controle.ctrParametros;
import ralvavan.modelo.Parametros;
import ralvavan.modelo.Produtos;
import ralvavan.param.Diversos;
import ralvavan.param.ParamSingleton;
import ralvavan.visao.R;

public class ProdutosAdapterList extends BaseAdapter{
    /**
     * This is assigned only inside the loop of carregarPref, so it is set only if the singleton
     * preference list has at least one row. It never changes after construction.
     */
    private String mostrarEstoque;
    /**
     * This is set only when a row with the key usaReferencia exists. A null value becomes "",
     * which is not "N", so referencia is shown in that case.
     */
    private String usaReferencia;
    /**
     * This holds the product of the row currently being bound and is overwritten on each getView
     * call.
     */
    private Produtos produtos;
    private List<Produtos> lista;           
    private Context context;
    
    public ProdutosAdapterList(Context context, List<Produtos> lista){
        this.context = context;
        this.lista = lista;
        carregarPref();
    }
    
    public int getCount() {
        return this.lista.size();
    }

    public Object getItem(int position) {
        return this.lista.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    static class ViewHolder{
        TextView tCod1;
        TextView tDesc1;
        TextView tUn1;
        TextView tEst1;
        TextView tPreco1;
        TextView tStatusEst;
        TextView txtCod;
        TextView txtDesc;
        TextView txtUn;
        TextView txtEst;
        TextView txtPreco;
        TextView txtStatusEst;
    }

    
    /**
     * The product is fetched before inflation, and the column widths and texts are applied on
     * every call, whether the row is new or recycled.
     */
    public View getView(final int posicao, View convertView, ViewGroup parent) {
    
        View v = convertView;
        
        produtos = lista.get(posicao);
        

         // The header is measured only when a row is first inflated. Its cells are then kept in
         // the row's ViewHolder, so recycled rows reuse those measured widths without measuring
         // again.
         if (convertView == null){
             // A separate copy of the header layout is inflated only so its cells can serve as the
             // width source. It is never returned, nor laid out, so it is measured at the full list width.
             View v1 = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.produtos, null);
             // The width is fixed exactly to the screen width in pixels while the height is
             // unconstrained, so each header cell gets the width it would have across the full
             // screen.
             v1.measure(View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
             v = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_list_produtos, null);

             ViewHolder holderView = new ViewHolder();
             
             holderView.tCod1 = (TextView)v1.findViewById(R.id.tcodigo); 
             holderView.tDesc1 = (TextView)v1.findViewById(R.id.tdescricao);
             holderView.tUn1 = (TextView)v1.findViewById(R.id.tun);
             holderView.tEst1 = (TextView)v1.findViewById(R.id.testoque);
             holderView.tPreco1 = (TextView)v1.findViewById(R.id.tpreco);
             holderView.tStatusEst = (TextView)v1.findViewById(R.id.tstatus_est);
             
             holderView.txtCod = (TextView)v.findViewById(R.id.pcodigo); 
             holderView.txtDesc = (TextView)v.findViewById(R.id.pdescricao);
             holderView.txtUn = (TextView) v.findViewById(R.id.punidade);
             holderView.txtEst = (TextView)v.findViewById(R.id.pestoque);
             holderView.txtPreco = (TextView)v.findViewById(R.id.ppreco);
             holderView.txtStatusEst = (TextView)v.findViewById(R.id.pstatus_est);

             v.setTag(holderView);

           }
        
            ViewHolder holder = null;
            // Every row, new or recycled, reaches this point with a ViewHolder in its tag, holding
            // both its own cells and the header cells.
            holder = (ViewHolder) v.getTag();

        // Alterando o tamanho da celula
        holder.txtCod.setWidth(holder.tCod1.getMeasuredWidth());
        // The header widths never change after measurement, so reapplying them on reuse yields the
        // same column layout for every row.
        holder.txtDesc.setWidth(holder.tDesc1.getMeasuredWidth());
        holder.txtUn.setWidth(holder.tUn1.getMeasuredWidth());
        holder.txtEst.setWidth(holder.tEst1.getMeasuredWidth());
        holder.txtPreco.setWidth(holder.tPreco1.getMeasuredWidth());
        holder.txtStatusEst.setWidth(holder.tStatusEst.getMeasuredWidth());
        

        // Only an exact "N" shows the numeric codigo. Any other value, including "", shows
        // referencia.
        if(usaReferencia.equals("N"))
            holder.txtCod.setText(String.valueOf(produtos.getCodigo()));
        else
            holder.txtCod.setText(String.valueOf(produtos.getReferencia()));
        holder.txtDesc.setText(produtos.getDescricao());
        holder.txtUn.setText(produtos.getUnidade());
        holder.txtEst.setText(String.valueOf(produtos.getEstoque()));
        // The price text comes from Diversos.convertFloatToStringDecimal rather than
        // String.valueOf, which is used for codigo and estoque.
        holder.txtPreco.setText(Diversos.convertFloatToStringDecimal(produtos.getValor()));

        // The stock cell is only ever hidden here, never made visible again. Because
        // mostrarEstoque is fixed at construction, every row of this adapter gets the same
        // treatment.
        if(mostrarEstoque.equals("N")){
            holder.txtEst.setVisibility(View.GONE);
        }
        
        holder.txtStatusEst.setText(produtos.getStatusEst());

        return v;
    }

    /**
     * Reads the preferences once, at construction. Changing a preference later has no effect on an
     * adapter that already exists.
     */
    private void carregarPref(){
        ParamSingleton sing = null;
        Parametros pPar = null;
        
        sing = ParamSingleton.getInstance();
        ArrayList<String[]> listPref = sing.getSingPreferencias();   

        for (final String[] pref: listPref)
        {
            // The stored parameters are reread on each pass, so mostrarEstoque ends up holding the
            // value read on the last pass.
            pPar = ctrParametros.lerParametros();
            mostrarEstoque = Diversos.booleanToString(pPar.getEstoque());

            // Only the row whose key is usaReferencia sets usaReferencia, using its index 2 value.
            if(pref[0].toString().equals("usaReferencia")){
                if(pref[2] != null)
                    usaReferencia = pref[2].toString();
                else
                    usaReferencia = "";
            }
        }
    }

}

/*
 * Backs the main preferences list, where each row is a String[] of key, title and value, and picks
 * one of three row styles by key. Edit rows go through inicializarEdit, which shows the value and
 * the more-image. Checkbox rows go through inicializarCheckBox, which derives the checked state
 * from the value and saves each click through ctrPreferencias and back into the list. The keys
 * atualizarBD, atualizarImg and enviarDB show an action button that starts a status download, an
 * image download after confirmation, or a database upload on a worker thread. The helpers and
 * branches write the shared fields titulo and value, which getView then copies into the row's text
 * views as its last step.
 */
package ralvavan.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import ralvavan.controle.ctrPreferencias;
import ralvavan.internet.Download;
import ralvavan.param.Diversos;
import ralvavan.visao.R;

public class PreferenciasAdapterList extends BaseAdapter{

    /**
     * Checkbox clicks write "S" or "N" into index 2 of these rows, so rebinding a row after
     * scrolling shows the state the user last chose.
     */
    private ArrayList<String[]>      lista;            

    private LayoutInflater inflater;
    private Context context;

    /**
     * This holds the button of the enviarDB row so the worker thread can post its result handling
     * back to the UI thread through View.post.
     */
    private Button btnAcaoThread;

    /**
     * The upload thread fills this map, and the posted runnable reads its "tipo" and "msg" keys
     * from it.
     */
    public Hashtable<String, String> retorno;

    /**
     * The dialog is shown on the click that starts the upload and is dismissed from the worker
     * thread once enviarDB returns or throws.
     */
    private ProgressDialog wait;

    /**
     * These are scratch fields shared across getView calls. getView does not reset them, so a key
     * matching no branch shows whatever the previous call left in them.
     */
    private String titulo; 
    private String value; 
    
    public PreferenciasAdapterList(Context context, ArrayList<String[]> lista){
        this.context = context;
        this.lista = lista;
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
        TextView txtTitle;
        TextView txtValue;
        ImageView imgMore;
        CheckBox chkMarcado;
        Button btnAcao;
    }

    /**
     * Reuses a tagged ViewHolder when one is available, configures the row according to its key,
     * and then writes titulo and value into the title and value text views.
     */
    public View getView(final int posicao, View convertView, ViewGroup parent) {
    
        View view = convertView;
        
        ViewHolder holder = null;
        
        if (convertView == null){
            holder =  new ViewHolder();     
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_list_preferencias, null);
            
            holder.txtTitle = (TextView)view.findViewById(R.id.prefTitle);
            holder.txtValue = (TextView)view.findViewById(R.id.prefValue);
            holder.imgMore = (ImageView)view.findViewById(R.id.prefImg);
            holder.chkMarcado = (CheckBox)view.findViewById(R.id.prefMarcado);
            holder.btnAcao = (Button)view.findViewById(R.id.btnAcao);
            
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
            // This removes any checked-change listener from the recycled checkbox, so that
            // setChecked during rebinding cannot trigger one. Click listeners are replaced later
            // by inicializarCheckBox.
            holder.chkMarcado.setOnCheckedChangeListener(null);
        }
       
           String[] pref = this.lista.get(posicao);
           
        // The keys are distinct strings, so at most one of the following branches configures a
        // given row.
        if(pref[0].toString().equals("identificacao")){
           inicializarEdit(pref, holder);
        }

        if(pref[0].toString().equals("rotaAux")){
            inicializarEdit(pref, holder);
        }
           
           //######################   CHECKBOX ################################//
           if(pref[0].toString().equals("mostrarEstoque")){
               inicializarCheckBox(pref, holder, posicao);
           }

           if(pref[0].toString().equals("alterarPreco")){
            inicializarCheckBox(pref, holder, posicao);
           } 

           if(pref[0].toString().equals("usaDesconto")){
            inicializarCheckBox(pref, holder, posicao);
           } 
         
           if(pref[0].toString().equals("enviaPDFXML")){
            inicializarCheckBox(pref, holder, posicao);
           } 

           if(pref[0].toString().equals("nomeCli")){
               inicializarCheckBox(pref, holder, posicao);
           }
           
           if(pref[0].toString().equals("qtdBonificacao")){
               inicializarEdit(pref, holder);
           } 
                 
           // For this key, index 2 supplies both the button label and the title text, and the
           // value text is blanked.
           if(pref[0].toString().equals("atualizarBD")){
               titulo = pref[2].toString();
               value = "";
               holder.btnAcao.setText(titulo);
               holder.btnAcao.setVisibility(View.VISIBLE);
               holder.chkMarcado.setVisibility(View.GONE);
               holder.imgMore.setVisibility(View.GONE);
               
               // The listener is reattached on every bind, replacing the one from the row's
               // previous use. It first checks connectivity with Diversos.conexao and only then
               // starts the status download.
               holder.btnAcao.setOnClickListener(new View.OnClickListener() {
                   public void onClick(View v) {
                       Diversos div = new Diversos();
                       if(div.conexao(context)){
                           Download down = new Download();
                           down.atualizarStatus();
                       }else{
                           div.msg("erro", "Conexão com a internet não disponível. Verifique.");
                       }
                   }
               });
           }
           
           // The button opens a confirmation dialog before any download starts. Because the dialog
           // is not cancelable, it closes only through its Sim or Não buttons.
           if(pref[0].toString().equals("atualizarImg")){
            titulo = pref[2].toString();
            value = "";
            holder.btnAcao.setText(titulo);
            holder.btnAcao.setVisibility(View.VISIBLE);
            holder.chkMarcado.setVisibility(View.GONE);
            holder.imgMore.setVisibility(View.GONE);
            
            holder.btnAcao.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Diversos div = new Diversos();
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder
                    .setMessage(" Esta operação pode demorar! \n  Use redes WIFI para melhor desempenho. \n\n CONTINUAR A ATUALIZAÇÃO?")
                           .setCancelable(false)
                           .setIcon(android.R.drawable.ic_dialog_alert)
                           .setTitle("ATENÇÃO:")
                           .setPositiveButton("Sim",
                                   new DialogInterface.OnClickListener() {

                                       public void onClick(
                                               DialogInterface dialog,
                                               int id) {
                                           Diversos div = new Diversos();
                                           // Connectivity is checked after the user confirms, and
                                           // Download.atualizarImagens is called with an empty
                                           // string and the context.
                                           if(div.conexao(context)){
                                               Download down = new Download();
                                               down.atualizarImagens("", context);
                                           }else{
                                               div.msg("erro", "Sem conexão com a internet.");
                                               dialog.dismiss();
                                           }
                                       }
                                   })
                           .setNegativeButton("Não",
                                   new DialogInterface.OnClickListener() {

                                       public void onClick(
                                               DialogInterface dialog,
                                               int id) {
                                           dialog.dismiss();
                                       }
                                   });

                   AlertDialog alert = builder.create();
                   alert.show();                       
                }
            });
        }
           if(pref[0].toString().equals("versaoDB")){
            inicializarEdit(pref, holder);
           }

           if(pref[0].toString().equals("versaoComp")){
            inicializarEdit(pref, holder);
           }
        
           if(pref[0].toString().equals("siteDB")){
            inicializarEdit(pref, holder);
           }

           //##############################################################################
           //#########################  Botao de envio do banco de dados ##################
           //##############################################################################
           if(pref[0].toString().equals("enviarDB")){
            // Unlike the other action rows, this one takes its title from index 1 and its button
            // label from index 2.
            titulo = pref[1].toString();
            value = "";
            holder.btnAcao.setText(pref[2].toString());
            holder.btnAcao.setVisibility(View.VISIBLE);
            holder.chkMarcado.setVisibility(View.GONE);
            holder.imgMore.setVisibility(View.GONE);
            // The button is saved in a field here because the anonymous Runnable below uses it
            // from another thread.
            btnAcaoThread = holder.btnAcao;
            
            holder.btnAcao.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The progress dialog is opened on the UI thread before the worker starts, so
                    // it is visible for the whole upload.
                    wait = ProgressDialog.show(context, "Aguarde", "Enviando banco de dados para analise...");

                    // The upload runs off the UI thread. If enviarDB throws, the stack trace is
                    // printed and retorno keeps whatever value it held before. The outer catch
                    // swallows any other exception raised on this thread.
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                          try {
                              ctrPreferencias ctrPref = new ctrPreferencias();
                              try {
                                retorno = ctrPref.enviarDB(context);
                            } catch (Exception e1) {
                                e1.printStackTrace();                                
                            }
                              wait.dismiss();

                              // Posting to the button runs the result handling on the UI thread,
                              // where dialogs and views may be touched.
                              btnAcaoThread.post(new Runnable() {
                                  public void run() {
                                      Diversos div = new Diversos();
                                      // A "tipo" of "ok" shows "msg" as information. Any other
                                      // value shows it as an error.
                                      if(retorno.get("tipo").equals("ok")){
                                          div.msg("info", retorno.get("msg"));        
                                      }else{
                                          div.msg("erro", retorno.get("msg"));        
                                      }
                                      
                                  }
                              });
                          } catch(Exception e){ }
                        }
                      }).start(); 
                }
            });
           }
        
           if(pref[0].toString().equals("logo")){
            inicializarEdit(pref, holder);
        }
        
           if(pref[0].toString().equals("tipoEnvio")){
               inicializarEdit(pref, holder);
           } 

           if(pref[0].toString().equals("casasDecimais")){
               inicializarEdit(pref, holder);
           } 

           if(pref[0].toString().equals("usaReferencia")){
               inicializarCheckBox(pref, holder, posicao);
           } 

           if(pref[0].toString().equals("emailFrom")){
               inicializarEdit(pref, holder);
           } 
           
           // These must come after every branch, because the branches and helpers only set the
           // fields and do not touch the text views.
           holder.txtTitle.setText(titulo);
           holder.txtValue.setText(value);

           return view;
    }

    /**
     * A value of "N" or "n" (compared after toUpperCase) and a null value both leave the box
     * unchecked. Any other value, such as "S", checks it. The click listener captures the key and
     * position, saves the new state through ctrPreferencias.mudarMarcado, and mirrors it into the
     * list as "S" or "N".
     */
    public void inicializarCheckBox(String[] pPref, ViewHolder holder, final Integer posicao){
        titulo = pPref[1].toString();
        if(pPref[2] != null) {
            if(pPref[2].toString().toUpperCase().equals("N"))
                holder.chkMarcado.setChecked(false);
            else
                holder.chkMarcado.setChecked(true);
        }
        else 
            holder.chkMarcado.setChecked(false);
        
        // Checkbox rows show no value text, only the title and the box.
        value = "";
        holder.chkMarcado.setVisibility(View.VISIBLE);
        holder.imgMore.setVisibility(View.GONE);
        holder.btnAcao.setVisibility(View.GONE);
        
        // The key is copied to a final local so the listener can still use it after this method
        // returns.
        final String parametro = pPref[0];
        
        holder.chkMarcado.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                CheckBox chk = ((CheckBox) v);
                if (chk.isChecked()) {
                    ctrPreferencias ctrPref = new ctrPreferencias();
                    ctrPref.mudarMarcado(parametro, chk.isChecked());
                    // Updating the in-memory row keeps the checkbox correct when this position is
                    // rebound later.
                    lista.get(posicao)[2] = "S";
                } else {
                    ctrPreferencias ctrPref = new ctrPreferencias();
                    ctrPref.mudarMarcado(parametro, chk.isChecked());
                    lista.get(posicao)[2] = "N";
                } 
            }
        });
    }

    /**
     * Sets titulo from index 1 and value from index 2, using an empty string when the value is
     * null. It shows the more-image and hides the checkbox and button, since a recycled row may
     * have shown either.
     */
    public void inicializarEdit(String[] pPref, ViewHolder holder){
        titulo = pPref[1].toString();
        if(pPref[2] != null)
           value = pPref[2].toString();
        else
           value = "";
        holder.imgMore.setVisibility(View.VISIBLE);
        holder.chkMarcado.setVisibility(View.GONE);
        holder.btnAcao.setVisibility(View.GONE);

    }
        
}

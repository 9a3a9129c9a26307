/*
 * Shows the stored preferences in a list and lets the user change them. onCreate takes the
 * preference rows from ParamSingleton and filters them by the current user's gerente flag into
 * listPrefFim, which is then bound to the list. A click routes on the row key in element 0 to a
 * text input dialog, a send-type dialog, a secondary screen or an image picker. Each save path
 * writes through ctrPreferencias, rereads all preferences into the singleton, rebuilds listPrefFim
 * and resets both adapters. select_pref and dialog are shared by the click handler, the dialog
 * builders and the button listeners.
 */
package ralvavan.visao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ralvavan.adapter.PreferenciasAdapterList;
import ralvavan.controle.ctrPreferencias;
import ralvavan.modelo.Usuarios;
import ralvavan.param.ParamSingleton;

public class PreferenciasActivity extends Activity 
								  implements AdapterView.OnItemClickListener {
	
	private ParamSingleton sing;	
	private Dialog dialog;
	private Context context;
	private Usuarios user;	
	/**
	 * Row picked by the last list click; element 0 is the key compared everywhere, so dialogs and
	 * listeners act on the row clicked before the dialog opened.
	 */
	private String[] select_pref;
	private String  insertDado,selectedImagePath;	
	private TextView txtInsert;
	private ListView listView;    
	/**
	 * listPref holds every row from the singleton, and listPrefFim holds the filtered subset that
	 * is shown.
	 */
	private ArrayList<String[]> listPref,listPrefFim;
	/**
	 * A second adapter over the same listPrefFim, used only to look up the clicked row by
	 * position; it is recreated whenever the list is rebound so positions match the shown rows.
	 */
	private PreferenciasAdapterList adapterListView;    
	private ButtonClickListener 			mClickListener;
	private ButtonClickListenerTipoEnvio	mClickListenerTipoEnvio;
	private RadioButton rbWifi,rbEmail,rbSite;
	/**
	 * Request code passed with the image chooser and checked in onActivityResult.
	 */
	private final static int SELECT_PICTURE = 1;

	//--------------------------------------------------------------------------
	 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferencias);
        
        context = this;
        
        listView = (ListView) findViewById(R.id.lvConfig);
        
        sing = ParamSingleton.getInstance();
		// Puts this activity into the singleton as its current context.
		sing.setSingMyContext(context);
		
		listPrefFim =  new ArrayList<String[]>();
        listPref =  sing.getSingPreferencias();
        
        // carregarPref must run before verificarGerente, because verificarGerente reads
        // user.getGerente() and user is still null until carregarPref sets it.
        carregarPref();
        verificarGerente(listPref);         
        
        // The ListView's adapter and adapterListView are separate instances built over the same
        // listPrefFim list.
        listView.setAdapter(new PreferenciasAdapterList(this, listPrefFim));
        listView.setFastScrollEnabled(true);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOnItemClickListener(this);        
        adapterListView = new PreferenciasAdapterList(context,listPrefFim);
        
    }
	
	//--------------------------------------------------------------------------
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//qual preferencia escolhida
		
		
		select_pref = (String[])adapterListView.getItem(position);
		view.setSelected(true);
		
		// Key "logo" opens the image picker, "tipoEnvio" the send-type dialog, "emailFrom" the
		// secondary screen in email mode, and any other key the text input dialog.
		if (!select_pref[0].equals("logo") ){
			if (select_pref[0].equals("tipoEnvio") ){
				
				showCustomDialogTipoEnvio();				
				
			}else if (select_pref[0].equals("emailFrom") ){
				
				configuraEmail();

			} else{
				
				showCustomDialog();

			}
			
		} else {
			getLogo();
		}
	}
	
	//--------------------------------------------------------------------------
	private void showCustomDialog() {
		// The title depends on the key; a key not checked below, such as "versaoDB", leaves the
		// title empty but still opens the dialog.
		String titulo="";
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dlg_imputbox);
		
		if(select_pref[0].equals("emailFrom")){
    		titulo = "Insira o email do remetente (gmail).";
    	}
    	if(select_pref[0].equals("emailPass")){
    		titulo = "Senha do email do remetente (gmail).";
    	}
    	if(select_pref[0].equals("emailTo")){
    		titulo = "Insira o email do destinatário.";
    	}
    	if(select_pref[0].equals("identificacao")){
    		titulo = "Insira a identificação do aparelho (rota).";
    	}
    	if(select_pref[0].equals("rotaAux")){
    		titulo = "Insira a rota auxiliar do aparelho.";
    	}
    	if(select_pref[0].equals("siteDB")){
    		titulo = "Insira o site para atualização de dados.";
    	}
    	if(select_pref[0].equals("qtdBonificacao")){
    		titulo = "Insira a quantidade máxima para itens de bonificação.";
    	}
    	if(select_pref[0].equals("casasDecimais")){
    		titulo = "Insira a quantidade máxima de casas decimais.";
    	}		
		
		dialog.setTitle(titulo);

		txtInsert = (TextView) dialog.findViewById(R.id.txtdlgImput);
		
		if (select_pref[0].equals("emailPass")){
			
		}		

		// The confirm and cancel buttons share one listener, which tells them apart by view id.
		mClickListener  = new ButtonClickListener();
    	int[] idList = new int[]{R.id.dlg_btnImput,
    							 R.id.dlg_btnImputCancel
    						     };
    	
    	for (int id : idList) {
			View v = dialog.findViewById(id);
			v.setOnClickListener(mClickListener);
		}
		
		dialog.show();

	}
	
	//--------------------------------------------------------------------------
	private void showCustomDialogTipoEnvio() {
		String titulo="Escolha o tipo de envio de pedidos";
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dlg_tipo_envio);
		dialog.setTitle(titulo);
		
		rbWifi = (RadioButton) dialog.findViewById(R.id.rb_dlg_tipoenvio_wifi);
		rbEmail = (RadioButton) dialog.findViewById(R.id.rb_dlg_tipoenvio_email);
		rbSite = (RadioButton) dialog.findViewById(R.id.rb_dlg_tipoenvio_site);
		
		// The radio buttons act at once when clicked; there is no confirm button, and each choice
		// dismisses the dialog itself.
		mClickListenerTipoEnvio  = new ButtonClickListenerTipoEnvio();
		int[] idList = new int[]{R.id.rb_dlg_tipoenvio_email,
				 				 R.id.rb_dlg_tipoenvio_wifi,
				 				 R.id.rb_dlg_tipoenvio_site
				 				};

		for (int id : idList) {
			View v = dialog.findViewById(id);
			v.setOnClickListener(mClickListenerTipoEnvio);
		}
		dialog.show();

	}	
	
	//--------------------------------------------------------------------------
	public void configuraEmail(){
		
		// Its result comes back to onActivityResult with request code 1.
		Intent it = new Intent(getApplicationContext(),PreferenciaSecundariaActivity.class);
		it.putExtra("tipoEnvioIntent", "email");						
		startActivityForResult(it,1);
		
	}
	
	//--------------------------------------------------------------------------
	public void verificarGerente(ArrayList<String[]> pListPref){
		
		// Both branches start from a new list, so rows are not added twice on reload; adapters
		// built earlier keep referring to the old list object.
		if(listPrefFim == null){
			listPrefFim =  new ArrayList<String[]>();
		}else{
			listPrefFim =  new ArrayList<String[]>();
		}
		
		// For gerente "N", only the seven listed keys are kept, in input order; any other value
		// keeps every row except the six excluded keys. For example, "logo" is hidden when gerente
		// is "N" and shown otherwise.
		if(user.getGerente().equals("N")){
			
			for (String [] pref: pListPref) {
				if(pref[0].toString().equals("versaoDB")){
					listPrefFim.add(pref);
				}
				if(pref[0].toString().equals("atualizarBD")){
					listPrefFim.add(pref);
				}
				if(pref[0].toString().equals("atualizarImg")){
					listPrefFim.add(pref);
				}
				if(pref[0].toString().equals("siteDB")){
					listPrefFim.add(pref);
				}
				if(pref[0].toString().equals("versaoComp")){
					listPrefFim.add(pref);
				}
				if(pref[0].toString().equals("casasDecimais")){
					listPrefFim.add(pref);
				}
				if(pref[0].toString().equals("emailFrom")){
					listPrefFim.add(pref);
				}
			}							
		}else{
			for (String [] pref: pListPref) {
				
				if(pref[0].toString().equals("pathServer") 
				  ||pref[0].toString().equals("userRede")
				  ||pref[0].toString().equals("senhaRede") 
				  ||pref[0].toString().equals("emailTo")
				  ||pref[0].toString().equals("textoEmail")
				  ||pref[0].toString().equals("emailPass")) {
				}else{
				
					listPrefFim.add(pref);
				
				}
			}
		}	
	}

	//--------------------------------------------------------------------------
	public void getLogo(){
		
		Intent intent = new Intent();
    	intent.setType("image/*");
    	intent.setAction(Intent.ACTION_GET_CONTENT);
    	startActivityForResult(Intent.createChooser(intent,
    			"Select Picture"), SELECT_PICTURE);
	}
	
	//--------------------------------------------------------------------------
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A successful pick saves the resolved path as "logo" and reloads the list. Any non-OK
    	// result, such as backing out of the picker or the secondary screen, still rereads the
    	// stored preferences and rebuilds the list, so changes saved on that screen appear.
    	if (resultCode == RESULT_OK) {
    		if (requestCode == SELECT_PICTURE) {
    			// A content Uri for the chosen image; getPath turns it into a file path before it
    			// is saved.
    			Uri selectedImageUri = data.getData();
    			selectedImagePath = getPath(selectedImageUri);
    			ctrPreferencias ctrPref = new ctrPreferencias();
    			ctrPref.alterarPreferencias("logo",selectedImagePath);
        		ParamSingleton sing = ParamSingleton.getInstance();            	      	
            	ArrayList<String[]> pref = ctrPref.lerPreferencias();
            	sing.setSingPreferencias(pref);      	
            	listPref = ParamSingleton.getInstance().getSingPreferencias();
            	verificarGerente(listPref);
            	listView.setAdapter(new PreferenciasAdapterList(context,listPrefFim)); 
            	adapterListView = new PreferenciasAdapterList(context,listPrefFim);            	
    		}
        }else{
        	ParamSingleton sing = ParamSingleton.getInstance();          	
			ctrPreferencias ctrPref = new ctrPreferencias();            	      	
        	ArrayList<String[]> pref = ctrPref.lerPreferencias();
            sing.setSingPreferencias(pref);      	
            listPref = ParamSingleton.getInstance().getSingPreferencias();
            verificarGerente(listPref);
            listView.setAdapter(new PreferenciasAdapterList(context,listPrefFim)); 
            adapterListView = new PreferenciasAdapterList(context,listPrefFim);
        }
    }
	
	//--------------------------------------------------------------------------
	// Resolve o caminho da imagem pelo id no final da Uri
	public String getPath(Uri uri) {
	      String selectedImagePath = "";

			// Takes the trailing digits of the Uri string as a MediaStore row id. A Uri ending in
			// /42 yields "42", which is matched against _ID in the external images table; a Uri
			// with no trailing digits returns "".
			Pattern p = Pattern
					.compile("(\\d+)$");
			Matcher m = p.matcher(uri.toString());

			if (!m.find()){
				selectedImagePath = "";
			} else {
				String imgId = m.group();

				String[] column = { MediaStore.Images.Media.DATA };
				String sel = MediaStore.Images.Media._ID + "=?";

				Cursor cursor = context.getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column,
						sel, new String[] { imgId }, null);
				
				// The column index is read before moving the cursor; if no row matches,
				// moveToFirst fails and "" is returned.
				int columnIndex = cursor.getColumnIndex(column[0]);

				if (cursor.moveToFirst()) {
					selectedImagePath = cursor.getString(columnIndex);
				}
				cursor.close();				
			}
	     
	      return selectedImagePath;
	}
	
	//--------------------------------------------------------------------------
	private void carregarPref(){
	    //Carrega o usuario do singleton
		
		ParamSingleton sing = ParamSingleton.getInstance();
		// Stores the user object from the singleton; verificarGerente depends on it.
		user = sing.getSingUsuario();
	}	
	
	//--------------------------------------------------------------------------
	private class ButtonClickListener implements View.OnClickListener {						

		@Override
		public void onClick(View v) {
			
			// The text is read for both buttons, but only the confirm branch uses it.
			insertDado = txtInsert.getText().toString();
			ctrPreferencias ctrPref = new ctrPreferencias();
			
			switch (v.getId()) {
			                
            case R.id.dlg_btnImput:         	 
            	                                           	
            	// The entered text is saved under the same key as the clicked row; for a key not
            	// listed here nothing is saved, but the list is still reloaded.
            	if(select_pref[0].equals("emailTo")){
            		ctrPref.alterarPreferencias("emailTo",insertDado);
            	}
            	if(select_pref[0].equals("emailPass")){
            		ctrPref.alterarPreferencias("emailPass",insertDado);
            	}
            	if(select_pref[0].equals("emailFrom")){
            		ctrPref.alterarPreferencias("emailFrom",insertDado);
            	}
            	if(select_pref[0].equals("identificacao")){
            		ctrPref.alterarPreferencias("identificacao",insertDado);
            	}
            	if(select_pref[0].equals("rotaAux")){
            		ctrPref.alterarPreferencias("rotaAux",insertDado);
            	}
            	if(select_pref[0].equals("siteDB")){
            		ctrPref.alterarPreferencias("siteDB",insertDado);
            	}
            	if(select_pref[0].equals("qtdBonificacao")){
            		ctrPref.alterarPreferencias("qtdBonificacao",insertDado);
            	}
            	if(select_pref[0].equals("casasDecimais")){
            		ctrPref.alterarPreferencias("casasDecimais",insertDado);
            	}    		
            	
            	// Reload order: save, reread everything from ctrPreferencias, store it in the
            	// singleton, read it back, filter and rebind. Because verificarGerente creates a
            	// new list object, skipping the rebind would leave the old rows on screen.
            	ParamSingleton sing = ParamSingleton.getInstance();            	      	
            	ArrayList<String[]> pref = ctrPref.lerPreferencias();
            	sing.setSingPreferencias(pref);
            	sing = ParamSingleton.getInstance();
            	
            	listPref = sing.getSingPreferencias();
            	verificarGerente(listPref);               	
            	
            	listView.setAdapter(new PreferenciasAdapterList(context,listPrefFim));  
            	adapterListView = new PreferenciasAdapterList(context,listPrefFim);
            	
            	dialog.dismiss();
                
                break;
                
            // Closes without saving or reloading.
            case R.id.dlg_btnImputCancel:
                
                dialog.dismiss();
                break;
			}
			
		}
		
	} 

	//--------------------------------------------------------------------------------------------------------------------------
	private class ButtonClickListenerTipoEnvio implements View.OnClickListener {
		/**
		 * Built once per dialog, since the listener is created each time the dialog opens;
		 * putExtra with the same key overwrites, so the screen receives the last choice.
		 */
		Intent it = new Intent(getApplicationContext(),PreferenciaSecundariaActivity.class);

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			                
            // Wifi and email both hand off to the secondary screen and close the dialog; the list
            // is refreshed in onActivityResult when that screen returns.
            case R.id.rb_dlg_tipoenvio_wifi:            	
            	
            	it.putExtra("tipoEnvioIntent", "wifi");						
				startActivityForResult(it,1);
				dialog.dismiss();	
            	break;
            	
            case R.id.rb_dlg_tipoenvio_site:
                
            	ctrPreferencias ctrPref = new ctrPreferencias();
            	// The "site" choice is saved here directly with no second screen, then reloaded as
            	// the other paths do.
            	ctrPref.alterarPreferencias("tipoEnvio","site");
            	ParamSingleton.getInstance().setSingPreferencias(ctrPref.lerPreferencias());
            	listPref = ParamSingleton.getInstance().getSingPreferencias();
            	verificarGerente(listPref);
            	listView.setAdapter(new PreferenciasAdapterList(context,listPrefFim));
            	adapterListView = new PreferenciasAdapterList(context,listPrefFim);
            	dialog.dismiss();
            	
            	break;
                
            case R.id.rb_dlg_tipoenvio_email:
                
            	it.putExtra("tipoEnvioIntent", "email");						
				startActivityForResult(it,1);
				dialog.dismiss();
                
                break;
			}
			
		}
		
	}

}

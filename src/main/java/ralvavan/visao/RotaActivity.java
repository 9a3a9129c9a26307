/*
 * Shows the current sales route as a list of clients, loaded from ctrRota on a background thread
 * behind a progress dialog. Tapping the same row twice opens a context menu that either shows the
 * client's details in a dialog or deletes the client from the list and through ctrRota. Clients
 * picked in ClientesActivity return through onActivityResult, skip any whose code is already
 * listed, and are added to the list and saved through ctrRota. The fields listCli, posLista and
 * adapterListView are shared by the list, the context menu and the result handler.
 */
package ralvavan.visao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ralvavan.adapter.ClientesAdapterList;
import ralvavan.controle.ctrRota;
import ralvavan.modelo.Clientes;

public class RotaActivity extends Activity implements AdapterView.OnItemClickListener  {
	

	private ListView listView ;
	private ClientesAdapterList adapterListView;
	/**
	 * listCli backs the ListView and is the list that edits and duplicate checks run against; it
	 * stays null if the route query returns null.
	 */
	private ArrayList<Clientes> listCli,listCliSelecao ;	
	private Dialog dialog;
	private Button btnNovaRota,btnInserirCliente;
	private ProgressDialog wait;
	private Context ctx;
	private Clientes select_cli;
	/**
	 * Row index of the last selected client; -1 means no row is selected, and it is reset to -1
	 * after a clear or a delete.
	 */
	private int posLista = -1;
	private Activity act;
	private TextView txtNome,txtRazao,txtCnpj,txtTelefone,txtEmail,txtContato,txtEndereco,
	txtCidade,txtUf,txtLimite,txtVencer,txtVencidos,txtSituacao;
	// q tela esta chamando...
	private String origem;
	
	@Override
	public void onCreate(Bundle icicle) {
	      super.onCreate(icicle);

	      setContentView(R.layout.rota);
	      ctx = this;
	      act = this;
	      origem = "pesquisaRota";
	      
	      listView = (ListView) findViewById(R.id.lvRota);	      
	      listCli = new ArrayList<Clientes>();
	      
	      // Loads the route asynchronously; the buttons below are wired while the query is still
	      // running.
	      listarRota(true);
	      
	      btnNovaRota = (Button)this.findViewById(R.id.rotaBtnNovo);
	      btnNovaRota.setOnClickListener(new View.OnClickListener() {
	    	
	    	@Override
	    	public void onClick(View v) {
	    		
	    		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	    		builder.setMessage("As informações da rota anterior serão perdidas. Confirma?")
	    		       .setCancelable(false)
	    		       .setIcon(android.R.drawable.ic_dialog_alert)
	    		       .setTitle("Atenção:")
	    		       .setPositiveButton("Sim", new DialogInterface.OnClickListener() {

	    		           @Override
	    		           public void onClick(final DialogInterface dialog, final int id) {
	    		        	   
	    		        	   // Confirming a new route first empties the in-memory list and
	    		        	   // selection so the screen matches, then asks ctrRota to start a new
	    		        	   // route.
	    		        	   if (listCli != null){
	    		        		   listCli.clear();
	    		        		   posLista = -1;
	    		        		   listView.invalidateViews();
	    		        		   adapterListView.notifyDataSetChanged();
	    		        	   }						
	    		        	   ctrRota cRota = new ctrRota();
	    		        	   cRota.novaRota();
	    		           }
	    		       })
	    		       .setNegativeButton("Não", new DialogInterface.OnClickListener() {

	    		           @Override
	    		           public void onClick(final DialogInterface dialog, final int id) {
	    		                dialog.cancel();
	    		           }
	    		       });
	    		AlertDialog alert = builder.create();
	    		alert.show();
	    	}
	      });
	      
	      btnInserirCliente= (Button)this.findViewById(R.id.rotaBtnCliente);
	      btnInserirCliente.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick(View v) {

		    		// Opens the client picker tagged with origem "rota" under request code 1; the
		    		// chosen clients come back in onActivityResult.
		    		Intent it = new Intent(getApplicationContext(),ClientesActivity.class);
		    		it.putExtra("origem", "rota");
		    		startActivityForResult(it, 1);	
		    	}
		      });
	}
	
	/**
	 * Builds the list adapter from listCli. With pAbertura true it first queries the route on a
	 * worker thread and then posts adapter creation to the UI thread; with false it reuses the
	 * current listCli synchronously, as after adding clients. If listCli is null, no adapter is
	 * set.
	 */
	public void listarRota(Boolean pAbertura){
		
		
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(this); 
		
		if (pAbertura){			
			// The dialog stays up until the worker thread has fetched the route and posted the
			// adapter update.
			wait = ProgressDialog.show(this, "Aguarde", "Buscando dados.");
			new Thread(new Runnable() {
			    public void run() {
			    	ctrRota cRota = new ctrRota();
					listCli = cRota.pesquisarRota();
					
					runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(listCli != null){
									listView.setAdapter(new ClientesAdapterList(ctx, listCli,origem));
									adapterListView = new ClientesAdapterList(ctx, listCli,origem);
								}
								
							}
					});
					wait.dismiss();
			    }
			}).start();
			
		}else{			
			if (listCli != null){
				listView.setFastScrollEnabled(true);
				listView.setOnItemClickListener(this);
				listView.setAdapter(new ClientesAdapterList(this, listCli,origem));
				adapterListView = new ClientesAdapterList(this, listCli,origem);
			}
		}			
	}
	
	
	/**
	 * Selection takes two taps: the first tap on a row only marks it and records its index, and a
	 * second tap on that same index opens the context menu. For example, tapping row 2 sets
	 * posLista to 2, tapping row 2 again opens the menu, and tapping row 3 instead just moves the
	 * selection to 3.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {

		select_cli	= (Clientes)adapterListView.getItem(position);
		
		if(posLista == position){
			registerForContextMenu(listView);
			act.openContextMenu(listView);
		}else{
			view.setSelected(true);
			posLista = position;
		}	
	}
	
	/**
	 * Fills the details dialog from select_cli. Null text fields show as empty, and null amounts
	 * show as "0", so a null limit is shown as "R$ 0". The address line is street and district
	 * joined, such as "Rua A, Centro".
	 */
	private void showDetalhesDialog() {

		String nome = "";
		String razao = "";
		String cnpj = "";
		String telefone = "";
		String email = "";
		String contato = "";
		String endereco = "";
		String cidade = "";
		String bairro = "";
		String uf = "";
		String vencer = "";
		String vencidos = "";
		String limite = "";

		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dlg_clientes_adicionais);
		dialog.setTitle("Dados adicionais do cliente.");

		txtNome = (TextView) dialog.findViewById(R.id.txtCli_ad_nome);
		txtRazao = (TextView) dialog.findViewById(R.id.txtCli_ad_razao);
		txtCnpj = (TextView) dialog.findViewById(R.id.txtCli_ad_cnpj);
		txtTelefone = (TextView) dialog.findViewById(R.id.txtCli_ad_telefone);
		txtEmail = (TextView) dialog.findViewById(R.id.txtCli_ad_email);
		txtContato = (TextView) dialog.findViewById(R.id.txtCli_ad_contato);
		txtEndereco = (TextView) dialog.findViewById(R.id.txtCli_ad_endereco);
		txtCidade = (TextView) dialog.findViewById(R.id.txtCli_ad_cidade);
		txtUf = (TextView) dialog.findViewById(R.id.txtCli_ad_uf);
		txtLimite = (TextView) dialog.findViewById(R.id.txtCli_ad_limite);
		txtVencer = (TextView) dialog.findViewById(R.id.txtCli_ad_vencer);
		txtVencidos = (TextView) dialog.findViewById(R.id.txtCli_ad_vencidos);
		txtSituacao = (TextView) dialog.findViewById(R.id.txtCli_ad_situacao);

		// tratamento SITUAÇÃO

		if (select_cli.getLiberado() != null) {
			// Only "S", after trimming, counts as released (green); any other non-null value shows
			// as blocked (red), and null shows "Não informado".
			if (select_cli.getLiberado().trim().equals("S")) {
				txtSituacao.setText("Liberado");
				txtSituacao.setTextColor(Color.parseColor("#00FF00"));
			} else {
				txtSituacao.setTextColor(Color.parseColor("#FF0000"));
				txtSituacao.setText("Bloqueado");
			}
		} else {
			txtSituacao.setText("Não informado");
		}

		if (select_cli.getNome() != null)
			nome = select_cli.getNome();

		if (select_cli.getRazao() != null)
			razao = select_cli.getRazao();

		if (select_cli.getCnpj() != null)
			cnpj = select_cli.getCnpj();

		if (select_cli.getTelefone() != null)
			telefone = select_cli.getTelefone();

		if (select_cli.getEmail() != null)
			email = select_cli.getEmail();

		if (select_cli.getContato() != null)
			contato = select_cli.getContato();

		if (select_cli.getEndereco() != null)
			endereco = select_cli.getEndereco();

		if (select_cli.getCidade() != null)
			cidade = select_cli.getCidade();

		if (select_cli.getBairro() != null)
			bairro = select_cli.getBairro();

		if (select_cli.getUf() != null)
			uf = select_cli.getUf();

		if (select_cli.getLimite() != null)
			limite = String.valueOf(select_cli.getLimite());
		else
			limite = "0";

		if (select_cli.getVencidos() != null)
			vencidos = String.valueOf(select_cli.getVencidos());
		else
			vencidos = "0";

		if (select_cli.getA_vencer() != null)
			vencer = String.valueOf(select_cli.getA_vencer());
		else
			vencer = "0";

		txtNome.setText(nome);
		txtRazao.setText(razao);
		txtCnpj.setText(cnpj);
		txtTelefone.setText(telefone);
		txtEmail.setText(email);
		txtContato.setText(contato);
		txtEndereco.setText(endereco + ", " + bairro);
		txtCidade.setText(cidade);
		txtUf.setText(uf);

		txtVencer.setText("R$ " + vencer);
		txtVencidos.setText("R$ " + vencidos);
		txtLimite.setText("R$ " + limite);

		dialog.show();
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Menu de Opções ");
        menu.setHeaderIcon(android.R.drawable.arrow_down_float);      
        // Both items share the view id, so onContextItemSelected tells them apart by title text.
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "Exibir detalhes");     
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "Excluir item");          
       
    }
	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Returns true when either known title is handled and false otherwise, so the system can
		// pass other items on.
		if (item.getTitle().equals("Exibir detalhes")) {
			showDetalhesDialog();
		}
		
		else if (item.getTitle().equals("Excluir item")) {
		
			// Deletion asks for confirmation only when the list has at least one client.
			if (listCli.size() >= 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder
						.setMessage("Deseja realmente excluir?")
						.setCancelable(false)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("Atenção:")
						.setPositiveButton("Sim",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											final DialogInterface dialog,
											final int id) {

										// Acts only when posLista is a valid index; with 3 clients
										// that is 0 to 2. A reset value of -1 makes the
										// confirmation a no-op.
										if (posLista >= 0 && posLista <= listCli.size() - 1) {
											Clientes pCli = new Clientes();
											pCli = listCli.get(posLista);
											listCli.remove(posLista);
											// The row is removed from memory and the selection is
											// cleared before ctrRota deletes the stored entry.
											posLista = -1;
											listView.invalidateViews();
											adapterListView.notifyDataSetChanged();
											ctrRota cRota = new ctrRota();
											cRota.removerCliente(pCli);
										}
									}
								})
						.setNegativeButton("Não",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								});

				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		else
			return false;
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
		// The picker answers with result code 2 and an intent; when it closes without a result
		// (resultCode RESULT_CANCELED, data null) nothing is inserted. The requestCode is not
		// checked.
		if (resultCode != 2 || data == null)
			return;
		// The picker returns a serialized list under "clientes".
		ArrayList<Clientes> listCliSelecao = (ArrayList<Clientes>) data.getExtras().getSerializable("clientes");
	    
	    // Collects only the clients that were not already in the route, so that only those are
	    // sent for insertion.
	    final ArrayList<Clientes> listInsertBanco = new ArrayList<Clientes>();
	    
		if (listCli == null)
			listCli = new ArrayList<Clientes>();
		
		// valida quais os clientes que nao foram cadastrado, de acordo com o codigo
		
			if (listCliSelecao != null){ 
				
					for (Clientes pCli : listCliSelecao) {
						// Duplicates are detected by client code, both against the existing route
						// and against clients already added in this loop, because listCli grows as
						// the loop runs.
						if (pesquisarItem(pCli.getCodigo()) == false) {
							listCli.add(pCli);
							listInsertBanco.add(pCli); 
					}
				}
				// Rebuilds the adapter synchronously from the updated listCli.
				listarRota(false);
			}
			
			// The insert thread runs even when the selection was null, in which case it receives
			// an empty list.
			wait = ProgressDialog.show(this, "Aguarde",
					"Inserindo clientes na rota.");

			new Thread(new Runnable() {
				public void run() {
					ctrRota cRota = new ctrRota();					
					cRota.inserirCliente(listInsertBanco);
					
					wait.dismiss();
				}
			}).start();
		
	} 
	
	/**
	 * Linear scan of listCli by client code; returns false when listCli is null or empty.
	 */
	public boolean pesquisarItem(int cod) { // valida pelo código do cliente
		if (listCli != null) {
			for (Clientes pCli : listCli) {
				if (pCli.getCodigo() == cod)					
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds a custom toast from toast_layout, shows an icon chosen by tipo ("info", "quest" or
	 * "erro") and the given text, and displays it centered vertically for a short duration.
	 */
	public void msg(String tipo,String mensagem){
		// get our layout inflator
        LayoutInflater inflater = getLayoutInflater();
        
        // use it to create our layout
        View layout = inflater.inflate(R.layout.toast_layout,
                                       (ViewGroup) findViewById(R.id.toast_layout_root));
        
        ImageView image = (ImageView) layout.findViewById(R.id.image);
        
        if (tipo == "info")
            image.setImageResource(R.drawable.info36);
        if (tipo == "quest")
            image.setImageResource(R.drawable.quest36);  
        if (tipo == "erro")
            image.setImageResource(R.drawable.cancel32);  
        
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(mensagem);
        
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

	}
	
}

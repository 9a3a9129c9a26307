/*
 * Runs the app's dashboard screen. On creation it loads preferences and parameters, fills the
 * database-version and data-file labels, and sets the title from the logged user and company. It
 * then checks the device record: an unreleased device, or one whose last verification is more than
 * 15 days old, gets a dialog that can only close the activity; one more than 7 days old gets a
 * warning. Because `show()` does not block, the order-sequence dialog check runs after these in
 * every case. The buttons open other screens, and the orders button opens a two-item context menu.
 */
package ralvavan.visao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ralvavan.DAO.DispositivosDAO;
import ralvavan.DAO.EmpresaDAO;
import ralvavan.controle.ctrParametros;
import ralvavan.controle.ctrPreferencias;
import ralvavan.modelo.Dispositivo;
import ralvavan.modelo.Empresa;
import ralvavan.modelo.Parametros;
import ralvavan.modelo.Usuarios;
import ralvavan.param.Diversos;
import ralvavan.param.ParamSingleton;

/**
 * Fields are filled by `carregarPref()` before any view reads them.
 */
public class MainActivity extends Activity {
	private Context context;
	private String versaoDB;
	private String dataArquivo;
	private String rota;
	private static final int NOVO = 0;
	private static final int PESQUISAR = 1;
	private Activity act;
	private TextView txtVersaoDB, txtDataArquivo;
	private Usuarios userLogado;
	private Dialog dialogSeq;
	private TextView txtSeq;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.dashborad);
        context = this;
        act = this;
        // Must run before the labels and title below, which read `versaoDB`, `dataArquivo` and
        // `userLogado`.
        carregarPref();
        
        txtVersaoDB = (TextView) findViewById(R.id.txtDataDB);
        txtVersaoDB.setText(versaoDB);
        
        txtDataArquivo = (TextView) findViewById(R.id.txtDataArquivo);
        txtDataArquivo.setText(dataArquivo);
        
        EmpresaDAO empDAO = new EmpresaDAO();
        Empresa emp = empDAO.pesquisarEmpresa();
        setTitle("( " + userLogado.getNome() + " )" + "    " + emp.getnFant() + " - " + emp.getRazao());
       
        //Validação de Licença agregada ao Dispositivo
        Dispositivo disp = new Dispositivo();
        DispositivosDAO dispDAO = new DispositivosDAO();
        disp = dispDAO.getDispositivo();
        
        // A flag of "N" or blank shows a non-cancelable dialog whose only button finishes the
        // activity.
        if(disp.getLiberado().equals("N")|| disp.getLiberado().equals("")){
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage("Sistema não habilitado para uso, entre em contato com a empresa: " + "\n" + emp.getRazao() + "\n" + " " + "\n" + disp.getNumSerie())
    		.setCancelable(false)
    		.setIcon(android.R.drawable.ic_dialog_alert)
    		.setTitle("ATENÇÃO:")
    		.setPositiveButton("Finalizar", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) {
    				MainActivity.this.finish();
    			}
    		});
    		builder.create().show();
        }else{		
        		// `sdf2` parses the stored verification date and `sdf1` formats dates for the
        		// messages.
        		SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
        		Date dtAtual = new Date();
        		String strDtAtual = sdf1.format(dtAtual); 
        		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        		Date dtUltimaAtu = null;
        		Date dtLimite7 = null;
        		Date dtLimite15 = null;
        		try {
					dtUltimaAtu = new Date(sdf2.parse(disp.getUltimaVerificacao()).getTime());
					dtLimite7 = new Date(sdf2.parse(disp.getUltimaVerificacao()).getTime());
					dtLimite15 = new Date(sdf2.parse(disp.getUltimaVerificacao()).getTime());
				} catch (ParseException e) {
					dtUltimaAtu = new Date();
					dtLimite7 = new Date();
					dtLimite15 = new Date();
				}
        		 
        		Calendar cLimit7 = new GregorianCalendar();
        		cLimit7 = GregorianCalendar.getInstance();
        		Calendar cLimit15 = new GregorianCalendar();
        		cLimit15 = GregorianCalendar.getInstance();
        		
        		cLimit7.setTime(dtLimite7);
        		// Adding days through `Calendar` rolls across month and year ends.
        		cLimit7.add(Calendar.DAY_OF_MONTH, 7);
        		
        		cLimit15.setTime(dtLimite15);
        		cLimit15.add(Calendar.DAY_OF_MONTH, 15);
        		
        		
        		
        		dtLimite7 = cLimit7.getTime();
        		dtLimite15 = cLimit15.getTime();
        		
        		String strDtUltimaAtu = sdf1.format(dtUltimaAtu);
        		String strDtLimit7 = sdf1.format(dtLimite7);
        		String strDtLimit15 = sdf1.format(dtLimite15);
	
        		// The 15-day limit is checked first so an expired device gets only the blocking
        		// dialog. For example, a last check ten days ago passes the 7-day limit but not
        		// the 15-day one, so only the warning with the stop date shows.
        		if(dtAtual.getTime() > dtLimite15.getTime()){
        			//Encerrar App
        			AlertDialog.Builder builder = new AlertDialog.Builder(this);
        			builder.setMessage("A última atualização de base de dados foi a mais de 15 dias. Atualize para continuar usando o sistema." + " \n" + "Última atualização: " + strDtUltimaAtu + "\n" + " " + "\n" + disp.getNumSerie())
        			.setCancelable(false)
        			.setIcon(android.R.drawable.ic_dialog_alert)
        			.setTitle("ATENÇÃO:")
        			.setPositiveButton("Finalizar", new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int id) {
        					MainActivity.this.finish();
        				}
        			});
        			builder.create().show();
        		}else{
        			if(dtAtual.getTime() > dtLimite7.getTime()){
        			//Entrar e avisar
                    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    					builder.setMessage("A última atualização de base de dados foi a mais de 7 dias. Atualize o mais rápido possível." + " \n" + "O sistema irá parar de funcionar em: "+ strDtLimit15)
    					.setCancelable(false)
    					.setIcon(android.R.drawable.ic_dialog_alert)
    					.setTitle("ATENÇÃO:")
    					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int id) {
    							dialog.dismiss();
    						}
    					});
    					builder.create().show();
        			}
        		}
        }
       

		ctrPreferencias ctrPref = new ctrPreferencias();
		// Asks the sequence only when the preference controller reports it must change.
		if (ctrPref.alterSequenciaBD()) {
			dialogSeq = new Dialog(context);
			dialogSeq.setContentView(R.layout.dlg_imputbox);
			dialogSeq.setTitle("Insira a sequência numérica dos pedidos.");
			// Back and a touch outside do not close it: only saving or cancelling does.
			dialogSeq.setCancelable(false);
			txtSeq = (TextView) dialogSeq.findViewById(R.id.txtdlgImput);
			SeqOnClickListener mSeqClickListener = new SeqOnClickListener();
			// Both buttons share one listener, which tells them apart by view id.
			final int children[] = new int[] { R.id.dlg_btnImput, R.id.dlg_btnImputCancel };
			for (int id : children) {
				View v = dialogSeq.findViewById(id);
				v.setOnClickListener(mSeqClickListener);
			}
			dialogSeq.show();
		}      
    }

    /**
	 * Trata os botões do diálogo de Imputbox para alterar a
	 * sequência numérica dos pedidos no banco de dados.
	 */
	private class SeqOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Diversos div = new Diversos();
			switch (v.getId()) {
			case R.id.dlg_btnImput:
				// Input that is not a number (blank, whitespace-only or with other characters) keeps
				// the dialog open with a message. The trimmed digits go to Integer.parseInt.
				if (txtSeq.getText().toString().trim().matches("[0-9]{1,9}")) {
					ctrPreferencias ctrPref = new ctrPreferencias();
					String seqBD = txtSeq.getText().toString().trim();
					if (ctrPref.alterarSequenciaBD(Integer.parseInt(seqBD))) {
						dialogSeq.dismiss();
					} else {
						div.msg("erro", "Erro ao alterar sequencia. Verifique com o suporte.");
						// A failed save shows an error and closes the dashboard.
						finish();
					}
				} else {
					div.msg("info", "Um valor deve ser informado.");
				}
				break;
			case R.id.dlg_btnImputCancel:
				dialogSeq.dismiss();
				// Cancelling also closes the dashboard, so the app is not used without a sequence.
				finish();
				break;
			}
		}
	}
    
    public void onClickPedidos(View v){    
    	// The menu is anchored to the version label, so `onCreateContextMenu` receives that view.
    	registerForContextMenu(txtVersaoDB);
        act.openContextMenu(txtVersaoDB);
    }
    
    public void onClickClientes(View v){
		Intent it = new Intent(getApplicationContext(), ClientesActivity.class);
		it.putExtra("origem", "main");
    	startActivity(it);
    }
    
    public void onClickResultados(View v){
		Intent it = new Intent(getApplicationContext(), ResultadosActivity.class);
    	startActivity(it);
    }
    
    public void onClickRota(View v){
		Intent it = new Intent(getApplicationContext(), RotaActivity.class);
    	startActivity(it);
    }
    
    public void onClickProdutos(View v){
		Intent it = new Intent(getApplicationContext(), ProdutosActivity.class);
		it.putExtra("origem", "main");
		startActivity(it);
    }
    
    public void onClickConfig(View v){
		Intent it = new Intent(getApplicationContext(), PreferenciasActivity.class);
		startActivity(it);

    }
    
	@Override
	public void onBackPressed() {
        finish();
        return;
	}
    
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Menu de Opções ");
		menu.setHeaderIcon(android.R.drawable.arrow_down_float);
		// `onContextItemSelected` dispatches by these titles, so the strings in both methods must
		// stay identical.
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Novo Pedido");
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Pesqusiar Pedido");

	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Intent it = new Intent();
		boolean result = false;
		if (item.getTitle().equals("Novo Pedido")) {
			// A blank identification shows a toast instead of opening a new order, and the item is
			// still reported as handled.
			if (rota.trim().equals("")){
				Toast.makeText(getApplicationContext(),"Sem identificação. Defina uma rota para uso.", Toast.LENGTH_SHORT).show();
			}else{
				it = new Intent(getApplicationContext(), PedidosNovoActivity.class);
				startActivity(it);
			}
			result = true;
			
		} else if (item.getTitle().equals("Pesqusiar Pedido")) {
			it = new Intent(getApplicationContext(), PedidosPesquisarActivity.class);
			startActivity(it);
			result = true;
		}
		return result;
	}
	
	/**
	 * Each preference row holds its key at index 0 and its value at index 2. A null value becomes
	 * blank, and a key that is absent leaves its field null.
	 */
	private void carregarPref(){
		ParamSingleton sing = ParamSingleton.getInstance();
		ArrayList<String[]> listPref = sing.getSingPreferencias();
		for (String[] pref : listPref) {
			if(pref[0].toString().equals("versaoDB")){
				if(pref[2]!=null){
					versaoDB = pref[2].toString();
				}else{
					versaoDB = "";
				}
			}
			if(pref[0].toString().equals("identificacao")){
				if(pref[2]!=null){
					rota = pref[2].toString();
				}else{
					rota = "";
				}
			}
		}		
		userLogado = sing.getSingUsuario();
		
		ctrParametros ctrPar = new ctrParametros();
		Parametros pPar = ctrPar.lerParametros();
		// The data-file date shown on the dashboard comes from the stored parameters.
		dataArquivo = pPar.getDatabaseAlfa(); 
	}
	
}

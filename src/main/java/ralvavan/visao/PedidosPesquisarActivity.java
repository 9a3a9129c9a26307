/*
 * Lists sales orders through a search box and two filter spinners. It can send the orders marked
 * for sending, refresh their status from the site, and act on one order through a context menu.
 * The search text and both spinners feed the shared fields txtPesq, select_tipo_spin and
 * select_status_spin, so each control re-queries with the others' current choice. The send, status
 * and invoice actions run ctrPedidos work on a background thread. They post result messages and a
 * reset to the last-10, all-status listing back to the UI thread through views. Cloning an order
 * opens ClientesActivity and is completed in onActivityResult from clone_ped and tipoInsert.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import ralvavan.DAO.EmpresaDAO;
import ralvavan.PDF.GeneratorPDF;
import ralvavan.adapter.PedidosAdapterList;
import ralvavan.controle.ctrParametros;
import ralvavan.controle.ctrPedidos;
import ralvavan.controle.ctrPedidosREL;
import ralvavan.modelo.Clientes;
import ralvavan.modelo.Dispositivo;
import ralvavan.modelo.Empresa;
import ralvavan.modelo.ItensPedidos;
import ralvavan.modelo.Parametros;
import ralvavan.modelo.Pedidos;
import ralvavan.param.Diversos;
import ralvavan.param.ParamSingleton;

/**
 * The activity registers itself as the list's row-click listener, so every filter call re-attaches
 * it.
 */
public class PedidosPesquisarActivity extends Activity implements AdapterView.OnItemClickListener {

	private Context ctx;
	public ListView listView;
	private Activity act;
	/**
	 * Rows from the latest filter query, or null when that query found nothing; background send
	 * threads read it while the UI thread may replace it.
	 */
	private ArrayList<Pedidos> listPed;
	/**
	 * Position of the last tapped row, -1 before any tap; it drives the second-tap menu and is the
	 * index removed when an order is cancelled.
	 */
	private int posLista=-1;

	private Button btnExSel,btnStSite;
	private Spinner spin_tipo,spin_status;
	/**
	 * Second adapter over the same list as the one set on the ListView; onItemClick reads rows
	 * from it and deletion notifies it.
	 */
	private PedidosAdapterList adapterListView;
	private Context context;

	private BtnEmailClickListener mEmailClickListener;
	private String select_tipo_spin,select_status_spin;
	private ProgressDialog wait;
	/**
	 * tipoInsert is "cliente" only while a clone waits for the client pick, and "" otherwise.
	 */
	private String txtPesq,tipoInsert;
	private TextView txtEmail;

	/**
	 * Send settings copied from the preference rows by carregarPref; they stay null until its
	 * first run.
	 */
	private String emailFrom,emailTo,emailPass,tipoEnvio,userRede,senhaRede,pathServer,enviaPDFXML,mostrarEstoque;
	private Dialog dialog;
	/**
	 * qtdMsg counts consecutive empty results or presses with nothing marked, so repeated info
	 * messages stop after two; qtdMarcado is the marked count from the last send press.
	 */
	private int qtdMsg,qtdMarcado;
	private boolean parar;
	private Clientes select_cli;
	/**
	 * clone_ped is set to the same object as select_ped when a clone is confirmed, not to a copy.
	 */
	private Pedidos select_ped,clone_ped;
	private ctrPedidos ctrPed;
	/**
	 * Result map from exportarPedidos, read through its "tipo" and "msg" keys; the worker thread
	 * assigns it and posted UI runnables read it.
	 */
	public Hashtable<String,String> retorno;

	private static final int ENVIAR = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets up the fields, loads the default listing, then wires the search box, both spinners
		// and both buttons.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pedidos_pesquisar);

		ctx  			= this;
		txtPesq			= "";
		listView		= (ListView)  findViewById(R.id.lvPedidos);
		act             = this;
		parar			= false;
		qtdMsg			= 0;
		tipoInsert		= "";
		select_cli		= null;
		clone_ped		= null;
		ctrPed 			= new ctrPedidos();
		context			= this;
		select_tipo_spin 	= "top10";
		select_status_spin 	= "todos";

		Diversos.removePDF();

		// First load uses the same keys the spinners start on (position 0), so list and controls
		// agree.
		filtrarPedidos("top10","","todos");

		SearchView searchView =  (SearchView) findViewById(R.id.searchView1);

		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {


			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}

		});

		// Every keystroke re-runs the query with the current spinner keys; returning false leaves
		// the SearchView's own handling in place.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()	{

			@Override
			public boolean onQueryTextSubmit(String query) {

				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				txtPesq= newText;
				try {
					filtrarPedidosEdit(select_tipo_spin, newText, select_status_spin);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		spin_tipo = (Spinner) findViewById(R.id.spin_tipo);

		//Cria um ArrayAdapter a partir do array de recursos, com o layout do spinner
		ArrayAdapter<CharSequence> adapter_tipo = ArrayAdapter.createFromResource(this, R.array.spin_pesq_ped,R.layout.layout_spinner);

		adapter_tipo.setDropDownViewResource(R.layout.layout_spinner_item);

		spin_tipo.setAdapter(adapter_tipo);

		// The selection is set before any listener is attached, so this call itself reaches no
		// filter code.
		spin_tipo.setSelection(0, false);

		spin_tipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int posicao,long id) {

				// Choices are matched by the item text from R.array.spin_pesq_ped; a label that
				// differs from these literals leaves the filter unchanged.
				if (parent.getItemAtPosition(posicao).toString().equals("\u00daltimos 10"))	{
					filtrarPedidos("top10",txtPesq,select_status_spin);
					select_tipo_spin = "top10";
				}

				if (parent.getItemAtPosition(posicao).toString().equals("Todos"))	{
					filtrarPedidos("todos",txtPesq,select_status_spin);
					select_tipo_spin = "todos";
				}

				if (parent.getItemAtPosition(posicao).toString().equals("\u00daltimos 20"))	{
					filtrarPedidos("top20",txtPesq,select_status_spin);
					select_tipo_spin = "top20";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {


			}
		});	

		spin_status = (Spinner) findViewById(R.id.spin_status_ped);

		//Cria um ArrayAdapter a partir do array de recursos, com o layout do spinner
		ArrayAdapter<CharSequence> adapter_status = ArrayAdapter.createFromResource(this, R.array.spin_status_ped,R.layout.layout_spinner);

		adapter_status.setDropDownViewResource(R.layout.layout_spinner_item);

		spin_status.setAdapter(adapter_status);

		spin_status.setSelection(0, false);

		spin_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int posicao,long id) {

				// Same text matching for R.array.spin_status_ped; the new status key is passed
				// directly and then remembered.
				if (parent.getItemAtPosition(posicao).toString().equals("Todos"))	{
					filtrarPedidos(select_tipo_spin,txtPesq.toString(),"todos");
					select_status_spin = "todos";
				}
				if (parent.getItemAtPosition(posicao).toString().equals("Transmitidos"))	{
					filtrarPedidos(select_tipo_spin,txtPesq,"transmitidos");
					select_status_spin = "transmitidos";
				}
				if (parent.getItemAtPosition(posicao).toString().equals("Marcados para transmitir"))	{
					filtrarPedidos(select_tipo_spin,txtPesq,"marcados");
					select_status_spin = "marcados";
				}
				if (parent.getItemAtPosition(posicao).toString().equals("Pendentes para transmitir"))	{
					filtrarPedidos(select_tipo_spin,txtPesq,"pendentes");
					select_status_spin = "pendentes";
				}
				if (parent.getItemAtPosition(posicao).toString().equals("Cancelados"))	{
					filtrarPedidos(select_tipo_spin,txtPesq,"cancelados");
					select_status_spin = "cancelados";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		btnExSel	= (Button) findViewById(R.id.btnExSel);

		btnExSel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Refreshes tipoEnvio, pathServer and the email settings first; the branches below
				// read them, and they are null before the first load.
				carregarPref();

				retorno  = new Hashtable<String,String> ();
				// Counts marked orders in the current list; a null list counts as zero.
				qtdMarcado=0;

				if (listPed != null)	{

					for (Pedidos ped : listPed) {

						if (ped.pesquisarMarcado())	{
							qtdMarcado++;
						}
					}
				}

				if (qtdMarcado > 0)	{

					// "wifi" and "email" are compared case-sensitively while "site" is lowercased
					// first, so "Site" selects the site branch but "WiFi" selects none.
					if (tipoEnvio.equals("wifi"))	{

						if(!pathServer.equals("")){

							wait = ProgressDialog.show(PedidosPesquisarActivity.this,"Aguarde","Copiando arquivo de pedidos com " + String.valueOf(qtdMarcado) + " pedido(s)...");

							// Export runs off the UI thread; messages are posted through
							// spin_status and the refresh through listView so both run on the UI
							// thread.
							new Thread(new Runnable() {
								public void run() {

									ctrPedidos ctrPed = new ctrPedidos();

									// The whole current list is passed, not only the marked rows.
									retorno = ctrPed.exportarPedidos(listPed,context);

									wait.dismiss();

									spin_status.post( new Runnable() {

										public void run() {

											Diversos div = new Diversos();

											// A null result shows a generic error instead of
											// reading its keys.
											if (retorno != null)	{

												if (retorno.get("tipo").equals("ok"))	{
													div.msg("info", retorno.get("msg"));
													qtdMsg=0;
												}
												else	{								
													div.msg("erro", retorno.get("msg"));
												}
											}									
											else	{
												div.msg("erro", new String("Erro inesperado."));
											}
										}									
									});

									listView.post( new Runnable() {

										public void run() {

											// Reloads the default view; the spinners are not reset
											// to match.
											filtrarPedidos("top10","","todos");

										}    
									});

								};
							}).start();

						}else{
							new Diversos().msg("erro", "N\u00e3o \u00e9 poss\u00edvel copiar o arquivo. O caminho do servidor est\u00e1 vazio.");
						}

					}

					if (tipoEnvio.toLowerCase().equals("site"))	{

						wait = ProgressDialog.show(PedidosPesquisarActivity.this,"Aguarde","Enviando " + String.valueOf(qtdMarcado) + " pedido(s)...");

						new Thread(new Runnable() {
							public void run() {

								ctrPedidos ctrPed = new ctrPedidos();

								retorno = ctrPed.exportarPedidos(listPed,context);

								// The invoice wait only happens for a successful export with usaNf
								// "S" and exactly one marked order; otherwise the dialog closes
								// straight away.
								if (retorno != null && retorno.get("tipo").equals("ok"))
								{
										ctrParametros.lerParametros();
										Dispositivo disp = new Dispositivo();

										if (disp.getPreferencias().getUsaNf().equals("S") && qtdMarcado==1)
										{
											// The dialog text must be changed on the UI thread,
											// hence the post.
											listView.post(new Runnable() {
												
												@Override
												public void run() {
											
												wait.setTitle("PEDIDO ENVIADO:");
												wait.setMessage("Aguardando nota fiscal...");						
												
												}
											});

											try {


												// Short pause before the first invoice query.
												Thread.sleep(1500);

												Integer tentativa = 0;
												// Falls back to the first row, then the loop keeps
												// the last row whose marcado is "S"; with rows A(N),
												// B(S), C(N), pPed becomes B.
												Pedidos pPed= listPed.get(0);
												// exportarPedidos left "S" on the marked order it sent.
												for (Pedidos ped : listPed) {
													if (ped.getMarcado().equals("S")) {
														pPed = ped;
													}
												}

												// Consulta a nota no site até ela sair de pendente ou esgotar as tentativas
												while (tentativa<=6)	{

													ctrPed.buscarNotasSite(pPed);

													// Copied into final locals so the posted runnables
													// can capture the values read after this query.
													final String stAndroid = pPed.getStAndroid(); 
													final String stAlfa = pPed.getStAlfa();
													final String msgNota = pPed.getMensagemNota();

													// "P" waits and retries, "T" prints and stops, and
													// any other status is shown with mensagemNota as an
													// error and stops.
													if (pPed.getStNota().equals("P"))	{
														
														listView.post(new Runnable() {
															
															@Override
															public void run() {

																wait.setTitle("NOTA FISCAL PENDENTE:");
																wait.setMessage(" Pedido recebido : " + " " + stAndroid + "\n\n Em precessamento: " + " " + stAlfa);
															}
														});
														Thread.sleep(3000);
														tentativa++;

													}else if (pPed.getStNota().equals("T"))	{

														listView.post(new Runnable() {
															
															@Override
															public void run() {
														
															wait.setTitle("NOTA FISCAL EMITIDA:");
															wait.setMessage("Aguarde a impress\u00e3o...");										
															}
														});
														
														ctrPedidosREL ctrPedREL = new ctrPedidosREL();
														ctrPedREL.imprimirNota(pPed);										
														// Keeps the printing message visible for 2 s before
														// the dialog closes.
														Thread.sleep(2000);
														break;

													}else	{
														
														listView.post(new Runnable() {
															
															@Override
															public void run() {
														
														
															wait.setTitle("NOTA FISCAL COM ERRO:");
															wait.setMessage("ERRO: " + msgNota);										
															}
														});											
														Thread.sleep(2000);
														break;
													}
												}
												
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
								}
								
								// Dismissal comes after any invoice polling, so the dialog stays
								// up for that whole wait.
								wait.dismiss();
								
								spin_status.post( new Runnable() {

									public void run() {

										Diversos div = new Diversos();
										if (retorno != null)	{
											if (retorno.get("tipo").equals("ok"))	{
												div.msg("info", retorno.get("msg"));
												qtdMsg=0;
											}
											else	{								
												div.msg("erro", retorno.get("msg"));
											}
										}									
										else	{
											div.msg("erro", new String("Erro inesperado."));
										}
									}									
								});

								listView.post( new Runnable() {

									public void run() {

										filtrarPedidos("top10","","todos");

									}    
								});

							};
						}).start();

					}

					if (tipoEnvio.equals("email"))	{

						// All three email settings must be non-blank after trimming; otherwise
						// nothing starts and an error is shown.
						if(!emailFrom.trim().equals("") && !emailTo.trim().equals("") && !emailPass.trim().equals("")){		

							wait = ProgressDialog.show(PedidosPesquisarActivity.this,"Aguarde","Enviando email com " + String.valueOf(qtdMarcado) + " pedido(s)...");					

							new Thread(new Runnable() {
								public void run() {

									try {
										
										
										ctrPedidos ctrPed = new ctrPedidos();

										try {
											// If this call throws, retorno keeps the empty map
											// made at the press, so the catch fills the keys that
											// the posted runnable then reads.
											retorno = ctrPed.exportarPedidos(listPed,context);
										} catch (Exception e) {
											
											retorno.put("tipo", new String("erro"));
											retorno.put("msg", new String("Problemas no envio do email"));
										}
										wait.dismiss();

										spin_status.post( new Runnable() {

											public void run() {

												Diversos div = new Diversos();

												if (retorno.get("tipo").equals("ok"))	{
													div.msg("info", retorno.get("msg"));										
													qtdMsg=0;
												}
												else	{								
													div.msg("erro", retorno.get("msg"));
												}
											}									
										});	
										
										listView.post( new Runnable() {

											public void run() {

												filtrarPedidos("top10","","todos");

											}    
										});	
										
									}catch(Exception e) {
										
										retorno.put("tipo", new String("erro"));
										retorno.put("msg", new String("Problemas no envio do email"));
										
									}

								};
							}).start();

						}else{
							new Diversos().msg("erro", "N\u00e3o \u00e9 poss\u00edvel enviar o email. Verifique as configura\u00e7\u00f5es de conta de email.");
						}

					}					
					
				}else	{
					
					// The info message appears only while qtdMsg is 0 or 1; a successful filter or
					// send resets the count.
					if (qtdMsg < 2 )
					{
						new Diversos().msg("info", "N\u00e3o existem pedidos marcados para transmitir na listagem.");
					}
					
					qtdMsg++;
				}				
			}
		});
		
		btnStSite	= (Button) findViewById(R.id.btnStSite);

		btnStSite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Asks ctrPedidos to refresh order statuses from the site on a worker thread, then
				// reports the boolean result and reloads the default view.
				wait = ProgressDialog.show(PedidosPesquisarActivity.this,"Aguarde","Consultando status dos pedidos...");

				new Thread(new Runnable() {
					public void run() {

						ctrPedidos ctrPed = new ctrPedidos();

						// Final so the posted runnable can read the result.
						final boolean ret = ctrPed.atualizaStatusSite(); 

						wait.dismiss();

						spin_status.post( new Runnable() {

							public void run() {

								Diversos div = new Diversos();
								if  (ret)	{														
									div.msg("info", "Atualizado com sucesso!!");
								}
								else	{							
									div.msg("erro", new String("Erro ao atualizar Status."));
								}	
							}									
						});

						listView.post( new Runnable() {

							public void run() {

								filtrarPedidos("top10","","todos");

							}    
						});

					};
				}).start();			
			}
		});
	
	}

	/**
	 * Replaces listPed with the query result for the given range key, client-name text and status
	 * key.
	 */
	public void filtrarPedidos(String tipo,String nomeCli,String status)	{

		listView.setOnItemClickListener(this);

		ctrPedidos ctrPed = new ctrPedidos();

		listPed  = ctrPed.filtrarPedidos(tipo,nomeCli,status);

		// On a null result the ListView keeps its previous adapter and rows, but listPed becomes
		// null, so the send button then counts nothing marked.
		if (listPed != null )  {
			listView.setAdapter(new PedidosAdapterList(ctx, listPed));
			listView.setFastScrollEnabled(true);
			listView.setCacheColorHint(Color.TRANSPARENT);
			// Both adapters wrap the same listPed, so positions from the ListView index this one
			// directly.
			adapterListView = new PedidosAdapterList(ctx, listPed);  
			qtdMsg=0;
		}
		else	{
			// Shows the empty-result message for the first two consecutive empty queries only,
			// e.g. qtdMsg 0 and 1, then stays silent.
			if  (qtdMsg <= 1)	{
				new Diversos().msg("info", "N\u00e3o foram encontrados pedidos com o filtro selecionado.");
			}
			qtdMsg++;
		}
	}

	/**
	 * Same steps as filtrarPedidos; the ParseException in its signature is why the search listener
	 * wraps the call.
	 */
	public void filtrarPedidosEdit(String tipo,String nomeCli,String status) throws ParseException	{

		listView.setOnItemClickListener(this);

		ctrPedidos ctrPed = new ctrPedidos();

		listPed  = ctrPed.filtrarPedidos(tipo,nomeCli,status);

		if (listPed != null )  {
			listView.setAdapter(new PedidosAdapterList(ctx, listPed));
			listView.setFastScrollEnabled(true);
			listView.setCacheColorHint(Color.TRANSPARENT);
			adapterListView = new PedidosAdapterList(ctx, listPed);  
			qtdMsg=0;
		}else	{

			if  (qtdMsg <= 1)	{
				new Diversos().msg("info", "N\u00e3o foram encontrados pedidos com o filtro selecionado.");
			}
			qtdMsg++;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {

		// select_ped follows every tap, so the menu always acts on the row last touched.
		select_ped = (Pedidos) adapterListView.getItem(position);

		// Um segundo toque no mesmo item abre o menu de opções
		if ( posLista == position )
		{						
			// Registration happens just before opening; the items come from onCreateContextMenu.
			registerForContextMenu(listView);			
			act.openContextMenu(listView);						
		}
		else	{
			view.setSelected(true);
			posLista = position;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle("Menu de Op\u00e7\u00f5es ");
		menu.setHeaderIcon(android.R.drawable.arrow_down_float);

		// Orders with marcado "C" get only view and reactivate; others get view, edit, clone when
		// the ClonarPed parameter is "S", invoice when transmitted and usaNf is "S", then print,
		// share and delete.
		if (select_ped.getMarcado().equals("C"))
		{
			menu.add(Menu.NONE, v.getId(), Menu.NONE, "Visualizar Itens");
			menu.add(Menu.NONE, v.getId(), Menu.NONE, "Reativar Pedido");		
		}
		else	{
			menu.add(Menu.NONE, v.getId(), Menu.NONE, "Visualizar Itens");
			menu.add(Menu.NONE, v.getId(), Menu.NONE, "Editar Pedido");
			
			Parametros par = ctrParametros.lerParametros();
			
			if (par.getClonarPed().equals("S"))	{
				menu.add(Menu.NONE, v.getId(), Menu.NONE, "Clonar Pedido");
			}
			
			if (select_ped.getTransmitido().equals("S"))	{
				
				Dispositivo disp = new Dispositivo();
				
				if (disp.getPreferencias().getUsaNf().equals("S"))
				{
					menu.add(Menu.NONE, v.getId(), Menu.NONE, "Emitir nota fiscal");	
				}
				
			}
			
			menu.add(Menu.NONE, v.getId(), Menu.NONE, "Imprimir Pedido");
			menu.add(Menu.NONE, v.getId(), Menu.NONE, "Compartilhar PDF");	
			menu.add(Menu.NONE, v.getId(), Menu.NONE, "Excluir Pedido");
		}		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo menuInfo 	= (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Diversos div = new Diversos(); 

		if ((item.getTitle().equals("Visualizar Itens"))   || 
			item.getTitle().equals("Editar Pedido") 	   ||
			item.getTitle().equals("Clonar Pedido")		   ||
			item.getTitle().equals("Compartilhar PDF") 	   ||
			item.getTitle().equals("Emitir nota fiscal")   || 
			item.getTitle().equals("Imprimir Pedido")      ){

			ctrPedidos ctrPed = new ctrPedidos();

			// Items are loaded and attached to select_ped before any of the six actions above; a
			// null list blocks all of them with one error.
			ArrayList<ItensPedidos> listIt = ctrPed.pesquisarItensPedidos(select_ped.getId());

			if (listIt == null) 
				div.msg("erro", "Lista de produtos vazia, verifique com o suporte."); 
			
			else  {

				select_ped.setItensPedidos(listIt);

				if (item.getTitle().equals("Visualizar Itens"))	{

					Intent it = new Intent(getApplicationContext(),PedidosPesquisarUnitActivity.class);		
					it.putExtra("pedido",select_ped);
					startActivity(it);
				}

				if (item.getTitle().equals("Editar Pedido"))	{

					// Only orders not transmitted can be edited; onActivityResult then reloads the
					// list, since tipoInsert is still "".
					if(!select_ped.getTransmitido().trim().equals("S"))	{
						Intent it = new Intent(getApplicationContext(),PedidosEditarActivity.class);		
						it.putExtra("pedido",select_ped);						
						startActivityForResult(it,1);
					}
					else	{
						div.msg("info", "Pedido j\u00e1 transmitido.");
					}				
				}
				
				if (item.getTitle().equals("Clonar Pedido"))	{
	
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Deseja realmente clonar?")
					.setCancelable(false)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Aten\u00e7\u00e3o:")
					.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// tipoInsert marks the next ClientesActivity result as the client pick
							// for this clone.
							clone_ped 	= select_ped;					
							tipoInsert	= "cliente";
							Intent it = new Intent(getApplicationContext(), ClientesActivity.class);
							it.putExtra("origem", "pedidos");
							startActivityForResult(it,1);
						}
					})
					.setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

					builder.create().show();
						
				}				

				if (item.getTitle().equals("Emitir nota fiscal"))	{

					// A locally stored note is printed directly; otherwise a connection is
					// required and the note is fetched from the site once, without the retries
					// used after sending.
					if (ctrPed.buscarNotaLocal(select_ped) != null)	{
						
						ctrPedidosREL ctrPedREL = new ctrPedidosREL();
						ctrPedREL.imprimirNota(select_ped);

					}else	{

						boolean conexao = div.conexao(context);

						carregarPref();

						if (conexao)	{

							wait = ProgressDialog.show(PedidosPesquisarActivity.this,"Aguarde","Buscando nota fiscal...");

							new Thread(new Runnable() {
								public void run() {

									ctrPedidos ctrPed = new ctrPedidos();

									ctrPed.buscarNotasSite(select_ped);

									try
									{
										// "P" shows a pending message, "T" prints, and any other
										// status is reported as rejected; the message stays 2 s
										// before the dialog closes.
										if (select_ped.getStNota().equals("P"))	{
											
											listView.post(new Runnable() {
												
												@Override
												public void run() {
											
													wait.setMessage(" NOTA PENDENTE \n\n Aguarde, ou entre em contato com a empresa.");						
												}
											});											
										}
										else if (select_ped.getStNota().equals("T"))	{										
											
											listView.post(new Runnable() {
												
												@Override
												public void run() {
										
													wait.setMessage("Nota fiscal emitida com sucesso!\nAguarde a impress\u00e3o");							
												}
											});		
											
											ctrPedidosREL ctrPedREL = new ctrPedidosREL();
											ctrPedREL.imprimirNota(select_ped);

										}else	{
											
											listView.post(new Runnable() {
												
												@Override
												public void run() {
										
													wait.setMessage("Nota fiscal rejeitada. Verifique!");										
												}
											});											
										}									
										Thread.sleep(2000);
										wait.dismiss();

									}catch(Exception e){
										
										e.printStackTrace();
									}
								};

							}).start();

						}else	{
							div.msg("erro", "Sem acesso com a internet. Verifique a conex\u00e3o.");
						}
					}
				}

				if (item.getTitle().equals("Imprimir Pedido"))	{
					ctrPedidosREL ctrPedREL = new ctrPedidosREL();
					ctrPedREL.imprimirResumo(select_ped);					
				}

				if (item.getTitle().equals("Compartilhar PDF"))	{

					Diversos diversos = new Diversos();
					diversos.conexao(context);

					GeneratorPDF gerPDF = new GeneratorPDF();
					// Empty email and third argument; the file is then looked up under external
					// storage as /ralvavan/Pedido_<id>_<data>.pdf, e.g. order 42 gives
					// Pedido_42_<data>.pdf.
					boolean retPDF = gerPDF.criarPDF(select_ped,"","");

					if (retPDF)	{

						try
						{
							//PDF file path.
							String nomeArq = "/ralvavan/Pedido_" + String.valueOf(select_ped.getId()) + "_" + select_ped.getData() + ".pdf"; 				
							File file = new File(Environment.getExternalStorageDirectory(), nomeArq);

							EmpresaDAO empdao = new EmpresaDAO();
							Empresa emp = empdao.pesquisarEmpresa();
							
							//Create the send intent.
							Intent intent = new Intent(Intent.ACTION_SEND);

							//Set our type file.
							intent.setType("application/pdf");
							// Read and write grants are put on both the send intent and the
							// chooser so the receiving app can open the file Uri.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							//Set to email address.
							intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{select_ped.getCliente().getEmail()});

							//Set subject to email.
							intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Envio de pedido - " +  emp.getRazao()); 

							//Set the text email.
							intent.putExtra(android.content.Intent.EXTRA_TEXT, "Segue anexo arquivo pdf com pedido " + String.valueOf(select_ped.getId())); 

							//Attach the file.
							Uri uri = Uri.fromFile(file);
							intent.putExtra(Intent.EXTRA_STREAM, uri);

							//Start the intent.        
							Intent intentChooser = Intent.createChooser(intent, "Compartilhar com ...");
							intentChooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intentChooser.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							intentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							startActivity(intentChooser);

						} catch (Exception e1) 
						{
							// Any exception while building or starting the share is shown with its
							// message.
							div.msg("erro", e1.getMessage()); 
						}						
					}
					else	{
						div.msg("erro", "Erro ao criar pdf."); 
					}
				}

			}		
		}

		if (item.getTitle().equals("Excluir Pedido"))	{

			// Only orders not transmitted can be cancelled, and only after the Sim/Não
			// confirmation.
			if (!select_ped.getTransmitido().trim().equals("S"))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Deseja realmente excluir?")
				.setCancelable(false)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Aten\u00e7\u00e3o:")
				.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Diversos div = new Diversos();						
						ctrPedidos ctrPed = new ctrPedidos();

						boolean cancelar = ctrPed.cancelarPedido(select_ped.getId());

						if (cancelar)	{

							// posLista still indexes select_ped's row, because the menu only opens
							// on a second tap of that row; both adapters see the removal through
							// the shared list.
							listPed.remove(posLista);
							listView.invalidateViews();
							adapterListView.notifyDataSetChanged();						
							div.msg("info", "Pedido " + String.valueOf(select_ped.getId()) + " cancelado com sucesso.");
						}
						else	{
							div.msg("erro", "Problemas ao cancelar o pedido. Entre em contato com o suporte.");
						}
					}
				})
				.setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				builder.create().show();
			}
			else	
				div.msg("info", "Pedido j\u00e1 transmitido.");
		}

		if (item.getTitle().equals("Reativar Pedido"))	{

			ctrPed = new ctrPedidos();

			// A successful reactivation reloads the last 10 cancelled orders; the spinners are not
			// changed.
			if	(ctrPed.reativarPedido(select_ped.getId()))	{
				div.msg("info", "Pedido " + String.valueOf(select_ped.getId()) + " reativado com sucesso. "); 
				filtrarPedidos("top10","","cancelados");		
			}
			else	{
				div.msg("erro", "Erro ao reativar pedido, ligue para o suporte."); 
			}
		}

		return true;
	}
	
	public void showCustomEmail() {

		// Builds an input dialog for the PDF email, prefilled with the client's email in lower
		// case when it is not blank; both buttons share one listener.
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.dlg_imputbox);
		dialog.setTitle("Email para envio de pdf.");

		txtEmail = (TextView) dialog.findViewById(R.id.txtdlgImput);

		// getEmail() must not be null here, because it is trimmed before the check.
		if (!select_ped.getCliente().getEmail().trim().equals(""))
			txtEmail.setText(select_ped.getCliente().getEmail().trim().toLowerCase());

		mEmailClickListener = new BtnEmailClickListener();
		int[] idList = new int[] {R.id.dlg_btnImput, R.id.dlg_btnImputCancel};

		View v;
		for (int id : idList) {
			v = dialog.findViewById(id);
			v.setOnClickListener(mEmailClickListener);
		}

		dialog.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Diversos div = new Diversos();

		// Only the clone flow uses the result; a client screen that closes without a result (empty
		// client base) brings no data. A client code of 0 means no client was chosen. A
		// client with liberado "N" needs confirmation before the clone is saved. Every result ends
		// with a list refresh and clears tipoInsert.
		if (tipoInsert.equals("cliente") && data != null)
		{		
			select_cli = (Clientes) data.getExtras().getSerializable("cliente");

			if (select_cli.getCodigo() != 0)	{

				if (select_cli.getLiberado().trim().equals("N"))	{

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Cliente bloqueado. Deseja incluir?")
					.setCancelable(false)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Aten\u00e7\u00e3o:")
					.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							Diversos div = new Diversos();

							// Re-checked when Sim is pressed, then the client is set on clone_ped
							// and the clone is saved through the ctrPed field.
							if( select_cli != null && select_cli.getCodigo() != 0)
							{	
								clone_ped.setCliente(select_cli);
								int codPed = ctrPed.finalizar(clone_ped);	

								// A positive value is the new order number shown to the user; zero
								// or less is reported as a clone failure.
								if  (codPed > 0)	{
									div.msg("info", "Pedido inserido com sucesso. \n Numero: " + String.valueOf(codPed));
								}
								else {
									div.msg("info", "Problemas ao clonar pedido.");
								}
								
							}
						}
					})
					.setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

					AlertDialog alert = builder.create();
					alert.show();

				}
				else	{
					
					if( select_cli != null && select_cli.getCodigo() != 0)
					{	
						clone_ped.setCliente(select_cli);
						int codPed = ctrPed.finalizar(clone_ped);	

						if  (codPed > 0)	{
							div.msg("info", "Pedido inserido com sucesso. \n Numero: " + String.valueOf(codPed));
						}
						else {
							div.msg("info", "Problemas ao clonar pedido.");
						}						
					}
				}
			}
		}
		
		// Runs before the blocked-client dialog is answered, so a clone saved from that dialog
		// shows only after a later refresh.
		filtrarPedidos("top10","","todos");
		tipoInsert="";
	}
	
	/**
	 * Send button: requires a connection and a non-blank address, then generates and emails the
	 * PDF on a worker thread; cancel just closes the dialog.
	 */
	private class BtnEmailClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			Diversos div = new Diversos();

			switch (v.getId()) {

			case R.id.dlg_btnImput:

				Diversos diversos = new Diversos();
				boolean conexao = diversos.conexao(context);

				if (conexao)	{

					if (!txtEmail.getText().toString().trim().equals(""))	{

						wait = ProgressDialog.show(PedidosPesquisarActivity.this,"Aguarde","Enviando PDF do pedido...");

						new Thread(new Runnable() {
							public void run() {

								String email = txtEmail.getText().toString().trim();

								GeneratorPDF gerPDF = new GeneratorPDF();

								// Unlike the share action, the address is passed so the generator
								// receives it along with the order.
								final boolean retPDF = gerPDF.criarPDF(select_ped,email,"");

								spin_status.post( new Runnable() {

									public void run() {

										Diversos div = new Diversos();
										if  (retPDF)	{
											div.msg("info", "Enviado com sucesso.");
										}
										else	{
											div.msg("erro", "Problemas ao enviar o email. Verifique!");
										}
									}									
								});

								wait.dismiss();
							};
						}).start();

						// The input dialog closes as soon as the worker starts; the progress
						// dialog stays until the send finishes.
						dialog.dismiss();
					}
					else	
						div.msg("info", "O email deve ser preenchido");
				}
				else	{
					// Without a connection the dialog closes before the error, while a blank
					// address keeps it open for correction.
					dialog.dismiss();
					div.msg("erro", "Sem conex\u00e3o com a internet!");
				}
				break;

			case R.id.dlg_btnImputCancel:
				dialog.dismiss();
				break;
			}
		}
	}
	
	/**
	 * Each preference row holds its key at index 0 and its value at index 2; a null value becomes
	 * "", keys not listed are ignored and a repeated key keeps its last value.
	 */
	private void carregarPref(){

		ParamSingleton sing 			= ParamSingleton.getInstance();
		ArrayList<String[]> listPref   	= sing.getSingPreferencias();

		// Reset first so a key missing from the rows reads as ""; enviaPDFXML is not reset, so it
		// keeps its previous value when its key is absent.
		emailFrom="";
		emailTo="";
		emailPass="";
		tipoEnvio="";
		userRede="";
		senhaRede="";
		pathServer="";
		mostrarEstoque="";

		// Example: the row {"tipoEnvio", x, "site"} sets tipoEnvio to "site", which selects the
		// site branch of the send button.
		for (String[] pref: listPref) {

			if (pref[0].toString().equals("emailFrom"))	{
				if (pref[2] != null)
					emailFrom = pref[2].toString();
				else
					emailFrom = "";
			}

			if (pref[0].toString().equals("emailTo"))	{
				if (pref[2] != null)
					emailTo = pref[2].toString();
				else
					emailTo = "";
			}

			if (pref[0].toString().equals("emailPass"))	{
				if (pref[2] != null)
					emailPass = pref[2].toString();
				else
					emailPass = "";
			}
			
			if (pref[0].toString().equals("mostrarEstoque"))	{
				if (pref[2] != null)
					mostrarEstoque = pref[2].toString();
				else
					mostrarEstoque = "";
			}			

			if (pref[0].toString().equals("tipoEnvio"))	{
				if (pref[2] != null)
					tipoEnvio = pref[2].toString();
				else
					tipoEnvio = "";
			}

			if (pref[0].toString().equals("userRede"))	{
				if (pref[2] != null)
					userRede = pref[2].toString();
				else
					userRede = "";
			}

			if (pref[0].toString().equals("senhaRede"))	{
				if (pref[2] != null)
					senhaRede = pref[2].toString();
				else
					senhaRede = "";
			}

			if (pref[0].toString().equals("pathServer"))	{
				if (pref[2] != null)
					pathServer = pref[2].toString();
				else
					pathServer = "";
			}
			
			if (pref[0].toString().equals("enviaPDFXML"))	{
				if (pref[2] != null)
					enviaPDFXML = pref[2].toString();
				else
					enviaPDFXML = "";
			}
		}	
	}
}

package ralvavan.visao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import ralvavan.controle.ctrParametros;
import ralvavan.controle.ctrPreferencias;
import ralvavan.controle.ctrUsuarios;
import ralvavan.internet.Download;
import ralvavan.modelo.Parametros;
import ralvavan.modelo.Usuarios;
import ralvavan.param.Diversos;
import ralvavan.param.ParamSingleton;

public class LoginActivity extends Activity {

	private ProgressDialog wait;

	// Variaveis.
	private TextView txtVersaoDB;
	private TextView txtDataArquivo;
	private TextView txtAtualizar;
	private TextView txtEnviarDB;
	private Context context;
	private Diversos div;
	private Dialog dialog;
	private String versaoDB;
	private String site;
	private String dataArquivo;
	private ParamSingleton sing;
	public Hashtable<String, String> retorno;
	private Button btnAtualizarApp;

	private int contOk;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.login);
		context = this;
		div = new Diversos();
		// Cria singleton com atributo = context
		sing = ParamSingleton.getInstance();
		sing.setSingMyContext(context);

		// Verifica se o SD esta ativo para uso do banco de dados.
		boolean midiaOk = div.verficaSD();
		if(midiaOk){
			
			// Verifica se os diretorios estao criados e cria os faltantes.
			try {
				div.verificaDiretorio();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// Verifica se o banco do sistema existe.
			try {
				div.verificaBaseDados(context);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			
			boolean retaguardaOk = false;
			
			// Verifica se o banco de clientes/produtos existe.
			try {
				retaguardaOk = div.verificaBaseRetaguarda();
			} catch (IOException e1) {
				
			}
			
			// Caso exista a retaguarda carrega o restante do sistema.
			if(retaguardaOk){
				
				// Estrutura os dados do sistema em memoria.
				div.structDados();
				
				// Carrega o singleton meus parametros.
				sing = ParamSingleton.getInstance();
				// Le os parametros do sistema do banco de dados.
				ctrPreferencias ctrPref = new ctrPreferencias();
				// Leitura do banco de preferencias.
				ArrayList<String[]> pref = ctrPref.lerPreferencias();
				// Carregando o arrayList em memoria num singleton
				sing.setSingPreferencias(pref);
				// Carrega as preferencias(variaveis) que serao utilizadas no sistema(versao do banco de dados / site de onde ler).
				carregarPref();

				// Mostrando a versao do banco de dados das preferencias do banco do sistema.
				txtVersaoDB = (TextView) findViewById(R.id.txtDataDB);
				txtVersaoDB.setText(versaoDB);
				// Mostrando a versao do banco de dados default fixo.
				txtDataArquivo = (TextView) findViewById(R.id.txtDataArquivo);
				txtDataArquivo.setText(dataArquivo);

				// Recupera o nome do ultimo login gravado na sessao (a senha nao e gravada).
				SharedPreferences session = getApplicationContext()
						.getSharedPreferences("SessionLogin", Context.MODE_PRIVATE);
				String sNome = session.getString("nome", "");
				EditText edtNome = (EditText) findViewById(R.id.edtLogin);

				// Para este usuario o campo nao e preenchido.
				if (!sNome.toLowerCase().trim().equals("fulana")) {
					edtNome.setText(sNome);
				}

			}else{
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
						"A base de dados de Clientes e Produtos não existe ou está com problemas. Tentar atualizar?")
					       .setCancelable(false)
					       .setIcon(android.R.drawable.ic_dialog_alert)
					       .setTitle("Atenção:")
					       .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
									div = new Diversos();
									if (div.conexao(context)) {
										Download down = new Download();
										down.showCustomSite();
									} else {
										div.msg("erro", "Sem conexão com a internet.");
										finish();
									}
					           }
					       })
					       .setNegativeButton("Não", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
									finish();
					           }
					       });
				AlertDialog alert = builder.create();
				alert.show();
				
			}

		}else{
			// SD inativo: avisa e finaliza.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"A midia externa(Cartão SD) parece não estar ativa.")
				       .setCancelable(false)
				       .setIcon(android.R.drawable.ic_dialog_alert)
				       .setTitle("Atenção:")
				       .setPositiveButton("Finalizar", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				    		 finish();
				           }
				       });
			AlertDialog alert = builder.create();
			alert.show();
		}

		// Botao de atualizar a base de dados do sistema.
		txtAtualizar = (TextView) findViewById(R.id.txtAtualizar);
		txtAtualizar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				div = new Diversos();
				if (div.conexao(context)) {
					Download down = new Download();
					// Baixa o banco de dados.
					down.showCustomSite();
				} else {
					div.msg("erro", "Sem conexão com a internet.");
				}
			}
		});

		// Botao para enviar dados pra analise.
		txtEnviarDB = (TextView) findViewById(R.id.txtEnviarDB);
		txtEnviarDB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ParamSingleton sing = ParamSingleton.getInstance();
				ArrayList<String[]> pref = sing.getSingPreferencias();
				wait = ProgressDialog.show(context, "Aguarde",
						"Enviando banco de dados para analise...");
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {

							ctrPreferencias ctrPref = new ctrPreferencias();
							try {
								retorno = ctrPref.enviarDB(context);
							} catch (Exception e) {
								e.printStackTrace();
							}
							wait.dismiss();

							txtEnviarDB.post(new Runnable() {

								@Override
								public void run() {
									Diversos div = new Diversos();
									if (retorno.get("tipo").equals("ok")) {
										div.msg("info", retorno.get("msg"));
									} else {
										div.msg("erro", retorno.get("msg"));
									}

								}
							});

						} catch (Exception e) {
						}
					}
				}).start();

			}
		});

		// Botao de Login do sistema.
		Button login = (Button) findViewById(R.id.btnLogin);
		login.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ctrUsuarios ctrUser = new ctrUsuarios();
				Intent it = null;

				// Nome.
				EditText edtNome = (EditText) findViewById(R.id.edtLogin);
				String nome = edtNome.getText().toString().toUpperCase();
				// Senha.
				EditText edtSenha = (EditText) findViewById(R.id.edtSenha);
				String senha = edtSenha.getText().toString();

				// Grava o nome na sessao de login; a senha nao e gravada (e a de versoes anteriores e apagada).
				SharedPreferences session = getApplicationContext()
						.getSharedPreferences("SessionLogin", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = session.edit();
				editor.putString("nome", edtNome.getText().toString());
				editor.remove("senha");
				editor.commit();

				// Fazendo o metodo de login da classe user e validando ele.
				// se true atribui passa o objeto criado no metodo.
				Usuarios user = ctrUser.loginUser(nome, senha);
				if (user != null) {
					contOk = 0;
					it = new Intent(getApplicationContext(), MainActivity.class);
					// Grava o obj logado no singleton.
					sing.setSingUsuario(user);
					
					// Grava o obj preferencias no singleton.
					ctrPreferencias ctrPref = new ctrPreferencias();
					ArrayList<String[]> pref = ctrPref.lerPreferencias();
					sing.setSingPreferencias(pref);
					// Chama o telaprincipal.
					startActivity(it);
					finish();
				} else {
					contOk = contOk + 1;
					if (contOk < 3) {
						div.msg("info", "Nome ou senha inválidos.");
					}
				}

			}
		});

	}

	private void carregarPref() {
		ParamSingleton sing = ParamSingleton.getInstance();
		ArrayList<String[]> listPref = sing.getSingPreferencias();

		Iterator<String[]> iterator = listPref.iterator();
		while (iterator.hasNext()) {
			String[] pref = iterator.next();
			if (pref[0].toString().equals("versaoDB")) {
				if (pref[2] != null) {
					versaoDB = pref[2].toString();
				} else {
					versaoDB = "";
				}

			}
			if (pref[0].toString().equals("siteDB")) {
				if (pref[2] != null) {
					site = pref[2].toString();
				} else {
					site = "";
				}

			}
		}

		// Ler dados do sistema do arquivo texto.
		ctrParametros ctrPar = new ctrParametros();
		Parametros pPar = ctrPar.lerParametros();
		dataArquivo = pPar.getDatabaseAlfa();

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public void showInfo(View view) {
		// Tengo que obtener el tamaño de la pantalla
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		// Preparando configuracion do alertdialog
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dlg_info);
		dialog.setTitle("Informações. - W:" + String.valueOf(width) + " H:"
				+ String.valueOf(height));

		// Botao de atualizar o app.
		btnAtualizarApp = (Button) dialog.findViewById(R.id.btn_atualizar_app);
		btnAtualizarApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Download down = new Download();
				down.atualizarStatusApp();

			}
		});

		// Lanza el dialog
		dialog.show();
	}

}

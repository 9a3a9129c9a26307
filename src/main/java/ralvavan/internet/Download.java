package ralvavan.internet;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import ralvavan.DAO.DispositivosDAO;
import ralvavan.controle.ctrPreferencias;
import ralvavan.controle.ctrProdutos;
import ralvavan.modelo.Produtos;
import ralvavan.param.Diversos;
import ralvavan.param.ParamSingleton;
import ralvavan.visao.R;

public class Download {
	/* VARIAVEIS GERAIS */
	private ParamSingleton sing;
	/* VARIAVEIS DE DIALOGOS */
	private Context context;
	private Dialog dialog;
	private TextView txtSite;
	private BtnSiteClickListener mSiteClickListener;
	/* VARIAVES PARA PBARDIALOG */
	private ProgressDialog progressBarD;
	private int progressBarStatus = 0;
	private int progressBarMaxValue = 0;
	private Handler progressBarHandler = new Handler();
	private long fileSize = 0;
	int maxBarValue;
	int typeBar;
	/* VARIAVES PARA DOWNLOAD */
	private File file;
	private FTPClient ftp = new FTPClient();
	private ProgressDialog loading;
	private String site;

	public Download() {
		carregarPref();
	}

	public boolean getBanco() {
		boolean status;
		try {
			Diversos div = new Diversos();
			/* BACKUP BASE DE DADOS */
			/* SE A BASE RETAGUARDA.DB ESTIVER ATIVA */
			if (div.verificaBaseRetaguarda()) {
				File novo = new File(Environment.getExternalStorageDirectory(),
						"/ralvavan/retaguarda.db");
				File backup = new File(Environment.getExternalStorageDirectory(),
						"/ralvavan/retaguarda.bkp");
				if (backup.exists() && novo.exists()) {
					backup.delete();
					novo.renameTo(backup);
					novo.delete();
				} else if (novo.exists() && !backup.exists()) {
					novo.renameTo(backup);
				}
			}

			// Creating httpurlconnection file to download
			URL url = new URL("http://" + site + "/retaguarda.db");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// set to true if you want to connect or else you can just disconnect
			conn.setDoInput(true);
			conn.connect();
			// this is the file where we will save the downloads
			File file = new File(Environment.getExternalStorageDirectory(), "/ralvavan/retaguarda.db");
			FileOutputStream fileOutput = new FileOutputStream(file);
			InputStream inputStream = conn.getInputStream();
			// this is the total size of the file
			int totalSize = conn.getContentLength();
			// variable to store total downloaded bytes
			int downloadedSize = 0;
			// create a buffer...
			byte[] buffer = new byte[1024];
			int bufferLength = 0; // used to store a temporary size of the buffer
			// now, read through the input buffer and write the contents to the file
			progressBarMaxValue = totalSize;
			progressBarD.setMax(progressBarMaxValue);
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				// add the data in the buffer to the file in the file output stream (the file
				// on the sd card
				fileOutput.write(buffer, 0, bufferLength);
				// add up the size so we know how much is downloaded
				downloadedSize += bufferLength;
				// this is where you would do something to report the prgress, like this maybe
				progressBarStatus = downloadedSize;
				progressBarD.setProgress(progressBarStatus);

			}
			// close the output stream when done
			fileOutput.close();

			if (div.verificaBaseRetaguarda()) {
				/* COMPARA MD5 */
				String md5Banco = "";
				String md5File = "";
				if (md5Banco.trim().equals(md5File.trim())) {
					DispositivosDAO disDAO = new DispositivosDAO();
					disDAO.inserirDispositivoSite();
					status = true;
				} else {
					/* CASO HOUVE ALGUMA FALHA NO MD5 ENTÃO salva LOG */
					div.log(":: MD5_BANCO ::");
					div.log("MD5 TXT  : " + md5Banco);
					div.log("MD5 FILE : " + md5File);
					status = false;
				}
			} else {
				/* RESTAURA A BASE RETAGUARDA.BKP PARA RETAGUARDA.DB */
				File novo = new File(Environment.getExternalStorageDirectory(),
						"/ralvavan/retaguarda.db");
				File backup = new File(Environment.getExternalStorageDirectory(),
						"/ralvavan/retaguarda.bkp");
				novo.delete();
				backup.renameTo(novo);
				div.log(":: ERRO VERIFICAR BASE RETAGUARDA ::");
				status = false;
			}
		} catch (MalformedURLException e) {
			/* RESTAURA A BASE RETAGUARDA.BKP PARA RETAGUARDA.DB */
			File novo = new File(Environment.getExternalStorageDirectory(),
					"/ralvavan/retaguarda.db");
			File backup = new File(Environment.getExternalStorageDirectory(),
					"/ralvavan/retaguarda.bkp");
			novo.delete();
			backup.renameTo(novo);
			Diversos div = new Diversos();
			div.log("::ERRO GET_BANCO ::");
			div.log(e.getMessage());
			e.printStackTrace();
			status = false;
		} catch (IOException e) {
			File novo = new File(Environment.getExternalStorageDirectory(),
					"/ralvavan/retaguarda.db");
			File backup = new File(Environment.getExternalStorageDirectory(),
					"/ralvavan/retaguarda.bkp");
			novo.delete();
			backup.renameTo(novo);
			Diversos div = new Diversos();
			div.log("::ERRO GET_BANCO ::");
			div.log(e.getMessage());
			e.printStackTrace();
			status = false;
		} catch (Exception e) {
			Diversos div = new Diversos();
			div.log("::ERRO GET_BANCO ::");
			div.log(e.getMessage());
			status = false;
		}
		return status;
	}

	public boolean getImagens(String img) {
		boolean status;
		try {
			Diversos div = new Diversos();
			// Creating httpurlconnection file to download
			String url = "http://" + site + "/img/" + img;
			URL urlSite = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlSite.openConnection();
			conn.setRequestMethod("GET");
			// set to true if you want to connect or else you can just disconnect
			conn.setDoInput(true);
			conn.connect();

			// this is the file where we will save the downloads
			File file;
			String strFile;
			if (img.trim().equals("")) {
				strFile = "/ralvavan/img.zip";
			} else {
				String dirSaida = Environment.getExternalStorageDirectory() + "/ralvavan/img/";
				File direct = new File(dirSaida);

				if (!direct.exists()) {
					direct.mkdir();
				}
				strFile = "/ralvavan/img/" + img;
			}

			file = new File(Environment.getExternalStorageDirectory(), strFile);
			// The answer is opened first, so a file missing on the server leaves the one here as it is.
			InputStream inputStream = conn.getInputStream();
			FileOutputStream fileOutput = new FileOutputStream(file);
			// this is the total size of the file
			int totalSize = conn.getContentLength();
			// variable to store total downloaded bytes
			int downloadedSize = 0;
			// create a buffer...
			byte[] buffer = new byte[1024];
			int bufferLength = 0; // used to store a temporary size of the buffer
			// now, read through the input buffer and write the contents to the file
			progressBarMaxValue = totalSize;
			progressBarD.setMax(progressBarMaxValue);
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				// add the data in the buffer to the file in the file output stream (the file
				// on the sd card
				fileOutput.write(buffer, 0, bufferLength);
				// add up the size so we know how much is downloaded
				downloadedSize += bufferLength;
				// this is where you would do something to report the prgress, like this maybe
				progressBarStatus = downloadedSize;
				progressBarD.setProgress(progressBarStatus);
			}
			// close the output stream when done
			fileOutput.close();
			if (img.trim().equals("")) {
				String md5Origem = "";
				String md5File = "";

				if (md5Origem.trim().equals(md5File.trim())) {
					status = div.unzip("img.zip", "img");
				} else {
					status = false;
				}
			} else {
				status = true;
			}
		} catch (MalformedURLException e) {
			status = false;
			e.printStackTrace();
		} catch (IOException e) {
			status = false;
			e.printStackTrace();
		}
		return status;
	}

	public boolean getApp() {
		boolean status;
		try {
			Diversos div = new Diversos();
			// Creating httpurlconnection file to download
			URL url = new URL("https://www.vendor.example/soft/android/ralvavan_work.apk");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// set to true if you want to connect or else you can just disconnect
			conn.setDoInput(true);
			conn.connect();

			// this is the file where we will save the downloads
			File file = new File(Environment.getExternalStorageDirectory(),
					"/ralvavan/ralvavan_work.apk");
			// The answer is opened first, so a file missing on the server leaves the one here as it is.
			InputStream inputStream = conn.getInputStream();
			FileOutputStream fileOutput = new FileOutputStream(file);
			// this is the total size of the file
			int totalSize = conn.getContentLength();
			// variable to store total downloaded bytes
			int downloadedSize = 0;
			// create a buffer...
			byte[] buffer = new byte[1024];
			int bufferLength = 0; // used to store a temporary size of the buffer
			// now, read through the input buffer and write the contents to the file
			progressBarMaxValue = totalSize;
			progressBarD.setMax(progressBarMaxValue);
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				// add the data in the buffer to the file in the file output stream (the file
				// on the sd card
				fileOutput.write(buffer, 0, bufferLength);
				// add up the size so we know how much is downloaded
				downloadedSize += bufferLength;
				// this is where you would do something to report the prgress, like this maybe
				progressBarStatus = downloadedSize;
				progressBarD.setProgress(progressBarStatus);

			}
			// close the output stream when done
			fileOutput.close();
			status = true;
		} catch (MalformedURLException e) {
			status = false;
			e.printStackTrace();
		} catch (IOException e) {
			status = false;
			e.printStackTrace();
		}
		return status;
	}

	public String getMD5Banco() {
		try {
			// Cria file
			File arqMD5 = new File(Environment.getExternalStorageDirectory(), "/ralvavan/matriz.txt");
			if (arqMD5.exists()) {
				arqMD5.delete();
			}
			// Creating httpurlconnection file to download MD5
			URL url = new URL("http://" + site + "/matriz.txt");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// set to true if you want to connect or else you can just disconnect
			conn.setDoInput(true);
			conn.connect();

			// this is the file where we will save the downloads
			File SDCardRoot = Environment.getExternalStorageDirectory();

			File file = new File(SDCardRoot, "/ralvavan/md5Banco.txt");
			FileOutputStream fileOutput = new FileOutputStream(file);
			InputStream inputStream = conn.getInputStream();
			// this is the total size of the file
			int totalSize = conn.getContentLength();
			// variable to store total downloaded bytes
			int downloadedSize = 0;
			// create a buffer...
			byte[] buffer = new byte[1024];
			int bufferLength = 0; // used to store a temporary size of the buffer
			// now, read through the input buffer and write the contents to the file
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				// add the data in the buffer to the file in the file output stream (the file
				// on the sd card
				fileOutput.write(buffer, 0, bufferLength);
				// add up the size so we know how much is downloaded
				downloadedSize += bufferLength;
			}
			// close the output stream when done
			fileOutput.close();
			/* EXTRAIR CONTEUDO DO MD5 */
			String text = "";
			try {
				BufferedReader br = new BufferedReader(new FileReader(file));
				String line;
				StringBuilder sb = new StringBuilder();

				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
				text = sb.toString().trim();
			} catch (IOException e) {
				text = "";
			}
			return text;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}

	}

	public String getMD5Imagens() {
		try {
			// Cria file
			File md5 = new File(Environment.getExternalStorageDirectory(), "/ralvavan/md5Img.txt");
			if (md5.exists()) {
				md5.delete();
			}
			// Creating httpurlconnection file to download MD5
			URL url = new URL("http://" + site + "/md5Img.txt");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// set to true if you want to connect or else you can just disconnect
			conn.setDoInput(true);
			conn.connect();

			// this is the file where we will save the downloads
			File SDCardRoot = Environment.getExternalStorageDirectory();

			File file = new File(SDCardRoot, "/ralvavan/md5Img.txt");
			FileOutputStream fileOutput = new FileOutputStream(file);
			InputStream inputStream = conn.getInputStream();
			// this is the total size of the file
			int totalSize = conn.getContentLength();
			// variable to store total downloaded bytes
			int downloadedSize = 0;
			// create a buffer...
			byte[] buffer = new byte[1024];
			int bufferLength = 0; // used to store a temporary size of the buffer
			// now, read through the input buffer and write the contents to the file
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				// add the data in the buffer to the file in the file output stream (the file
				// on the sd card
				fileOutput.write(buffer, 0, bufferLength);
				// add up the size so we know how much is downloaded
				downloadedSize += bufferLength;
			}
			// close the output stream when done
			fileOutput.close();
			/* EXTRAIR CONTEUDO DO MD5 */
			String imgMD5 = "";
			try {
				BufferedReader br = new BufferedReader(new FileReader(file));
				String line;
				StringBuilder sb = new StringBuilder();

				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
				imgMD5 = sb.toString().trim();
			} catch (IOException e) {
				imgMD5 = "";
			}
			return imgMD5;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public Hashtable<String, String> carregarListaImagemSite() {
		File SDCardRoot = Environment.getExternalStorageDirectory();
		File file = new File(SDCardRoot, "/ralvavan/img/listaImg.txt");
		Hashtable<String, String> listPrd = new Hashtable<String, String>();
		String line;
		try {

			BufferedReader br = new BufferedReader(new FileReader(file));
			while ((line = br.readLine()) != null) {
				// Captura valores da string
				String[] strPart = line.split("\\|");
				if (strPart.length >= 3) {
					listPrd.put(strPart[0], strPart[2]);
				}
			}
			br.close();
		} catch (IOException e) {
			listPrd = null;
		}
		return listPrd;
	}

	public String getMD5App() {
		try {
			// Cria file
			File arqMD5 = new File(Environment.getExternalStorageDirectory(),
					"/ralvavan/md5App.txt");
			if (arqMD5.exists()) {
				arqMD5.delete();
			}
			// Creating httpurlconnection file to download MD5
			URL url = new URL("http://www.vendor.example/soft/android/md5App.txt");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// set to true if you want to connect or else you can just disconnect
			conn.setDoInput(true);
			conn.connect();

			// this is the file where we will save the downloads
			File SDCardRoot = Environment.getExternalStorageDirectory();

			File file = new File(SDCardRoot, "/ralvavan/md5App.txt");
			FileOutputStream fileOutput = new FileOutputStream(file);
			InputStream inputStream = conn.getInputStream();
			// this is the total size of the file
			int totalSize = conn.getContentLength();
			// variable to store total downloaded bytes
			int downloadedSize = 0;
			// create a buffer...
			byte[] buffer = new byte[1024];
			int bufferLength = 0; // used to store a temporary size of the buffer
			// now, read through the input buffer and write the contents to the file
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				// add the data in the buffer to the file in the file output stream (the file
				// on the sd card
				fileOutput.write(buffer, 0, bufferLength);
				// add up the size so we know how much is downloaded
				downloadedSize += bufferLength;
			}
			// close the output stream when done
			fileOutput.close();
			/* EXTRAIR CONTEUDO DO MD5 */
			String text = "";
			try {
				BufferedReader br = new BufferedReader(new FileReader(file));
				String line;
				StringBuilder sb = new StringBuilder();

				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
				text = sb.toString().trim();
			} catch (IOException e) {
				text = "";
			}
			return text;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}

	}

	public void atualizarStatus() {
		carregarPref();
		if (!site.trim().equals("")) {
			progressBarD = new ProgressDialog(context);
			progressBarD.setMessage("Atualizando base de dados, aguarde ...");
			progressBarD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressBarD.setProgress(0);
			progressBarD.show();
			progressBarStatus = 0;
			fileSize = 0;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (getBanco()) {
						while (progressBarStatus < progressBarMaxValue) {

							// atualizando the progress displays
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							progressBarHandler.post(new Runnable() {
								public void run() {
									progressBarD.setProgress(progressBarStatus);
								}
							});
						}

						// ok, file is downlowded,
						if (progressBarStatus >= progressBarMaxValue) {

							// sleep 2 seconds, so that you can see the 100%
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// close the progress bar dialog
							progressBarHandler.post(new Runnable() {
								public void run() {
									Diversos dv = new Diversos();
									dv.msg("info", "Atualizado com sucesso.");
								}
							});
							progressBarD.dismiss();
						}
					} else {
						progressBarHandler.post(new Runnable() {
							public void run() {
								Diversos dv = new Diversos();
								dv.msg("erro",
										"Problemas na atualização. Verifique o caminho do banco de dados.");
							}
						});
						progressBarD.dismiss();
					}
				}
			}).start();
		} else {
			showCustomSite();
		}

	}

	public void atualizarImagens(final String img, Context contx) {
		carregarPref();
		final Context ctx = contx;
		if (!site.trim().equals("")) {
			if (ctx != null) {
				progressBarD = new ProgressDialog(ctx);
			} else {
				progressBarD = new ProgressDialog(context);
			}
			progressBarD.setMessage("Atualizando imagens de produtos, aguarde ...");
			progressBarD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressBarD.setProgress(0);
			progressBarD.show();
			progressBarStatus = 0;
			fileSize = 0;
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<Produtos> listProd = new ArrayList<Produtos>();
					ArrayList<Produtos> listProdFinal = new ArrayList<Produtos>();
					if (img.trim().equals("")) {
						/* Carregar lista de produtos */
						ParamSingleton sing = ParamSingleton.getInstance();
						if (sing.getSingProd().getListProd() == null) {
							ctrProdutos ctrProd = new ctrProdutos();
							listProd = ctrProd.pesquisarAllProdutos();
						} else {
							listProd = sing.getSingProd().getListProd();
						}

						/* Baixar e carregar lista contendo nomeImagem */
						final boolean listBaixada = getImagens("listaImg.txt");
						if (listBaixada) {
							/* Carregar lista de imagens do site */
							Hashtable<String, String> listImg = new Hashtable<String, String>();
							listImg = carregarListaImagemSite();
							/* Verificar nome e MD5 das imagens local com app */
							for (Produtos prod : listProd) {
								if (!prod.getImagem().trim().equals("")) {
									/*
									 * SE NAO EXISTIR SALVA NA LISTA FINAL PARA SER OBTIDA DO SERVIDOR
									 */
									File SDCardRoot = Environment.getExternalStorageDirectory();
									File arqImg = new File(SDCardRoot, "/ralvavan/img/"
											+ prod.getImagem());
									if (arqImg.exists()) {
										/*
										 * CASO EXISTA, VERIFICAR MD5(APP X SITE), SE NÃO BATER SALVA NA LISTA
										 * FINAL
										 */
										Diversos div = new Diversos();
										String md5ArqImg = div.getMd5OfFile(Environment
												.getExternalStorageDirectory()
												+ "/ralvavan/img/" + prod.getImagem());
										if (listImg != null) {
											if (listImg.containsKey(prod.getImagem())) {
												if (!listImg.get(prod.getImagem()).equals(md5ArqImg)) {
													listProdFinal.add(prod);
												}
											} else {
												listProdFinal.add(prod);
											}
										} else {
											listProdFinal.add(prod);
										}
									} else {
										listProdFinal.add(prod);
									}
								}
							}
						} else {
							listProdFinal = listProd;
						}
						/* Atualizar a barra de progresso e baixar do servidor */
						final int sizeListFinal = listProdFinal.size();
						progressBarHandler.post(new Runnable() {
							public void run() {
								progressBarD.setMessage("Atualizando imagem 1 de " + String.valueOf(sizeListFinal));
							}
						});

						PowerManager pm = (PowerManager) (ctx != null ? ctx : context)
								.getSystemService(Context.POWER_SERVICE);
						PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
								| PowerManager.ACQUIRE_CAUSES_WAKEUP, "TempWakeLock");
						wakeLock.acquire();

						int i = 1;
						boolean falhou = false;
						for (Produtos prdFinal : listProdFinal) {
							progressBarHandler.post(new Runnable() {
								Integer cont;
								public void run() {
									progressBarD.setMessage("Atualizando imagem " + cont + " de " + String.valueOf(sizeListFinal));
								}
								public Runnable init(Integer pCont) {
									cont = pCont;
									return this;
								}
							}.init(i));
							i++;

							boolean baixou = getImagens(prdFinal.getImagem());
							falhou = falhou || !baixou;
							while (baixou && progressBarStatus < progressBarMaxValue) {

								// atualizando the progress displays
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								progressBarHandler.post(new Runnable() {
									public void run() {
										progressBarD.setProgress(progressBarStatus);
									}
								});
							}
						}
						final boolean semFalha = !falhou;
						progressBarHandler.post(new Runnable() {
							public void run() {
								Diversos dv = new Diversos();
								if (semFalha) {
									dv.msg("info", "Atualizado com sucesso.");
								} else {
									dv.msg("erro", "Problemas na atualização.");
								}
							}
						});
						progressBarD.dismiss();
						wakeLock.release();

					} else {
						if (getImagens(img)) {

							while (progressBarStatus < progressBarMaxValue) {

								// atualizando the progress displays
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								progressBarHandler.post(new Runnable() {
									public void run() {
										progressBarD.setProgress(progressBarStatus);
									}
								});
							}

							// ok, file is downlowded,
							if (progressBarStatus >= progressBarMaxValue) {

								// sleep 2 seconds, so that you can see the 100%
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								// close the progress bar dialog
								progressBarHandler.post(new Runnable() {
									public void run() {
										Diversos dv = new Diversos();
										dv.msg("info", "Atualizado com sucesso.");
									}
								});
								progressBarD.dismiss();
							}
						} else {
							progressBarHandler.post(new Runnable() {
								public void run() {
									Diversos dv = new Diversos();
									dv.msg("erro", "Problemas na atualização. Verifique com o suporte.");
								}
							});
							progressBarD.dismiss();
						}
					}

				}
			}).start();
		} else {
			Diversos dv = new Diversos();
			dv.msg("erro",
					"Problemas na atualização. O endereço para atualização de dados não foi definido.");
		}
	}

	public void atualizarStatusApp() {
		carregarPref();
		progressBarD = new ProgressDialog(context);
		progressBarD.setMessage("Atualizando Aplicativo, aguarde ...");
		progressBarD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressBarD.setProgress(0);
		progressBarD.show();
		progressBarStatus = 0;
		fileSize = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (getApp()) {
					while (progressBarStatus < progressBarMaxValue) {

						// atualizando the progress displays
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						progressBarHandler.post(new Runnable() {
							public void run() {
								progressBarD.setProgress(progressBarStatus);
							}
						});
					}

					// ok, file is downlowded,
					if (progressBarStatus >= progressBarMaxValue) {

						// sleep 2 seconds, so that you can see the 100%
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// close the progress bar dialog
						progressBarHandler.post(new Runnable() {
							public void run() {
								Diversos dv = new Diversos();
								dv.msg("info", "Atualizado com sucesso.");
							}
						});
						progressBarD.dismiss();
					}
				} else {
					progressBarHandler.post(new Runnable() {
						public void run() {
							Diversos dv = new Diversos();
							dv.msg("erro", "Problemas na atualização.");
						}
					});
					progressBarD.dismiss();
				}
			}
		}).start();

	}

	public void getBancoFTP() {

		try {
			File root = Environment.getExternalStorageDirectory();
			file = new File(root, "/ralvavan/retaguarda.db");

			loading = new ProgressDialog(context);
			loading.setMessage("Atualizando base de dados, aguarde ...");
			loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loading.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						ftp.connect("ftp.vendor.example");
						ftp.login("FTP_USER", "FTP_PASSWORD");
						ftp.changeWorkingDirectory("/www/soft/nfe");
						if (ftpDownload("retaguarda.db", file.getAbsolutePath())) {
							loading.dismiss();
						} else {
							loading.dismiss();
						}
						ftp.disconnect();
					} catch (IOException e1) {
						loading.dismiss();
						new Diversos().msg("erro", "Problemas no ftp.");
					}
				}
			}).start();
			loading.dismiss();
		} catch (Exception e1) {
			Diversos dv = new Diversos();
			dv.msg("erro", "Problemas no ftp.");
		}
	}

	public boolean ftpDownload(String srcFilePath, String desFilePath) {
		boolean status = false;
		try {
			FileOutputStream desFileStream = new FileOutputStream(desFilePath);
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			ftp.enterLocalPassiveMode();
			status = ftp.retrieveFile(srcFilePath, desFileStream);
			desFileStream.close();
		} catch (Exception e) {
			new Diversos().msg("erro", String.valueOf(e.getMessage()));
		}
		return status;
	}

	private void carregarPref() {
		// Carregar preferências
		sing = ParamSingleton.getInstance();
		ArrayList<String[]> listPref = sing.getSingPreferencias();

		if (listPref != null) {
			for (String[] pref : listPref) {
				if (pref[0].toString().equals("siteDB")) {
					if (pref[2] != null) {
						this.site = pref[2].toString();
					} else {
						this.site = "";
					}
				}
			}
			// Context
			this.context = sing.getSingMyContext();
		} else {
			this.context = sing.getSingMyContext();
			this.site = "";
		}

	}

	public void msg(String tipo, String mensagem) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.toast_layout,
				(ViewGroup) ((Activity) context).findViewById(R.id.toast_layout_root));

		// image Resource
		ImageView image = (ImageView) layout.findViewById(R.id.image);

		if (tipo == "info")
			image.setImageResource(R.drawable.info36);

		if (tipo == "quest")
			image.setImageResource(R.drawable.quest36);

		// text Resource
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(mensagem);

		Toast toast = new Toast(context);

		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

		toast.setDuration(Toast.LENGTH_LONG);

		toast.setView(layout);

		toast.show();

	}

	/* INICIO SITE */
	public void showCustomSite() {
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.dlg_imputbox);
		dialog.setTitle("Insira o endereço para atualização de dados.");
		txtSite = (TextView) dialog.findViewById(R.id.txtdlgImput);

		if (this.site.trim().equals("")) {
			txtSite.setHint("www.exemplo.com.br");
		} else {
			txtSite.setText(this.site);
		}

		mSiteClickListener = new BtnSiteClickListener();
		int[] idList = { R.id.dlg_btnImput, R.id.dlg_btnImputCancel };
		for (int id : idList) {
			View v = dialog.findViewById(id);
			v.setOnClickListener(mSiteClickListener);
		}

		// show
		dialog.show();
	}

	private class BtnSiteClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dlg_btnImput:

				if (!txtSite.getText().toString().trim().equals("")) {
					ctrPreferencias ctrPref = new ctrPreferencias();
					ctrPref.alterarPreferencias("siteDB", txtSite.getText().toString());

					sing.setSingPreferencias(ctrPref.lerPreferencias());
					carregarPref();

					dialog.dismiss();
					atualizarStatus();

				} else {
					msg("info", "O endereço do deve ser preenchido");
				}
				break;
			case R.id.dlg_btnImputCancel:
				dialog.dismiss();
				break;

			default:
				break;
			}
		}

	}
	/* FIM SITE */
}

/*
 * Keeps one shared instance, created on the first getInstance call, that carries the logged-in
 * user, a product, the preference rows and a Context, which other classes read and replace through
 * getters and setters.
 */
package ralvavan.param;

import android.content.Context;

import java.util.ArrayList;

import ralvavan.modelo.Produtos;
import ralvavan.modelo.Usuarios;

public class ParamSingleton {

	private static ParamSingleton instance;

	// Atributos.
	private Usuarios singUsuario = new Usuarios();
	private Produtos singProd = new Produtos();
	/**
	 * Stays null until setSingPreferencias runs, and the Context stays null until setSingMyContext
	 * runs, whereas the user and product start as new empty objects.
	 */
	private ArrayList<String[]> singPreferencias = null;
	private Context singMyContext = null;

	// Construtores
	private ParamSingleton() {
	};

	// Metodos.
	public static ParamSingleton getInstance() {
		if (instance == null) {
			instance = new ParamSingleton();
		}
		return instance;
	}

	public Usuarios getSingUsuario() {
		return singUsuario;
	}

	public void setSingUsuario(Usuarios singUsuario) {
		this.singUsuario = singUsuario;
	}

	public Produtos getSingProd() {
		return singProd;
	}

	public void setSingProd(Produtos singProd) {
		this.singProd = singProd;
	}

	public ArrayList<String[]> getSingPreferencias() {
		return singPreferencias;
	}

	public void setSingPreferencias(ArrayList<String[]> listPref) {
		this.singPreferencias = listPref;
	}

	public Context getSingMyContext() {
		return singMyContext;
	}

	public void setSingMyContext(Context singMyContext) {
		this.singMyContext = singMyContext;
	}

}
